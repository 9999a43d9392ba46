package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

final class SnailFragmentStoreAccountLogin$4 implements android.view.View.OnClickListener {
  
  private SnailFragmentStoreAccountLogin fragment;
  
  SnailFragmentStoreAccountLogin$4(SnailFragmentStoreAccountLogin paramSnailFragmentStoreAccountLogin) {
    this.fragment = paramSnailFragmentStoreAccountLogin;
  }
  
  @Override
  public final void onClick(View paramView) {
    // Leaves store-account login for the regular login screen.
    this.fragment.navigateToLogin();
  }
}
