/*
 * Collects the SDK's constant strings and numbers. Each nested endpoint interface pairs a server
 * URL with the parameter key names sent to it. UiStrings gathers Android resource names, Chinese
 * display texts, a red-packet URL and integer codes. Interface fields are implicitly public,
 * static and final, and as compile-time constants their values are copied into the classes that
 * read them, so those classes must be recompiled when a value changes. Several values repeat in
 * ItemKeys, RedPacketKeys and ResourceNames as independent literals.
 */
package com.tortetro.mobilesdk.util;

/**
 * Only a holder: final blocks subclassing, and nothing here needs an instance.
 */
public final class ApiConstants {

	/**
	 * Private, so reachable only from ApiConstants and its nested types. The values equal the
	 * cookie names that SdkResourceHelper.syncLoginCookies writes as its own literals, so the two
	 * places do not stay in step on their own.
	 */
	private static String IDENTITY = "cIdentity";
	private static String userIdKey = "nUserId";
	private static String appIdKey = "nAppId";
	
	/**
	 * Role request URL plus four key names; CHANNELID is upper case like URL but is an ordinary
	 * key string like the camelCase ones.
	 */
	public interface RoleApi{
		String URL = "http://api.store.example/store/platform/sdk/user/role";
		String CHANNELID = "channelId";
		String deviceIdKey = "deviceId";
		String vendorKey = "vendor";
		String prodVersionKey = "prodVersion";
	}
	
	public interface TradeSearchApi{
		/**
		 * Ends in "?game=" with no value, so the game value has to be appended directly to this
		 * string to form the request URL.
		 */
		String URL = "http://api.store.example/cms/web/trade/search.html?game=";
	}
	
	/**
	 * 通过手机找回密码用到的接口
	 */
	public interface PasswordResetApi{		
		String URL = "http://api.store.example/store/platform/app/user/download";
		String accessTypeKey = "accessType";
		String accessIdKey = "accessId";
		
		/**
		 * Key names for the request to URL above; cImei has the same value as DeductApi.imeiKey,
		 * and cChannel the same as DeductApi.channelKey.
		 */
		String CIMEI = "cImei";
		String statusKey = "cStatus";
		/**
		 * Inside PasswordResetApi the simple name appIdKey means this "iAppId" field, while in
		 * ApiConstants' own body it means the private "nAppId" field, so qualify the name wherever
		 * both could apply.
		 */
		String appIdKey = "iAppId";
		String netCateKey = "iNetCate";
		String platformIdKey = "iPlatformId";
		String channelKey = "cChannel";
		String sourceKey = "source";
		
		/**
		 * Each of the three security URLs is a template with two %s slots that must be filled, for
		 * example by String.format with two arguments, before it is requested; fewer arguments
		 * make String.format throw MissingFormatArgumentException. The key names after each URL
		 * belong to that request.
		 */
		String queryPassportMobileUrl = "http://security.account.example/api/%s/%s/querypassportmobile";
        String ACCOUNT = "account";
        String sendSmsCodeUrl = "http://security.account.example/api/%s/%s/sendsmscode";
        String smsCodeKey = "smscode";
        String resetPasswordUrl = "http://security.account.example/api/%s/%s/resetpassword";
        String newPasswordKey = "newPassword";
        String signKey = "sign";
	}
	
	/**
	 * A class rather than an interface, so its fields can stay private and visible only inside
	 * ApiConstants; they are not final either. retryAfterFormat holds one %s slot placed before
	 * the word for seconds.
	 */
	public static final class PasswordResetMessages{
		private static String changingPasswordText = "正在修改密码...";
		private static String retryAfterFormat = "%s秒后再获取";
		private static String accountEmptyText = "账号不能为空！";
		private static String passwordMismatchText = "两次密码不一致";
		private static String codeEmptyText = "验证码不能为空！";
		private static String userPasswordEmptyText = "用户名密码不能为空";
		private static String resetSuccessText = "密码重置成功";
	}
	

    /**
     * Same "iAppId" value as PasswordResetApi and the announcement interfaces, and same
     * "iPlatformId" as PasswordResetApi and PatchListApi, each kept as its own constant.
     */
    public interface SdkConfigApi {
        String URL = "http://api.store.example/store/platform/sdk/config";
        String appIdKey = "iAppId";
        String platformIdKey = "iPlatformId";
    }
    
	/**
	 * Only the URL is defined here; no parameter key names go with it.
	 */
	public interface VoucherListApi{		
		String URL ="http://api.store.example/store/platform/sdk/user/voucher/list/v3";
	}
	
	/**短信相关接口*/
	public interface SmsApi{
		String URL = "http://api.store.example/store/platform/center/phone/sms";		
		String phoneNumKey = "nPhoneNum";
	}
	
	/**
	 * The list and count endpoints both take the "iAppId" key, whereas AnnouncementDetailApi is
	 * keyed by an announcement id instead of an app id.
	 */
	public interface AnnouncementListApi{
		String URL = "http://api.store.example/store/platform/announcement/user/list/v1";
		String appIdKey = "iAppId";
	}
	
    public interface AnnouncementCountApi {
        String URL = "http://api.store.example/store/platform/announcement/user/num/v1";
        String appIdKey = "iAppId";
    }
    
    public interface AnnouncementDetailApi {
        String URL = "http://api.store.example/store/platform/announcement/user/detail";
        String announcementIdKey = "nAnnouncementId";
    }
    
    public interface PatchListApi {
        String URL = "http://api.store.example/store/platform/app/patch/list";
        String platformIdKey = "iPlatformId";
        String appTypeKey = "cAppType";
        String packagesKey = "cPackages";
        String versionCodesKey = "iVersioncodes";
    }

	/** 扣款(支付)API*/
	public interface DeductApi{
		String URL ="http://api.store.example/store/platform/sdk/user/deduct/v3";
		
		/**
		 * Keys from asidKey through smsCodeKey name the deduct request's parameters. roleIdKey and
		 * deductTypeKey are camelCase while most others carry a one-letter prefix, so copy each
		 * value exactly rather than following a pattern.
		 */
		String asidKey = "asid";
		String astyKey = "asty";
		String randomKey = "random";
		String merchantIdKey = "iMerchantId";
		String appNameKey = "sAppName";
		String channelKey = "cChannel";
		String orderNumKey = "cOrderNum";
		String goodIdKey = "iGoodId";
		String goodNameKey = "sGoodName";
		String goodNumKey = "iGoodNum";
		String originalMoneyKey = "iOriginalMoney"; 
		String orderMoneyKey = "iOrderMoney";
		String orderDescKey = "sOrderDesc";
		String testKey = "cTest";
		String accountIdKey = "accountid"; 
		String clientVersionKey = "cClientVersion";
		String imeiKey = "cImei";
		String osKey = "cOs";
		String deviceKey = "cDevice";
		String macKey = "cMac";
		String appChannelKey = "cAppChannel";
		String roleIdKey = "roleId";
		String deductTypeKey = "deductType"; 
		String voucherNamesKey = "cVoucherNames";
		String voucherIdKey = "iVoucherId";
		String ipKey = "cIp";
		/**
		 * The value "cSmsCode" differs from PasswordResetApi.smsCodeKey ("smscode") despite the
		 * shared field name; use the interface that matches the request.
		 */
		String smsCodeKey = "cSmsCode";
		String wnCardUrl = "http://card.pay.example/app/%s/%s/ext/wncard";//点卡充值页面
		/**
		 * A fixed URL with no %s slots, unlike wnCardUrl, which needs two arguments. The card keys
		 * after it, cardNoKey through extKey, are grouped with these two URLs.
		 */
		String captchaUrl = "http://card.pay.example/Captcha.jpg";
		String cardNoKey = "cardNo";
		String cardPasswordKey = "cardPassword";
		String captchaValueKey = "captchaValue";
		String gameIdKey = "gameId";
		String imprestDestinationKey = "imprestDestination";
		String areaIdKey = "areaId";
		String passportKey = "passport";
		String retypePassportKey = "retypePassport";
		String extKey = "ext";
	}
	
	/**
	 * Mixes resource type and entry names, display texts, a red-packet URL and int codes in one
	 * interface. Whether or not a field spells out public static final, all are the same kind of
	 * constant. The resource names mirror ResourceNames, which SdkResourceHelper reads, so a
	 * change here does not reach those lookups.
	 */
	public interface UiStrings{
		/**
		 * Short key strings, distinct from PasswordResetApi.ACCOUNT ("account"); the simple name
		 * ACCOUNT resolves to whichever interface is in scope.
		 */
		public static final String ACCOUNT = "p_n";
		public static final String PASSWORD = "n_n_u";
		/**
		 * These four keys have the same values as RedPacketKeys and ItemKeys, but are kept as
		 * separate literals.
		 */
		public static final String activityIdKey = "iActivityId";
		public static final String orderIdKey = "nOrderId";
		public static final String itemNameKey = "item_name";
		public static final String itemPhoneNumKey = "item_phonenum";

		/**
		 * Same literals as ResourceNames.layoutType, drawableType and idType, the ones
		 * SdkResourceHelper passes to DeviceUtils.getResId.
		 */
		public static final String layoutType = "layout";
		public static final String drawableType = "drawable";
		public static final String idType = "id";
		
		public static final String changePwdContentRes = "changepwd_content";
		public static final String backBtnRes = "back_btn";
		public static final String changePwdText1Res = "changepwd_text_1";
		public static final String changePwdText2Res = "changepwd_text_2";
		
		public static final String changePwdImg1Res = "changepwd_img_1";
		public static final String changePwdImg2Res = "changepwd_img_2";
		public static final String b1MessageLayoutRes = "b1_message_layout";
		public static final String b2MessageLayoutRes = "b2_message_layout";
		public static final String accountTextViewRes = "account_textview";
		public static final String userCenterPwdInputOldRes = "snail_user_center_pwd_input_old";
		public static final String userCenterPwdInputNewRes = "snail_user_center_pwd_input_new";
		public static final String userCenterPwdInputNewAgainRes = "snail_user_center_pwd_input_new_again";
		public static final String submitRes = "snail_submit";
		public static final String resetPwdAccountRes = "snail_resetpwd_account";
		public static final String resetPwdCheckCodeRes = "snail_resetpwd_checkcode";
		public static final String resetPwdPwdRes = "snail_resetpwd_pwd";
		public static final String resetPwdPwdAgainRes = "snail_resetpwd_pwdagain";
		public static final String resetPwdGetCodeRes = "snail_resetpwd_getcode";
		/** 获取红包code API*/
		public static final String URL = "http://api.store.example/store/platform/activity/user/redpacket/code";
		public static final String resetPwdGetCodeTimerRes = "snail_resetpwd_getcode_timer";
		public static final String resetPwdOkRes = "snail_resetpwd_ok";
		public static final String defaultAccountRes = "snail_default_account";
		public static final String freeStoreRecommendTextRes = "freestore_recommend_text";
		public static final String passFormatRes = "snail_pass_format";
		public static final String inputRePasswordDifferentRes = "snail_input_repassword_different";
		public static final String inputRePasswordSameRes = "snail_input_repassword_same";
		
		public static final String chargePlatformItemRes = "snail_charge_platform_item";
		
		/** 类型*/
		public static final String stringType = "string";
		public static final String colorType = "color";
		public static final String styleType = "style";
		
		public static final String changePwdLayoutRes = "snail_changepwd_layout";
		public static final String changePwdAccountFrameRes = "snail_changepwd_account_frame";
		public static final String changePwdPhoneFrameRes = "snail_changepwd_phone_frame";
		public static final String activityFrameRes = "snail_activity_frame";
		public static final String layoutShowRes = "layout_show";
		public static final String chooseRoleActivityRes = "snail_chooserole_activity";
		public static final String loginListItemRes = "snail_loginlist_item";
		public static final String chooseRoleListRes = "snail_chooserole_list";
		public static final String viewPagerRes = "snail_viewpager";
		public static final String chooseViewPagerItemRes = "snail_choose_viewpager_item";
		public static final String rolePhoto1Res = "role_photo1";
		public static final String rolePhotoCover1Res = "role_photo_cover1";
		public static final String roleNickname1Res = "role_nickname1";
		public static final String roleMessage1Res = "role_message1";
		public static final String rolePhoto2Res = "role_photo2";
		public static final String rolePhotoCover2Res = "role_photo_cover2";
		public static final String roleNickname2Res = "role_nickname2";
		public static final String roleMessage2Res = "role_message2";
		public static final String viewPagerItem1Res = "view_pager_item1";
		public static final String viewPagerItem2Res = "view_pager_item2";
		public static final String viewPagerIndicatorRes = "snail_viewpager_indicator";
		public static final String part1Res = "part_1";
		public static final String part2Res = "part_2";
		public static final String chargeImageIconRes = "snail_charge_image_icon";
		public static final String chargeTextNameRes = "snail_charge_text_name";
		public static final String chargeIconEmptyRes = "snail_charge_icon_empty";
		public static final String chargeIconGridViewNewRes  = "snail_charge_icon_gridview_new";
		public static final String chargePlatformFragmentRes = "snail_charge_platform_fragment";
		public static final String chargeContentRes = "snail_charge_content";
		public static final String chargeGridViewRes = "snail_charge_grid_view";
		public static final String aIKey = "a_i";
		public static final String oKKey = "o_k";
		public static final String caUKey = "ca_u";
		public static final String iFRRKey = "i_f_r_r";
		public static final String aliasKey = "alias";
		
		/**
		 * Names ending in Format carry %s slots: two each in useBalanceFormat, useBalanceSmsFormat
		 * and smsVerifyHintFormat, and one in every other Format string. Formatting with fewer
		 * arguments throws MissingFormatArgumentException. The remaining texts have no slots.
		 */
		public static final String copyKeyFormat = "复制密钥：%s";
		public static final String copyText = "复制";
		public static final String receiveText = "领取";
		public static final String receivedText = "已领取";
		public static final String copySuccessText = "复制成功";
		public static final String getCodeFailedText = "获取验证码失败！";
		public static final String freeStoreAccountFormat = "免商店账号:%s";
		public static final String oboxLoginFormat = "使用Obox帐号%s登录";
		public static final String dataErrorText = "数据有误，请使用其他登录方式！";
		public static final String noRecommendText = "暂无可推荐内容";
		public static final String contactsUnavailableText = "无法获取通讯录信息";
		public static final String noContactSelectedText = "还未选择联系人";
		public static final String smsSentText = "短信已发送成功";
		public static final String smsFailedText = "短信发送失败";
		public static final String noRedPacketText = "没有红包资源";
		public static final String resourceParseFailedText = "无法解析资源";
		public static final String logoutText = "注销";
		public static final String logoutConfirmText = "您是否要注销当前账号并返回登录？";
		public static final String requestingText = "正在请求...";
		public static final String useBalanceFormat = "使用%s(余额:%s元)";
		public static final String useBalanceSmsFormat = "使用%s(余额:%s元,需短信验证)";
		public static final String confirmPayText = "确认支付";
		public static final String confirmChargeText = "确认充值";
		public static final String noBoundPhoneText = "当前账号没有绑定手机，无法使用需要短信验证的点券！";
		public static final String smsVerifyHintFormat = "为了保护您的账号安全,在使用%s时,请点击获取验证码按钮向您的手机(%s)发送验证码!";
		public static final String registeringText = "正在注册...";
		public static final String loggingInText = "正在登录...";
		public static final String verifyingInfoText = "正在验证信息...";
		public static final String verifyingAccountText = "正在验证账号...";
		public static final String announcementText = "公告";
		public static final String activityText = "活动";
		public static final String newsText = "资讯";
		public static final String otherText = "其他";
		public static final String validTimeFormat = "有效时间：%s";
		public static final String operationTeamText = "运营小组";
		public static final String voucherUsageText = "使用方式：领取后返回游戏支付时选择即可";
		public static final String redeemCodeUsageText = "使用方式：领取后返回游戏输入兑换码即可";
		
		/**
		 * Fields without modifiers are still public static final ints. Each value repeats the
		 * digits of its name, and as compile-time constants they can serve as switch case labels.
		 */
		int code101 = 101;
		int code102 = 102;
		int code103 = 103;
		int code104 = 104;
		int code105 = 105;
		int code106 = 106;
		int code107 = 107;
		int code1071 = 1071;
		int code108 = 108;
		int code109 = 109;
		int code110 = 110;
		int code111 = 111;
		int code113 = 113;
		int code114 = 114;
		int code115 = 115;
		int code1121 = 1121;
		int code1122 = 1122;
		
	}
	
	public static final class NumericConstants{
		/**
		 * Private static ints, reachable only from ApiConstants code; each value matches the
		 * digits in its name.
		 */
		private static int number222 = 222;
		private static int number9 = 9;
	}
	
}
