/*
 * Stand-in for the okhttputils library (com.zhy:okhttputils 2.x), which no registry serves.
 * Only the chain the app uses is here: postString().mediaType().url().content().build().execute(cb).
 * The request is sent asynchronously with okhttp 2.7.5; the callbacks run on the main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

public class OkHttpUtils {

    private static final MediaType DEFAULT_MEDIA_TYPE = MediaType.parse("text/plain;charset=utf-8");
    private static OkHttpClient client;
    private static Handler mainHandler;

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** Starts a POST whose body is a string. */
    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static class PostStringBuilder {
        private MediaType mediaType;
        private String url;
        private String content;

        public PostStringBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public PostStringBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        public RequestCall build() {
            MediaType type = mediaType != null ? mediaType : DEFAULT_MEDIA_TYPE;
            return new RequestCall(url, RequestBody.create(type, content != null ? content : ""));
        }
    }

    public static class RequestCall {
        private final String url;
        private final RequestBody body;

        RequestCall(String url, RequestBody body) {
            this.url = url;
            this.body = body;
        }

        /**
         * onBefore runs first (on the main thread), then the call goes out on okhttp's worker
         * threads; onResponse or onError, then onAfter, are posted to the main thread.
         * A status outside 200..299 counts as an error.
         */
        public void execute(final StringCallback callback) {
            final Request request;
            try {
                request = new Request.Builder().url(url).post(body).build();
            } catch (final RuntimeException e) {
                // A null or malformed url: report it like a failed call.
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(null, e);
                        callback.onAfter();
                    }
                });
                return;
            }
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onBefore(request);
                    client().newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Request failed, IOException e) {
                            deliverError(callback, request, e);
                        }

                        @Override
                        public void onResponse(Response response) {
                            try {
                                final String text = response.body().string();
                                if (!response.isSuccessful()) {
                                    deliverError(callback, request,
                                            new IOException("HTTP " + response.code() + ": " + text));
                                    return;
                                }
                                mainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onResponse(text);
                                        callback.onAfter();
                                    }
                                });
                            } catch (IOException e) {
                                deliverError(callback, request, e);
                            }
                        }
                    });
                }
            });
        }

        private static void deliverError(final StringCallback callback, final Request request, final Exception e) {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(request, e);
                    callback.onAfter();
                }
            });
        }

        private static void runOnMain(Runnable r) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                r.run();
            } else {
                mainHandler().post(r);
            }
        }
    }
}
