/*
 * Lists the device contacts from ContactCache with a letter header, a colored initial badge, a
 * name and a number, and lets the user toggle each contact's selection. setupViews clears the
 * cache's selected entries and onActivityCreated calls initSelectedEntries before building the
 * list. Tapping a row flips the ContactBean's selected flag and its check icon in place. Confirm
 * calls buildSelectedEntries and finishes the page, leaving the selection in the cache where
 * SnailRecommendFragment reads it through getSelectedEntries.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetro.mobilesdk.contact.ContactBean;
import com.tortetro.mobilesdk.contact.ContactCache;
import com.tortetro.sdkcore.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class SnailSecContactFragment extends SnailFragment {
	private static final String TAG = "SnailSecContactFragment";
	private ListView contactList;
	/**
	 * Filled by the ContactAdapter constructor, so it is null until the adapter has been built.
	 * The item click handler relies on the adapter being set first.
	 */
	ArrayList<ContactBean> contacts;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreateView");
		return inflater.inflate(
				getLayoutIdByName("snail_seccontact_fragment"), container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.debug(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		ContactCache.getInstance().initSelectedEntries();
		findViewByName("back_btn").setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mainActivity.onBackPressed();

			}
		});

		contactList = (ListView) findViewByName("list_contact");
		contactList.setAdapter(new ContactAdapter());

		contactList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tag is set in getView. The toggle changes the bean and the icon directly
				// without notifyDataSetChanged, and getView reapplies the flag when rows are
				// recycled, so the state survives scrolling.
				ContactViewHolder holder = (ContactViewHolder) view.getTag();
				if (null != holder) {
					// Positions index contacts directly, matching getItem.
					final ContactBean contact = contacts.get(position);
					contact.setSelected(!contact.getSelected());
					holder.selectedIcon.setVisibility(contact.getSelected() ? View.VISIBLE
							: View.GONE);
				}

			}
		});

		findViewByName("btn_confirm").setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The selection is built into the cache before the page closes, so the previous
				// screen can read it.
				ContactCache.getInstance().buildSelectedEntries();
				mainActivity.finishPage();
			}
		});

	}

	/**
	 * Same listener and adapter setup as onActivityCreated, without the logging or the super call.
	 */
	private void initViews() {

		ContactCache.getInstance().initSelectedEntries();
		findViewByName("back_btn").setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mainActivity.onBackPressed();

			}
		});

		contactList = (ListView) findViewByName("list_contact");
		contactList.setAdapter(new ContactAdapter());

		contactList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ContactViewHolder holder = (ContactViewHolder) view.getTag();
				if (null != holder) {
					final ContactBean contact = contacts.get(position);
					contact.setSelected(!contact.getSelected());
					holder.selectedIcon.setVisibility(contact.getSelected() ? View.VISIBLE
							: View.GONE);
				}

			}
		});

		findViewByName("btn_confirm").setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				ContactCache.getInstance().buildSelectedEntries();
				mainActivity.finishPage();
			}
		});

	}

	@Override
	protected final void setupViews() {
		super.setupViews();

		ContactCache.getInstance().clearSelectedEntries();

	}

	final class ContactViewHolder {
		TextView letterView;
		TextView firstNameView;
		TextView nameView;
		TextView phoneView;
		ImageView selectedIcon;
	}

	/**
	 * Turns six fixed colors into six rounded drawables once per adapter. Rows share these
	 * drawables instead of building new ones.
	 */
	final class ContactAdapter extends BaseAdapter {

		private int[] colors;
		private GradientDrawable[] backgrounds;

		public ContactAdapter() {
			colors = new int[] { Color.parseColor("#ff9600"),
					Color.parseColor("#f26666"), Color.parseColor("#7067e2"),
					Color.parseColor("#ff618f"), Color.parseColor("#fe784b"),
					Color.parseColor("#4692f9"), };
			// Assigns the fragment's field. markSameLetterItems then clears letters on the very
			// bean objects returned by getContacts.
			contacts = ContactCache.getInstance().getContacts();
			markSameLetterItems();
			backgrounds = new GradientDrawable[colors.length];
			for (int i = 0; i < colors.length; i++) {
				GradientDrawable drawable = new GradientDrawable();
				drawable.setColor(colors[i]);
				drawable.setCornerRadius(90f);
				backgrounds[i] = drawable;
			}
		}

		// Only the first contact of each run of equal letters keeps its letter header
		private void markSameLetterItems() {
			// For letters A, a, B, B the headers become A, empty, B, empty, because
			// equalsIgnoreCase ignores case. Each letter shows once only if the list is already
			// grouped by letter. A contact with an empty letter resets lastLetter, so the next
			// contact keeps its header.
			String lastLetter = "";
			for (final Iterator<ContactBean> iterator = contacts.iterator(); iterator
					.hasNext();) {
				final ContactBean contact = iterator.next();

				if (TextUtils.isEmpty(lastLetter)
						|| !lastLetter.equalsIgnoreCase(contact
								.getFirstLetter())) {
					lastLetter = contact.getFirstLetter();
				} else {
					contact.clearFirstLetter();
				}
			}
		}

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since the list has no other stable key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContactViewHolder holder = null;
			// New rows are inflated and their children looked up once. Recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				holder = new ContactViewHolder();
				convertView = LayoutInflater.from(mainActivity).inflate(
						getLayoutIdByName("snail_list_item_seccontact"), null);
				holder.letterView = (TextView) findChildViewByName(convertView,
						"text_first_letter");
				holder.firstNameView = (TextView) findChildViewByName(convertView,
						"text_first_name");
				// The badge color is chosen at random when a row is inflated and stays with that
				// row view. A recycled row therefore keeps its color for whatever contact it shows
				// next.
				Random rand = new Random();
				holder.firstNameView.setBackgroundDrawable(backgrounds[rand
						.nextInt(backgrounds.length)]);
				holder.nameView = (TextView) findChildViewByName(convertView,
						"text_name");
				holder.phoneView = (TextView) findChildViewByName(convertView,
						"text_num");
				holder.selectedIcon = (ImageView) findChildViewByName(convertView,
						"img_selected");
				convertView.setTag(holder);
			} else {
				holder = (ContactViewHolder) convertView.getTag();
			}
			final ContactBean contact = contacts.get(position);
			// Contacts whose letter was cleared by markSameLetterItems get empty header text here.
			holder.letterView.setText(contact.getFirstLetter());
			holder.firstNameView.setText(contact.getNameInitial());
			holder.nameView.setText(contact.getName());
			holder.phoneView.setText(contact.getPhoneNumber());
			holder.selectedIcon
					.setVisibility(contact.getSelected() ? View.VISIBLE
							: View.GONE);
			return convertView;
		}

	}

}
