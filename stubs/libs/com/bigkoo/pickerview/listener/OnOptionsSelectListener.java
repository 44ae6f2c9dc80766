/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview, with the com.contrarywind wheel), which
 * the package registry does not serve. Only the option picker the app uses (a linked
 * province/city wheel in a bottom dialog) is here, under the library's class and member names.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Called with the wheel positions when the user confirms the picker. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
