/*
 * Opens a page by class name: start puts the page class name and its argument Bundle into the
 * intent. onCreate then instantiates that class reflectively and hands it to a new PageManager to
 * show.
 */
package com.talrenix.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 承载页面的Activity（对话框样式）
 */
public class PageActivity extends Activity {
	private static final String EXTRA_PAGE = "page";
	private static final String EXTRA_ARGS = "args";

	public static void start(Context context, Class<? extends AbstractDialogPage> page, Bundle args) {
		Intent intent = new Intent(context, PageActivity.class);
		intent.putExtra(EXTRA_PAGE, page.getName());
		intent.putExtra(EXTRA_ARGS, args);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The page class needs a public no-argument constructor; any exception here finishes
			// the activity instead of showing a page.
			AbstractDialogPage page = (AbstractDialogPage) Class.forName(getIntent().getStringExtra(EXTRA_PAGE)).newInstance();
			new PageManager(this).forward(page, getIntent().getBundleExtra(EXTRA_ARGS));
		} catch (Exception e) {
			finish();
		}
	}
}
