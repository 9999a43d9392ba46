/*
 * Copies each page title reported by the WebView into the owning SnailGiftWebFragment's title
 * view, skipping a null title or a title view that was not found.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class SnailGiftWebChromeClient extends WebChromeClient {

    private SnailGiftWebFragment fragment;

    SnailGiftWebChromeClient(SnailGiftWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (title != null && fragment.titleView != null)
            fragment.titleView.setText(title);
    }
}
