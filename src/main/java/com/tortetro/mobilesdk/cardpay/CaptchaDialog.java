/*
 * Shows a non-cancelable captcha dialog sized to the screen, fetches an image as soon as it is
 * built and reports the outcome through a callback. Tapping the image fetches again, the close
 * view cancels, and the validate button hands the typed text to the callback. A fetch that says no
 * captcha is needed, or that fails, also cancels. The callback field is static, so every instance
 * and the validate listener use the callback of the most recently constructed dialog.
 */
package com.tortetro.mobilesdk.cardpay;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;

public final class CaptchaDialog extends Dialog {
	private Button validateButton;
	EditText captchaInput;
	private ImageView captchaView;
	private View closeView;
	private LoadingDialog loadingDialog;
	public static SnailCaptchaDialogCallback callback;
	private TorteTroCardPay cardPay;

	public CaptchaDialog(Activity activity, TorteTroCardPay cardPay,
			SnailCaptchaDialogCallback callback) {
		super(activity, DeviceUtils.getResId(activity, "SnailBuyActivity",
				"style"));
		Display display = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		Point point = new Point();
		display.getSize(point);

		// Landscape screens get 60% by 70% and portrait screens 90% by 50%; for example, 1920x1080
		// gives 1152x756, and 1080x1920 gives 972x960.
		if (point.x > point.y) {
			lp.width = (int) (point.x * 0.6f);
			lp.height = (int) (point.y * 0.7f);
		} else {
			lp.width = (int) (point.x * 0.9f);
			lp.height = (int) (point.y * 0.5f);
		}

		Logger.debug("TAG", "DialogSnailTicket width is " + lp.width
				+ "height is " + lp.height);
		getWindow().setAttributes(lp);

		setContentView(DeviceUtils.getLayoutId(activity,
				"snail_captcha_dialog"));
		// The loader, the bound views and the callback must all exist before loadCaptcha runs,
		// because its handlers dismiss the loader, set the image and may call cancle.
		this.loadingDialog = new LoadingDialog(activity);
		// Back presses cannot close the dialog, so it closes only through cancelAndDismiss or
		// validation.
		this.setCancelable(false);
		this.bindViews();
		this.callback = callback;
		this.loadCaptcha();
	}

	private void bindViews() {
		this.validateButton = (Button) this.findViewById(DeviceUtils.getResId(
				getContext(), "snail_catpcha_dialog_validate", "id"));
		this.captchaInput = (EditText) this.findViewById(DeviceUtils
				.getResId(getContext(), "snail_catpcha_dialog_captcha", "id"));

		this.captchaView = (ImageView) this.findViewById(DeviceUtils
				.getResId(getContext(), "snail_catpcha_dialog_captcha_view",
						"id"));

		this.closeView = this.findViewById(DeviceUtils.getResId(getContext(),
				"snail_captcha_dialog_close", "id"));

		this.closeView.setOnClickListener(new CloseClickListener(this));

		this.captchaView.setOnClickListener(new RefreshClickListener(this));

		this.validateButton.setOnClickListener(new ValidateClickListener(this));
	}

	final void loadCaptcha() {
		this.loadingDialog.show();
		CaptchaDialog dialog = this;
		new CaptchaRequester().requestCaptcha(new GetTorteTroCardCaptchaListener() {
			@Override
			public final void hasCaptcha(Bitmap captchaBitMap) {
				dialog.loadingDialog.dismiss();
				dialog.captchaView.setImageBitmap(captchaBitMap);
			}

			@Override
			public final void notCaptcha() {
				dialog.loadingDialog.dismiss();
				DeviceUtils.showToast("操作失败");
				dialog.cancelAndDismiss();
			}

			@Override
			public final void getCaptchaError() {
				dialog.loadingDialog.dismiss();
				DeviceUtils.showToast("网络连接异常");
				dialog.cancelAndDismiss();
			}
		});
	}

	/**
	 * Notifies the callback before dismissing, unlike the plain dismiss used after validation.
	 */
	void cancelAndDismiss() {
		callback.cancle();
		super.dismiss();
	}
}
