/*
 * Two list-item key names, equal in value to the matching ApiConstants.UiStrings fields.
 */
package com.tortetro.mobilesdk.util;

public interface ItemKeys {

    public static String itemNameKey = "item_name";
    public static String itemPhoneNumKey = "item_phonenum";

}
