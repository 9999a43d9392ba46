/*
 * Click handler for the share button of a ShareRedDialog. It records the dialog's share URL with
 * SdkEntry, dismisses the dialog, and then opens the share view using the dialog's activity and
 * shareInfo.
 */
package com.tortetro.mobilesdk.share;

import android.view.View;

import com.snail.share.SnailShare;
import com.tortetro.sdkcore.entry.SdkEntry;

final class ShareConfirmListener implements View.OnClickListener {

    private ShareRedDialog dialog;

    ShareConfirmListener(ShareRedDialog dialog2) {
        this.dialog = dialog2;
    }

    @Override
    public void onClick(View v) {
        SdkEntry.getInstance().setShareUrl(this.dialog.shareInfo.getUrl());

        this.dialog.dismiss();
        SnailShare.getInstance().ShowSnailShareView(this.dialog.activity, this.dialog.shareInfo);
    }
}
