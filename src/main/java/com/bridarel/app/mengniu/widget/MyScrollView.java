/*
 * Forwards ScrollView's onScrollChanged callback, with the new and previous offsets, to one
 * optional listener set by setScrollViewListener; a later call replaces the earlier listener.
 */
package com.bridarel.app.mengniu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll position change to a listener (the goods detail page fades
 * its tab bar in with it).
 */
public class MyScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScroll(MyScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            // Called after super, so the view's scroll state is already updated; it fires for
            // every offset change, including programmatic scrollTo and smooth scrolls, not only
            // for drags.
            scrollViewListener.onScroll(this, x, y, oldx, oldy);
        }
    }
}
