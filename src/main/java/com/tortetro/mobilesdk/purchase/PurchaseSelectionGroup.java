/*
 * Keeps an ordered list of vouchers together with a group-level selected flag, and moves the
 * vouchers' own selected flags when the group or one item is picked. Several getters read the
 * first voucher, so they need at least one item added first. getSelectedItem and getSelectedText
 * look for a selected voucher only while the group flag is set. hasFlaggedSelection,
 * getFlaggedText and getSelectedCode scan the vouchers regardless of that flag.
 */
package com.tortetro.mobilesdk.purchase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class PurchaseSelectionGroup {
   private static String BLANK="";
   private static String ZERO="0";
   private static String ONE="1";
   private static String TWO="2";
private static String THREE="3";
    private String label = BLANK;
    private boolean isSelected = false;
    private List<Voucher> items = new ArrayList<>();

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    private void setSelected(boolean z) {
        this.isSelected = z;
    }

    final boolean isSelected() {
        return this.isSelected;
    }

    /**
     * Does nothing when the flag already matches. Turning on marks only the first voucher
     * selected, leaves the others as they are, and throws on an empty list. Turning off clears
     * every selected voucher.
     */
    final void setGroupSelected(boolean z) {
        if (this.isSelected != z) {
            if (z) {
                this.isSelected = true;
                this.items.get(0).setSelected(true);
                return;
            }
            this.isSelected = false;
            Iterator<Voucher> it = this.items.iterator();
            while (it.hasNext()) {
                Voucher voucher = it.next();
                if (voucher.isSelected()) {
                    voucher.setSelected(false);
                }
            }
        }
    }

    /**
     * Returns false and changes nothing when item i is already selected. Otherwise it sets exactly
     * one flag, so with 3 items and i=1 the flags become false, true, false. An out-of-range i
     * throws.
     */
    final boolean selectItem(int i) {
        if (this.items.get(i).isSelected()) {
            return false;
        }
        for (int i2 = 0; i2 < this.items.size(); i2++) {
            this.items.get(i2).setSelected(i2 == i);
        }
        return true;
    }

    final void addItem(Voucher voucher) {
        this.items.add(voucher);
    }

    final Voucher getItem(int i) {
        // An index at or past the end gives null instead of throwing, but a negative index still
        // throws.
        return i >= this.items.size() ? null : this.items.get(i);
    }

    final String getValue() {
        return this.items.get(0).getType();
    }

    /**
     * The first voucher's type "", "0" or "1" counts as blank, and getVisibleCount then reports 0
     * items.
     */
    final boolean isBlankState() {
        String value = getValue();
        return BLANK.equals(value) || ZERO.equals(value) || ONE.equals(value);
    }

    final String getFirstName() {
        return this.items.get(0).getBalance();
    }

    final boolean isFirstFlagged() {
        return ONE.equals(this.items.get(0).getIsSms());
    }

    final Voucher getSelectedItem() {
        if (this.isSelected) {
            for (Voucher voucher : this.items) {
                if (voucher.isSelected()) {
                    return voucher;
                }
            }
        }
        return null;
    }

    final int getVisibleCount() {
        return isBlankState() ? 0 : this.items.size();
    }

    final String getSelectedText() {
        if (this.isSelected) {
            for (Voucher voucher : this.items) {
                if (voucher.isSelected()) {
                    return voucher.getVoucherCode();
                }
            }
        }
        return BLANK;
    }

    final boolean hasFlaggedSelection() {
        for (Voucher voucher : this.items) {
            if (voucher.isSelected() && ONE.equals(voucher.getIsSms())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps scanning after a match, so the last selected flagged voucher wins; null when there is
     * none.
     */
    final String getFlaggedText() {
        String str = null;
        for (Voucher voucher : this.items) {
            if (voucher.isSelected() && ONE.equals(voucher.getIsSms())) {
                str = voucher.getVoucherName();
            }
        }
        return str;
    }

    /**
     * Returns the first selected voucher's id even when the group flag is off.
     */
    final String getSelectedCode() {
        for (Voucher voucher : this.items) {
            if (voucher.isSelected()) {
                return voucher.getVoucherId();
            }
        }
        return BLANK;
    }
}
