/*
 * Stand-in for AddSubUtils (com.jmf.addsubutils), which no registry serves: a "-  number  +" row.
 * Each tap moves the number by the step; a tap that would go below the minimum, above the purchase
 * limit or above the inventory leaves the number unchanged and calls the matching warning instead.
 */
package com.jmf.addsubutils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AddSubUtils extends LinearLayout {

    public interface OnChangeValueListener {
        /** number: the new value; inventory: the current inventory bound. */
        void onChangeValue(int number, int inventory);
    }

    public interface OnWarnListener {
        void onWarningForInventory(int inventory);

        void onWarningForBuyMax(int buyMax);

        void onWarningForBuyMin(int buyMin);
    }

    private final TextView minusView;
    private final TextView numberView;
    private final TextView plusView;
    private int number = 1;
    private int step = 1;
    private int buyMin = 1;
    private int buyMax = Integer.MAX_VALUE;
    private int inventory = Integer.MAX_VALUE;
    private OnChangeValueListener changeListener;
    private OnWarnListener warnListener;

    public AddSubUtils(Context context) {
        this(context, null);
    }

    public AddSubUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(Math.max(1, dp(1) / 2), 0xFFDDDDDD);
        border.setColor(Color.WHITE);
        setBackground(border);

        minusView = cell("-");
        numberView = cell(String.valueOf(number));
        plusView = cell("+");
        addView(minusView, new LayoutParams(dp(32), dp(30)));
        addView(numberView, new LayoutParams(dp(44), dp(30)));
        addView(plusView, new LayoutParams(dp(32), dp(30)));
        minusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                subtract();
            }
        });
        plusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                add();
            }
        });
    }

    public AddSubUtils setBuyMax(int buyMax) {
        this.buyMax = buyMax;
        return this;
    }

    public AddSubUtils setInventory(int inventory) {
        this.inventory = inventory;
        return this;
    }

    public AddSubUtils setCurrentNumber(int number) {
        this.number = number;
        numberView.setText(String.valueOf(number));
        return this;
    }

    public AddSubUtils setStep(int step) {
        this.step = step;
        return this;
    }

    /** Also raises the current number to the minimum when it is below it. */
    public AddSubUtils setBuyMin(int buyMin) {
        this.buyMin = buyMin;
        if (number < buyMin) {
            setCurrentNumber(buyMin);
        }
        return this;
    }

    public AddSubUtils setOnChangeValueListener(OnChangeValueListener listener) {
        changeListener = listener;
        return this;
    }

    public AddSubUtils setOnWarnListener(OnWarnListener listener) {
        warnListener = listener;
        return this;
    }

    public int getNumber() {
        return number;
    }

    private void add() {
        int next = number + step;
        if (next > buyMax && buyMax <= inventory) {
            if (warnListener != null) {
                warnListener.onWarningForBuyMax(buyMax);
            }
        } else if (next > inventory) {
            if (warnListener != null) {
                warnListener.onWarningForInventory(inventory);
            }
        } else {
            change(next);
        }
    }

    private void subtract() {
        int next = number - step;
        if (next < buyMin) {
            if (warnListener != null) {
                warnListener.onWarningForBuyMin(buyMin);
            }
        } else {
            change(next);
        }
    }

    private void change(int value) {
        setCurrentNumber(value);
        if (changeListener != null) {
            changeListener.onChangeValue(value, inventory);
        }
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF333333);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
