package com.talrenix.util;

import com.albedex.utils.CommonUtil;

/**
 * 工具
 */
public class BillingUtil {
	/** True when every character is a Chinese character. */
	public static boolean isChinese(String text) {
		return CommonUtil.isChinese(text);
	}
}
