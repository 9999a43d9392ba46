/*
 * Plain holder of the integrator's extra data and billing callback.
 */
package com.talrenix.data;

import android.os.Bundle;

import com.talrenix.BillingCallback;

/**
 * 接入方传入的参数
 */
public class ImportParams {
	public Bundle extra;
	public BillingCallback billingCallback;
}
