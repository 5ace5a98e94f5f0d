/*
 * Shows the 发现 tab as a frame whose only content is one MallFragment, added through the child
 * fragment manager once the view exists. The fragment loads no data of its own, and lazyLoad and
 * getJSONObject do nothing.
 */
package com.bridarel.app.mengniu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridarel.app.mengniu.mall.MallFragment;

import org.json.JSONException;

/**
 * 发现 tab of MainActivity: holds the mall page (mall/MallFragment).
 */
public class DiscoveryFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the fl_discovery container that onViewCreated fills;
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_discovery, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a state restore the child manager already holds the mall page.
        if (getChildFragmentManager().findFragmentById(R.id.fl_discovery) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fl_discovery, new MallFragment())
                    .commit();
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
