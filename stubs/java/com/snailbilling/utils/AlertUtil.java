// Stand-in for the maker's base library class com.snailbilling.utils.AlertUtil.
package com.snailbilling.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/** Shows a message: an alert dialog over an activity, else a toast. */
public class AlertUtil {
    public static void show(Context context, String msg) {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
