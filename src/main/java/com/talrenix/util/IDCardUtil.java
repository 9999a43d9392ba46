package com.talrenix.util;

/**
 * 身份证号校验，与账号SDK的相同
 */
public class IDCardUtil {
	/** @return "YES" when valid, else the reason */
	public static String IDCardValidate(String id) {
		return com.albedex.utils.IDCardUtil.IDCardValidate(id);
	}
}
