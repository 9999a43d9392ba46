/*
 * Inflates its layout by resource name, sets the title when the layout has a title view, sends the
 * back button to the host activity's back handling and loads the agreement page into the WebView.
 */
package com.tortetro.mobilesdk.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tortetro.mobilesdk.aas.ui.SnailFragment;

/**
 * User agreement page, opened from the terms link of the launch page.
 */
public class SnailProtocolFragment extends SnailFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutIdByName("snail_protocol_layout"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView titleView = (TextView) findViewByName("snail_protocol_title");
        // Only the title is null-checked; back_btn and protocol_web are used directly, so the
        // layout must contain both.
        if (titleView != null)
            titleView.setText(getStringByName("snail_terms_title"));
        findViewByName("back_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the same path as the system back key.
                mainActivity.onBackPressed();
            }
        });
        WebView webView = (WebView) findViewByName("protocol_web");
        webView.loadUrl("http://app.example/protocol.html");
    }
}
