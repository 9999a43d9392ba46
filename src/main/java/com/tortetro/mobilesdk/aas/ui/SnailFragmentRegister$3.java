package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

final class SnailFragmentRegister$3 implements android.view.View.OnClickListener {
  
  private SnailFragmentRegister fragment;
  
  SnailFragmentRegister$3(SnailFragmentRegister paramSnailFragmentRegister) {
    this.fragment = paramSnailFragmentRegister;
  }
  
  @Override
  public final void onClick(View v) {
    // Auto-register reads no input. A fresh progress dialog starts login, with this fragment
    // passed in.
    LoginProgressDialog dialog = new LoginProgressDialog(fragment.mainActivity);
    dialog.login(fragment);
  }
}
