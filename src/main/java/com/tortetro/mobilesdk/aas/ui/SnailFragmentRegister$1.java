package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

final class SnailFragmentRegister$1 implements android.view.View.OnClickListener {
  
  private SnailFragmentRegister fragment;
  
  SnailFragmentRegister$1(SnailFragmentRegister paramSnailFragmentRegister) {
    fragment = paramSnailFragmentRegister;
  }
  
  @Override
  public final void onClick(View v) {
    // The back arrow uses the host activity's back handling, the same as the system back key.
    fragment.mainActivity.onBackPressed();
  }
}
