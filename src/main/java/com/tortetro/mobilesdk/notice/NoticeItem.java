package com.tortetro.mobilesdk.notice;

import com.tortetro.sdkcore.util.SimpleLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * One notice row. The notice screen compares type with "" for a plain notice and with "1" or "2"
 * for rewards. It flips read and awarded, and it fills cdKey after a type "2" award that returned
 * a key.
 */
final class NoticeItem {
    private String announcementId;
    private String title;
    private String content;
    private String useTip;
    private String date;
    private String validTime;
    private String type;
    private String cdKey;
    private boolean read;
    private boolean awarded;
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;
    private String extra5;
    private String extra6;
    private String extra7;
    private String extra8;
    private String extra9;
    private String extra10;
    private String extra11;
    private String extra12;
    private String extra13;

    /**
     * 打印所有通知内容，需要保证所有的有效数据都是NoticeItem里面可见的String变量
     */
    void print() {
        // Builds the log line by reflection. Each declared String field is read through a public
        // getter found with getMethod. The extra getters are private, so getMethod cannot find
        // them; each such field logs a warning and is left out.
        StringBuilder sb = new StringBuilder();
        Field[] fields = this.getClass().getDeclaredFields();

        for (Field field : fields) {
            if (field.getGenericType().toString().equals("class java.lang.String")) {
                try {
                    // For example, "announcementId" becomes getAnnouncementId and "cdKey" becomes
                    // getCdKey.
                    Method m = this.getClass().getMethod("get" + capitalizeFirst(field.getName()));
                    String val = (String) m.invoke(this);
                    sb.append(String.format("%s : %s --", field.getName(), val));
                } catch (Exception e) {
                    // A failure skips only this field; the remaining fields still print.
                    SimpleLogger.w("SDK_notice", "===== invoke method faield");
                }
            }
        }
        // read and awarded are booleans, so the String filter above skips them and they are
        // appended here by hand.
        sb.append("isAward : " + this.awarded + " --");
        sb.append("read : " + this.read);
        SimpleLogger.d("SDK_notice", "toString===== " + sb.toString());
    }

    private String getExtra3() {
        return extra3;
    }

    private String getExtra4() {
        return extra4;
    }

    private String getExtra5() {
        return extra5;
    }

    private String getExtra6() {
        return extra6;
    }

    private String getExtra7() {
        return extra7;
    }

    private String getExtra8() {
        return extra8;
    }

    private String getExtra9() {
        return extra9;
    }

    private String getExtra10() {
        return extra10;
    }

    private String getExtra11() {
        return extra11;
    }

    private String getExtra12() {
        return extra12;
    }

    private String getExtra13() {
        return extra13;
    }

    public String getType() {
        return type;
    }

    public String getCdKey() {
        return cdKey;
    }

    private String getExtra1() {
        return extra1;
    }

    private String getExtra2() {
        return extra2;
    }

    /**
     * Upper-cases the first character by subtracting 32 from its first byte, e.g. 't' (116)
     * becomes 'T' (84). The name must start with a lowercase ASCII letter, as every field name
     * here does. An empty name would throw ArrayIndexOutOfBoundsException, which the caller
     * catches.
     */
    private static String capitalizeFirst(String str) throws Exception {
        byte[] bytes = str.getBytes();
        bytes[0] -= ('a' - 'A');
        return new String(bytes);
    }

    /**
     * @return the validTime
     */
    public String getValidTime() {
        return validTime;
    }

    /**
     * @param validTime
     *            the validTime to set
     */
    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    /**
     * @return the date
     */
    public String getDate() {
        return date;
    }

    /**
     * @param date
     *            the date to set
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * @return the useTip
     */
    public String getUseTip() {
        return useTip;
    }

    /**
     * @param useTip
     *            the useTip to set
     */
    public void setUseTip(String useTip) {
        this.useTip = useTip;
    }

    public boolean isAwarded() {
        return awarded;
    }

    public void setAwarded(boolean awarded) {
        this.awarded = awarded;
    }

    /**
     * @return the announcementId
     */
    public String getAnnouncementId() {
        return announcementId;
    }

    /**
     * @param announceId
     *            the announcementId to set
     */
    public void setAnnouncementId(String announceId) {
        this.announcementId = announceId;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCdKey(String openId) {
        this.cdKey = openId;
    }

    /**
     * @param content
     *            the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @param extra1
     *            the extra1 to set
     */
    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    /**
     * @param extra2
     *            the extra2 to set
     */
    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    /**
     * @param extra3
     *            the extra3 to set
     */
    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    /**
     * @param extra4
     *            the extra4 to set
     */
    public void setExtra4(String extra4) {
        this.extra4 = extra4;
    }

    /**
     * @param extra5
     *            the extra5 to set
     */
    public void setExtra5(String extra5) {
        this.extra5 = extra5;
    }

    /**
     * @param extra6
     *            the extra6 to set
     */
    public void setExtra6(String extra6) {
        this.extra6 = extra6;
    }

    /**
     * @param extra7
     *            the extra7 to set
     */
    public void setExtra7(String extra7) {
        this.extra7 = extra7;
    }

    /**
     * @param extra8
     *            the extra8 to set
     */
    public void setExtra8(String extra8) {
        this.extra8 = extra8;
    }

    /**
     * @param extra9
     *            the extra9 to set
     */
    public void setExtra9(String extra9) {
        this.extra9 = extra9;
    }

    /**
     * @param extra10
     *            the extra10 to set
     */
    public void setExtra10(String extra10) {
        this.extra10 = extra10;
    }

    /**
     * @param extra11
     *            the extra11 to set
     */
    public void setExtra11(String extra11) {
        this.extra11 = extra11;
    }

    /**
     * @param extra12
     *            the extra12 to set
     */
    public void setExtra12(String extra12) {
        this.extra12 = extra12;
    }

    /**
     * @param extra13
     *            the extra13 to set
     */
    public void setExtra13(String extra13) {
        this.extra13 = extra13;
    }

    /**
     * @param isRead
     *            the isRead to set
     */
    public void setRead(boolean isRead) {
        this.read = isRead;
    }

    /**
     * @return the isRead
     */
    public boolean isRead() {
        return read;
    }

}
