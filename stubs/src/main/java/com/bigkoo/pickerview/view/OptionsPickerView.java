/*
 * Stand-in for Android-PickerView (com.contrarywind:Android-PickerView 4.x), which no registry
 * serves: one or two linked columns (android.widget.NumberPicker) in the picker dialog. An item is
 * shown by IPickerViewData.getPickerViewText() when it implements it, else by toString(). The
 * second column lists options2Items.get(first index).
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private List<T> options1Items;
    private List<List<T>> options2Items;
    private NumberPicker column1;
    private NumberPicker column2;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    @Override
    protected View createColumns() {
        LinearLayout row = new LinearLayout(options.context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        column1 = newColumn();
        setColumnValues(column1, labels(options1Items), options.option1, false);
        row.addView(column1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        column2 = null;
        if (options2Items != null) {
            column2 = newColumn();
            setColumnValues(column2, labels(second(column1.getValue())), options.option2, false);
            row.addView(column2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            column2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    notifyChanged();
                }
            });
        }
        column1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (column2 != null) {
                    int index2 = options.restoreItem ? 0 : column2.getValue();
                    setColumnValues(column2, labels(second(newVal)), index2, false);
                }
                notifyChanged();
            }
        });
        return row;
    }

    @Override
    protected void onSubmit(View submitView) {
        if (options1Items == null || options1Items.isEmpty() || options.optionsSelectListener == null) {
            return;
        }
        // The third index is always 0 because this stub has only two columns, unlike the library,
        // whose setPicker also takes a third list and reports that wheel's index here.
        options.optionsSelectListener.onOptionsSelect(column1.getValue(), index2(), 0, submitView);
    }

    private int index2() {
        if (column2 == null || second(column1.getValue()).isEmpty()) {
            return 0;
        }
        return column2.getValue();
    }

    private void notifyChanged() {
        if (options.optionsSelectChangeListener != null) {
            options.optionsSelectChangeListener.onOptionsSelectChanged(column1.getValue(), index2(), 0);
        }
    }

    private List<T> second(int index1) {
        if (options2Items == null || index1 < 0 || index1 >= options2Items.size()
                || options2Items.get(index1) == null) {
            return java.util.Collections.emptyList();
        }
        return options2Items.get(index1);
    }

    private static String[] labels(List<?> items) {
        if (items == null) {
            return new String[0];
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            Object item = items.get(i);
            labels[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item);
        }
        return labels;
    }
}
