/*
 * Builds and shows an update prompt dialog, looking up its layout, ids, strings and style by
 * resource name. Other code must set the static updateType and updateModel before showUpdateDialog
 * is called, and must also set apkFile for type 1; otherwise no dialog is shown. The constructor
 * decides once whether a portrait screen is narrow, and that later picks the dialog width. The
 * confirm button either starts UpdateService to download, or hands apkFile to the system package
 * installer through a FileProvider URI.
 */
package com.tortetro.mobilesdk.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.entry.SdkEntry.DisplayUtil;
import com.tortetro.sdkcore.util.DeviceUtils;

import java.io.File;

/**
 * <p>
 * Title:弹出升级提示框
 * </p>
 */
public final class UpdateDialogHelper {
	private Context context;

	/** 0 需下载安装包；1 安装已下载的安装包 */
	public static int updateType = -1;

	/**
	 * Stays false in landscape, so only portrait screens can get the narrower dialog.
	 */
	private boolean narrowScreen = false;

	public UpdateDialogHelper() {
		if (!SdkEntry.getInstance().isLandscape()) {

			try {
				float defaultWidth = DisplayUtil.dpToPx(360, SdkEntry.getInstance().getContext());
				int deviceWidth = SdkEntry.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;

				// The screen is narrow when 360dp in pixels is at least the screen width. For
				// example, density 3 turns 360dp into 1080px, so a 1080px-wide screen counts as
				// narrow.
				narrowScreen = defaultWidth >= deviceWidth;

			} catch (Exception e) {
				// On any failure narrowScreen stays false and the wider dialog is used.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 文件
	 */
	public static File apkFile;

	/**
	 * 模型
	 */
	public static UpdateModel updateModel = null;

	private static String updateDialogStyleName = "showupdatedialog";
	private static String updateDialogLayoutName = "snail_update_dialog";
	private static String updateTipsIdName = "snail_update_tips";

	/**
	 * 显示更新对话框
	 */
	public void showUpdateDialog(Activity mcontext) {

		// Nothing happens until both statics are set; -1 is the unset type.
		if ((updateType < 0) || null == updateModel) {
			return;
		}
		// Kept in a field because the click listeners below use it to start the service or the
		// activity.
		context = mcontext;
		final Dialog dialog = new Dialog(context, getStyleResId(context, updateDialogStyleName));
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(getLayoutResId(context, updateDialogLayoutName), null);

		dialog.setCanceledOnTouchOutside(false);
		// The width is 304dp on narrow screens and 344dp otherwise; the height wraps the content.
		if (narrowScreen) {
			dialog.setContentView(contentView, new ViewGroup.LayoutParams(DeviceUtils.dip2px(context, 304), ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			dialog.setContentView(contentView, new ViewGroup.LayoutParams(DeviceUtils.dip2px(context, 344), ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		TextView updateTips = (TextView) contentView.findViewById(getIdResId(context, updateTipsIdName));
		Button updateButton = (Button) contentView.findViewById(getIdResId(context, "update_update"));
		// Both tip strings are format strings filled with the app name and the version name from
		// updateModel.
		if (updateType == 0) {
			updateTips.setText(context.getString(getStringResId(context, "snail_update_tip1"), updateModel.getsAppName(), updateModel
					.getcVersionName()));
			updateButton.setText(getStringResId(context, "snail_update_download"));
		} else if (updateType == 1) {
			updateTips.setText(context.getString(getStringResId(context, "snail_update_tip2"), updateModel.getsAppName(), updateModel
					.getcVersionName()));
			updateButton.setText(getStringResId(context, "snail_update_insert"));
		} else {
			// Any other type returns here, leaving the already built dialog unshown.
			return;
		}

		// 暂不更新
		contentView.findViewById(getIdResId(context, "update_cancel")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});

		// 现在更新
		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// updateType is read again at click time, so the action follows its value then,
				// not its value when the dialog was built.
				dialog.cancel();
				if (updateType == 0) {
					// 在线更新
					Intent updateIntent = new Intent(context, UpdateService.class);
					updateIntent.setAction("com.tortetro.download");
					// The download itself is left to UpdateService; this only sends the start
					// intent with its action.
					context.startService(updateIntent);
				} else if (updateType == 1) {
					// 安装已下载的安装包
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					// apkFile must already point to the downloaded package, since getUriForFile
					// needs a non-null file.
					intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile), "application/vnd.android.package-archive");
					// NEW_TASK and the read grant let the installer open the content URI from
					// outside this app.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					context.startActivity(intent);
				}
			}
		});

		dialog.show();
	}

	private static int getLayoutResId(Context pContext, String name) {
		return DeviceUtils.getResId(pContext, name, "layout");
	}

	private static int getIdResId(Context pContext, String name) {
		return DeviceUtils.getResId(pContext, name, "id");
	}

	private static int getStyleResId(Context pContext, String name) {
		return DeviceUtils.getResId(pContext, name, "style");
	}

	private static int getStringResId(Context pContext, String name) {
		return DeviceUtils.getResId(pContext, name, "string");
	}

}
