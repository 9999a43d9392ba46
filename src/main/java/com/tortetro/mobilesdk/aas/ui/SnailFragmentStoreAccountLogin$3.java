package com.tortetro.mobilesdk.aas.ui;

import android.text.TextUtils;
import android.view.View;

import com.tortetro.sdkcore.localdata.sharedprefs.LoginDataStore;
import com.tortetro.sdkcore.util.DeviceUtils;

final class SnailFragmentStoreAccountLogin$3 implements android.view.View.OnClickListener {
  
  private SnailFragmentStoreAccountLogin fragment;
  
  SnailFragmentStoreAccountLogin$3(SnailFragmentStoreAccountLogin paramSnailFragmentStoreAccountLogin) {
    this.fragment = paramSnailFragmentStoreAccountLogin;
  }
  
  @Override
  public final void onClick(View v) {
    LoginDataStore localDataStore = new LoginDataStore();
    
    // There are two argument sets. With "o_k" true, "a_i" and "ca_u" must both be non-empty,
    // though only the account id is stored. Otherwise "p_n" and "n_n_u" are required. Missing
    // booleans read as false.
    if (fragment.arguments.getBoolean("o_k")) {
      String accountId = fragment.arguments.getString("a_i");
      String camusername = fragment.arguments.getString("ca_u");
      if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(camusername)) {
        DeviceUtils.showToast("数据有误，请使用其他登录方式！");
        return;
      }
      localDataStore.setAccountId(accountId);
    } else {
      String phoneNum = fragment.arguments.getString("p_n");
      String normalizedName = fragment.arguments.getString("n_n_u");
      boolean needJumpRole = fragment.arguments.getBoolean("i_f_r_r");
      
      if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(normalizedName)) {
        DeviceUtils.showToast("数据有误，请使用其他登录方式！");
        return;
      }
      
      localDataStore.setPhoneNumber(phoneNum);
      localDataStore.setNormalizedName(normalizedName);
      localDataStore.setFirstRunRecorded(needJumpRole);
    }
    // Values are stored before login starts. Invalid data has already returned with a toast and no
    // login.
    LoginProgressDialog loginDialog = new LoginProgressDialog(fragment.mainActivity);
    loginDialog.login(fragment);
  }
}
