package com.bridarel.app.mengniu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;

import org.json.JSONException;

/**
 * Base of the app's fragment pages. lazyLoad() runs once the page's view exists and the page is
 * shown to the user, and again each time it becomes visible.
 */
public abstract class BaseFragment extends Fragment {
    public Context mContext;
    public SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor shared_editor;
    public Bundle bundle;
    public Gson gson;
    public BaseActivity.LoadingDialog progress_Dialog;

    private boolean isPrepared;
    private boolean isVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mSharedPreferences = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        shared_editor = mSharedPreferences.edit();
        bundle = new Bundle();
        gson = new Gson();
        progress_Dialog = new BaseActivity.LoadingDialog(mContext);
        progress_Dialog.setMessage("加载中...");
        progress_Dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isPrepared = true;
        isVisible = getUserVisibleHint();
        onLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        onLazyLoad();
    }

    private void onLazyLoad() {
        if (isPrepared && isVisible) {
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        isPrepared = false;
        if (progress_Dialog != null && progress_Dialog.isShowing()) {
            progress_Dialog.dismiss();
        }
        super.onDestroyView();
    }

    protected abstract void lazyLoad();

    public abstract String getJSONObject() throws JSONException;

    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
