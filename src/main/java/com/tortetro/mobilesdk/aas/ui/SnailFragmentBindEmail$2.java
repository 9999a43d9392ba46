package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

/**
 * Back button; it leaves the screen the same way as the system back key.
 */
final class SnailFragmentBindEmail$2 implements View.OnClickListener {
    private SnailFragmentBindEmail fragment;

    SnailFragmentBindEmail$2(SnailFragmentBindEmail fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.mainActivity.onBackPressed();
    }
}
