/*
 * Runs a contact screen for logged-in users and backs out at once for anyone else. The call button
 * shows the service phone from SdkEntry and dials it when tapped. SubmitClickListener reads the
 * two text fields and, when both are non-empty, sends them with SdkServerUtil.feedBack.
 * SubmitResultListener reports the result as a toast; on success it also clears both fields and
 * leaves the screen.
 */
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
import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.model.SnailOrdinaryListener;
import com.tortetro.sdkcore.util.DeviceUtils;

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

			button1.setOnClickListener(v -> {
				try {
					// ACTION_CALL dials without a confirmation step. Any exception thrown while
					// starting it, such as a SecurityException when the call permission is
					// missing, is only logged.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + SdkEntry.getInstance().getServicePhone()));
					startActivity(intent);
				} catch (Exception e) {
					Logger.d("TAG", e.getMessage(), e);
				}

			});
			// The listener keeps both fields so the result callback can clear them after a
			// successful submit.
			button.setOnClickListener(new SubmitClickListener(this, text, text1));
		}
	}

	static final class SubmitClickListener implements View.OnClickListener {
		final SnailFragmentContact contact;
		final EditText text;
		final EditText text1;

		SubmitClickListener(SnailFragmentContact contact, EditText text,
				EditText text1) {
			this.contact = contact;
			this.text = text;
			this.text1 = text1;
		}

		public final void onClick(View v) {
			final String userInput = text.getText().toString();
			CharSequence contact = text1.getText().toString();
			// Both fields must be non-empty; if either is empty, the click does nothing and shows
			// no message.
			if (userInput.length() > 0 && contact.length() > 0)
				SdkServerUtil.feedBack(userInput, contact.toString(), new SubmitResultListener(this));
		}
	}

	static final class SubmitResultListener implements SnailOrdinaryListener {
		private SubmitClickListener parent;

		SubmitResultListener(SubmitClickListener o) {
			parent = o;
		}

		public final void result(int error) {
			// -16 and -7 each get their own toast, 0 confirms the submit, clears both fields and
			// goes back, and any other code shows a generic failure toast.
			switch (error) {
			case -16:
				DeviceUtils.showToast("无法连接服务器");
				return;
			case -7:
				DeviceUtils.showToast("服务器返回数据异常" + DeviceUtils.wrapInBrackets(111));
				return;
			case 0:
				DeviceUtils.showToast("您的问题已反馈成功");
				parent.text.setText("");
				parent.text1.setText("");
				parent.contact.mainActivity.onBackPressed();
				return;
			default:
				DeviceUtils.showToast("反馈失败");
				break;
			}
		}
	}
}
