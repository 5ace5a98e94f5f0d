/*
 * Stand-in for BGABaseAdapter (cn.bingoogolapple:bga-baseadapter), which no registry serves:
 * a click listener that ignores a click coming within 1 second of the last one it passed on.
 */
package cn.bingoogolapple.baseadapter;

import android.os.SystemClock;
import android.view.View;

public abstract class BGAOnNoDoubleClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL_MS = 1000;
    private long lastClickTime = -MIN_INTERVAL_MS;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime >= MIN_INTERVAL_MS) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
