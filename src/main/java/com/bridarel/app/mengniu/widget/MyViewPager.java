/*
 * Disables all of ViewPager's touch handling while page changes through setCurrentItem still work.
 */
package com.bridarel.app.mengniu.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of the main screen. Pages change only through the bottom tab bar: swiping is turned off,
 * so horizontal gestures reach the banners and pagers inside the pages.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting lets child views keep every touch sequence; returning false below
        // also declines the events that reach the pager itself, so they go back to its parent.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
