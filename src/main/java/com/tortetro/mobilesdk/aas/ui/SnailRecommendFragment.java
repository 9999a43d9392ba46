/*
 * Shows the contacts currently selected in the shared ContactCache as a grid and sends the
 * recommendation text to all of them as one group SMS. onActivityCreated reads the selected
 * entries, binds them to a SimpleAdapter through the "item_name" key, and wires the back button,
 * the picker image and the send button. Tapping the picker image starts an asynchronous contact
 * query and opens SnailSecContactFragment only when the query succeeds. Tapping a grid cell
 * removes that entry from the list the adapter shows. onDestroy releases the contact cache and the
 * SMS sender.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tortetro.mobilesdk.contact.ContactCache;
import com.tortetro.mobilesdk.contact.SnailQueryContactListener;
import com.tortetro.mobilesdk.contact.TeamSmsSender;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.SimpleLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class SnailRecommendFragment extends SnailFragment {
	private static final String TAG = "SnailRecommendFragment";
	/**
	 * Each row is a map read through the "item_name" key. The same list object backs the adapter
	 * and is passed to the SMS sender, so removing a cell also removes that recipient.
	 */
	ArrayList<HashMap<String, String>> contacts;
	private GridView gridView;
	SimpleAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreateView");
		return inflater.inflate(getLayoutIdByName("snail_recommend_fragment"),
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.debug(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// A null result is replaced by an empty list, so the adapter and the size check in the
		// send handler always get a list.
		contacts = ContactCache.getInstance().getSelectedEntries();
		if (contacts == null) {
			contacts = new ArrayList<HashMap<String, String>>();
		}
		findViewByName("back_btn").setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mainActivity.onBackPressed();
			}
		});
		// Declared final so the send listener can read the text shown on screen at the moment of
		// the click.
		final TextView text_recommend = (TextView) findViewByName("text_recommend");
		text_recommend.setText(getStringByName("freestore_recommend_text"));

		ImageView im_nextpage = (ImageView) findViewByName("img_secfri");
		// queryContacts reports through a callback. The picker fragment is shown only on success;
		// on failure a toast is shown and the screen stays as it is.
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				ContactCache.getInstance().queryContacts(mainActivity,
						new SnailQueryContactListener() {

							@Override
							public void result(boolean issuccess) {
								if (issuccess) {
									mainActivity
											.showFragment(SnailSecContactFragment.class);
								} else {
									DeviceUtils.showToast("无法获取通讯录信息");
								}
							}
						});
			}
		};
		im_nextpage.setOnClickListener(listener);

		View btn_sendsms = findViewByName("btn_send_sms");
		btn_sendsms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// With no recipients, the handler shows a toast and returns before the sender is
				// reached.
				if (contacts == null || contacts.size() <= 0) {
					DeviceUtils.showToast("还未选择联系人");
					return;
				}
				TeamSmsSender.getInstance().sendTeamSms(contacts,
						text_recommend.getText().toString(), mainActivity);

			}
		});

		gridView = (GridView) findViewByName("gridview_friend");
		// SimpleAdapter copies each map's "item_name" value into the view with id item_name inside
		// every cell layout.
		adapter = new SimpleAdapter(mainActivity, contacts,
				getLayoutIdByName("snail_gridview_recommend"),
				new String[] { "item_name" },
				new int[] { getIdByName("item_name") });
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes contacts directly because the adapter is backed by that
				// list. notifyDataSetChanged then redraws the grid, so tapping position 1 of [A,
				// B, C] leaves [A, C].
				contacts.remove(position);
				adapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Performs the same lookups and listener wiring as onActivityCreated, without the logging or
	 * the super call.
	 */
	private void initViews() {
		contacts = ContactCache.getInstance().getSelectedEntries();
		if (contacts == null) {
			contacts = new ArrayList<HashMap<String, String>>();
		}
		findViewByName("back_btn").setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mainActivity.onBackPressed();
			}
		});
		final TextView text_recommend = (TextView) findViewByName("text_recommend");
		text_recommend.setText(getStringByName("freestore_recommend_text"));

		ImageView im_nextpage = (ImageView) findViewByName("img_secfri");
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				ContactCache.getInstance().queryContacts(mainActivity,
						new SnailQueryContactListener() {

							@Override
							public void result(boolean issuccess) {
								if (issuccess) {
									mainActivity
											.showFragment(SnailSecContactFragment.class);
								} else {
									DeviceUtils.showToast("无法获取通讯录信息");
								}
							}
						});
			}
		};
		im_nextpage.setOnClickListener(listener);

		View btn_sendsms = findViewByName("btn_send_sms");
		btn_sendsms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (contacts == null || contacts.size() <= 0) {
					DeviceUtils.showToast("还未选择联系人");
					return;
				}
				TeamSmsSender.getInstance().sendTeamSms(contacts,
						text_recommend.getText().toString(), mainActivity);

			}
		});

		gridView = (GridView) findViewByName("gridview_friend");
		adapter = new SimpleAdapter(mainActivity, contacts,
				getLayoutIdByName("snail_gridview_recommend"),
				new String[] { "item_name" },
				new int[] { getIdByName("item_name") });
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				contacts.remove(position);
				adapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onDestroy() {
		SimpleLogger.debug(TAG, "=====onDestroy");
		// Releases the contact cache and the SMS sender before the base class's own teardown.
		ContactCache.getInstance().releaseInstance();
		TeamSmsSender.getInstance().releaseWhenIdle();
		super.onDestroy();
	}

}
