/*
 * Stand-in for the OkGo library (com.lzy.net:okgo 3.x), which no registry serves.
 * Only init and a GET whose body is handed to a callback (FileCallback streams it to a file)
 * are here; the call runs on okhttp 2.7.5 and the callback is delivered on the main thread.
 */
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class OkGo {

    private static OkGo instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    /** The shared client needs no application state, so there is nothing to set up. */
    public OkGo init(Application app) {
        return this;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<T>(url);
    }

    public static class GetRequest<T> {
        private final String url;
        private Object tag;
        private final Map<String, String> headers = new LinkedHashMap<String, String>();
        private final Map<String, String> params = new LinkedHashMap<String, String>();

        GetRequest(String url) {
            this.url = url;
        }

        public GetRequest<T> tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public GetRequest<T> headers(String key, String value) {
            headers.put(key, value);
            return this;
        }

        /** For a GET the params become query parameters. */
        public GetRequest<T> params(String key, String value) {
            params.put(key, value);
            return this;
        }

        /**
         * Only onSuccess or onError ever reaches the callback here, while the library also calls
         * onStart before the request and onFinish after the result.
         */
        public void execute(final AbsCallback<T> callback) {
            final OkGo okGo = getInstance();
            HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
            if (parsed == null) {
                okGo.deliver(callback, Response.<T>error(new IllegalArgumentException("bad url: " + url)));
                return;
            }
            HttpUrl.Builder urlBuilder = parsed.newBuilder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                urlBuilder.addQueryParameter(p.getKey(), p.getValue());
            }
            Request.Builder builder = new Request.Builder().url(urlBuilder.build()).tag(tag).get();
            for (Map.Entry<String, String> h : headers.entrySet()) {
                builder.header(h.getKey(), h.getValue());
            }
            okGo.client.newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    okGo.deliver(callback, Response.<T>error(e));
                }

                @Override
                public void onResponse(com.squareup.okhttp.Response response) {
                    Response<T> result;
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        result = Response.success(callback.convertResponse(response));
                    } catch (Exception e) {
                        result = Response.error(e);
                    } finally {
                        try {
                            response.body().close();
                        } catch (IOException ignored) {
                        }
                    }
                    okGo.deliver(callback, result);
                }
            });
        }
    }

    private <T> void deliver(final AbsCallback<T> callback, final Response<T> response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
