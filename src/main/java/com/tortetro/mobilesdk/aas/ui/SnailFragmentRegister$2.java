package com.tortetro.mobilesdk.aas.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tortetro.sdkcore.util.DeviceUtils;

/**
 * Register button handler. It holds the three inputs captured when the listener was set.
 */
final class SnailFragmentRegister$2 implements android.view.View.OnClickListener {
  
  private EditText accountInput;
  private SnailFragmentRegister fragment;
  private EditText repasswordInput;
  private EditText passwordInput;
  
  SnailFragmentRegister$2(SnailFragmentRegister paramSnailFragmentRegister, EditText paramEditText1,
      EditText paramEditText2, EditText paramEditText3) {
    this.fragment = paramSnailFragmentRegister;
    this.accountInput = paramEditText1;
    this.passwordInput = paramEditText2;
    this.repasswordInput = paramEditText3;
  }
  
  @Override
  public final void onClick(View v) {
    // Checks stop at the first failure, in this order: empty account, account under 6 characters,
    // passwords differ, password format. The format is checked only once both entries match.
    if (TextUtils.isEmpty(accountInput.getText().toString()))
      DeviceUtils.showToast("账号不能为空！");
    else if (accountInput.getText().toString().length() < 6)
      DeviceUtils.showToast(fragment.getStringByName("snail_acc_format"));
    else if (!passwordInput.getText().toString().equals(repasswordInput.getText().toString()))
      DeviceUtils.showToast(fragment.getStringByName("snail_input_repassword_different"));
    else {
      String account = accountInput.getText().toString();
      String password = passwordInput.getText().toString();
      
      if (!SnailFragmentRegister.access$2900(fragment, password)) {
        DeviceUtils.showToast(fragment.getStringByName("snail_pass_format"));
        return;
      }
      
      new LoginProgressDialog(fragment.mainActivity).register(fragment, account, password);
    }
  }
}
