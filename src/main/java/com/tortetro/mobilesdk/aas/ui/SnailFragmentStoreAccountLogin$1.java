package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

final class SnailFragmentStoreAccountLogin$1 implements android.view.View.OnClickListener {
  
  private SnailFragmentStoreAccountLogin fragment;
  
  SnailFragmentStoreAccountLogin$1(SnailFragmentStoreAccountLogin paramSnailFragmentStoreAccountLogin) {
    this.fragment = paramSnailFragmentStoreAccountLogin;
  }
  
  @Override
  public final void onClick(View paramView) {
    // The back control uses the host activity's back handling, the same as the system back key.
    this.fragment.mainActivity.onBackPressed();
  }
}
