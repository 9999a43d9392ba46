/*
 * Shows a redeem-code form to logged-in users and backs out at once for anyone else. The back
 * button returns to the previous screen. The submit button reads the code field and shows a toast
 * when the code is empty, or when SdkEntry has no exchange parameter.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;

public class SnailFragmentExchange extends SnailFragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.d("TAG", "SnailFragmentExchange onCreateView");
		return inflater.inflate(getLayoutIdByName("snail_user_center_exchange"),container, false) ;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d("TAG", "SnailFragmentExchange onActivityCreated");

		if (!isLoggedIn()) {
			mainActivity.onBackPressed();
		} else {
			LinearLayout backButton = (LinearLayout) findViewByName("back_btn") ;
			EditText codeText = (EditText) findViewByName("snail_userc_exchange_editTxt") ;
			EditText pwdText = (EditText) findViewByName("snail_userc_exchangepwd_editTxt") ;
			Button button = (Button) findViewByName("snail_userc_exchange_submit") ;

			backButton.setOnClickListener(v -> mainActivity.onBackPressed());

			button.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View v) {
					// The code is read at click time, so whatever the field holds when the button
					// is pressed is checked.
					String code = codeText.getText().toString();
					pwdText.getText();
					// The checks run in order: an empty code is reported first, and the
					// exchange-parameter check runs only for a non-empty code.
					if(TextUtils.isEmpty(code)) DeviceUtils.showToast("兑换码不能为空！");
					else
						if(TextUtils.isEmpty(SdkEntry.getInstance().getExchangeParam()))
							DeviceUtils.showToast("兑换参数存在异常");

				}
			});
		}
	}

}
