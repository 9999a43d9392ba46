/*
 * Shows one web page inside the protocol layout. It reads the url argument and falls back to a
 * fixed default when that is empty, then wires the back button. It configures the WebView,
 * installs the gift client classes and only then loads the page. The WebView client keeps
 * navigation in the view, and the chrome client writes page titles into titleView.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

public class SnailGiftWebFragment extends SnailFragment {

    /**
     * Must match the key that SnailMainActivity.startGiftWeb uses when it builds the arguments
     * bundle.
     */
    private static String URL_KEY = "url";
    /**
     * Package-private so SnailGiftWebChromeClient can set the page title on it.
     */
    TextView titleView;
    private View backButton;
    private WebView webView;

    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutIdByName("snail_protocol_layout"), container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        url = getArguments().getString(URL_KEY);

        if (TextUtils.isEmpty(url))
            url = "http://app.example";

        titleView = (TextView) findViewByName("snail_protocol_title");
        // Cleared so the layout's placeholder text does not show; the chrome client fills it in
        // once the page reports a title.
        if (titleView != null)
            titleView.setText("");

        backButton = findViewByName("back_btn");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.onBackPressed();
            }
        });

        webView = (WebView) findViewByName("protocol_web");

        // Settings and clients are applied before loadPage, so the first load already runs with
        // JavaScript enabled and its title reaches titleView.
        configureWebSettings();

        setupWebClients();

        loadPage();

    }

    private void setupWebClients() {
        webView.setWebViewClient(new SnailGiftWebViewClient(this));
        webView.setWebChromeClient(new SnailGiftWebChromeClient(this));
    }

    private void configureWebSettings() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MiB application cache limit.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        webView.getSettings().setAllowFileAccess(true);
        //启用Application Caches缓存
        webView.getSettings().setAppCacheEnabled(true);

        webView.setHorizontalScrollBarEnabled(true);
    }

    private void loadPage() {
        webView.loadUrl(url);
    }
}
