/*
 * Static entry points for account operations: password and SMS login, logout, phone and email
 * binding and change, password change and reset, one-key SIM login, identity certification and
 * activation codes. Each method first calls initContext and then validates its arguments locally.
 * It either reports the first failure through callback.onCallback(false, null, null, message) or
 * builds one HttpSession subclass and passes it, with the callback, to the inherited http method.
 * Several methods share the DataCache singleton: they read the logged-in account and importParams
 * from it. When CommonUtil.isAlbeDex() is false, they reload the account from AccountManager and
 * test once more before failing with -10000. oneKeyLoginSend is the exception to the HTTP path: it
 * sends a text message itself through SmsManager and reports the sent status from a broadcast
 * receiver.
 */
package com.albedex;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.snailbilling.net.http.HttpSession;
import com.snailbilling.utils.ResUtil;
import com.albedex.data.AccountManager;
import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.snail.ActiveQuerySession;
import com.albedex.session.snail.ActiveSession;
import com.albedex.session.snail.BindAccountSession;
import com.albedex.session.snail.BindEmailChangeCheckCodeSession;
import com.albedex.session.snail.BindEmailChangeSendNewSession;
import com.albedex.session.snail.BindEmailChangeSendOldSession;
import com.albedex.session.snail.BindEmailChangeSession;
import com.albedex.session.snail.BindEmailSendSession;
import com.albedex.session.snail.BindEmailSession;
import com.albedex.session.snail.BindMobileAliaseUpdatePwdSession;
import com.albedex.session.snail.BindMobileChangeCheckCodeSession;
import com.albedex.session.snail.BindMobileChangeSendNewSession;
import com.albedex.session.snail.BindMobileChangeSendOldSession;
import com.albedex.session.snail.BindMobileChangeSession;
import com.albedex.session.snail.BindMobileSendSession;
import com.albedex.session.snail.BindMobileSession;
import com.albedex.session.snail.CertificationOpenSession;
import com.albedex.session.snail.CertificationQuerySession;
import com.albedex.session.snail.CertificationUpdateSession;
import com.albedex.session.snail.CommonLoginSession;
import com.albedex.session.snail.CommonLogoutSession;
import com.albedex.session.snail.EPSQuerySession;
import com.albedex.session.snail.EPSUpdateSession;
import com.albedex.session.snail.ForgetPwdQueryEmailSession;
import com.albedex.session.snail.ForgetPwdQueryMobileSession;
import com.albedex.session.snail.ForgetPwdResetEmailSession;
import com.albedex.session.snail.ForgetPwdResetMobileSession;
import com.albedex.session.snail.ForgetPwdSendEmailSession;
import com.albedex.session.snail.ForgetPwdSendMobileSession;
import com.albedex.session.snail.IMSILoginSession;
import com.albedex.session.snail.IMSIQuerySession;
import com.albedex.session.snail.ModifyPwdByOldCodeSession;
import com.albedex.session.snail.OneKeyLoginPreSession;
import com.albedex.session.snail.OneKeyLoginQuerySession;
import com.albedex.session.snail.OneKeyLoginSession;
import com.albedex.session.snail.RecommendFriendsGetPhoneSession;
import com.albedex.session.snail.RecommendFriendsSendPhoneSession;
import com.albedex.session.snail.RequestBindInfoBySidSession;
import com.albedex.session.snail.RequestBindInfoSession;
import com.albedex.session.snail.RequestSMSLoginSession;
import com.albedex.session.snail.SMSLoginSession;
import com.albedex.session.snail.SSOGetTGTBySidSession;
import com.albedex.utils.AccountCheck;
import com.albedex.utils.CommonUtil;

import java.util.List;

/**
 * All members are static, and the class holds no fields of its own; shared state lives in the
 * DataCache singleton and in whatever the inherited SnailSDK helpers used here keep (initContext,
 * http, getHttpError, setLoginUUID). A caller learns the outcome only through its Callback:
 * directly from these methods when a local check fails, and otherwise through the http call each
 * method ends with.
 */
public class AlbeDexManager extends SnailSDK {

    /**
     * 退出登录
     * @param activity
     * @param callback
     */
    public static void logout(Context activity, Callback callback) {
        // initContext gates each method in this class. When it returns false, the method returns
        // without invoking the callback at all, so a caller waiting on the callback hears nothing.
        // Keep it as the first statement: in every method here, the ResUtil and DataCache reads
        // that follow run only after it succeeds.
        if(!initContext(activity)) return;

        // Login check with a single retry. If isAlbeDex() reports false, the cached account is
        // replaced with AccountManager.getCurrentAccount() and the test runs again. Only a second
        // false produces the -10000 error. The same block is repeated in several methods below, so
        // changing the rule means changing each copy.
        if (!CommonUtil.isAlbeDex()) {
            DataCache.getInstance().account = AccountManager.getCurrentAccount();
            if (!CommonUtil.isAlbeDex()) {
                if(callback != null){
                    // Each failure report in this class is guarded by a null check on callback, so
                    // passing a null callback is allowed; local failures then go unreported. The
                    // message is built by getHttpError from the code and the text of the
                    // error_10000 resource.
                    callback.onCallback(false,null,null,getHttpError("-10000", ResUtil.getString("error_10000")));
                }
                return;
            }
        }

        // The account name is read only after the check above, because that check may just have
        // swapped DataCache's account object; reading it earlier would pick up the previous one.
        String account = DataCache.getInstance().account.account;
        String uuid = CommonUtil.getUUID(account);
        HttpSession httpSession = new CommonLogoutSession(uuid);
        // The last argument to http is ACTION_LOGOUT_COMMON here, ACTION_GET_TGT_BY_SID for the TGT
        // request and 0 for every other request in this class. Keep each value with its request.
        http(activity, callback, httpSession, ACTION_LOGOUT_COMMON);
    }

    /**
     * 请求登录
     * @param activity
     * @param account
     * @param password
     * @param callback
     */
    public static void login(Context activity, String account, String password, Callback callback) {

        if(!initContext(activity)) return;
        // Fields are checked in order, account before password, and the first empty one ends the
        // call. The message is the field label joined to the shared error_10001 text. Example:
        // with both fields empty, only the account label is reported.
        if (CommonUtil.isStringNull(account)) {
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","账号" + ResUtil.getString("error_10001")));
            }
            return;
        }
        if (CommonUtil.isStringNull(password)) {
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","密码" + ResUtil.getString("error_10001")));
            }
            return;
        }

        // No login check is made here; the UUID is derived from the account being logged in, not
        // from the account cached in DataCache.
        String uuid = CommonUtil.getUUID(account);
        HttpSession httpSession = new CommonLoginSession(account, password, uuid);
        http(activity, callback, httpSession, 0);
    }

    /**
     * Runs the same checks as the three-argument login. The null and empty tests apply to the
     * password string whether or not it is already hashed. isPWDMD5 is only forwarded to
     * CommonLoginSession.
     */
    public static void login(Context activity, String account, String password, Boolean isPWDMD5, Callback callback) {

        if(!initContext(activity)) return;
        if (CommonUtil.isStringNull(account)) {
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","账号" + ResUtil.getString("error_10001")));
            }
            return;
        }
        if (CommonUtil.isStringNull(password)) {
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","密码" + ResUtil.getString("error_10001")));
            }
            return;
        }

        String uuid = CommonUtil.getUUID(account);
        HttpSession httpSession = new CommonLoginSession(account, password, uuid, isPWDMD5);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 通过sessionId获取TGT
     * @param activity
     * @param callback
     */
    public static void getTGTBySessionId(Context activity,Callback callback){
        if(!initContext(activity)) return;

        // Same login check with one retry as in logout; the TGT request is not sent unless the
        // check passes, either at once or after the reload.
        if (!CommonUtil.isAlbeDex()) {

            DataCache.getInstance().account = AccountManager.getCurrentAccount();
            if (!CommonUtil.isAlbeDex()) {
                if(callback != null){
                    callback.onCallback(false,null,null,getHttpError("-10000", ResUtil.getString("error_10000")));
                }
                return;
            }
        }

        // getUUID receives null here, not the cached account name that logout passes, so this UUID
        // is built without reference to which account is cached.
        String uuid = CommonUtil.getUUID(null);
        HttpSession httpSession = new SSOGetTGTBySidSession(uuid);
        http(activity, callback, httpSession, ACTION_GET_TGT_BY_SID);
    }

    /**
     * 通过SMS登陆接口进行登陆
     * @param activity
     * @param mobileNo
     * @param SMS
     * @param fromType  短信来源
     * @param extendValue 扩展信息
     */
    public static void loginBySMS(Context activity,String mobileNo,String SMS,String fromType, String extendValue,Callback callback){

        if(!initContext(activity)) return;
        // Both fields are tested for emptiness before the number's format. An empty mobileNo
        // therefore yields -10001, and a non-empty malformed one yields -10002. fromType and
        // extendValue are not checked and reach SMSLoginSession as given, null included.
        if(CommonUtil.isStringNull(mobileNo)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","手机号"+ResUtil.getString("error_10001")));
            }
            return;
        }
        if(CommonUtil.isStringNull(SMS)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","验证码"+ResUtil.getString("error_10001")));
            }
            return;
        }
        if(!CommonUtil.isValidMobile(mobileNo)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10002",ResUtil.getString("error_10002")));
            }
            return;
        }

        // The UUID comes from the mobile number being logged in; no cached account is read, and no
        // login check is made.
        String uuid = CommonUtil.getUUID(mobileNo);
        HttpSession httpSession = new SMSLoginSession(mobileNo, SMS, uuid, fromType, extendValue);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 请求为手机号登陆获取短信
     * @param activity
     * @param mobileNo
     * @param callback
     */

    public static void requestSMSForLogin(Context activity,String mobileNo,Callback callback){

        if(!initContext(activity)) return;

        // Only the number is validated: an empty value gives -10001 first, then a malformed one
        // gives -10002.
        if(CommonUtil.isStringNull(mobileNo)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","手机号"+ResUtil.getString("error_10001")));
            }
            return;
        }
        if(!CommonUtil.isValidMobile(mobileNo)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10002",ResUtil.getString("error_10002")));
            }
            return;
        }
        // Unlike loginBySMS, no UUID is built for this request; RequestSMSLoginSession receives
        // only the number.
        HttpSession httpSession = new RequestSMSLoginSession(mobileNo);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 请求为找回密码获取绑定的类型和手机号/邮箱
     * @param activity
     */
    public static void requestBindInfoForRetrievePwd(Context activity,Callback callback) {
        if(!initContext(activity)) return;

        if (!CommonUtil.isAlbeDex()) {
            DataCache.getInstance().account = AccountManager.getCurrentAccount();
            if (!CommonUtil.isAlbeDex()) {
                if(callback != null){
                    callback.onCallback(false,null,null,getHttpError("-10000", ResUtil.getString("error_10000")));
                }
                return;
            }
        }

        // As in logout, the account name is read after the check, so the UUID is derived from the
        // account that survived the possible reload.
        String account = DataCache.getInstance().account.account;
        String uuid = CommonUtil.getUUID(account);
        HttpSession httpSession = new RequestBindInfoBySidSession(uuid);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 请求获取绑定信息
     * @param activity
     * @param callback
     */

    public static void requestBindInfo(Context activity,Callback callback) {
        if(!initContext(activity)) return;

        if (!CommonUtil.isAlbeDex()) {
            DataCache.getInstance().account = AccountManager.getCurrentAccount();
            if (!CommonUtil.isAlbeDex()) {
                if(callback != null){
                    callback.onCallback(false,null,null,getHttpError("-10000", ResUtil.getString("error_10000")));
                }
                return;
            }
        }

        // RequestBindInfoSession takes no arguments. The only precondition is the login check
        // above, and no UUID is computed for this request.
        HttpSession httpSession = new RequestBindInfoSession();
        http(activity, callback, httpSession, 0);

    }

    /**
     * 手机号绑定接口
     * @param activity
     * @param mobileNo
     * @param SMS
     * @param callback
     */
    public static void bindPhoneBySMS(Context activity,String mobileNo,String SMS,Callback callback){

        if(!initContext(activity)) return;
        // Code presence is checked along with the number; the order is empty number, empty code,
        // malformed number, and the first failure ends the call.
        if(CommonUtil.isStringNull(mobileNo)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","手机号"+ResUtil.getString("error_10001")));
            }
            return;
        }
        if(CommonUtil.isStringNull(SMS)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","验证码"+ResUtil.getString("error_10001")));
            }
            return;
        }
        if(!CommonUtil.isValidMobile(mobileNo)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10002",ResUtil.getString("error_10002")));
            }
            return;
        }

        // This method has no isAlbeDex retry block, unlike requestSMSForBindPhone, so the account
        // name is read from DataCache as it stands.
        String account = DataCache.getInstance().account.account;
        String uuid = CommonUtil.getUUID(account);
        HttpSession httpSession = new BindMobileSession(mobileNo, SMS, uuid);
        http(activity, callback, httpSession, 0);

    }

    /**
     * 请求为手机号绑定获取短信
     * @param activity
     * @param mobileNo
     * @param callback
     */
    public static void requestSMSForBindPhone(Context activity,String mobileNo,Callback callback) {

        if(!initContext(activity)) return;
        if(CommonUtil.isStringNull(mobileNo)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","手机号"+ResUtil.getString("error_10001")));
            }
            return;
        }
        if(!CommonUtil.isValidMobile(mobileNo)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10002",ResUtil.getString("error_10002")));
            }
            return;
        }

        // The input checks run before the login check. A malformed number is therefore reported as
        // -10002 even when no account is logged in.
        if (!CommonUtil.isAlbeDex()) {
            DataCache.getInstance().account = AccountManager.getCurrentAccount();
            if (!CommonUtil.isAlbeDex()) {
                if(callback != null){
                    callback.onCallback(false,null,null,getHttpError("-10000", ResUtil.getString("error_10000")));
                }
                return;
            }
        }
        // Read after the check, so a reloaded account supplies the UUID sent with
        // BindMobileSendSession.
        String account = DataCache.getInstance().account.account;
        String uuid = CommonUtil.getUUID(account);
        HttpSession httpSession = new BindMobileSendSession(mobileNo, uuid);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 请求为手机号更改验证旧手机短码
     * @param activity
     * @param mobileNo
     * @param SMS
     * @param callback
     */
    public static void verifyOldPhoneBySMS(Context activity,String mobileNo,String SMS,Callback callback){

        if(!initContext(activity)) return;
        if(CommonUtil.isStringNull(mobileNo)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","手机号"+ResUtil.getString("error_10001")));
            }
            return;
        }
        if(CommonUtil.isStringNull(SMS)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","验证码"+ResUtil.getString("error_10001")));
            }
            return;
        }
        if(!CommonUtil.isValidMobile(mobileNo)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10002",ResUtil.getString("error_10002")));
            }
            return;
        }

        // The old-phone code check uses neither the login check nor a UUID;
        // BindMobileChangeCheckCodeSession gets only the number and the code.
        HttpSession httpSession = new BindMobileChangeCheckCodeSession(mobileNo, SMS);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 请求为手机号更改验证旧手机发送短码
     * @param activity
     * @param mobileNo
     * @param callback
     */
    public static void requestSMSForVerifyOldPhone(Context activity,String mobileNo,Callback callback) {

        if(!initContext(activity)) return;
        if(CommonUtil.isStringNull(mobileNo)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","手机号"+ResUtil.getString("error_10001")));
            }
            return;
        }
        if(!CommonUtil.isValidMobile(mobileNo)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10002",ResUtil.getString("error_10002")));
            }
            return;
        }
        // As with the check above, no account or UUID is involved in sending the code to the old
        // phone.
        HttpSession httpSession = new BindMobileChangeSendOldSession(mobileNo);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 请求为手机号更改验证新手机发送短码
     * @param activity
     * @param mobileNo
     * @param callback
     */
    public static void requestSMSForVerifyNewPhone(Context activity,String mobileNo,Callback callback) {

        if(!initContext(activity)) return;
        if(CommonUtil.isStringNull(mobileNo)){
            if(callback != null){ callback.onCallback(false,null,null,getHttpError("-10001","手机号"+ResUtil.getString("error_10001"))); }
            return;
        }
        if(!CommonUtil.isValidMobile(mobileNo)){
            if(callback != null){ callback.onCallback(false,null,null,getHttpError("-10002",ResUtil.getString("error_10002"))); }
            return;
        }

        // 短信来源取自初始化参数
        String authtype = DataCache.getInstance().importParams.smsLoginType;

        // The SMS type is whatever importParams.smsLoginType holds when this runs, unchecked, so
        // an unset value is passed on unchanged. The four-argument overload below skips this
        // lookup and takes the type from its caller.
        HttpSession httpSession = new BindMobileChangeSendNewSession(mobileNo,authtype);
        http(activity, callback, httpSession, 0);
    }
    /**
     * Same number checks as the three-argument form. authType comes from the caller and is not
     * tested for null or emptiness before it reaches the session.
     */
    public static void requestSMSForVerifyNewPhone(Context activity, String mobileNo, String authType, Callback callback) {

        if(!initContext(activity)) return;
        if(CommonUtil.isStringNull(mobileNo)){
            if(callback != null){ callback.onCallback(false,null,null,getHttpError("-10001","手机号"+ResUtil.getString("error_10001"))); }
            return;
        }
        if(!CommonUtil.isValidMobile(mobileNo)){
            if(callback != null){ callback.onCallback(false,null,null,getHttpError("-10002",ResUtil.getString("error_10002"))); }
            return;
        }

        HttpSession httpSession = new BindMobileChangeSendNewSession(mobileNo,authType);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 请求为手机号更改验证新手机短码
     * @param activity
     * @param mobileNo
     * @param SMS
     * @param callback
     */
    public static void verifyNewPhoneBySMS(Context activity,String mobileNo,String SMS,Callback callback){

        if(!initContext(activity)) return;
        if(CommonUtil.isStringNull(mobileNo)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","手机号"+ResUtil.getString("error_10001")));
            }
            return;
        }
        if(CommonUtil.isStringNull(SMS)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","验证码"+ResUtil.getString("error_10001")));
            }
            return;
        }
        if(!CommonUtil.isValidMobile(mobileNo)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10002",ResUtil.getString("error_10002")));
            }
            return;
        }


        // Here the login check comes after every input check, so bad input is reported before a
        // missing login. verifyOldPhoneBySMS above has no login check at all.
        if (!CommonUtil.isAlbeDex()) {
            DataCache.getInstance().account = AccountManager.getCurrentAccount();
            if (!CommonUtil.isAlbeDex()) {
                if(callback != null){
                    callback.onCallback(false,null,null,getHttpError("-10000", ResUtil.getString("error_10000")));
                }
                return;
            }
        }

        HttpSession httpSession = new BindMobileChangeSession(mobileNo, SMS);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 请求为邮箱绑定获取验证码
     * @param activity
     * @param email
     * @param callback
     */
    public static void requestCodeForBindEmail(Context activity,String email,Callback callback) {

        if(!initContext(activity)) return;
        if(CommonUtil.isStringNull(email)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","邮箱地址"+ResUtil.getString("error_10001")));
            }
            return;
        }

        // isValidEmail runs only on a non-empty address, since an empty one already stopped at
        // -10001. Email format errors use -10003, distinct from the -10002 used for mobile
        // numbers.
        if(!CommonUtil.isValidEmail(email)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10003",ResUtil.getString("error_10003")));
            }
            return;
        }

        if (!CommonUtil.isAlbeDex()) {
            DataCache.getInstance().account = AccountManager.getCurrentAccount();
            if (!CommonUtil.isAlbeDex()) {
                if(callback != null){
                    callback.onCallback(false,null,null,getHttpError("-10000", ResUtil.getString("error_10000")));
                }
                return;
            }
        }
        // The account name, taken after the possible reload, keys the UUID sent along with the
        // address.
        String account = DataCache.getInstance().account.account;
        String uuid = CommonUtil.getUUID(account);
        HttpSession httpSession = new BindEmailSendSession(email, uuid);
        http(activity, callback, httpSession, 0);

    }

    /**
     * 请求为邮箱绑定输入邮箱收到邮件进行验证
     * @param activity
     * @param email
     * @param emailCode
     * @param callback
     */
    public static void verifyEmailByCode(Context activity,String email,String emailCode,Callback callback) {

        if(!initContext(activity)) return;
        if(CommonUtil.isStringNull(email)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","邮箱地址"+ResUtil.getString("error_10001")));
            }
            return;
        }
        if(CommonUtil.isStringNull(emailCode)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","验证码"+ResUtil.getString("error_10001")));
            }
            return;
        }

        // The code is only required to be non-empty; its format is not checked locally. The
        // address format is checked after both presence tests.
        if(!CommonUtil.isValidEmail(email)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10003",ResUtil.getString("error_10003")));
            }
            return;
        }


        if (!CommonUtil.isAlbeDex()) {
            DataCache.getInstance().account = AccountManager.getCurrentAccount();
            if (!CommonUtil.isAlbeDex()) {
                if(callback != null){
                    callback.onCallback(false,null,null,getHttpError("-10000", ResUtil.getString("error_10000")));
                }
                return;
            }
        }

        // Same UUID derivation as requestCodeForBindEmail, so the send and verify requests carry
        // the UUID of the same cached account.
        String account = DataCache.getInstance().account.account;
        String uuid = CommonUtil.getUUID(account);
        HttpSession httpSession = new BindEmailSession(email, emailCode, uuid);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 请求为邮箱更换验证旧邮箱发邮件
     * @param activity
     * @param account
     * @param callback
     */
    public static void requestCodeForVerifyOldEmail(Context activity,String account,Callback callback) {

        if(!initContext(activity)) return;
        // The email-change steps take the account from the caller rather than DataCache and make
        // no login check. Only the account is required here; no old address is passed.
        if(CommonUtil.isStringNull(account)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","账号"+ResUtil.getString("error_10001")));
            }
            return;
        }

        HttpSession httpSession = new BindEmailChangeSendOldSession(account);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 请求为邮箱更换验证旧邮箱输入验证码
     * @param activity
     * @param account
     * @param emailCode
     * @param callback
     */
    public static void verifyOldEmailByCode(Context activity,String account,String emailCode,Callback callback){

        if(!initContext(activity)) return;
        if(CommonUtil.isStringNull(account)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","账号"+ResUtil.getString("error_10001")));
            }
            return;
        }

        // The emailCode is checked for presence only; whether it matches is left to
        // BindEmailChangeCheckCodeSession's request.
        if(CommonUtil.isStringNull(emailCode)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","验证码"+ResUtil.getString("error_10001")));
            }
            return;
        }

        HttpSession httpSession = new BindEmailChangeCheckCodeSession(account, emailCode);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 请求为邮箱更换验证新邮箱发邮件
     * @param activity
     * @param account
     * @param newEmail
     * @param callback
     */
    public static void requestCodeForVerifyNewEmail(Context activity,String account,String newEmail,Callback callback) {

        if(!initContext(activity)) return;
        if(CommonUtil.isStringNull(account)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","账号"+ResUtil.getString("error_10001")));
            }
            return;
        }
        if(CommonUtil.isStringNull(newEmail)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","邮箱地址"+ResUtil.getString("error_10001")));
            }
            return;
        }

        // Presence of both account and address is tested first, so the -10003 format error only
        // ever concerns a non-empty newEmail.
        if(!CommonUtil.isValidEmail(newEmail)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10003",ResUtil.getString("error_10003")));
            }
            return;
        }


        HttpSession httpSession = new BindEmailChangeSendNewSession(account, newEmail);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 请求为邮箱更换验证新邮箱输入验证码
     * @param activity
     * @param account
     * @param newEmail
     * @param emailCode
     * @param callback
     */
    public static void verifyNewEmailByCode(Context activity,String account,String newEmail,String emailCode,Callback callback){

        if(!initContext(activity)) return;
        if(CommonUtil.isStringNull(account)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","账号"+ResUtil.getString("error_10001")));
            }
            return;
        }
        if(CommonUtil.isStringNull(newEmail)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","邮箱地址"+ResUtil.getString("error_10001")));
            }
            return;
        }
        if(CommonUtil.isStringNull(emailCode)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","验证码"+ResUtil.getString("error_10001")));
            }
            return;
        }


        // Check order is account, newEmail, emailCode presence, then newEmail format. Example: an
        // empty emailCode with a malformed address gives -10001 for the code.
        if(!CommonUtil.isValidEmail(newEmail)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10003",ResUtil.getString("error_10003")));
            }
            return;
        }


        HttpSession httpSession = new BindEmailChangeSession(account, newEmail, emailCode);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 用户修改密码(通过旧密码修改)
     * @param activity
     * @param oldPassword
     * @param newPassword
     * @param callback
     */
    public static void modifyPwdByOldPwd(Context activity,String oldPassword,String newPassword,Callback callback){

        if(!initContext(activity)) return;
        // Both passwords must be present before any password rule is applied.
        if(CommonUtil.isStringNull(oldPassword)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","旧密码"+ResUtil.getString("error_10001")));
            }
            return;
        }

        if(CommonUtil.isStringNull(newPassword)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","新密码"+ResUtil.getString("error_10001")));
            }
            return;
        }

        String account = DataCache.getInstance().account.account;
        // AccountCheck.invalidPwd returns an empty string when the passwords pass and a ready
        // message otherwise. That message goes to the callback as is, without getHttpError, so
        // callers receive both shapes of error text from this method.
        String iCheckPsbMsg = AccountCheck.invalidPwd(account,oldPassword,newPassword);//本地密码检查
        if(!iCheckPsbMsg.equals("")){
            if(callback != null){
                callback.onCallback(false,null,null,iCheckPsbMsg);
            }
            return;
        }

        // The same rule runs a second time against the alias, so the new password has to pass for
        // both names of the account.
        String alias = DataCache.getInstance().account.alias;
        String iCheckPsbMsg2 = AccountCheck.invalidPwd(alias,oldPassword,newPassword);//本地密码检查
        if(!iCheckPsbMsg2.equals("")){
            if(callback != null){
                callback.onCallback(false,null,null,iCheckPsbMsg2);
            }
            return;
        }

        // The login check comes after the password rules. Those rules see the account cached at
        // the start, while the UUID below comes from the account as it stands after the check.
        if (!CommonUtil.isAlbeDex()) {

            DataCache.getInstance().account = AccountManager.getCurrentAccount();
            if (!CommonUtil.isAlbeDex()) {
                if(callback != null){
                    callback.onCallback(false,null,null,getHttpError("-10000", ResUtil.getString("error_10000")));
                }
                return;
            }
        }
        // The UUID is read straight from DataCache again rather than from the earlier local, so a
        // reloaded account is the one used.
        String uuid = CommonUtil.getUUID(DataCache.getInstance().account.account);
        HttpSession httpSession = new ModifyPwdByOldCodeSession(oldPassword, newPassword, uuid);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 用户修改密码(通过旧密码修改)
     * @param activity
     * @param oldPassword
     * @param newPassword
     * @param isOLDPWDMD5 输入的密码是不是已经md5过
     * @param callback
     */
    public static void modifyPwdByOldPwd(Context activity,String oldPassword,String newPassword,Boolean isOLDPWDMD5,Callback callback){

        if(!initContext(activity)) return;
        // Presence checks match the four-argument overload; the isOLDPWDMD5 flag only changes
        // which password rules run next.
        if(CommonUtil.isStringNull(oldPassword)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","旧密码"+ResUtil.getString("error_10001")));
            }
            return;
        }

        if(CommonUtil.isStringNull(newPassword)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","新密码"+ResUtil.getString("error_10001")));
            }
            return;
        }

        // 判断根新密码相同
        if(isOLDPWDMD5){
            // With a hashed old password, the plain old-versus-new comparison cannot be made.
            // Instead the new password is hashed with BillingEncode.MD5 and compared to
            // oldPassword. Example: if oldPassword holds the MD5 of "abc" and newPassword is
            // "abc", the strings are equal and -10206 is reported.
            String mdOled = BillingEncode.MD5(newPassword);
            if(oldPassword.equals(mdOled)){
                if(callback != null){
                    callback.onCallback(false,null,null,getHttpError("-10206",ResUtil.getString("error_10206")));
                }
                return;
            }
            String account = DataCache.getInstance().account.account;
            // The two-argument invalidPwd checks only the new password against the name, because
            // the old value here is a hash, not user text.
            String iCheckPsbMsg = AccountCheck.invalidPwd(account,newPassword);//本地密码检查
            if(!iCheckPsbMsg.equals("")){
                if(callback != null){
                    callback.onCallback(false,null,null,iCheckPsbMsg);
                }
                return;
            }

            String alias = DataCache.getInstance().account.alias;
            String iCheckPsbMsg2 = AccountCheck.invalidPwd(alias,newPassword);//本地密码检查
            if(!iCheckPsbMsg2.equals("")){
                if(callback != null){
                    callback.onCallback(false,null,null,iCheckPsbMsg2);
                }
                return;
            }
        }else {
            // Without the flag, both passwords are plain text, and the checks match the
            // four-argument overload: account first, then alias.
            String account = DataCache.getInstance().account.account;
            String iCheckPsbMsg = AccountCheck.invalidPwd(account,oldPassword,newPassword);//本地密码检查
            if(!iCheckPsbMsg.equals("")){
                if(callback != null){
                    callback.onCallback(false,null,null,iCheckPsbMsg);
                }
                return;
            }

            String alias = DataCache.getInstance().account.alias;
            String iCheckPsbMsg2 = AccountCheck.invalidPwd(alias,oldPassword,newPassword);//本地密码检查
            if(!iCheckPsbMsg2.equals("")){
                if(callback != null){
                    callback.onCallback(false,null,null,iCheckPsbMsg2);
                }
                return;
            }
        }


        // As in the other overload, the login check follows the local rules, and the UUID comes
        // from the account present afterwards.
        if (!CommonUtil.isAlbeDex()) {

            DataCache.getInstance().account = AccountManager.getCurrentAccount();
            if (!CommonUtil.isAlbeDex()) {
                if(callback != null){
                    callback.onCallback(false,null,null,getHttpError("-10000", ResUtil.getString("error_10000")));
                }
                return;
            }
        }

        String account = DataCache.getInstance().account.account;
        String uuid = CommonUtil.getUUID(account);

        // isOLDPWDMD5 is forwarded unchanged, so the session receives the same flag that chose the
        // branch above.
        HttpSession httpSession = new ModifyPwdByOldCodeSession(oldPassword, newPassword, uuid, isOLDPWDMD5);
        http(activity, callback, httpSession, 0);
    }


    /**
     * 忘记密码查询绑定的手机号
     * @param activity
     * @param account
     * @param callback
     */
    public static void forgetPwdQueryMobile(Context activity,String account,Callback callback) {
        if(!initContext(activity)) return;
        // The recovery calls in this group take the account from the caller and skip the DataCache
        // login check; a non-empty account is their only precondition.
        if(CommonUtil.isStringNull(account)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","账号"+ResUtil.getString("error_10001")));
            }
            return;
        }
        HttpSession httpSession = new ForgetPwdQueryMobileSession(account);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 忘记密码查询绑定的邮箱
     * @param activity
     * @param account
     * @param callback
     */
    public static void forgetPwdQueryEmail(Context activity,String account,Callback callback) {
        if(!initContext(activity)) return;
        if(CommonUtil.isStringNull(account)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","账号"+ResUtil.getString("error_10001")));
            }
            return;
        }
        // Mirrors forgetPwdQueryMobile, but builds ForgetPwdQueryEmailSession.
        HttpSession httpSession = new ForgetPwdQueryEmailSession(account);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 忘记密码通过SMS进行重置
     * @param activity
     * @param account
     * @param newPassword
     * @param SMS
     * @param callback
     */
    public static void resetPwdBySMS(Context activity,String account,String newPassword,String SMS,Callback callback){
        if(!initContext(activity)) return;
        // Checks run in the order account, new password, code; only after all three are present is
        // the password rule applied.
        if(CommonUtil.isStringNull(account)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","账号"+ResUtil.getString("error_10001")));
            }
            return;
        }
        if(CommonUtil.isStringNull(newPassword)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","新密码"+ResUtil.getString("error_10001")));
            }
            return;
        }
        if(CommonUtil.isStringNull(SMS)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","验证码"+ResUtil.getString("error_10001")));
            }
            return;
        }


        // Only the new password is checked locally, against the given account name. There is no
        // old password in a reset, so the two-argument form is used.
        String iCheckPsbMsg = AccountCheck.invalidPwd(account,newPassword);//本地密码检查
        if(!iCheckPsbMsg.equals("")){
            if(callback != null){
                callback.onCallback(false,null,null,iCheckPsbMsg);
            }
            return;
        }

        // The session takes the SMS code before the new password, the reverse of this method's
        // parameter order; keep that in mind when changing either signature.
        HttpSession httpSession = new ForgetPwdResetMobileSession(account, SMS, newPassword);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 请求为忘记密码通过手机号发送验证码
     * @param activity
     * @param account
     * @param callback
     */
    public static void requestSMSForResetPwd(Context activity,String account,Callback callback) {
        if(!initContext(activity)) return;
        if(CommonUtil.isStringNull(account)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","账号"+ResUtil.getString("error_10001")));
            }
            return;
        }
        // Only the account is sent; the session decides where the code goes.
        HttpSession httpSession = new  ForgetPwdSendMobileSession(account);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 邮箱绑定密码重置
     * @param activity
     * @param account
     * @param newPassword
     * @param emailCode
     * @param callback
     */
    public static void resetPwdByEmail(Context activity,String account,String newPassword,String emailCode,Callback callback){
        if(!initContext(activity)) return;
        if(CommonUtil.isStringNull(account)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","账号"+ResUtil.getString("error_10001")));
            }
            return;
        }
        if(CommonUtil.isStringNull(newPassword)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","新密码"+ResUtil.getString("error_10001")));
            }
            return;
        }
        if(CommonUtil.isStringNull(emailCode)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","验证码"+ResUtil.getString("error_10001")));
            }
            return;
        }

        // Same local rule as resetPwdBySMS: the new password is checked against the account name
        // before any request is built.
        String iCheckPsbMsg = AccountCheck.invalidPwd(account,newPassword);//本地密码检查
        if(!iCheckPsbMsg.equals("")){
            if(callback != null){
                callback.onCallback(false,null,null,iCheckPsbMsg);
            }
            return;
        }

        // As in the SMS reset, the code precedes the new password in the session's parameters.
        HttpSession httpSession = new ForgetPwdResetEmailSession(account, emailCode, newPassword);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 请求为忘记密码发送验证码到邮箱
     * @param activity
     * @param account
     * @param callback
     */
    public static void requestEmailCodeForResetPwd(Context activity,String account,Callback callback) {
        if(!initContext(activity)) return;
        if(CommonUtil.isStringNull(account)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","账号"+ResUtil.getString("error_10001")));
            }
            return;
        }
        // Email counterpart of requestSMSForResetPwd, with the same single presence check.
        HttpSession httpSession = new ForgetPwdSendEmailSession(account);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 一键登陆初始化 不传游戏ID
     * @param activity
     * @param callback
     */
    public static void oneKeyLoginInit(Context activity, Callback callback){
        // No checks beyond initContext. The overload below sends the same kind of query but
        // requires a non-empty game ID.
        if(!initContext(activity)) return;
        HttpSession httpSession = new OneKeyLoginQuerySession();
        http(activity, callback, httpSession, 0);
    }

    /**
     * 一键登陆初始化 传游戏ID
     * @param activity
     * @param callback
     */
    public static void oneKeyLoginInit(Context activity,String gameId, Callback callback){
        if(!initContext(activity)) return;

        if(CommonUtil.isStringNull(gameId)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","游戏ID"+ResUtil.getString("error_10001")));
            }
            return;
        }

        HttpSession httpSession = new OneKeyLoginQuerySession(gameId);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 一键登陆 发送短信
     * @param activity
     * @param toMobileNo 收信手机号
     * @param callback
     */
    public static void oneKeyLoginSend(Context activity,String toMobileNo, final Callback callback){
        if(!initContext(activity)) return;

        // toMobileNo is only checked for emptiness; isValidMobile is not applied to the recipient.
        if(CommonUtil.isStringNull(toMobileNo)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","收件方手机号"+ResUtil.getString("error_10001")));
            }
            return;
        }


        String content;
        // The body is the SIM-derived UUID encoded by BillingEncode.enCode with the GBK charset,
        // after a prefix that differs between sandbox and production. The same device therefore
        // produces different texts in the two modes.
        if(DataCache.getInstance().isSandbox){
            content =  "TSWA#" + BillingEncode.enCode(CommonUtil.getUUIDBySim(),"GBK");
        }else {
            content =  "SWA#" + BillingEncode.enCode(CommonUtil.getUUIDBySim(),"GBK");
        }

        final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        // The sent-status PendingIntent is a broadcast carrying SENT_SMS_ACTION, and the receiver
        // below matches it by that action alone. FLAG_IMMUTABLE is needed on recent Android
        // versions, where a PendingIntent must declare its mutability.
        PendingIntent sentPI = PendingIntent.getBroadcast(activity, 0, sentIntent,    PendingIntent.FLAG_IMMUTABLE);
        //register the Broadcast Receivers
        activity.registerReceiver(new BroadcastReceiver()
        {
            // The receiver is registered before any part is sent, so no sent broadcast can arrive
            // unheard. It reports the first status it receives and then unregisters itself. For a
            // message split into several parts, only the first status to arrive reaches the
            // callback.
            @Override
            public void onReceive(Context _context, Intent _intent)
            {
                // getResultCode is the code the SMS stack set on the sent broadcast. RESULT_OK
                // maps to success. Any other code maps to onCallback(false, null, null, null),
                // with no error text for the caller.
                switch (getResultCode())
                {
                    case Activity.RESULT_OK:
                        if(callback!=null) callback.onCallback(true,null,null,null);
                        // unregisterReceiver throws when the receiver is no longer registered. The
                        // exception is printed and dropped so the callback already made still
                        // stands.
                        try {
                            activity.unregisterReceiver(this);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    default:
                        if(callback!=null) callback.onCallback(false,null,null,null);
                        try {
                            activity.unregisterReceiver(this);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }, new IntentFilter(SENT_SMS_ACTION));

        // divideMessage splits the text into parts that each fit one SMS. Each part is sent to
        // toMobileNo with the same sentPI and no delivery intent.
        SmsManager smsmanager = SmsManager.getDefault();
        List<String> divideContents = smsmanager.divideMessage(content);
        for (String text : divideContents) {
            smsmanager.sendTextMessage(toMobileNo,null,text, sentPI, null);
        }
    }

    /**
     * 一键登陆
     * @param activity
     * @param callback
     */
    public static void oneKeyLoginPre(Context activity, Callback callback){
        if(!initContext(activity)) return;

        // The SIM-derived UUID is passed to setLoginUUID before the request is built;
        // oneKeyLogin() recomputes it from the SIM rather than reading it back.
        String uuid = CommonUtil.getUUIDBySim();
        setLoginUUID(uuid);
        HttpSession httpSession = new OneKeyLoginPreSession(uuid);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 一键登陆
     * @param activity
     * @param callback
     */
    public static void oneKeyLoginPre(Context activity,String gameId, Callback callback){
        if(!initContext(activity)) return;
        // Same as the no-argument form, but a non-empty gameId must be given and is passed to
        // OneKeyLoginPreSession with the UUID.
        if(CommonUtil.isStringNull(gameId)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","游戏ID"+ResUtil.getString("error_10001")));
            }
            return;
        }

        String uuid = CommonUtil.getUUIDBySim();
        setLoginUUID(uuid);
        HttpSession httpSession = new OneKeyLoginPreSession(gameId, uuid);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 一键登陆
     * @param activity
     * @param callback
     */
    public static void oneKeyLogin(Context activity, Callback callback){
        if(!initContext(activity)) return;

        // aid + "" turns the cached aid into text, and string concatenation never produces an
        // empty string. This check therefore depends entirely on how isStringNull treats values
        // such as "0".
        String aid = DataCache.getInstance().account.aid + "";
        if(CommonUtil.isStringNull(aid)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","aid"+ResUtil.getString("error_10001")));
            }
            return;
        }

        // The UUID is computed from the SIM again and stored again, so it matches the one
        // oneKeyLoginPre stored as long as getUUIDBySim returns the same value.
        String uuid = CommonUtil.getUUIDBySim();
        setLoginUUID(uuid);
        HttpSession httpSession = new OneKeyLoginSession(uuid);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 一键登陆
     * @param activity
     * @param callback
     */
    public static void oneKeyLogin(Context activity,int aid,String uuid, Callback callback){
        if(!initContext(activity)) return;

        if(CommonUtil.isStringNull(uuid)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","uuid"+ResUtil.getString("error_10001")));
            }
            return;
        }

        // Unlike the no-argument overload, this one checks that DataCache holds an account before
        // writing into it. It reports a plain message rather than a getHttpError value.
        if (DataCache.getInstance().account == null) {
            if(callback != null) {
                callback.onCallback(false, null, null, "did not intSDK");
            }
            return;
        }

        // The caller's aid overwrites the cached account's aid, so later readers of DataCache see
        // it, for example queryCertification(Context, Callback). The given uuid goes to the
        // session but is not passed to setLoginUUID.
        DataCache.getInstance().account.aid = aid;
        HttpSession httpSession = new OneKeyLoginSession(uuid);
        http(activity, callback, httpSession, 0);
    }


    /**
     * 根据SIM卡返回IMSI码
     * @param activity
     * @param callback
     */
    public static void queryIMSI(Context activity,Callback callback){
        if(!initContext(activity)) return;
        // IMSIQuerySession takes no arguments, and no login check is made before the query.
        HttpSession httpSession = new IMSIQuerySession();
        http(activity, callback, httpSession, 0);

    }

    /**
     * 根据SIM卡直接登陆
     * @param activity
     * @param callback
     */
    public static void loginByIMSI(Context activity,String mobileNo, String extendValue,Callback callback){
        if(!initContext(activity)) return;
        if(CommonUtil.isStringNull(mobileNo)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","手机号"+ResUtil.getString("error_10001")));
            }
            return;
        }
        // The number is validated like the SMS login: presence gives -10001, then format gives
        // -10002.
        if(!CommonUtil.isValidMobile(mobileNo)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10002",ResUtil.getString("error_10002")));
            }
            return;
        }
        // The UUID comes from the SIM, as in the one-key calls, and is stored with setLoginUUID
        // before the session is built.
        String uuid = CommonUtil.getUUIDBySim();
        setLoginUUID(uuid);

        HttpSession httpSession = new IMSILoginSession(mobileNo,uuid,extendValue);
        http(activity, callback, httpSession, 0);

    }

    /**
     * 根据账号查询实名认证绑定的手机以及用户名称
     * @param activity
     * @param callback
     */
    public static void queryEPS(Context activity,String account,Callback callback){
        if(!initContext(activity)) return;

        if(CommonUtil.isStringNull(account)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","账号"+ResUtil.getString("error_10001")));
            }
            return;
        }

        // Only a non-empty account is required; no login check or UUID is involved.
        HttpSession httpSession = new  EPSQuerySession(account);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 修改手机号和用户名称绑定当前登陆账号
     * @param activity
     * @param callback
     */
    public static void updateEPS(Context activity,String account,String mobileNo, String realName, String identityNo, Callback callback){
        if(!initContext(activity)) return;

        if(CommonUtil.isStringNull(account)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","账号"+ResUtil.getString("error_10001")));
            }
            return;
        }
        if(CommonUtil.isStringNull(mobileNo)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","手机号"+ResUtil.getString("error_10001")));
            }
            return;
        }
        if(CommonUtil.isStringNull(realName)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","用户姓名"+ResUtil.getString("error_10001")));
            }
            return;
        }
        if(CommonUtil.isStringNull(identityNo)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","身份证号"+ResUtil.getString("error_10001")));
            }
            return;
        }

        // All four fields are first tested for emptiness, then formats are checked in a fixed
        // order: mobile (-10002), name must pass isChinese (-10004), identity number (-10005).
        // Example: an empty realName together with a bad mobile gives -10001 for the name.
        if(!CommonUtil.isValidMobile(mobileNo)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10002",ResUtil.getString("error_10002")));
            }
            return;
        }
        if(!CommonUtil.isChinese(realName)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10004","用户姓名"+ResUtil.getString("error_10004")));
            }
            return;
        }
        if(!CommonUtil.isValidIdentity(identityNo)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10005",ResUtil.getString("error_10005")));
            }
            return;
        }

        HttpSession httpSession = new EPSUpdateSession(account, mobileNo, realName, identityNo);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 激活码活动 查询
     * @param activity
     * @param callback
     */
    public static void activateQuery(Context activity,String serverId, Callback callback){
        if(!initContext(activity)) return;

        // Only the server ID is needed for the query; the game is not passed here.
        if(CommonUtil.isStringNull(serverId)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","服务器ID"+ResUtil.getString("error_10001")));
            }
            return;
        }

        HttpSession httpSession = new ActiveQuerySession(serverId);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 激活码活动
     * @param activity
     * @param callback
     */
    public static void activate(Context activity, String key, String gameId, String serverId, Callback callback){
        if(!initContext(activity)) return;

        // Checks run key, gameId, serverId, and the first empty one is reported by its label.
        if(CommonUtil.isStringNull(key)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","激活码"+ResUtil.getString("error_10001")));
            }
            return;
        }

        if(CommonUtil.isStringNull(gameId)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","游戏ID"+ResUtil.getString("error_10001")));
            }
            return;
        }

        if(CommonUtil.isStringNull(serverId)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","服务器ID"+ResUtil.getString("error_10001")));
            }
            return;
        }

        HttpSession httpSession = new ActiveSession(key, gameId, serverId);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 绑定用户别名和密码
     * @param activity
     * @param callback
     */
    public static void bindAccount(Context activity, String aliase, String newPassword, Callback callback){
        if(!initContext(activity)) return;

        if(CommonUtil.isStringNull(aliase)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","用户别名"+ResUtil.getString("error_10001")));
            }
            return;
        }
        if(CommonUtil.isStringNull(newPassword)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","密码"+ResUtil.getString("error_10001")));
            }
            return;
        }

        // An alias that already passes as an email or a mobile number skips
        // AccountCheck.invalidAccount. Only other aliases must meet its account-name rules.
        // Example: a valid mobile number is accepted even if invalidAccount would reject it.
        if(!CommonUtil.isValidEmail(aliase) && !CommonUtil.isValidMobile(aliase)) {
            String iCheckCMsg = AccountCheck.invalidAccount(aliase); // 检测aliase
            if (!iCheckCMsg.equals("")) {
                if (callback != null) {
                    callback.onCallback(false, null, null, iCheckCMsg);
                }
                return;
            }
        }

        // The password rule runs against the alias being bound, whichever branch the alias took
        // above. Its message is passed on as is.
        String iCheckPwdMsg = AccountCheck.invalidPwd(aliase,newPassword); // 检测密码
        if(!iCheckPwdMsg.equals("")){
            if(callback != null){
                callback.onCallback(false,null,null,iCheckPwdMsg);
            }
            return;
        }

        HttpSession httpSession = new BindAccountSession(aliase, newPassword);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 绑定手机号别名并修改密码
     * @param activity
     * @param account
     * @param callback
     */
    public static void bindMobileAliaseUpdatePwd(Context activity, String account, String mobile, String smsCode, String oldPassword, String newPassword, Callback callback){
        if(!initContext(activity)) return;

        if(CommonUtil.isStringNull(account)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","账号"+ResUtil.getString("error_10001")));
            }
            return;
        }

        if(CommonUtil.isStringNull(mobile)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","手机号"+ResUtil.getString("error_10001")));
            }
            return;
        }

        if(CommonUtil.isStringNull(smsCode)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","验证码"+ResUtil.getString("error_10001")));
            }
            return;
        }

        if(CommonUtil.isStringNull(oldPassword)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","旧密码"+ResUtil.getString("error_10001")));
            }
            return;
        }

        if(CommonUtil.isStringNull(newPassword)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","新密码"+ResUtil.getString("error_10001")));
            }
            return;
        }


        // Presence of all five fields is checked before the mobile format. A bad number is
        // therefore reported only when everything else was supplied.
        if(!CommonUtil.isValidMobile(mobile)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10002",ResUtil.getString("error_10002")));
            }
            return;
        }

        // The password pair is checked first against the account and then against the mobile
        // number. The new password must pass the rules for both names.
        String iCheckPsbMsg1 = AccountCheck.invalidPwd(account,oldPassword,newPassword);
        if(!iCheckPsbMsg1.equals("")){
            if(callback != null){
                callback.onCallback(false,null,null,iCheckPsbMsg1);
            }
            return;
        }


        String iCheckPsbMsg = AccountCheck.invalidPwd(mobile,oldPassword,newPassword);//本地密码检查
        if(!iCheckPsbMsg.equals("")){
            if(callback != null){
                callback.onCallback(false,null,null,iCheckPsbMsg);
            }
            return;
        }

        HttpSession httpSession = new BindMobileAliaseUpdatePwdSession(account, mobile, smsCode, oldPassword, newPassword);
        http(activity, callback, httpSession, 0);
    }


    public static void recommendFriendsGetPhone(Context activity,Callback callback) {
        if(!initContext(activity)) return;
        // Same login check with one retry; RecommendFriendsGetPhoneSession takes no arguments.
        if (!CommonUtil.isAlbeDex()) {
            DataCache.getInstance().account = AccountManager.getCurrentAccount();
            if (!CommonUtil.isAlbeDex()) {
                if(callback != null){
                    callback.onCallback(false,null,null,getHttpError("-10000", ResUtil.getString("error_10000")));
                }
                return;
            }
        }
        HttpSession httpSession = new RecommendFriendsGetPhoneSession();
        http(activity, callback, httpSession, 0);
    }

    public static void recommendFriendsSendPhoneSession(Context activity, String recommended, Callback callback){
        if(!initContext(activity)) return;
        // Null and empty both become the empty string. RecommendFriendsSendPhoneSession never
        // receives null, and an empty recommendation is sent rather than rejected.
        if(TextUtils.isEmpty(recommended)) {
            recommended = "";
        }

        // The login check follows the normalisation, so a missing login is reported even for an
        // empty recommendation.
        if (!CommonUtil.isAlbeDex()) {
            DataCache.getInstance().account = AccountManager.getCurrentAccount();
            if (!CommonUtil.isAlbeDex()) {
                if(callback != null){
                    callback.onCallback(false,null,null,getHttpError("-10000", ResUtil.getString("error_10000")));
                }
                return;
            }
        }
        HttpSession httpSession = new RecommendFriendsSendPhoneSession(recommended);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 游戏是否开启实名认证 通过默认sdk提供的gameid和serverid去判断
     * @param activity
     * @param callback
     */
    public static void isGameOpenCetification(Context activity, Callback callback){
        if(!initContext(activity)) return;

        // The game and server IDs come from importParams. If they were never set, the call fails
        // locally with -10001 instead of sending a request. The overload below takes both from the
        // caller.
        String gameId = DataCache.getInstance().importParams.gameId;
        String serverId = DataCache.getInstance().importParams.serverId;

        if(CommonUtil.isStringNull(gameId)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","游戏ID"+ResUtil.getString("error_10001")));
            }
            return;
        }
        if(CommonUtil.isStringNull(serverId)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","服务器ID"+ResUtil.getString("error_10001")));
            }
            return;
        }
        HttpSession httpSession = new CertificationOpenSession(gameId, serverId);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 游戏是否开启实名认证
     * @param activity
     * @param callback
     */
    public static void isGameOpenCetification(Context activity, String gameId, String serverId, Callback callback){
        if(!initContext(activity)) return;

        if(CommonUtil.isStringNull(gameId)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","游戏ID"+ResUtil.getString("error_10001")));
            }
            return;
        }
        if(CommonUtil.isStringNull(serverId)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","服务器ID"+ResUtil.getString("error_10001")));
            }
            return;
        }
        HttpSession httpSession = new CertificationOpenSession(gameId, serverId);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 查询实名认证绑定的手机和用户名称
     * @param activity
     * @param callback
     */
    public static void queryCertification(Context activity, Callback callback) {
        if(!initContext(activity)) return;

        // The aid is converted by concatenation as in oneKeyLogin, so the text is never empty.
        // gameId and serverId come from importParams, as in isGameOpenCetification.
        String aid = DataCache.getInstance().account.aid + "";
        String gameId = DataCache.getInstance().importParams.gameId;
        String serverId = DataCache.getInstance().importParams.serverId;

        if (CommonUtil.isStringNull(aid)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "aid" + ResUtil.getString("error_10001")));
            }
            return;
        }
        if (CommonUtil.isStringNull(gameId)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "游戏ID" + ResUtil.getString("error_10001")));
            }
            return;
        }
        if (CommonUtil.isStringNull(serverId)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "服务器ID" + ResUtil.getString("error_10001")));
            }
            return;
        }

        HttpSession httpSession = new CertificationQuerySession(aid, gameId, serverId);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 查询实名认证绑定的手机和用户名称
     * @param activity
     * @param callback
     */
    public static void queryCertification(Context activity,String aid, String gameId, String serverId, Callback callback) {
        if(!initContext(activity)) return;

        // Same checks and session as the two-argument form, but every value comes from the caller;
        // aid is already a string here.
        if (CommonUtil.isStringNull(aid)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "aid" + ResUtil.getString("error_10001")));
            }
            return;
        }
        if (CommonUtil.isStringNull(gameId)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "游戏ID" + ResUtil.getString("error_10001")));
            }
            return;
        }
        if (CommonUtil.isStringNull(serverId)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "服务器ID" + ResUtil.getString("error_10001")));
            }
            return;
        }

        HttpSession httpSession = new CertificationQuerySession(aid, gameId, serverId);
        http(activity, callback, httpSession, 0);
    }

    /**
     * 绑定实名认证
     * @param activity
     * @param callback
     */
    public static void updateCertification(Context activity,String aid, String mobileNo, String realName, String identityNo, Callback callback){
        if(!initContext(activity)) return;

        // Checks aid, realName and identityNo for presence in that order; mobileNo is not among
        // them.
        if(CommonUtil.isStringNull(aid)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","aid"+ResUtil.getString("error_10001")));
            }
            return;
        }
        if(CommonUtil.isStringNull(realName)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","用户姓名"+ResUtil.getString("error_10001")));
            }
            return;
        }
        if(CommonUtil.isStringNull(identityNo)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10001","身份证号"+ResUtil.getString("error_10001")));
            }
            return;
        }

        // mobileNo has no emptiness test, unlike in updateEPS. An empty number is judged only by
        // isValidMobile, so any error it causes is reported as -10002, never -10001.
        if(!CommonUtil.isValidMobile(mobileNo)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10002",ResUtil.getString("error_10002")));
            }
            return;
        }
        if(!CommonUtil.isChinese(realName)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10004","用户姓名"+ResUtil.getString("error_10004")));
            }
            return;
        }
        if(!CommonUtil.isValidIdentity(identityNo)){
            if(callback != null){
                callback.onCallback(false,null,null,getHttpError("-10005",ResUtil.getString("error_10005")));
            }
            return;
        }

        // aid is passed as given, with the same name-then-identity format checks as updateEPS
        // already applied above.
        HttpSession httpSession = new CertificationUpdateSession(aid, mobileNo, realName, identityNo);
        http(activity, callback, httpSession, 0);
    }

}
