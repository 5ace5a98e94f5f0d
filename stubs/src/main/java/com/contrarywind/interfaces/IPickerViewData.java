/*
 * Stand-in for the wheel view of Android-PickerView (com.contrarywind:wheelview), which no registry
 * serves: an item that gives the text a picker shows for it. Items that do not implement it are
 * shown with toString().
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
