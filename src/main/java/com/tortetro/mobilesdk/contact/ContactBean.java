/*
 * Holds one phone contact read from the contacts provider and derives two grouping keys from it.
 * Setting the name also sets nameInitial, and setting the pinyin also sets firstLetter, so setName
 * and setPinyin must be called again whenever those source values change. The selected flag is
 * toggled by the caller. ContactCache.buildSelectedEntries later reads it to collect the chosen
 * contacts for sending.
 */
package com.tortetro.mobilesdk.contact;

import android.text.TextUtils;

import com.tortetro.sdkcore.util.SimpleLogger;

import java.util.regex.Pattern;

public class ContactBean {
    private int contactId; // 联系人的id
    private String name; // 姓名
    private String phoneNumber; // 电话
    private String sortKey; // 排序键
    private Long photoId; // 头像Id
    private String lookupKey; // 获取联系人详情所需key
    private String extraKey;
    private boolean selected = false; // 选择标记
    private String nameInitial; // 姓名首字母
    private String pinyin; // 姓名拼音
    private String firstLetter; // 姓名首字母的排序标记

    /**
     * Logs every field except selected, extraKey, nameInitial and pinyin. ContactCache calls it
     * once for each contact it loads.
     */
    public final void print() {
        SimpleLogger.debug("ContactBean", String.format(
                "id:%s,name:%s,num:%s,key:%s,phoId:%s,upKey%s,firstLetter:%s", contactId,
                name, phoneNumber, sortKey, photoId, lookupKey, firstLetter));
    }

    private int getContactId() {
        return contactId;
    }

    public final void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
        // For null or "" the initial becomes the marker "NULL". Otherwise it is the first
        // character after trimming, e.g. " Li Lei" gives "L".
        this.nameInitial = !TextUtils.isEmpty(name) ? name.trim().substring(0, 1)
                : "NULL";
    }

    public final String getNameInitial() {
        return nameInitial;
    }

    private void setNameInitial(String nameInitial) {
        this.nameInitial = nameInitial;
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }

    public final void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    private String getSortKey() {
        return sortKey;
    }

    public final void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    private Long getPhotoId() {
        return photoId;
    }

    public final void setPhotoId(Long photoId) {
        this.photoId = photoId;
    }

    private String getLookupKey() {
        return lookupKey;
    }

    public final void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public final boolean getSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    private String getExtraKey() {
        return extraKey;
    }

    private void setExtraKey(String extraKey) {
        this.extraKey = extraKey;
    }

    private String getPinyin() {
        return pinyin;
    }

    public final void setPinyin(String pinyin) {
        this.pinyin = pinyin;
        // "#" is the fallback group for contacts whose pinyin is empty or does not start with an
        // ASCII letter.
        String firstLetter = "#";
        if (!TextUtils.isEmpty(pinyin)) {
            // 取拼音的第一位
            String alpha = pinyin.trim().substring(0, 1);
            // 判断是否为英文字母(正则表达式是用来判断字符是否在A-Z或a-z的范围内)
            if (Pattern.compile("^[A-Za-z]+$").matcher(alpha).matches()) {
                // The single matched letter is upper-cased, so "zhang" and "Zhang" both land in
                // group "Z".
                firstLetter = alpha.toString().toUpperCase();
            }
        }

        this.firstLetter = firstLetter;
    }

    public final String getFirstLetter() {
        return firstLetter;
    }

    private void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    /**
     * Blanks firstLetter to "" without touching pinyin; only another setPinyin call restores it.
     */
    public final void clearFirstLetter() {
        this.firstLetter = "";
    }

}
