/*
 * Wires the fragment's back button so a tap hands navigation to the hosting activity's
 * onBackPressed.
 */
package com.tortetro.mobilesdk.cardpay;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	private TorteTroCardPayFragment fragment;

	BackClickListener(TorteTroCardPayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		this.fragment.mainActivity.onBackPressed();
	}
}
