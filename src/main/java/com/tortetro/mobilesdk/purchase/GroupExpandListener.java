/*
 * On every group expansion, has the dialog re-sync expanded states with selection flags, so
 * unselected groups collapse again.
 */
package com.tortetro.mobilesdk.purchase;

import android.widget.ExpandableListView;

final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    private CouponDialog dialog;

    GroupExpandListener(CouponDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onGroupExpand(int groupPosition) {
        dialog.syncGroupExpansion();
    }
}
