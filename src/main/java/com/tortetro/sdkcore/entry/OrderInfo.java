/*
 * Holds one order as plain mutable fields, set and read through accessors by the purchase dialogs.
 * No value is checked on the way in.
 */
package com.tortetro.sdkcore.entry;

/**
 * One order as the purchase dialogs use it: serial, product, count, price and description.
 */
public class OrderInfo {
	private String serial;
	private String productId;
	private String productName;
	/**
	 * Defaults to 1, so an order whose count is never set counts as a single item.
	 */
	private int count = 1;
	/**
	 * Kept as a float, so amounts such as 0.1 are not held exactly.
	 */
	private float productPrice;
	private String payDescription;

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public float getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(float productPrice) {
		this.productPrice = productPrice;
	}

	public String getPayDescription() {
		return payDescription;
	}

	public void setPayDescription(String payDescription) {
		this.payDescription = payDescription;
	}
}
