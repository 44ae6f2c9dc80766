/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview, with the com.contrarywind wheel), which
 * the package registry does not serve. Only the option picker the app uses (a linked
 * province/city wheel in a bottom dialog) is here, under the library's class and member names.
 */
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.List;

/**
 * Up to three wheels side by side. With linkage, the second wheel shows the list belonging to
 * the first wheel's item, and the third the list belonging to the first two.
 */
public class WheelOptions<T> {
    public final View view;
    public final WheelView wv_option1;
    public final WheelView wv_option2;
    public final WheelView wv_option3;
    public List<T> mOptions1Items;
    public List<List<T>> mOptions2Items;
    public List<List<List<T>>> mOptions3Items;
    public boolean linkage = true;
    public OnItemSelectedListener wheelListener_option1;
    public OnItemSelectedListener wheelListener_option2;

    public WheelOptions(View view, WheelView option1, WheelView option2, WheelView option3) {
        this.view = view;
        this.wv_option1 = option1;
        this.wv_option2 = option2;
        this.wv_option3 = option3;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.mOptions1Items = options1Items;
        this.mOptions2Items = options2Items;
        this.mOptions3Items = options3Items;
        wv_option1.setAdapter(new ArrayWheelAdapter<>(options1Items));
        wv_option1.setCurrentItem(0);
        showSecond(0);
        showThird(0, 0);
        wv_option2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wv_option3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        wv_option1.setIsOptions(true);
        wv_option2.setIsOptions(true);
        wv_option3.setIsOptions(true);
        if (linkage) {
            wheelListener_option1 = index -> {
                showSecond(index);
                showThird(index, 0);
            };
            wheelListener_option2 = index -> showThird(wv_option1.getCurrentItem(), index);
            wv_option1.setOnItemSelectedListener(wheelListener_option1);
            wv_option2.setOnItemSelectedListener(wheelListener_option2);
        }
    }

    private void showSecond(int first) {
        if (mOptions2Items != null && first < mOptions2Items.size()) {
            wv_option2.setAdapter(new ArrayWheelAdapter<>(mOptions2Items.get(first)));
            wv_option2.setCurrentItem(0);
        }
    }

    private void showThird(int first, int second) {
        if (mOptions3Items != null && first < mOptions3Items.size()
                && second < mOptions3Items.get(first).size()) {
            wv_option3.setAdapter(new ArrayWheelAdapter<>(mOptions3Items.get(first).get(second)));
            wv_option3.setCurrentItem(0);
        }
    }

    public void setCurrentItems(int option1, int option2, int option3) {
        wv_option1.setCurrentItem(option1);
        showSecond(wv_option1.getCurrentItem());
        wv_option2.setCurrentItem(option2);
        showThird(wv_option1.getCurrentItem(), wv_option2.getCurrentItem());
        wv_option3.setCurrentItem(option3);
    }

    public int[] getCurrentItems() {
        return new int[]{wv_option1.getCurrentItem(), wv_option2.getCurrentItem(), wv_option3.getCurrentItem()};
    }
}
