/*
 * Overrides only measurement, so the view takes the size its parent offers; playback is left to
 * VideoView unchanged.
 */
package com.bridarel.app.mengniu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that always fills the space its parent gives it. The stock VideoView keeps the
 * video's aspect ratio and leaves bars; the splash video must cover the whole screen.
 */
public class FullVideoView extends VideoView {

    public FullVideoView(Context context) {
        super(context);
    }

    public FullVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the video size: takes the full width and height offered by the parent.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        // With an UNSPECIFIED spec, getDefaultSize returns the 0 passed in, so the view needs a
        // parent that bounds it in both directions, such as match_parent.
        setMeasuredDimension(width, height);
    }
}
