/*
 * Base for pages shown inside a host Activity. attach gives the page its activity, manager and
 * arguments; onCreate then inflates createLayoutId and makes it the activity's content view.
 */
package com.talrenix.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 页面：在宿主Activity中显示createLayoutId的布局
 */
public abstract class AbstractDialogPage {
	private Activity activity;
	private PageManager pageManager;
	private Bundle pageArgs;
	private View view;

	/**
	 * Must run before onCreate, because inflation and show use the activity set here.
	 */
	void attach(Activity activity, PageManager pageManager, Bundle pageArgs) {
		this.activity = activity;
		this.pageManager = pageManager;
		this.pageArgs = pageArgs;
	}

	public abstract int createLayoutId();

	public void onCreate(Bundle savedInstanceState) {
		view = LayoutInflater.from(activity).inflate(createLayoutId(), null);
		show();
	}

	void show() {
		activity.setContentView(view);
	}

	public Bundle getPageArgs() {
		return pageArgs;
	}

	/**
	 * Searches only this page's inflated view, so it works only after onCreate has created that
	 * view.
	 */
	public View findViewById(int id) {
		return view.findViewById(id);
	}

	public Context getContext() {
		return activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public PageManager getPageManager() {
		return pageManager;
	}
}
