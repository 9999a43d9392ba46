package com.tortetro.mobilesdk.aas.ui;

import android.view.View;
import android.widget.EditText;

import com.tortetro.sdkcore.aas.logic.SdkServerUtil;

final class SnailFragmentContact$3 implements View.OnClickListener {
	final SnailFragmentContact contact;
	final EditText text;
	final EditText text1;

	SnailFragmentContact$3(SnailFragmentContact contact, EditText text,
			EditText text1) {
		this.contact = contact;
		this.text = text;
		this.text1 = text1;
	}

	public final void onClick(View v) {
		final String userInput = text.getText().toString();
		CharSequence contact = text1.getText().toString();
		// Submits only when both the question and the contact are non-empty. Otherwise the click
		// is silently ignored.
		if (userInput.length() > 0 && contact.length() > 0)
			SdkServerUtil.feedBack(userInput, contact.toString(), new SnailFragmentContact$3$1(this));
	}
}
