/*
 * Shows the real-name certification screen inside the SDK's main activity. When it has arguments
 * and RealNameManager still holds a listener, it shows the input form at once and takes its
 * closeability from the arguments. Otherwise it queries the server itself and shows the current
 * status. Submitting validates the three inputs, stores them, and sends them through
 * AlbeDexManager.updateCertification, switching to the checking notice when the reply has msgcode
 * 1. On detach, while the back layout is visible, it reports 2 to RealNameManager after such a
 * success and 1 otherwise.
 */
package com.tortetro.mobilesdk.realname;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortetro.mobilesdk.aas.ui.SnailFragment;
import com.tortetro.sdkcore.localdata.sharedprefs.LoginDataStore;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.JsonUtils;
import com.tortetro.sdkcore.util.Logger;
import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;

import org.json.JSONObject;

public class SnailRealNameFragment extends SnailFragment implements View.OnClickListener {
   private static String ARG_CLOSE="close";
   private static String ARG_STATE="state";

    /**
     * True when the user may leave the screen: it comes from the arguments, is forced true in
     * query mode, and is set again after a successful submission.
     */
    public boolean closeFlag;
    
    private String TAG;

    /**
     * Set only when a submission returns msgcode 1, and read in onDetach to pick the code
     * reported.
     */
    public boolean certificationPassed = false;
    private EditText phoneInput;
    private EditText realNameInput;
    private EditText identityInput;
    private View authButton;
    
    private ProgressBar progressBar;
    
    private View btnBack;
    View certificationLayout;
    View certificationOkLayout;

    LinearLayout backLayout;
    LinearLayout backNoBackLayout;

    TextView noticeText;
    TextView failTipText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("TAG", "SnailRealNameFragment onCreateView");
        return inflater.inflate(DeviceUtils.getLayoutId(getActivity(), "snail_certification_fragment"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug("TAG", "SnailRealNameFragment onActivityCreated");
        // Leaves before any view is bound, so backLayout stays null and onDetach reports nothing.
        if(!isLoggedIn()){
            mainActivity.onBackPressed();
            return;
        }        
        backLayout = (LinearLayout) findViewByName("back_btn");
        backNoBackLayout = (LinearLayout) findViewByName("back_btn_noback");
        btnBack = getActivity().findViewById(DeviceUtils.getResId(getActivity(), "back_btn", "id"));
        btnBack.setOnClickListener(this);
        // initialize the views.
        progressBar = (ProgressBar)findViewByName("progressbar");
        certificationLayout = findViewByName("certification_layout");
        certificationOkLayout = findViewByName("certification_ok_layout");
        realNameInput = (EditText) findViewByName("snail_certification_input_realname");
        identityInput = (EditText) findViewByName("snail_certification_input_identity");
        phoneInput = (EditText) findViewByName("snail_certification_phoneno");

        SharedReader sharedReader = new SharedReader();

        realNameInput.setText(sharedReader.getCertName());
        identityInput.setText(sharedReader.getCertPassword());
        phoneInput.setText(sharedReader.getCertPasswordHint());

        authButton = findViewByName("snail_certification_auth");

        noticeText = (TextView) findViewByName("txt_empty");
        failTipText = (TextView) findViewByName("txt_fail_tip");

        Bundle bundle = getArguments();
        Logger.debug("TAG", "bundle===" + bundle);
        // Both conditions are needed; arguments without a waiting listener fall through to query
        // mode.
        if (bundle != null && RealNameManager.isListenerSet()) {
            closeFlag = bundle.getBoolean(ARG_CLOSE, false);
            // the back button is shown only when closing is allowed
            if (closeFlag) {
                backLayout.setVisibility(View.VISIBLE);
                backNoBackLayout.setVisibility(View.GONE);
            } else {
                backLayout.setVisibility(View.GONE);
                backNoBackLayout.setVisibility(View.VISIBLE);
            }
            
            hideProgress();
            // show certification UI
            certificationLayout.setVisibility(View.VISIBLE);
            
            String state = bundle.getString(ARG_STATE);
            // The state is the code RealNameManager passed on, and "4" means a failed earlier
            // attempt, so the fail tip is shown.
            if (!TextUtils.isEmpty(state) && Integer.parseInt(state) == 4) {
                failTipText.setVisibility(View.VISIBLE);
            }

        } else {
            // query the certification state
            closeFlag = true;
            backLayout.setVisibility(View.VISIBLE);
            backNoBackLayout.setVisibility(View.GONE);
            // Query mode always allows closing and fills the screen from the server's reply.
            refreshCertificationStatus();
        }

        authButton.setOnClickListener(this);
    }
    
    final void hideProgress() {
        if (progressBar!=null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void refreshCertificationStatus() {
        // Codes -7, -9 and any other msgcode reach the default branch, which hides the progress
        // bar but leaves the layouts unchanged.
        RealNameRequest.queryCertification(new QueryRealNameCallback() {
            @Override
            public final void result(int certificationState) {
                hideProgress();

                switch (certificationState) {
                    case 1: // not certification 显示未认证
                        certificationOkLayout.setVisibility(View.GONE);
                        certificationLayout.setVisibility(View.VISIBLE);
                        break;
                    case 2: // checking 显示审核中
                        noticeText.setText(DeviceUtils.getResId(mainActivity, "snail_notice_certification_checking","string"));
                        certificationLayout.setVisibility(View.GONE);
                        certificationOkLayout.setVisibility(View.VISIBLE);
                        break;
                    case 3: // ok 显示认证成功
                        noticeText.setText(DeviceUtils.getResId(mainActivity,
                                "snail_notice_certification_ok", "string"));
                        certificationLayout.setVisibility(View.GONE);
                        certificationOkLayout.setVisibility(View.VISIBLE);
                        break;
                    case 4: // failed 显示未认证和失败信息
                        failTipText.setVisibility(View.VISIBLE);
                        certificationOkLayout.setVisibility(View.GONE);
                        certificationLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Fields are checked in the order name, identity, phone. The first empty one shows its own
     * hint as a toast and stops the submission.
     */
    private void submitCertification() {
        // validate.
        String realName = realNameInput.getText().toString().trim();
        String identity = identityInput.getText().toString().trim();
        String phong = phoneInput.getText().toString().trim();

        if(TextUtils.isEmpty(realName)){
            DeviceUtils.showToast(realNameInput.getHint().toString());
            return;
        }

        if(TextUtils.isEmpty(identity)){
            DeviceUtils.showToast(identityInput.getHint().toString());
            return;
        }

        if(TextUtils.isEmpty(phong)){
            DeviceUtils.showToast(phoneInput.getHint().toString());
            return;
        }

        // save settings
        LoginDataStore data=new LoginDataStore();
		data.setCertificationInfo(realName, identity, phong);
        // send request
        if(progressBar!=null){
            progressBar.setVisibility(View.VISIBLE);
        }

        // The form is hidden while the request runs and shown again in the callback before its
        // result is checked.
        certificationLayout.setVisibility(View.GONE);

        AlbeDexManager.updateCertification(mainActivity, new SharedReader()
                .getAdId(), phong, realName, identity, new SnailSDK.Callback() {
            @Override
            public final void onCallback(boolean isSuccess, String result, String[] ids,String errMsg) {
                try {
                    hideProgress();
                    certificationLayout.setVisibility(View.VISIBLE);

                    // callback.
                    if (isSuccess) {
                        JSONObject obj = new JSONObject(result);
                        int msgcode = JsonUtils.getInt(obj, "msgcode", -1);
                        if (msgcode == 1) {
                            // After a success the screen becomes closeable, shows the checking
                            // notice and the back button, so onDetach later reports 2.
                            closeFlag = true;
                            certificationPassed = true;
                            noticeText.setText(DeviceUtils.getResId(
                                    mainActivity, "snail_notice_certification_checking",
                                    "string"));
                            certificationOkLayout.setVisibility(View.VISIBLE);
                            certificationLayout.setVisibility(View.GONE);
                            backLayout.setVisibility(View.VISIBLE);
                            backNoBackLayout.setVisibility(View.GONE);
                        } else {
                            String errorMessage = JsonUtils.getString(obj, "message", "未知错误.");
                            DeviceUtils.showToast(errorMessage);
                        }
                    } else {
                        // A failure carries a JSON error. Codes -10005 and -10004 get local
                        // messages, and any other code shows the server's errormsg or an empty
                        // string.
                        JSONObject errObj = new JSONObject(errMsg);
                        String message = errObj.optString("errormsg", "");
                        int errorcode = errObj.optInt("errorcode", 0);
                        switch (errorcode) {
                            case -10005:
                                message = "请输入有效的身份证号";
                                break;
                            case -10004:
                                message = "请输入正确的姓名";
                                break;
                        }
                        DeviceUtils.showToast(message);
                    }
                } catch (Exception e) {
                    DeviceUtils.showToast("服务器返回数据异常"
                            + DeviceUtils.wrapInBrackets(114));
                    Logger.error("TAG", e.getMessage(), e.getCause());
                }
            }
        });
    }

  @Override
    public void onClick(View v) {
        // Only the auth button and the back button are handled; any other view is ignored.
        if(v.equals(authButton)) {
        	submitCertification();
        }else if(v.equals(btnBack)){
            mainActivity.onBackPressed();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
 
        // Reports only while the back layout is visible, so a non-closeable screen left without
        // success reports nothing.
        if (backLayout != null && backLayout.getVisibility() == View.VISIBLE) {
            // 2: checking, 1: unauthorized
            RealNameManager.dispatchResult(certificationPassed ? 2 : 1);
        }
    }
}
