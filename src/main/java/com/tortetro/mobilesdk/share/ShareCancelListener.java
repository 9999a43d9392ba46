/*
 * Click handler that closes the ShareRedDialog it was given at construction; it holds no other
 * state.
 */
package com.tortetro.mobilesdk.share;

import android.view.View;

final class ShareCancelListener implements View.OnClickListener {
    private ShareRedDialog dialog;

    ShareCancelListener(ShareRedDialog dialog2) {
        this.dialog = dialog2;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
