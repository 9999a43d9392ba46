/*
 * Keeps link navigation inside the WebView, except for URLs ending in ".apk", which go to the
 * system as an ACTION_VIEW intent. Returning true marks every URL as handled here.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class SnailGiftWebViewClient extends WebViewClient {

    private SnailGiftWebFragment fragment;
    SnailGiftWebViewClient(SnailGiftWebFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.endsWith(".apk")) {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            fragment.startActivity(it);
        } else {
            view.loadUrl(url);
        }
        return true;
    }
}
