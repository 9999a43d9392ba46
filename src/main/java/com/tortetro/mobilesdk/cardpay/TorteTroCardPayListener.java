package com.tortetro.mobilesdk.cardpay;

import com.tortetro.mobilesdk.open.OnTorteTroCardPayListener;

/**
 * Result of one card payment request: paySuccess, or payFaild with the failure code.
 */
interface TorteTroCardPayListener extends OnTorteTroCardPayListener {
}
