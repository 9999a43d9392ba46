/*
 * Dialog that collects an SMS verification code before a voucher purchase is sent. The constructor
 * sizes the window to the screen, stores the order, recharge flag and activity, and only then
 * calls initViews, which reads voucherManager and activity. initViews wires the send, back and pay
 * buttons to listeners that read this dialog's package-private fields directly. The send listener
 * starts the TimerCountTask, whose callbacks rewrite the send button's label on each tick and
 * enable it again when counting ends; onStop detaches this dialog from the timer.
 */
package com.tortetro.mobilesdk.purchase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortetro.sdkcore.entry.OrderInfo;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.TimerCountTask;

public final class SmsCodeDialog extends Dialog implements TimerCountTask.OnTimerTaskListener {
	Activity activity;
	boolean isRecharge;
	VoucherManager voucherManager;
	EditText editText;
	TimerCountTask timer;
	Button getCodeBtn;
	OrderInfo md;

	@SuppressLint("NewApi")
	public SmsCodeDialog(Activity context, boolean isRecharge, OrderInfo payInfo) {
		super(context, DeviceUtils.getResId(context, "SnailBuyActivity", "style"));
		WindowManager manager = context.getWindowManager();
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams dialogWindowAttributes = getWindow().getAttributes();
        
        //适配分辨率
		Point point = new Point();
        display.getSize(point);
        // Landscape when width exceeds height: a 1920x1080 screen gives a 1152x896 window (60% by
        // 83%, truncated). A square or portrait screen uses 90% width and half the height.
        if(point.x > point.y){//横屏
        	
        	dialogWindowAttributes.width = (int) (point.x*0.6f);
        	dialogWindowAttributes.height = (int) (point.y*0.83f);
        	
        }else{//竖屏
        	
            dialogWindowAttributes.width = (int) (point.x*0.9f);
            dialogWindowAttributes.height = (int) (point.y*0.5f);
            }
            
        Logger.debug("TAG", "DialogSnailSms width is " + dialogWindowAttributes.width + "height is " + dialogWindowAttributes.height);
           
        // The changed attributes must be written back for the new size to take effect.
        getWindow().setAttributes(dialogWindowAttributes);
        
        setContentView(DeviceUtils.getLayoutId(context, "snail_sms_dialog"));
		
		voucherManager = VoucherManager.getInstance();
		this.md = payInfo;
		this.isRecharge = isRecharge;
		this.activity = context; 
		initViews();
	}

	private void initViews() {
		TextView getInfoText = (TextView) findViewById(DeviceUtils.getResId(getContext(), "text_tip_sms", "id"));
		String hint0 = "为了保护您的账号安全,在使用%s时," +
		"请点击获取验证码按钮向您的手机(%s)发送验证码!";
		// The first placeholder gets the comma-joined names of the flagged vouchers, the second
		// gets the payload.
		String hint1 = String.format(hint0, 
				voucherManager.getNames(),
				voucherManager.getPayload()
				);
		getInfoText.setText(hint1);
		
		editText = (EditText) findViewById(DeviceUtils.getResId(getContext(), "txt_code", "id"));
		
		getCodeBtn = (Button) findViewById(DeviceUtils.getResId(getContext(), "btn_send_sms", "id"));
		getCodeBtn.setText(DeviceUtils.getResId(activity,"snail_gain_check","string"));
		getCodeBtn.setOnClickListener(new SendCodeClickListener(this));
		
		timer = new TimerCountTask();
		timer.setTimeTaskListener(this);
		// The send listener sets this flag to false on failure, and onStop does the same when the
		// dialog closes.
		timer.isRun = true;
		
		Button backBtn = (Button) findViewById(DeviceUtils.getResId(getContext(), "btn_back", "id"));
		backBtn.setOnClickListener(new BackClickListener(this));
		
		Button payBtn = (Button) findViewById(DeviceUtils.getResId(getContext(), "btn_pay", "id"));
		payBtn.setOnClickListener(new PayClickListener(this));
	}

	@Override
	protected final void onStop() {
		TimerCountTask timerCountTask = this.timer;
		// Removing the listener first keeps later ticks from changing the button of a stopped
		// dialog.
		timerCountTask.removeTimeTaskListener();
		timerCountTask.isRun = false;
		super.onStop();
	}

	@Override
	public final void notifyUIRefresh(int i, String s){
		// The tick count i is put into the label, so 30 shows "30秒后再获取".
		this.getCodeBtn.setText(String.format("%s秒后再获取",i));
	}
	
	@Override
	public final void notifyCountFinish(String s) {
		// Restores the state the send listener took away: enabled, with the original label.
		getCodeBtn.setEnabled(true);
		getCodeBtn.setText(DeviceUtils.getResId(activity,"snail_gain_check","string"));
	}
}
