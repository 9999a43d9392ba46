/*
 * Pages sit in a list whose last entry is the top; forward appends the page, attaches it with the
 * Activity, this manager and a Bundle (an empty one when args is null), then calls onCreate(null).
 */
package com.talrenix.page;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈：forward显示新页面，backward回到上一页，栈空时关闭Activity
 */
public class PageManager {
	private final Activity activity;
	private final List<AbstractDialogPage> pages = new ArrayList<AbstractDialogPage>();

	public PageManager(Activity activity) {
		this.activity = activity;
	}

	public void forward(AbstractDialogPage page, Bundle args) {
		pages.add(page);
		page.attach(activity, this, args == null ? new Bundle() : args);
		page.onCreate(null);
	}

	public void backward() {
		if (!pages.isEmpty()) {
			pages.remove(pages.size() - 1);
		}
		// Also reached when backward runs on an already empty list, which likewise finishes the
		// Activity.
		if (pages.isEmpty()) {
			activity.finish();
		} else {
			pages.get(pages.size() - 1).show();
		}
	}
}
