/*
 * Toggles a voucher group's checkbox when its header is tapped. A newly checked group clears
 * groups of conflicting types, by the same rule as CouponDialog.deselectConflicting, and the list
 * redraws. The buy label is refreshed on every tap. Returning false lets the list expand or
 * collapse the group, which reaches syncGroupExpansion through GroupExpandListener.
 */
package com.tortetro.mobilesdk.purchase;

import android.view.View;
import android.widget.ExpandableListView;

import com.tortetro.sdkcore.util.Logger;

import java.util.Iterator;

final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    private CouponDialog dialog;

    GroupClickListener(CouponDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView arg0, View view, int groupPosition, long id) {
        Logger.debug("TAG", "setOnGroupClickListener" + groupPosition);
        PurchaseSelectionGroup group = this.dialog.couponGroups.get(groupPosition);
        group.setGroupSelected(!group.isSelected());
        if (group.isSelected()) {
            CouponDialog cd = this.dialog;
            String value = group.getValue();
            if (!"".equals(value)) {
                Iterator iterator = cd.couponGroups.iterator();
                while (iterator.hasNext()) {
                    PurchaseSelectionGroup selection = (PurchaseSelectionGroup) iterator.next();
                    String type = selection.getValue();
                    // E.g. checking a "3" group unchecks "0", "1" and "2" groups, while checking a
                    // "2" group unchecks only "3" groups.
                    if (!type.equals(value) && (!"2".equals(value) && !"0".equals(value) && !"1".equals(value) ? "3".equals(value) && ("2".equals(type) || "0".equals(type) || "1".equals(type)) : "3".equals(type))) {
                        selection.setGroupSelected(false);
                    }
                }
            }

            this.dialog.ticketAdapter.notifyDataSetChanged();
        }
        this.dialog.updateBuyButton();
        return false;
    }
}
