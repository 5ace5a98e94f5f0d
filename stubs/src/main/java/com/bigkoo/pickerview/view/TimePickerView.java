/*
 * Stand-in for Android-PickerView (com.contrarywind:Android-PickerView 4.x), which no registry
 * serves: a date/time picker dialog with one android.widget.NumberPicker column per field switched
 * on by setType (year, month, day, hour, minute, second), each followed by its label. It opens on
 * setDate (default now); the chosen date is kept within setRangDate (default 1900..2100). Fields
 * without a column keep their value from the opening date.
 */
package com.bigkoo.pickerview.view;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final NumberPicker[] columns = new NumberPicker[6];
    private Calendar start;
    private Calendar end;
    private Calendar initial;

    public TimePickerView(PickerOptions options) {
        super(options);
    }

    @Override
    protected View createColumns() {
        start = options.startDate != null ? (Calendar) options.startDate.clone() : calendar(1900, 0, 1, 0, 0, 0);
        end = options.endDate != null ? (Calendar) options.endDate.clone() : calendar(2100, 11, 31, 23, 59, 59);
        initial = clamp(options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance());

        LinearLayout row = new LinearLayout(options.context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            columns[i] = null;
            if (options.type == null || i >= options.type.length || !options.type[i]) {
                continue;
            }
            NumberPicker column = newColumn();
            int value = initial.get(FIELDS[i]);
            if (i == 0) {
                column.setMinValue(start.get(Calendar.YEAR));
                column.setMaxValue(end.get(Calendar.YEAR));
            } else if (i == 1) {
                column.setMinValue(1);
                column.setMaxValue(12);
                value += 1;
            } else if (i == 2) {
                column.setMinValue(1);
                column.setMaxValue(initial.getActualMaximum(Calendar.DAY_OF_MONTH));
            } else {
                column.setMinValue(0);
                column.setMaxValue(i == 3 ? 23 : 59);
            }
            column.setValue(value);
            column.setWrapSelectorWheel(options.cyclic);
            columns[i] = column;
            row.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            String label = options.labels != null && i < options.labels.length ? options.labels[i] : null;
            if (label != null && label.length() > 0) {
                TextView text = new TextView(options.context);
                text.setText(label);
                row.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        NumberPicker.OnValueChangeListener dayLimiter = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (columns[2] != null) {
                    int max = selected().getActualMaximum(Calendar.DAY_OF_MONTH);
                    columns[2].setMaxValue(max);
                    columns[2].setWrapSelectorWheel(options.cyclic);
                }
            }
        };
        if (columns[0] != null) {
            columns[0].setOnValueChangedListener(dayLimiter);
        }
        if (columns[1] != null) {
            columns[1].setOnValueChangedListener(dayLimiter);
        }
        return row;
    }

    @Override
    protected void onSubmit(View submitView) {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(clamp(selected()).getTime(), submitView);
        }
    }

    /** The opening date with the shown columns' values put in, the day kept within its month. */
    private Calendar selected() {
        int[] values = new int[6];
        for (int i = 0; i < 6; i++) {
            values[i] = columns[i] != null ? columns[i].getValue() - (i == 1 ? 1 : 0) : initial.get(FIELDS[i]);
        }
        Calendar month = calendar(values[0], values[1], 1, 0, 0, 0);
        int day = Math.min(values[2], month.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar(values[0], values[1], day, values[3], values[4], values[5]);
    }

    private Calendar clamp(Calendar c) {
        if (c.before(start)) {
            return (Calendar) start.clone();
        }
        if (c.after(end)) {
            return (Calendar) end.clone();
        }
        return c;
    }

    private static Calendar calendar(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute, second);
        return c;
    }
}
