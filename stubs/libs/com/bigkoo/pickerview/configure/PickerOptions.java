/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview, with the com.contrarywind wheel), which
 * the package registry does not serve. Only the option picker the app uses (a linked
 * province/city wheel in a bottom dialog) is here, under the library's class and member names.
 */
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

/** The settings of a picker, filled by the builder (or directly). */
public class PickerOptions {
    public static final int TYPE_PICKER_OPTIONS = 1;
    public static final int TYPE_PICKER_TIME = 2;

    public final int buildType;
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public String textContentConfirm;
    public String textContentCancel;
    public String textContentTitle;
    /** The initially selected positions of the three wheels. */
    public int option1;
    public int option2;
    public int option3;
    /** Whether the second and third wheels follow the first (province/city). */
    public boolean linkage = true;
    /** Whether a tap outside the picker closes it. */
    public boolean cancelable = true;

    public PickerOptions(int buildType) {
        this.buildType = buildType;
    }
}
