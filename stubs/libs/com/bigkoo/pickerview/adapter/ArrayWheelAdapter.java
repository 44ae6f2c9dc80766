/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview, with the com.contrarywind wheel), which
 * the package registry does not serve. Only the option picker the app uses (a linked
 * province/city wheel in a bottom dialog) is here, under the library's class and member names.
 */
package com.bigkoo.pickerview.adapter;

import com.contrarywind.adapter.WheelAdapter;

import java.util.List;

/** Shows a list's items on a WheelView. */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int index) {
        return items != null && index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public int indexOf(T item) {
        return items != null ? items.indexOf(item) : -1;
    }
}
