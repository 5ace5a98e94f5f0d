/*
 * Stand-in for Android-PickerView (com.contrarywind:Android-PickerView 4.x), which no registry
 * serves: told the chosen indexes (and the confirm button) when the user confirms.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
