/*
 * Single shared store of voucher groups parsed from a server table, plus a payload string kept
 * with them. parseResponse fills the groups, selects a default group and may drop one group. The
 * purchase dialogs then read values built from each group's current selection: joined ids and
 * names, the first code and the top-up check. Those readers loop over vouchers without a null
 * check, so they need a successful parse first; after clear or a failed parse the list is null.
 */
package com.tortetro.mobilesdk.purchase;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VoucherManager {
	private static VoucherManager instance;
	private List<PurchaseSelectionGroup> vouchers;
	private String payload;
	private int resultCode;
	
	/**
	 * Synchronized so that two threads calling it for the first time cannot create two instances.
	 */
	public static synchronized VoucherManager getInstance() {
		if (instance == null) {
			instance = new VoucherManager();
		}
		return instance;
	}
	
	private VoucherManager() {
	}
	
	public final boolean hasData() {
		return vouchers != null&&vouchers.size()>0;
	}
	
	public final void clear() {
		vouchers = null;
		
		// The payload is reset to an empty string, not null, so getPayload never returns null
		// after a clear.
		payload = "";
	}
	
	/**
	 * Expects "header" to be an array of column names and "data" an array of rows, each row an
	 * array read by those column positions. "voucherName" gives each group's label and "list"
	 * holds its voucher objects. If either column is missing, or either array is empty, vouchers
	 * stays null and the payload stays empty.
	 */
	public final void parseResponse(int payTypes, JSONObject jsonObject,String s)
			throws JSONException {
		
		try {
			clear();
			
			JSONArray headers = jsonObject.getJSONArray("header");
			int totalHeader = headers.length();
			if (totalHeader > 0) {
				JSONArray data = jsonObject.getJSONArray("data");
				int totalCol = data.length();
				if (totalCol > 0) {
					// -1 marks a column not found; if a name appears twice, the last position
					// wins.
					int headerNameIndex = -1;
					int headerListIndex = -1;
					String headerName = "";
					for (int i = 0; i < totalHeader; i++) {
						headerName = headers.getString(i);
						if ("voucherName".equals(headerName)) {
							headerNameIndex = i;
						}
						else if ("list".equals(headerName)) {
							headerListIndex = i;
						}
					}
					
					if ((headerListIndex != -1) && (headerNameIndex != -1)) {
						String groupName;
						vouchers = new ArrayList<PurchaseSelectionGroup>();
						for (int i = 0; i < totalCol; i++) {
							PurchaseSelectionGroup group = new PurchaseSelectionGroup();
							groupName = data.getJSONArray(i).getString(headerNameIndex);
							group.setLabel(groupName);
							
							JSONArray items = data.getJSONArray(i).getJSONArray(headerListIndex);
							for (int j = 0; j < items.length(); j++) {
								group.addItem(new Voucher(items.getJSONObject(j)));
							}
							
							vouchers.add(group);
						}
						
						// The payload is stored only when the table parsed with both columns.
						payload = s;
						
						// A default is picked before removeSpecialItem runs, so the group that is
						// removed may be the one just selected.
						selectDefault();
						
						removeSpecialItem(payTypes);
					}
				}
			}
			
		} catch (Exception e) {
			// Any failure is rethrown as a JSONException that carries the raw JSON. Groups built
			// before the failure stay in vouchers.
			String exToString = "";
			if (jsonObject != null) {
				exToString = jsonObject.toString();
			}
			throw new JSONException("返回数据格式出错,(" + exToString + ")");
		}
	}
	
	public final List<PurchaseSelectionGroup> getVouchers() {
		return vouchers;
	}
	
	public final String getPayload() {
		return payload;
	}
	
	private void selectDefault() {
		// Selects only the first group whose value is the empty string; if there is none, nothing
		// is selected.
		for (PurchaseSelectionGroup group : vouchers) {
			if ("".equals(group.getValue())) {
				group.setGroupSelected(true);
				break;
			}
		}
	}
	
	private void removeSpecialItem(final int payTypes) {
		// When payTypes is below 2, the first group with value "3" is removed. The break stops
		// after one removal, so index shifting never skips an item.
		if (payTypes < 2) {
			for (int i = 0; i < vouchers.size(); i++) {
				if ("3".equals(vouchers.get(i).getValue())) {
					vouchers.remove(i);
					break;
				}
			}
		}
	}
	
	/**
	 * 默认的显示金额是否还需要充值
	 */
	public final boolean needsTopUp(int defAmount) {
		// Type "2" items subtract their amount, type "3" sets the discount, and any other type
		// adds its balance. For defAmount 100, a "2" item of 20, a "3" item of 0.8 and a balance
		// of 50: required is 80, floor(80*0.8) gives 64, and 64 > 50 returns true. If several "3"
		// items are selected, the last one's discount is used.
		int required = defAmount;// 充值金额
		int voucherBalance = 0;// 余额
		double discount = 0d;// 如果有折扣
		Voucher selectedItem;
		for (PurchaseSelectionGroup group : vouchers) {
			selectedItem = group.getSelectedItem();
			if (selectedItem != null) {
				if ("2".equals(selectedItem.getType())) {// 减
					required -= Integer.parseInt(selectedItem.getAmount());
					
				} else if ("3".equals(selectedItem.getType())) {// 折
					discount = Double.parseDouble(selectedItem
							.getDiscount());
					
				} else {
					voucherBalance += Integer.parseInt(selectedItem
							.getBalance());
				}
			}
		}
		
		boolean needsTopUp = false;
		// A discount of 0 means none; the discount applies after all subtractions, whatever order
		// the groups come in.
		if (discount > 0) {// 有折扣
			required = (int) Math.floor(required * discount);
		}
		
		if (required > voucherBalance) {
			needsTopUp = true;
		}
		return needsTopUp;
	}
	
	public final String getIds() {
		StringBuilder ids = null;
		for (PurchaseSelectionGroup group : vouchers) {
			if (!TextUtils.isEmpty(group.getSelectedText())) {
				if (ids == null) {
					ids = new StringBuilder();
					ids.append(group.getSelectedText());
					
				} else {
					ids.append(",").append(group.getSelectedText());
				}
			}
		}
		// TextUtils.isEmpty treats null as empty, so no selection yields "" instead of a null
		// dereference.
		return TextUtils.isEmpty(ids) ? "" : ids.toString();
	}
	
	public final String getNames() {
		StringBuilder names = null;
		String flaggedText ;
		for (PurchaseSelectionGroup group : vouchers) {
			flaggedText = group.getFlaggedText();
			if (!TextUtils.isEmpty(flaggedText)) {
				if (names == null) {
					names = new StringBuilder();
					names.append(flaggedText);
					
				} else {
					names.append(",").append(flaggedText);
				}
			}
		}
		return names == null ? "" : names.toString();
	}
	
	public final boolean hasSelected() {
		// Returns false for an empty list; otherwise it stops at the first group with a flagged
		// selection.
		boolean temp = false;
		
		for (PurchaseSelectionGroup group : vouchers) {
			temp = group.hasFlaggedSelection();
			if (temp) {
				break;
			}
		}
		return temp;
	}
	
	public final String getCode() {
		// Returns the first non-empty code. If none is found, it returns the last group's empty
		// value, or "" when there are no groups.
		String temp = "";
		
		for (PurchaseSelectionGroup group : vouchers) {
			temp = group.getSelectedCode();
			if (!TextUtils.isEmpty(temp)) {
				break;
			}
		}
		return temp;
	}
}
