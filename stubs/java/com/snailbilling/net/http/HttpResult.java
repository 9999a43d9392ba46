// Stand-in for the maker's base library class com.snailbilling.net.http.HttpResult.
package com.snailbilling.net.http;

/** Outcome of one request: success, or the kind of failure; extra[0] is the HTTP status on RESPONSE_ERROR. */
public class HttpResult {
    public enum HttpError {
        CONNECT_FAILED, CONNECT_TIME_OUT, RESPONSE_ERROR, ERROR, OUT_OF_MEMORY
    }

    private final HttpSession httpSession;
    private final HttpError httpError;
    private final String[] extra;

    public HttpResult(HttpSession httpSession, HttpError httpError, String... extra) {
        this.httpSession = httpSession;
        this.httpError = httpError;
        this.extra = extra;
    }

    public boolean isSuccess() {
        return httpError == null;
    }

    public HttpError getHttpError() {
        return httpError;
    }

    public String[] getExtra() {
        return extra;
    }

    public HttpSession getHttpSession() {
        return httpSession;
    }
}
