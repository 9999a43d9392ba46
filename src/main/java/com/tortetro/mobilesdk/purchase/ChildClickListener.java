/*
 * Routes a tap on a voucher row to the dialog, which updates that group's chosen item, then
 * refreshes the buy button label.
 */
package com.tortetro.mobilesdk.purchase;

import android.view.View;
import android.widget.ExpandableListView;

import com.tortetro.sdkcore.util.Logger;

final class ChildClickListener implements ExpandableListView.OnChildClickListener {
    private CouponDialog dialog;

    ChildClickListener(CouponDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onChildClick(ExpandableListView arg0, View arg1, int groupPosition, int childPosition, long arg4) {
        Logger.debug("TAG", "setOnChildClickListener" + groupPosition + " : " + childPosition);
        dialog.onChildSelected(groupPosition, childPosition);
        dialog.updateBuyButton();
        // Returning false leaves the click unconsumed, so the list's own child-click handling
        // still runs.
        return false;
    }
}
