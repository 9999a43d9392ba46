/*
 * A final Dialog subclass whose only constructor is private, so no other class can create or
 * extend it.
 */
package com.tortetro.mobilesdk.superclass;

import android.app.Dialog;
import android.content.Context;

public final class BaseDialog extends Dialog {

    private BaseDialog(Context context, int theme) {
        super(context, theme);
    }



}
