package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

import com.tortetro.sdkcore.util.DeviceUtils;

final class SnailFragmentStoreAccountLogin$2 implements android.view.View.OnClickListener {
  
  private SnailFragmentStoreAccountLogin fragment;
  
  SnailFragmentStoreAccountLogin$2(SnailFragmentStoreAccountLogin paramSnailFragmentStoreAccountLogin) {
    this.fragment = paramSnailFragmentStoreAccountLogin;
  }
  
  @Override
  public final void onClick(View arg0) {
    // The fourth tap shows the hard-coded "2.0.1" toast and restarts the count, so the byte
    // counter never passes 4.
    fragment.clickCount++;
    if (fragment.clickCount > 3) {
      DeviceUtils.showToast("2.0.1");
      fragment.clickCount = 0;
    }
  }
}
