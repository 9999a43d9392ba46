package com.tortetro.mobilesdk.aas.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.util.Logger;

public class SnailFragmentContact extends SnailFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Logger.d("TAG", "SnailFragmentContact onCreateView");
		return inflater.inflate(getLayoutIdByName("snail_user_center_contact"),container, false) ;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d("TAG", "SnailFragmentContact onActivityCreated");

		// Logged-out users are sent back at once, and no views are wired.
		if (!isLoggedIn()) {
			mainActivity.onBackPressed();
		} else {
			LinearLayout backButton = (LinearLayout) findViewByName("back_btn") ;
			EditText text = (EditText) findViewByName("snail_userc_contact_editTxt1") ;
			EditText text1 = (EditText) findViewByName("snail_userc_contact_editTxt2") ;
			Button button = (Button) findViewByName("snail_userc_contact_submit") ;
			Button button1 = (Button) findViewByName("snail_userc_contact_callbtn") ;

			button1.setText(SdkEntry.getInstance().getServicePhone());
			backButton.setOnClickListener(v -> mainActivity.onBackPressed());

			// ACTION_CALL needs the CALL_PHONE permission. A failure to start the call is only
			// logged, so the tap shows nothing to the user.
			button1.setOnClickListener(v -> {
				try {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + SdkEntry.getInstance().getServicePhone()));
					startActivity(intent);
				} catch (Exception e) {
					Logger.d("TAG", e.getMessage(), e);
				}

			});
			// The listener gets both fields so it can read them on submit and clear them after a
			// successful submit.
			button.setOnClickListener(new SnailFragmentContact$3(this, text, text1));
		}
	}
}
