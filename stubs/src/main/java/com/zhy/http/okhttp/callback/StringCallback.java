/*
 * Stand-in for the okhttputils library (com.zhy:okhttputils 2.x), which no registry serves:
 * the callback of a string request. OkHttpUtils.RequestCall calls, on the main thread,
 * onBefore, then onResponse(body) or onError, then onAfter.
 */
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;

public abstract class StringCallback {

    /** Called before the request is sent. */
    public void onBefore(Request request) {
    }

    /** Called after onResponse or onError. */
    public void onAfter() {
    }

    /** Upload progress, 0..1; string posts do not report it. */
    public void inProgress(float progress) {
    }

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(String response);
}
