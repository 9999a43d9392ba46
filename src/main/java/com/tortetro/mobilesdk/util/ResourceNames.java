/*
 * Names Android resources by type and entry name, so code can look them up at runtime by string
 * rather than through generated R fields. SdkResourceHelper passes layoutType, idType or
 * drawableType to DeviceUtils.getResId together with one of these entry names. The values mirror
 * the resource strings in ApiConstants.UiStrings but are separate constants. All fields are
 * implicitly public static final, whether or not they declare those modifiers.
 */
package com.tortetro.mobilesdk.util;

/**
 * R文件下的资源文件名
 */
public interface ResourceNames {

    /**
     * A type string pairs with an entry name; the same entry name under a different type denotes a
     * different Android resource.
     */
    public static final String layoutType = "layout";
    public static final String drawableType = "drawable";
    public static final String idType = "id";

    // types
    String stringType = "string";
    String colorType = "color";
    String styleType = "style";

    /**
     * Entry names must match the resource file or android:id names exactly, since Android derives
     * resource names from those, in lower case with underscores.
     */
    String changePwdContentRes = "changepwd_content";
    String backBtnRes = "back_btn";
    String changePwdText1Res = "changepwd_text_1";
    String changePwdText2Res = "changepwd_text_2";

    String changePwdImg1Res = "changepwd_img_1";
    String changePwdImg2Res = "changepwd_img_2";
    String b1MessageLayoutRes = "b1_message_layout";
    String b2MessageLayoutRes = "b2_message_layout";
    String accountTextViewRes = "account_textview";
    /**
     * Most names share a common prefix while others, such as changepwd_content, have none, so copy
     * each value as it stands.
     */
    String userCenterPwdInputOldRes = "snail_user_center_pwd_input_old";
    String userCenterPwdInputNewRes = "snail_user_center_pwd_input_new";
    String userCenterPwdInputNewAgainRes = "snail_user_center_pwd_input_new_again";
    String submitRes = "snail_submit";
    String resetPwdAccountRes = "snail_resetpwd_account";
    String resetPwdCheckCodeRes = "snail_resetpwd_checkcode";
    String resetPwdPwdRes = "snail_resetpwd_pwd";
    String resetPwdPwdAgainRes = "snail_resetpwd_pwdagain";
    String resetPwdGetCodeRes = "snail_resetpwd_getcode";
    String resetPwdGetCodeTimerRes = "snail_resetpwd_getcode_timer";
    String resetPwdOkRes = "snail_resetpwd_ok";

    String defaultAccountRes = "snail_default_account";
    String freeStoreRecommendTextRes = "freestore_recommend_text";

    String passFormatRes = "snail_pass_format";
    String inputRePasswordDifferentRes = "snail_input_repassword_different";
    String inputRePasswordSameRes = "snail_input_repassword_same";

    String chargePlatformItemRes = "snail_charge_platform_item";

    String changePwdLayoutRes = "snail_changepwd_layout";
    String changePwdAccountFrameRes = "snail_changepwd_account_frame";
    String changePwdPhoneFrameRes = "snail_changepwd_phone_frame";
    String activityFrameRes = "snail_activity_frame";
    String layoutShowRes = "layout_show";
    String chooseRoleActivityRes = "snail_chooserole_activity";
    String loginListItemRes = "snail_loginlist_item";
    String chooseRoleListRes = "snail_chooserole_list";
    String viewPagerRes = "snail_viewpager";
    String chooseViewPagerItemRes = "snail_choose_viewpager_item";
    /**
     * Entries come in numbered pairs ending in 1 and 2, so code handling one slot needs the
     * matching name for the other.
     */
    String rolePhoto1Res = "role_photo1";
    String rolePhotoCover1Res = "role_photo_cover1";
    String roleNickname1Res = "role_nickname1";
    String roleMessage1Res = "role_message1";
    String rolePhoto2Res = "role_photo2";
    String rolePhotoCover2Res = "role_photo_cover2";
    String roleNickname2Res = "role_nickname2";
    String roleMessage2Res = "role_message2";
    String viewPagerItem1Res = "view_pager_item1";
    String viewPagerItem2Res = "view_pager_item2";
    String viewPagerIndicatorRes = "snail_viewpager_indicator";
    String part1Res = "part_1";
    String part2Res = "part_2";

    String chargeImageIconRes = "snail_charge_image_icon";
    String chargeTextNameRes = "snail_charge_text_name";
    String chargeIconEmptyRes = "snail_charge_icon_empty";
    String chargeIconGridViewNewRes = "snail_charge_icon_gridview_new";
    String chargePlatformFragmentRes = "snail_charge_platform_fragment";
    String chargeContentRes = "snail_charge_content";
    String chargeGridViewRes = "snail_charge_grid_view";
}
