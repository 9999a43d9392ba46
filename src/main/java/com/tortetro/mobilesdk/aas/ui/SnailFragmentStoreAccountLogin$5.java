package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

final class SnailFragmentStoreAccountLogin$5 implements android.view.View.OnClickListener {
  
  private SnailFragmentStoreAccountLogin fragment;
  
  SnailFragmentStoreAccountLogin$5(SnailFragmentStoreAccountLogin paramSnailFragmentStoreAccountLogin) {
    this.fragment = paramSnailFragmentStoreAccountLogin;
  }
  
  @Override
  public final void onClick(View v) {
    // Opens the registration screen in the same host activity.
    this.fragment.mainActivity.switchFragment(SnailFragmentRegister.class);
  }
}
