/*
 * Stand-in for the OkGo library (com.lzy.net:okgo 3.x), which no registry serves:
 * the outcome of a request, either a body or the exception that stopped it.
 */
package com.lzy.okgo.model;

/**
 * Holds only a body or an exception, without the library's HTTP code.
 */
public final class Response<T> {

    private final T body;
    private final Throwable exception;

    private Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public static <T> Response<T> success(T body) {
        return new Response<T>(body, null);
    }

    public static <T> Response<T> error(Throwable exception) {
        return new Response<T>(null, exception);
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
