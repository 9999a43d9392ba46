// Stand-in for the maker's closed pay SDK class com.snail.pay.sdk.ChargeParams.
package com.snail.pay.sdk;

/** What the host tells the charge centre: the account, screen orientation, pass-through data. */
public class ChargeParams {
    private String account;
    private int orientation;
    private String extend;
    private boolean showPacks;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public boolean isShowPacks() {
        return showPacks;
    }

    public void setShowPacks(boolean showPacks) {
        this.showPacks = showPacks;
    }
}
