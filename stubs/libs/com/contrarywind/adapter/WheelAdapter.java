/*
 * Stand-in for the Android-PickerView wheel (com.contrarywind wheelview), which the package
 * registry does not serve. Only the members the app uses are here.
 */
package com.contrarywind.adapter;

/** The items a WheelView shows. */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T item);
}
