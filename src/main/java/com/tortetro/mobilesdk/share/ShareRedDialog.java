/*
 * Shows a dialog with a bitmap background, HTML description text, and cancel and share buttons,
 * sized from the screen and the bitmap's aspect ratio. The constructor stores its arguments, sizes
 * the window, sets the layout by resource name and wires the buttons. The two listener classes
 * read the package-visible activity and shareInfo fields. Whenever the dialog is dismissed, the
 * platform's float view is shown again.
 */
package com.tortetro.mobilesdk.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.snail.share.ShareInfo;
import com.tortetro.mobilesdk.SnailCommplatform;
import com.tortetro.sdkcore.util.DeviceUtils;

public final class ShareRedDialog extends Dialog {

    private static final String TAG = "SnailShareRedDialog";
    Activity activity;
    String shareUrl;
    ShareInfo shareInfo;
    private Bitmap bitmap;
    private String descHtml;

    public ShareRedDialog(Activity activity, Bitmap bitmap, String shareUrl, ShareInfo shareInfo, String descHtml) {
        // The style resource is looked up by the same name that TAG holds.
        super(activity, DeviceUtils.getResId(activity, TAG, "style"));

        // Not cancelable, so the back key does not close it; the two buttons dismiss it.
        this.setCancelable(false);
        this.activity = activity;
        this.bitmap = bitmap;
        this.shareUrl = shareUrl;
        this.shareInfo = shareInfo;
        this.descHtml = descHtml;

        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();

        Point pt = new Point();
        display.getSize(pt);

        float screenW;
        float screenH;

        // A screen wider than tall counts as landscape: the height is 80% of the screen and the
        // width follows the bitmap ratio. For example, a 2000x1000 screen with a 600x400 bitmap
        // gives 800 high and 1200 wide. Otherwise the width is 90% of the screen, so a 1080-wide
        // screen with a 600x800 bitmap gives 972 wide and 1296 high.
        if (pt.x > pt.y) {
            // 横屏时
            screenH = pt.y * 0.8f;
            screenW = bitmap.getWidth() * screenH / bitmap.getHeight();
        } else {
            // 竖屏
            screenW = pt.x * 0.9f;
            screenH = bitmap.getHeight() * screenW / bitmap.getWidth();
        }

        params.width = (int) screenW;
        params.height = (int) screenH;
        this.getWindow().setAttributes(params);

        this.setContentView(DeviceUtils.getLayoutId(activity, "snail_dialog_sharered"));

        // bindViews looks up views inside this layout, so it must run after setContentView.
        bindViews();

        this.setOnDismissListener(new OnDismissListener() {

            private ShareRedDialog dialog;

            @Override
            public void onDismiss(final DialogInterface dialog) {
                SnailCommplatform.getInstance().showFloatView(true);
            }
        });
    }

    private View findViewByName(String name) {

        // View ids are resolved by name at runtime through DeviceUtils rather than through
        // compile-time R fields.
        return findViewById(DeviceUtils.getResId(getContext(), name, "id"));
    }

    private void bindViews() {

        ImageView imgView = (ImageView) findViewByName("img_bg");
        imgView.setImageBitmap(bitmap);

        TextView textView = (TextView) findViewByName("text_desc");
        // descHtml is rendered as HTML markup, not as plain text.
        textView.setText(Html.fromHtml(descHtml));


        Button btnCancel = (Button) findViewByName("btn_cancel");
        btnCancel.setOnClickListener(new ShareCancelListener(this));

        Button btnshare = (Button) findViewByName("btn_share");
        btnshare.setOnClickListener(new ShareConfirmListener(this));
    }
}
