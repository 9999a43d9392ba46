/*
 * Holds one voucher parsed from a JSON object, plus a selection flag the coupon list reads to
 * check its row. Every text field defaults to an empty string when its key is absent, except the
 * type, which stays null. Callers comparing getType must allow for that.
 */
package com.tortetro.mobilesdk.purchase;

import org.json.JSONObject;

final class Voucher {

    private String isSms;
    private String voucherName;
    private String voucherCode;
    private String discount;
    private String voucherId;
    private String balance;
    private String type;
    private String amount;
    /**
     * Only this field has a public setter; it starts false.
     */
    private boolean selected;

    private void setType(String type) {
        this.type = type;
    }

    private void setIsSms(String isSms) {
        this.isSms = isSms;
    }

    private void setVoucherName(String voucherName) {
        this.voucherName = voucherName;
    }

    private void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    private void setDiscount(String discount) {
        this.discount = discount;
    }

    private void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    private void setBalance(String balance) {
        this.balance = balance;
    }

    private void setAmount(String amount) {
        this.amount = amount;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final String getIsSms() {
        return isSms;
    }

    public final String getVoucherName() {
        return voucherName;
    }

    public final String getVoucherCode() {
        return voucherCode;
    }

    public final String getDiscount() {
        return discount;
    }

    public final String getVoucherId() {
        return voucherId;
    }

    public final String getBalance() {
        return balance;
    }

    public final String getType() {
        return type;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final String getAmount() {
        return amount;
    }

    /**
     * Values are read with optString, so a key holding a number, e.g. 50, comes back as the text
     * "50".
     */
    Voucher(JSONObject object) {
        isSms = object.optString("cIsSms", "");
        voucherName = object.optString("sVoucherName", "");
        // The code is read from the cVoucherName key, while the name comes from sVoucherName.
        voucherCode = object.optString("cVoucherName", "");
        discount = object.optString("dDiscount", "");
        voucherId = object.optString("iVoucherId", "");
        balance = object.optString("iBalance", "");
        type = object.optString("cType", null);
        amount = object.optString("iAmount", "");
        selected = false;
    }
}
