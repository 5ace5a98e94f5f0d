/*
 * Stand-in for BGABaseAdapter (cn.bingoogolapple:bga-baseadapter), which no registry serves.
 */
package cn.bingoogolapple.baseadapter;

import android.view.View;
import android.view.ViewGroup;

public interface BGAOnRVItemLongClickListener {
    boolean onRVItemLongClick(ViewGroup parent, View itemView, int position);
}
