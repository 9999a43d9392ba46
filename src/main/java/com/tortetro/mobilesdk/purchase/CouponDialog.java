/*
 * Builds a purchase confirmation dialog. It shows the price and lists vouchers grouped by type in
 * an expandable list, then buys directly, asks for an SMS code or sends the user to top up. The
 * group list comes from VoucherManager and is shared by reference with the adapter and the
 * listener classes, which change group selection flags and call back into onChildSelected,
 * syncGroupExpansion and updateBuyButton. The constructor sizes the window and sets the content
 * view before initViews looks up views. order must be non-null because initViews reads its price.
 */
package com.tortetro.mobilesdk.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tortetro.mobilesdk.util.GameSDKServerUtil;
import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.entry.OrderInfo;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.PhoneUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class CouponDialog extends Dialog {
    /**
     * Adapts couponGroups to the list: each PurchaseSelectionGroup is a group row with a checkbox,
     * and each of its visible items is a child row backed by a Voucher.
     */
    public final class CouponGroupAdapter extends  BaseExpandableListAdapter {
        private CouponDialog dialog;

        public CouponGroupAdapter() {
            dialog = CouponDialog.this;
            // Creating the adapter reloads the dialog's group list from the manager, so
            // couponGroups is null until initViews builds this adapter.
            dialog.couponGroups = dialog.couponManager.getVouchers();
        }

        @Override
        public final int getGroupCount() {
            return dialog.couponGroups.size();
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            PurchaseSelectionGroup selectionGroup = dialog.couponGroups.get(groupPosition);
            // Child rows are limited to the group's visible count; getChild indexes into the same
            // group by that position.
            return selectionGroup.getVisibleCount();
        }

        @Override
        public final Object getGroup(int groupPosition) {
            return dialog.couponGroups.get(groupPosition);
        }

        private String getGroupName(int groupPosition) {
            PurchaseSelectionGroup selectionGroup = dialog.couponGroups.get(groupPosition);
            return selectionGroup.getLabel();
        }

        @Override
        public final Object getChild(int groupPosition, int childPosition) {
            PurchaseSelectionGroup group = dialog.couponGroups.get(groupPosition);
            return group.getItem(childPosition);
        }

        @Override
        public final long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public final long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public final boolean hasStableIds() {
            return false;
        }

        @Override
        public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            CouponDialog.CouponViewHolder holder;
            // Views are recycled through a CouponViewHolder stored as the view tag, so
            // findViewById runs only when a row is first inflated.
            if (convertView == null){
                holder = dialog.new CouponViewHolder();
                convertView = LayoutInflater.from(dialog.activity).inflate(DeviceUtils.getLayoutId(dialog.activity, "snail_ticket_item"), null);
                holder.couponCheckBox = (CheckBox) convertView.findViewById(DeviceUtils.getResId(dialog.activity, "coupon_checkbox", "id"));
                holder.couponCheckBox.setTag(Integer.valueOf(groupPosition));
                convertView.setTag(holder);
            } else {
                holder = (CouponDialog.CouponViewHolder) convertView.getTag();
            }

            PurchaseSelectionGroup selectionGroup = dialog.couponGroups.get(groupPosition);
            String type = selectionGroup.getValue();
            CheckBox couponCheckBox = holder.couponCheckBox;
            couponCheckBox.setChecked(selectionGroup.isSelected());
            String label = selectionGroup.getLabel();
            // Types "2" and "3" show just the label. Other types append getFirstName as the
            // balance, with an SMS verification note when isFirstFlagged is true.
            boolean showBalance = "2".equals(type) || "3".equals(type);
            String name;
            if (showBalance) {
                name = String.format("使用%s", label);
            } else if (selectionGroup.isFirstFlagged()) {
                name = String.format("使用%s(余额:%s元,需短信验证)", label, selectionGroup.getFirstName());
            } else {
                name = String.format("使用%s(余额:%s元)", label, selectionGroup.getFirstName());
            }
            couponCheckBox.setText(name);
            return convertView;
        }

        @Override
        public final boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            CouponDialog.CouponViewHolder holder;
            if (convertView == null) {
                holder = dialog.new CouponViewHolder();
                convertView = LayoutInflater.from(dialog.activity).inflate(DeviceUtils.getLayoutId(dialog.activity, "snail_coupon_item"), null);
                holder.couponCheckBox = (CheckBox) convertView.findViewById(DeviceUtils.getResId(dialog.activity, "coupon_checkbox", "id"));
                holder.couponCheckBox.setTag(Integer.valueOf(childPosition));
                convertView.setTag(holder);
            } else {
                holder = (CouponDialog.CouponViewHolder) convertView.getTag();
            }

            // Each child row mirrors its voucher's own selected flag, so selection state lives in
            // the Voucher objects, not in the checkbox.
            Voucher item = (Voucher) getChild(groupPosition, childPosition);
            String name = item.getVoucherName();
            CheckBox couponCheckBox = holder.couponCheckBox;
            couponCheckBox.setText(name);
            couponCheckBox.setChecked(item.isSelected());
            return convertView;
        }
    }

    final class CouponViewHolder{
        private CouponDialog dialog;
        CheckBox couponCheckBox;
    }

    Activity activity;
    /**
     * Shared list of voucher groups, filled by CouponGroupAdapter and changed in place by the
     * group and child listeners.
     */
    List<PurchaseSelectionGroup> couponGroups;
    ExpandableListView ticketList;
    OrderInfo order;
    ImageButton copyOrderButton;
    private Button buyButton;
    /**
     * When true, the buy button can switch to a top-up label, and BuyClickListener may route to
     * the order page instead of paying.
     */
    boolean recharge;
    CouponGroupAdapter ticketAdapter;
    /**
     * Product price truncated to an int, used here only for the tip text.
     */
    private int price;
    VoucherManager couponManager;
    private String TAG;

    public CouponDialog(Activity activity,  OrderInfo order, boolean showRecharge) {
        super(activity, DeviceUtils.getResId(activity, "SnailBuyActivity", "style"));
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        Point point = new Point();
        display.getSize(point);
        // Landscape screens get 60% width and 83% height, so 1920x1080 gives 1152x896. Portrait
        // gets 90% by 50%, so 1080x1920 gives 972x960.
        if (point.x > point.y) {
            windowParams.width = (int) ((float) point.x * 0.6F);
            windowParams.height = (int) ((float) point.y * 0.83F);
        }else {
            windowParams.width = (int) ((float) point.x * 0.9F);
            windowParams.height = (int) ((float) point.y * 0.5F);
        }

        Logger.debug("TAG", "DialogSnailTicket width is " + windowParams.width + "height is " + windowParams.height);

        getWindow().setAttributes(windowParams);
        setContentView(DeviceUtils.getLayoutId(activity, "snail_buy_dialog"));
        this.activity = activity;
        this.order = order;
        recharge = showRecharge;
        couponManager = VoucherManager.getInstance();

        // Back presses cannot close it, so leaving goes through the cancel or buy buttons.
        setCancelable(false);

        initViews();
    }

    private void initViews() {
        copyOrderButton = (ImageButton) findViewById(DeviceUtils.getResId(getContext(), "copy_order", "id"));
        // The copy button is optional in the layout; the other views are used without a null check
        // and must exist.
        if (copyOrderButton != null) {
            copyOrderButton.setOnClickListener(new CopyOrderClickListener(this));
        }

        buyButton = (Button) findViewById(DeviceUtils.getResId(getContext(), "buy_buy", "id"));

        price = (int) order.getProductPrice();

        TextView tipText = (TextView) findViewById(DeviceUtils.getResId(getContext(), "buy_tip", "id"));
        tipText.setText(String.format("您确定花费%s兔兔币来购买此商品?", price));

        ticketList = (ExpandableListView) findViewById(DeviceUtils.getResId(getContext(), "snail_ticket_list", "id"));
        // The adapter must exist before any listener fires, because building it loads the
        // couponGroups list they read.
        ticketAdapter = new CouponGroupAdapter();
        ticketList.setAdapter(ticketAdapter);
        ticketList.setGroupIndicator(null);
        ticketList.setCacheColorHint(0);
        ticketList.setOnGroupClickListener(new GroupClickListener(this));
        ticketList.setOnChildClickListener(new ChildClickListener(this));
        ticketList.setOnGroupExpandListener(new GroupExpandListener(this));
        buyButton.setOnClickListener(new BuyClickListener(this));
        Button cancelBtn = (Button) findViewById(DeviceUtils.getResId(activity, "buy_cancel", "id"));
        cancelBtn.setOnClickListener(new CancelClickListener(this));
        // Called once here so the button label reflects the initial selection before any tap.
        updateBuyButton();
    }

    /**
     * Brings each non-blank group's expanded state in line with its selected flag, expanding
     * selected groups and collapsing the rest. Blank-state groups are left as they are. It is
     * called from GroupExpandListener, so an expand it triggers re-enters here, finds that group
     * already matching and moves on.
     */
    void syncGroupExpansion() {
        ExpandableListAdapter adapter = ticketList.getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            PurchaseSelectionGroup group = ((PurchaseSelectionGroup) adapter.getGroup(i));
            if (!group.isBlankState()) {
                int expanded = ticketList.isGroupExpanded(i) ? 1 : 0;
                int selected = group.isSelected() ? 1 : 0;
                if (expanded != selected) {
                    if (group.isSelected()) {
                        ticketList.expandGroup(i);
                    } else {
                        ticketList.collapseGroup(i);
                    }
                }
            }
        }
    }

    /**
     * Unchecks groups whose type conflicts with value. Choosing "0", "1" or "2" clears every "3"
     * group, and choosing "3" clears every "0", "1" and "2" group. Other values, including empty,
     * change nothing. For example, value "1" leaves "0" and "2" groups checked but clears a "3"
     * group.
     */
    private void deselectConflicting(String value) {
        if (!"".equals(value)) {
            for (PurchaseSelectionGroup selectionGroup : couponGroups) {
                String type = selectionGroup.getValue();
                if (!type.equals(value) && (!"2".equals(value) && !"0".equals(value) && !"1".equals(value) ? ("3".equals(value) && ("2".equals(type) || "0".equals(type) || "1".equals(type))) : "3".equals(type))) {
                    selectionGroup.setGroupSelected(false);
                }
            }
        }
    }

    /**
     * Only groups with more than one visible item react to a child tap, and the list redraws only
     * when selectItem reports a change.
     */
    void onChildSelected(int groupPosition, int childPosition) {
        PurchaseSelectionGroup group = couponGroups.get(groupPosition);
        if (group.getVisibleCount() > 1 && group.selectItem(childPosition)) {
            ticketAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When the manager reports a selection, an empty payload shows a toast and keeps the dialog
     * open; otherwise the dialog closes and an SmsCodeDialog takes over. With no such selection,
     * it closes and calls buyProduct with the manager's ids and code.
     */
    void onBuyClicked() {
        if (couponManager.hasSelected()) {
            String payload = couponManager.getPayload();
            if (TextUtils.isEmpty(payload)) {
                DeviceUtils.showToast("当前账号没有绑定手机，无法使用需要短信验证的点券！");
            } else {
                dismiss();
                (new SmsCodeDialog(activity, recharge, order)).show();
            }
        } else {
            dismiss();
            String cval = couponManager.getIds();
            String voucherId = couponManager.getCode();
            Logger.debug("TAG", cval);
            GameSDKServerUtil.buyProduct(activity, recharge, order, cval, "", voucherId);
        }
    }

    /**
     * Sets the label from the manager's top-up check on the truncated price, the same test
     * BuyClickListener uses to pick its path. Without recharge, the layout's own label stays.
     */
    void updateBuyButton() {
        if (recharge) {
            if (couponManager.needsTopUp((int) order.getProductPrice())) {
                buyButton.setText("确认充值");
            } else {
                buyButton.setText("确认支付");
            }
        }
    }

    /**
     * Serializes order, user, device and app details into the JSON string sent by the copy-order
     * check. It declares JSONException, which CopyOrderClickListener catches.
     */
    String buildOrderJson() throws JSONException {
        JSONObject json = new JSONObject();
        String usrSid = (new SharedReader()).getUid();
        json.put("nUserId", usrSid);
        json.put("cOrderNum", order.getSerial());
        json.put("cImei", DeviceUtils.getCIMEI(activity));
        json.put("iMerchantId", "1");
        json.put("nAppId", SdkEntry.getInstance().getAppId());
        json.put("sAppName", "2");
        json.put("iGoodId", order.getProductId());
        json.put("sGoodName", order.getProductName());
        json.put("iGoodNum", order.getCount());
        json.put("iOriginalMoney", "0");
        json.put("iOrderMoney", (int) order.getProductPrice());
        json.put("sOrderDesc", order.getPayDescription());
        json.put("cTest", "0");
        json.put("cIdentity", SdkEntry.getInstance().getSessionId());
        json.put("cClientVersion", DeviceUtils.getAppVersion(activity));
        json.put("cOs", "0");
        json.put("cDevice", PhoneUtil.getPersistedUuid(activity));
        json.put("cMac", PhoneUtil.getMacAddress(activity));
        json.put("deductType", 0);
        String pkgName = SdkServerUtil.getAppChannel(activity);
        // cAppChannel is added only when a channel is present, while cChannel is always written.
        if (!TextUtils.isEmpty(pkgName)) {
            json.put("cAppChannel", pkgName);
        }

        json.put("cChannel", SdkServerUtil.getChannel());
        return json.toString();
    }
}
