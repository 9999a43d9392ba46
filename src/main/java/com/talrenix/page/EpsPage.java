/*
 * Dialog page that collects a real name and an ID number for the account passed in the "username"
 * page argument. It checks both inputs locally and sends them in an EPSUpdateSession. Outcomes go
 * to the callback stored in DataCache's importParams under action "action.bind.eps", with 1 for
 * success and 0 for failure or cancel. importParams must already hold a callback before this page
 * is shown, since it is dereferenced without a check.
 */
package com.talrenix.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talrenix.data.DataCache;
import com.talrenix.session.EPSUpdateSession;
import com.talrenix.session.response.BaseJsonResponse;
import com.talrenix.util.BillingUtil;
import com.talrenix.util.ClearEditText;
import com.talrenix.util.IDCardUtil;
import com.snailbilling.net.http.HttpApp;
import com.snailbilling.net.http.HttpResult;
import com.snailbilling.net.http.HttpSession;
import com.snailbilling.net.http.OnHttpResultListener;
import com.snailbilling.utils.AlertUtil;
import com.snailbilling.utils.ResUtil;

public class EpsPage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener {
	private ClearEditText	inputRealName;
	private ClearEditText	inputIdentity;
	private View			button;
	private View			buttonBack;
	private View			buttonClose;
	
	private HttpApp			httpApp;
	private EPSUpdateSession	epsAuthSession;
	
	private String realName;
	private String identity;
	private String userName;

	@Override
	public int createLayoutId() {
		return ResUtil.getLayoutId("snailbilling_eps_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing username reports 0 with null messages and finishes the activity before any
		// view is bound, so onClick can never run.
		userName = getPageArgs().getString("username");
		if(TextUtils.isEmpty(userName)) {
			String action = "action.bind.eps";
			DataCache.getInstance().importParams.billingCallback.onCallback(0, action, null);
			Toast.makeText(getContext(), "account param is null", Toast.LENGTH_SHORT).show();
			getActivity().finish();
			return;
		}
		
		buttonBack = findViewById(ResUtil.getViewId("snailbilling_title_button_back"));
		buttonBack.setOnClickListener(this);

		buttonClose = findViewById(ResUtil.getViewId("snailbilling_title_button_close"));
		buttonClose.setOnClickListener(this);

		inputRealName = (ClearEditText) findViewById(ResUtil.getViewId("snailbilling_eps_input_real_name"));
		inputIdentity = (ClearEditText) findViewById(ResUtil.getViewId("snailbilling_eps_input_identity"));
		button = findViewById(ResUtil.getViewId("snailbilling_eps_button"));
		button.setOnClickListener(this);

		// A single HttpApp is created per page, with this page as its result listener.
		httpApp = new HttpApp(getContext());
		httpApp.setOnHttpResultListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back and close both report a cancel with code 0. Back steps to the previous page in the
		// manager; close finishes the whole activity.
		if (v.equals(buttonBack)) {
			String action = "action.bind.eps";
			String[] messages = {ResUtil.getString("snailbilling_eps_cancel")};
			DataCache.getInstance().importParams.billingCallback.onCallback(0, action, messages);
			getPageManager().backward();
		} else if (v.equals(buttonClose)) {
			String action = "action.bind.eps";
			String[] messages = {ResUtil.getString("snailbilling_eps_cancel")};
			DataCache.getInstance().importParams.billingCallback.onCallback(0, action, messages);
			getActivity().finish();
		} else if (v.equals(button)) {
			// Input is checked in this order: name non-empty, name accepted by
			// BillingUtil.isChinese, ID non-empty, ID valid. The first failure shows an alert and
			// sends nothing.
			realName = inputRealName.getText().toString();
			if (TextUtils.isEmpty(realName)) {
				AlertUtil.show(getContext(), ResUtil.getString("snailbilling_eps_input_real_name"));
				return;
			}
			
			if (!BillingUtil.isChinese(realName)) {
				AlertUtil.show(getContext(), ResUtil.getString("snailbilling_eps_input_chinese_real_name"));
				return;
			}

			identity = inputIdentity.getText().toString();
			if (TextUtils.isEmpty(identity)) {
				AlertUtil.show(getContext(), ResUtil.getString("snailbilling_eps_input_identity"));
				return;
			}
			
			String errorMessage = IDCardUtil.IDCardValidate(identity);
			// Any result other than "YES" is treated as an error text and shown to the user.
			if(!errorMessage.equals("YES")) {
				AlertUtil.show(getContext(), errorMessage);
				return;
			}
			
			// The session is kept in a field so that onHttpResult can match its response.
			epsAuthSession = new EPSUpdateSession(userName, realName, identity);
			httpApp.request(epsAuthSession);
		}
	}

	@Override
	public void onHttpResult(HttpResult httpResult) {
		// A failed HTTP result triggers no callback and no UI change; the page stays open for
		// another try.
		if (httpResult.isSuccess()) {
			String action = "action.bind.eps";
			HttpSession httpSession = httpResult.getHttpSession();
			String responseString = (String) httpSession.getResponseData();
			if (httpSession.equals(epsAuthSession)) {
				// 实名制认证
				BaseJsonResponse baseJsonResponse = new BaseJsonResponse(responseString);
				// The activity is finished before the callback fires. Code 1 reports success; any
				// other code reports 0 with the server's message.
				getActivity().finish();
				if (baseJsonResponse.getCode() == 1) {
					DataCache.getInstance().importParams.billingCallback.onCallback(1, action, null);
				} else {
					DataCache.getInstance().importParams.billingCallback.onCallback(0, action, new String[]{baseJsonResponse.getMessage()});
				}
			}
		}
	}
}
