/*
 * Holds the announcement list for the SDK in a lazily created singleton. parseNotices turns a
 * column-oriented JSON payload into NoticeItem objects, sorts them unread-first with
 * NoticeComparator and logs each one. hasData, getNotices and clearData then read or reset that
 * shared list, which is null until the first parse and again after clearData.
 */
package com.tortetro.mobilesdk.notice;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NoticeManager {

    /** 公告展示列表**/
    private List<NoticeItem> notices;

    /** 单例 **/
    private static NoticeManager instance;
    
    private NoticeManager() {
        
    }
    
    /**
     * 获取单例实现
     * @return NoticeManager
     */
    public static synchronized NoticeManager getInstance(){
        // getInstance is synchronized, so concurrent first calls still create only one instance.
        if(instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }
    
    /**
     * 解析公告
     * @param jsonData
     * @throws Exception
     */
    public final void parseNotices(JSONObject jsonData) throws Exception {
        // The field is replaced before parsing starts, so if a row throws partway through,
        // getNotices returns the items parsed so far and the previous list is lost.
        notices = new ArrayList<NoticeItem>();
        // Both arrays are required; a payload without data or header makes getJSONArray throw, and
        // the exception reaches the caller.
        JSONArray data = jsonData.getJSONArray("data");
        JSONArray header = jsonData.getJSONArray("header");
        for (int i = 0; i < data.length(); i++) {
            NoticeItem item = new NoticeItem();
            JSONArray itemArray = data.getJSONArray(i);
            // Each row is read by position against header. With header ["sTitle","read"] and row
            // ["Hi","true"], column 0 sets the title to Hi and column 1 marks the item read. A row
            // shorter than the header makes getString throw, and header names not matched below
            // are ignored.
            for (int j = 0; j < header.length(); j++) {
                String headerKey = header.getString(j);
                String value = itemArray.getString(j);
                if ("read".equals(headerKey)) {
                    // An empty value leaves the item's read flag at its default; otherwise only
                    // the text true, in any letter case, gives true.
                    if (!TextUtils.isEmpty(value)) {
                        item.setRead(Boolean.parseBoolean(value));
                    }
                } else if ("cStatus".equals(headerKey)) {
                    item.setExtra1(value);
                } else if ("iArticleId".equals(headerKey)) {
                    item.setExtra2(value);
                } else if ("dUpdate".equals(headerKey)) {
                    item.setExtra3(value);
                } else if ("dCreate".equals(headerKey)) {
                    item.setExtra4(value);
                } else if ("cDelFlag".equals(headerKey)) {
                    item.setExtra5(value);
                } else if ("iPlatformId".equals(headerKey)) {
                    item.setExtra6(value);
                } else if ("cType".equals(headerKey)) {
                    item.setExtra7(value);
                } else if ("sTitle".equals(headerKey)) {
                    item.setTitle(value);
                } else if ("sContent".equals(headerKey)) {
                    item.setContent(value);
                } else if ("nAppId".equals(headerKey)) {
                    item.setExtra8(value);
                } else if ("nAnnouncementId".equals(headerKey)) {
                    item.setAnnouncementId(value);
                } else if ("cAppTarget".equals(headerKey)) {
                    item.setExtra9(value);
                } else if ("cUrl".equals(headerKey)) {
                    item.setExtra10(value);
                } else if ("sConent".equals(headerKey)) {
                    item.setExtra11(value);
                } else if ("cPicUrl".equals(headerKey)) {
                    item.setExtra12(value);
                } else if ("sSignature".equals(headerKey)) {
                    item.setUseTip(value);
                } else if ("sTarget".equals(headerKey)) {
                    item.setExtra13(value);
                } else if ("dSignTime".equals(headerKey)) {
                    item.setDate(value);
                } else if ("dEffectTime".equals(headerKey)) {
                    item.setValidTime(value);
                } else if ("award".equals(headerKey)) {
                    // Same rule as read: an empty award value is skipped, and any text other than
                    // true gives false.
                    if (!TextUtils.isEmpty(value)) {
                        item.setAwarded(Boolean.parseBoolean(value));
                    }
                } else if ("cArticleType".equals(headerKey)) {
                    item.setType(value);
                } else if ("cCdkey".equals(headerKey)) {
                    item.setCdKey(value);
                }
                
            }
            notices.add(item);
        }
        
        sortNotices();
        
        printAll();
    }
    
    /**
     * 对公告进行排序
     */
    private void sortNotices() {
        // Lists of zero or one item are already in order, so sorting is skipped.
        if(notices != null && notices.size() > 1) {
            Collections.sort(notices, new NoticeComparator(this));
        }
    }
    
    
    /**
     * 打印公告
     **/
    private void printAll() {
        for (NoticeItem item : notices) {
            item.print();
        }
    }
    
    /**
     * 是否有公告数据
     * @return true是
     */
    public final boolean hasData() {
        // False before the first parse, after clearData, and when the payload had no rows.
        return notices != null && notices.size() > 0 ? true : false;
    }
    
    /** 恢复公告默认数据 **/
    public final void clearData() {
       notices = null;
    }
    
    /**
     * 获取公告列表数据
     * @return List<NoticeItem>
     */
    public final List<NoticeItem> getNotices() {
        // Returns the field itself, which may be null; changes the caller makes to it affect what
        // hasData reports.
        return notices;
    }
}
