// Stand-in for the maker's base library interface com.snailbilling.net.http.OnHttpResultListener.
package com.snailbilling.net.http;

/** Receives the result of an {@link HttpApp} request on the UI thread. */
public interface OnHttpResultListener {
    void onHttpResult(HttpResult result);
}
