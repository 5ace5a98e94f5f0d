/*
 * Stand-in for Android-PickerView (com.contrarywind:Android-PickerView 4.x), which no registry
 * serves: told the current indexes each time a column changes.
 */
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
