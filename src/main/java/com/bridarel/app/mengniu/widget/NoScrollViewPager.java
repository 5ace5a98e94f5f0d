/*
 * A touch-disabled ViewPager: both touch hooks return false, and setCurrentItem remains the only
 * way to switch pages.
 */
package com.bridarel.app.mengniu.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that cannot be swiped. Pages change only through setCurrentItem (tab bar, "more"
 * links), so vertical scrolling and web content inside a page are never taken over by the pager.
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without intercepting, the pager never claims a horizontal drag from its pages; false in
        // onTouchEvent leaves unhandled touches to the parent view.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
