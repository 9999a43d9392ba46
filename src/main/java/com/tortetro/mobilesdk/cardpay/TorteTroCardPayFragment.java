/*
 * Hosts the card payment form. It reads the TorteTroCardPay passed in its arguments, binds the
 * inputs and buttons, and submits the payment once the captcha step is done. On success, it
 * notifies the static payListener and finishes the activity.
 */
package com.tortetro.mobilesdk.cardpay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tortetro.mobilesdk.aas.ui.SnailFragment;
import com.tortetro.mobilesdk.open.OnTorteTroCardPayListener;
import com.tortetro.sdkcore.util.DeviceUtils;

public class TorteTroCardPayFragment extends SnailFragment {
	private static final String TAG = "TorteTroCardPayFragment";
	/**
	 * This is static and must be set before a payment can succeed, since paySuccess calls it.
	 */
	public static OnTorteTroCardPayListener payListener;
	private static String payArgKey = "gameCardPay";

	TorteTroCardPay cardPay;
	LoadingDialog loadingDialog;
	EditText cardNoInput;
	EditText passwordInput;
	private Button payButton;
	private View backButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				getLayoutIdByName("snail_game_card_pay_fragment"), container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle arguments = getArguments();
		// The fragment needs arguments carrying a TorteTroCardPay under the gameCardPay key.
		cardPay = arguments.getParcelable(payArgKey);
		loadingDialog = new LoadingDialog(mainActivity);
		bindViews();
	}

	private void bindViews() {
		cardNoInput = (EditText) this.findViewByName("snail_game_card_no_input");
		passwordInput = (EditText) this
				.findViewByName("snail_game_card_password_input");
		payButton = (Button) this.findViewByName("snail_game_card_topay");
		payButton.setOnClickListener(new PayClickListener(this));
		backButton = findViewByName("back_btn");
		backButton.setOnClickListener(new BackClickListener(this));
	}

	void submitPayment() {
		// Rereads the inputs at submit time, so cardPay gets whatever the fields hold now,
		// overwriting values stored earlier.
		String cardNo = cardNoInput.getText().toString();
		String cardPassword = passwordInput.getText().toString();
		this.cardPay.setCardNo(cardNo);
		this.cardPay.setCardPassword(cardPassword);

		// Exactly 16 characters are needed; a 15-character number shows a toast and sends nothing,
		// and the loader is never shown.
		if (cardNo.length() != 16) {
			DeviceUtils.showToast("卡号位数不正确");
		} else {
			this.loadingDialog.show();
			new CardPayRequester().sendPayment(this.cardPay,
					new TorteTroCardPayListener() {
						@Override
						public void paySuccess() {
							loadingDialog.dismiss();
							DeviceUtils.showToast("支付成功");
							payListener.paySuccess();
							mainActivity.finish();
						}

						@Override
						public void payFaild(int i) {
							loadingDialog.dismiss();

						}
					});
		}
	}
}
