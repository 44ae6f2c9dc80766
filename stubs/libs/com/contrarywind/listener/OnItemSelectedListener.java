/*
 * Stand-in for the Android-PickerView wheel (com.contrarywind wheelview), which the package
 * registry does not serve. Only the members the app uses are here.
 */
package com.contrarywind.listener;

/** Called when the wheel comes to rest on an item after the user scrolled it. */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
