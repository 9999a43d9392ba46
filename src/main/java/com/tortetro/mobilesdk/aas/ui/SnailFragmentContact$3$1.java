package com.tortetro.mobilesdk.aas.ui;

import com.tortetro.sdkcore.model.SnailOrdinaryListener;
import com.tortetro.sdkcore.util.DeviceUtils;

final class SnailFragmentContact$3$1 implements SnailOrdinaryListener {
	private SnailFragmentContact$3 parent;

	SnailFragmentContact$3$1(SnailFragmentContact$3 o) {
		parent = o;
	}

	/**
	 * On success both fields are cleared before the screen is left. On any error the input is kept
	 * so the user can submit again.
	 */
	public final void result(int error) {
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
