/*
 * Stand-in for the Android-PickerView wheel (com.contrarywind wheelview), which the package
 * registry does not serve. Only the members the app uses are here.
 */
package com.contrarywind.interfaces;

/** An item that gives its own wheel text; other items show their toString(). */
public interface IPickerViewData {
    String getPickerViewText();
}
