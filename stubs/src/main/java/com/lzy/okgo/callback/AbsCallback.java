/*
 * Stand-in for the OkGo library (com.lzy.net:okgo 3.x), which no registry serves:
 * the base of a request callback. convertResponse runs on the worker thread;
 * onSuccess/onError run on the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {

    public abstract T convertResponse(com.squareup.okhttp.Response response) throws Exception;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }
}
