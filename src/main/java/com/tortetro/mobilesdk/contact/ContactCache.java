/*
 * Loads the device's phone-number rows from the contacts provider asynchronously and keeps them in
 * one process-wide instance, along with the subset the user has selected. queryContacts starts the
 * query. When it finishes, the inner handler rebuilds the contact list, converts each name to
 * lowercase pinyin, and reports through the listener whether any contacts were found.
 * buildSelectedEntries then copies each selected contact's name and number into maps keyed
 * item_name and item_phonenum, the shape TeamSmsSender reads. getContacts returns null until the
 * first query completes, and buildSelectedEntries needs that list to exist.
 */
package com.tortetro.mobilesdk.contact;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.tortetro.sdkcore.util.SimpleLogger;
import com.spare.pinyin.PinyinConverter;

import java.util.ArrayList;
import java.util.HashMap;

public final class ContactCache {

    private static ContactCache instance;
    private static final String TAG = "ContactCache";

    /**
     * Replaced by a new list on each completed query, so references taken earlier keep the old
     * contacts.
     */
    private ArrayList<ContactBean> contacts; // 缓存的联系人信息

    /**
     * Each map holds item_name and item_phonenum. The list stays null until initSelectedEntries or
     * buildSelectedEntries first runs, so clearSelectedEntries must not be called before one of
     * them.
     */
    private ArrayList<HashMap<String, String>> selectedEntries; // 缓存的待发短信的人的电话号码和姓名

    /**
     * 获取类的单实例.
     */
    public static synchronized ContactCache getInstance() {
        // Created lazily under the class lock, so concurrent first calls share one instance.
        if (instance == null) {
            instance = new ContactCache();
        }

        return instance;
    }

    private ContactCache() { // 默认隐藏的构造函数
    }

    /**
     * 获取已选择的联系人.
     * 
     * @return the selectedEntries
     */
    public final ArrayList<HashMap<String, String>> getSelectedEntries() {
        return selectedEntries;
    }

    /**
     * 初始化已选择的联系人集合
     */
    public final void initSelectedEntries() {
        if (selectedEntries == null) {
            selectedEntries = new ArrayList<HashMap<String, String>>();
            SimpleLogger.debug(TAG, "initSecCon has new list");
        } else {
            selectedEntries.clear();

            SimpleLogger.debug(TAG, "initSecCon has clear list");
        }
    }

    public final void buildSelectedEntries() {
        if (selectedEntries == null) {
            selectedEntries = new ArrayList<HashMap<String, String>>();
            SimpleLogger.debug(TAG, "addSecCon new list");
        } else {
            selectedEntries.clear();
            SimpleLogger.debug(TAG, "addSecCon clear list");
        }
        // Rebuilds from scratch, so a contact deselected since the last call drops out. The order
        // follows the contact list, which is sort-key order.
        for (ContactBean bean : this.contacts) {
            if (bean.getSelected()) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("item_name", bean.getName());
                map.put("item_phonenum", bean.getPhoneNumber());
                selectedEntries.add(map);
            }
        }
    }

    /**
     * 清除已选择的联系人集合
     */
    public final void clearSelectedEntries() {
        selectedEntries.clear();
        SimpleLogger.debug(TAG, "delSecCon has clear list");
    }

    /**
     * 查询所有联系人.
     * 
     * @param context
     *            响应的上下文
     * @param listener
     *            事件监听回调
     */
    public final void queryContacts(final Context context, SnailQueryContactListener listener) {
        final Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        final String[] projection = {
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY
        };

        // 提供一个异步的方式来访问ContentProvider
        final ContactQueryHandler asyncQuery = new ContactQueryHandler(context.getContentResolver(),
                listener);
        // Token 0 and a null cookie are passed back untouched to onQueryComplete. Rows come sorted
        // by the primary sort key with the locale's collation, and the contact list keeps that
        // order.
        asyncQuery.startQuery(0, null, uri, projection, null, null,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
    }

    /**
     * 获取缓存的联系人.
     * 
     * @return the contacts
     */
    public final ArrayList<ContactBean> getContacts() {
        return contacts;
    }

    /**
     * 释放实例.
     */
    public static void releaseInstance() {
        // Only drops the static reference. A query already running still writes its results into
        // the old instance and calls its listener.
        instance = null;
        SimpleLogger.debug(TAG, "==========releaseInstance");
    }

    final class ContactQueryHandler extends AsyncQueryHandler {
        private ContactCache outer = ContactCache.this;
        private SnailQueryContactListener listener;

        /**
         * The Constructor.
         * 
         * @param resolver
         *            内容处理者
         * @param listener
         *            事件监听接口
         */

        public ContactQueryHandler(ContentResolver resolver, SnailQueryContactListener listener) {
            super(resolver);
            this.listener = listener;
        }

        @Override
        protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
            SimpleLogger.debug(TAG, "=====onQueryComplete");
            // The list is replaced even when the cursor is null or empty, so a failed query leaves
            // an empty list rather than the previous contacts.
            outer.contacts = new ArrayList<ContactBean>();
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Column indices follow the projection order in queryContacts, with index 0 (_ID)
                // left unread; changing the projection means changing these indices.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String name = cursor.getString(1);
                    String phoneNumber = cursor.getString(2);
                    String sortKey = cursor.getString(3);
                    int contactId = cursor.getInt(4);
                    Long photoId = cursor.getLong(5);
                    String lookUpKey = cursor.getString(6);

                    ContactBean contactBean = new ContactBean();
                    contactBean.setName(name);
                    contactBean.setPhoneNumber(phoneNumber);
                    contactBean.setSortKey(sortKey);
                    contactBean.setContactId(contactId);
                    contactBean.setPhotoId(photoId);
                    contactBean.setLookupKey(lookUpKey);
                    // Pinyin is derived from the display name, and setting it also sets
                    // firstLetter for alphabetical grouping.
                    contactBean.setPinyin(toPinyin(name));
                    contactBean.print();
                    outer.contacts.add(contactBean);
                }
            }

            super.onQueryComplete(token, cookie, cursor);
            // The cursor is closed only after every row has been copied into beans, so nothing
            // downstream may keep using it.
            if (cursor != null) {
                cursor.close();
            }

            // The listener gets true only when at least one row was loaded. An absent cursor and
            // an empty result both report false.
            if (outer.contacts != null && outer.contacts.size() > 0) {
                this.listener.result(true);
            } else {
                this.listener.result(false);
            }
        }
    }

    /**
     * Appends each token's target text when its type is 2 and its source text otherwise, then
     * lower-cases the whole result. An empty token list yields "", which gives the contact the "#"
     * group.
     */
    private static String toPinyin(final String utf8) { // 中文转拼音.
        final ArrayList<PinyinConverter.Token> returnList = PinyinConverter.getInstance().convert(utf8);
        StringBuilder result = new StringBuilder();
        if (returnList.size() > 0) {
            for (PinyinConverter.Token pyUnit : returnList) {
                if (pyUnit.type == 2) {
                    // 汉字取转换后的拼音
                    result.append(pyUnit.target);
                } else {
                    result.append(pyUnit.source);
                }
            }
        }

        return result.toString().toLowerCase();
    }

}
