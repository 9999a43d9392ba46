/*
 * Static entry points check registration input and pass each request to the inherited http helper
 * as a session object. Every method first calls initContext and returns without calling the
 * callback when it reports false. Input checks then run in a fixed order, and the first failure
 * goes to the callback as onCallback(false, null, null, message), so at most one error is reported
 * and a null callback makes such failures silent. Empty required fields use code -10001 with a
 * field label in front of the localized error_10001 text, and a bad phone number uses -10002. Only
 * the sequence-name methods read shared state, the randomRegisterName held in the DataCache
 * singleton.
 */
package com.albedex;

import android.content.Context;
import android.text.TextUtils;

import com.snailbilling.utils.ResUtil;
import com.albedex.data.DataCache;
import com.albedex.session.snail.CheckSnailAccountSession;
import com.albedex.session.snail.OneKeyRegisterSession;
import com.albedex.session.snail.RegisterCommonSession;
import com.albedex.session.snail.RegisterMobileSendSession;
import com.albedex.session.snail.RegisterMobileSession;
import com.albedex.session.snail.RegisterRandomSession;
import com.albedex.session.snail.RegisterSquenceSession;
import com.albedex.utils.AccountCheck;
import com.albedex.utils.CommonUtil;

/**
 * 注册类
 *
 */
public class SnailRegisterManager extends SnailSDK {

    /**
     * 检测账号是否可用联运账号
     *
     * @param context  上下文对象
     * @param account  联运账号
     * @param callback 回调
     */
    public static void checkSnailAccount(Context context, String account, Callback callback) {
        // When initContext fails the method returns at once and the callback is never invoked, so
        // the caller receives no result of any kind; the same holds for every method below.
        if (!initContext(context))
            return;

        // Only emptiness is tested here; no local account-format rule runs before the request,
        // unlike the register methods.
        if (CommonUtil.isStringNull(account)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "账号" + ResUtil.getString("error_10001")));
            }
        } else {
            CheckSnailAccountSession session = new CheckSnailAccountSession(account);
            // The action argument 0 is the one used by every request in this class except
            // requestSequenceNameForRegister.
            http(context, callback, session, 0);
        }
    }

    /**
     * 普通注册
     *
     * @param context  上下文对象
     * @param account  联运账号
     * @param pwd      密码
     * @param callback 回调
     */
    public static void register(Context context, String account, String pwd, Callback callback) {
        if (!initContext(context))
            return;

        // Checks run as account empty, password empty, account rules, password rules; an empty
        // account with an empty password reports only the account error.
        if (CommonUtil.isStringNull(account)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "账号" + ResUtil.getString("error_10001")));
            }
        } else if (CommonUtil.isStringNull(pwd)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "密码" + ResUtil.getString("error_10001")));
            }
        } else {
            // AccountCheck gives an empty string when the account passes and a message otherwise,
            // and that message reaches the callback as it is, without a code from getHttpError.
            String error = AccountCheck.invalidAccount(account);
            if (!error.equals("")) {
                if (callback != null) {
                    callback.onCallback(false, null, null, error);
                }
            } else {
                // invalidPwd is given the account as well as the password and runs only after the
                // account has passed its own check.
                error = AccountCheck.invalidPwd(account, pwd);
                if (!error.equals("")) {
                    if (callback != null) {
                        callback.onCallback(false, null, null, error);
                    }
                } else {
                    RegisterCommonSession session = new RegisterCommonSession(account, pwd);
                    http(context, callback, session, 0);
                }
            }
        }
    }

    /**
     * 普通注册(带游戏ID)
     *
     * @param context  上下文对象
     * @param account  联运账号
     * @param pwd      密码
     * @param gameKey  游戏ID
     * @param callback 回调
     */
    public static void register(Context context, String account, String pwd, String gameKey, Callback callback) {
        if (!initContext(context))
            return;

        // The game key is tested before account and password, so a call missing all three reports
        // only the game ID error.
        if (CommonUtil.isStringNull(gameKey)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "游戏ID" + ResUtil.getString("error_10001")));
            }
        } else if (CommonUtil.isStringNull(account)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "账号" + ResUtil.getString("error_10001")));
            }
        } else if (CommonUtil.isStringNull(pwd)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "密码" + ResUtil.getString("error_10001")));
            }
        } else {
            String error = AccountCheck.invalidAccount(account);
            if (!error.equals("")) {
                if (callback != null) {
                    callback.onCallback(false, null, null, error);
                }
            } else {
                error = AccountCheck.invalidPwd(account, pwd);
                if (!error.equals("")) {
                    if (callback != null) {
                        callback.onCallback(false, null, null, error);
                    }
                } else {
                    // The same session type as the plain overload, with the game key as a third
                    // constructor argument.
                    RegisterCommonSession session = new RegisterCommonSession(account, pwd, gameKey);
                    http(context, callback, session, 0);
                }
            }
        }
    }

    /**
     * 手机验证码注册
     *
     * @param context  上下文对象
     * @param telNo    手机号
     * @param pwd      密码
     * @param SMS      短信验证码
     * @param callback 回调
     */
    public static void registerBySMS(Context context, String telNo, String pwd, String SMS, Callback callback) {
        if (!initContext(context))
            return;

        // Order is phone, password and SMS code for emptiness, then phone format; a malformed
        // number with an empty code reports the empty code, not the format.
        if (CommonUtil.isStringNull(telNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "手机号" + ResUtil.getString("error_10001")));
            }
        } else if (CommonUtil.isStringNull(pwd)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "密码" + ResUtil.getString("error_10001")));
            }
        } else if (CommonUtil.isStringNull(SMS)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "验证码" + ResUtil.getString("error_10001")));
            }
        } else if (!CommonUtil.isValidMobile(telNo)) {
            // The -10002 error carries only the localized text, with no field label in front.
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10002", ResUtil.getString("error_10002")));
            }
        } else {
            // The phone number is passed in the account position of invalidPwd, since this flow
            // has no separate account name.
            String error = AccountCheck.invalidPwd(telNo, pwd);
            if (!error.equals("")) {
                if (callback != null) {
                    callback.onCallback(false, null, null, error);
                }
            } else {
                // The constructor takes the SMS code first, then phone and password, which differs
                // from the order of this method's parameters.
                RegisterMobileSession session = new RegisterMobileSession(SMS, telNo, pwd);
                http(context, callback, session, 0);
            }
        }
    }

    /**
     * 手机验证码注册(带游戏ID)
     *
     * @param context  上下文对象
     * @param telNo    手机号
     * @param pwd      密码
     * @param SMS      短信验证码
     * @param gameKey  游戏ID
     * @param callback 回调
     */
    public static void registerBySMS(Context context, String telNo, String pwd, String SMS, String gameKey, Callback callback) {
        if (!initContext(context))
            return;

        if (CommonUtil.isStringNull(telNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "手机号" + ResUtil.getString("error_10001")));
            }
        } else if (CommonUtil.isStringNull(pwd)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "密码" + ResUtil.getString("error_10001")));
            }
        } else if (CommonUtil.isStringNull(SMS)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "验证码" + ResUtil.getString("error_10001")));
            }
        } else if (CommonUtil.isStringNull(gameKey)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "游戏ID" + ResUtil.getString("error_10001")));
            }
        } else if (!CommonUtil.isValidMobile(telNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10002", ResUtil.getString("error_10002")));
            }
        } else {
            String error = AccountCheck.invalidPwd(telNo, pwd);
            if (!error.equals("")) {
                if (callback != null) {
                    callback.onCallback(false, null, null, error);
                }
            } else {
                // The game key is appended as a fourth constructor argument after the same three
                // values as the plain overload.
                RegisterMobileSession session = new RegisterMobileSession(SMS, telNo, pwd, gameKey);
                http(context, callback, session, 0);
            }
        }
    }

    /**
     * 发送注册短信验证码
     *
     * @param context  上下文对象
     * @param telNo    手机号
     * @param callback 回调
     */
    public static void requestSMSForRegister(Context context, String telNo, Callback callback) {
        if (!initContext(context))
            return;

        if (CommonUtil.isStringNull(telNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "手机号" + ResUtil.getString("error_10001")));
            }
        } else if (!CommonUtil.isValidMobile(telNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10002", ResUtil.getString("error_10002")));
            }
        } else {
            RegisterMobileSendSession session = new RegisterMobileSendSession(telNo);
            http(context, callback, session, 0);
        }
    }

    /**
     * 一键注册
     *
     * @param context  上下文对象
     * @param callback 回调
     */
    public static void registerByRandom(Context context, Callback callback) {
        if (!initContext(context))
            return;

        // No input is taken, so only the context check can stop this request.
        RegisterRandomSession session = new RegisterRandomSession();
        http(context, callback, session, 0);
    }

    /**
     * 一键注册(带游戏ID)
     *
     * @param context  上下文对象
     * @param gameKey  游戏ID
     * @param callback 回调
     */
    public static void registerByRandom(Context context, String gameKey, Callback callback) {
        if (!initContext(context))
            return;

        // The game key is the only input, and an empty one stops the request with the -10001
        // error.
        if (CommonUtil.isStringNull(gameKey)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "游戏ID" + ResUtil.getString("error_10001")));
            }
        } else {
            RegisterRandomSession session = new RegisterRandomSession(gameKey);
            http(context, callback, session, 0);
        }
    }

    /**
     * 一键注册
     *
     * @param context  上下文对象
     * @param telNo    手机号
     * @param callback 回调
     */
    public static void oneKeyRegister(Context context, String telNo, Callback callback) {
        if (!initContext(context))
            return;

        // An empty number is reported with the 账号 label, while a malformed one gets the same
        // -10002 error as the SMS methods.
        if (CommonUtil.isStringNull(telNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "账号" + ResUtil.getString("error_10001")));
            }
        } else if (!CommonUtil.isValidMobile(telNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10002", ResUtil.getString("error_10002")));
            }
        } else {
            // Only the phone number is given to the session; no password is taken in this flow.
            OneKeyRegisterSession session = new OneKeyRegisterSession(telNo);
            http(context, callback, session, 0);
        }
    }

    /**
     * 一键注册(带游戏ID)
     *
     * @param context  上下文对象
     * @param telNo    手机号
     * @param gameKey  游戏ID
     * @param callback 回调
     */
    public static void oneKeyRegister(Context context, String telNo, String gameKey, Callback callback) {
        if (!initContext(context))
            return;

        // As in register with a game key, the game key is tested before the phone number.
        if (CommonUtil.isStringNull(gameKey)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "游戏ID" + ResUtil.getString("error_10001")));
            }
        } else if (CommonUtil.isStringNull(telNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "账号" + ResUtil.getString("error_10001")));
            }
        } else if (!CommonUtil.isValidMobile(telNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10002", ResUtil.getString("error_10002")));
            }
        } else {
            OneKeyRegisterSession session = new OneKeyRegisterSession(telNo, gameKey);
            http(context, callback, session, 0);
        }
    }


    /**
     * 注册获取用户名序列
     *
     * @param context  上下文对象
     * @param callback 回调
     */
    public static void requestSequenceNameForRegister(Context context, Callback callback) {
        if (!initContext(context)) {
            return;
        }
        RegisterSquenceSession session = new RegisterSquenceSession();
        // This is the only request here that passes ACTION_GET_RANDOM_REGISTER_NAME to http
        // instead of 0.
        http(context, callback, session, ACTION_GET_RANDOM_REGISTER_NAME);
    }


    /**
     * 序列名注册
     *
     * @param context  上下文对象
     * @param account  联运账号
     * @param pwd      密码
     * @param callback 回调
     */
    public static void registerBySequenceName(Context context, String account, String pwd, Callback callback) {
        if (!initContext(context)) {
            return;
        }
        if (CommonUtil.isStringNull(account)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "账号" + ResUtil.getString("error_10001")));
            }
        } else if (CommonUtil.isStringNull(pwd)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "密码" + ResUtil.getString("error_10001")));
            }
        } else {
            String error = "";
            // The cached sequence name, read at call time, decides how strict the local account
            // check is.
            String sequence = DataCache.getInstance().randomRegisterName;
            // With no cached name the account must pass invalidAccount, the same rule as in
            // register.
            if (TextUtils.isEmpty(sequence)) {
                error = AccountCheck.invalidAccount(account);
                if (!error.equals("")) {
                    if (callback != null) {
                        callback.onCallback(false, null, null, error);
                    }
                    // Returning here skips the password check, so only the account error reaches
                    // the callback.
                    return;
                }
            } else {
                // An account equal to the cached name, ignoring case, skips the account rules:
                // cached "Abc123" with account "abc123" goes straight to the password check.
                if (!sequence.equalsIgnoreCase(account)) {
                    // Any other account is exempt from the account rules when it is a valid email
                    // address, and otherwise must pass invalidAccount.
                    if (!CommonUtil.isValidEmail(account)) {
                        error = AccountCheck.invalidAccount(account);
                        if (!error.equals("")) {
                            if (callback != null) {
                                callback.onCallback(false, null, null, error);
                            }
                            return;
                        }
                    }
                }
            }

            // Every path reaching here has passed or skipped the account check; the password rule
            // runs in each case.
            error = AccountCheck.invalidPwd(account, pwd);
            if (!error.equals("")) {
                if (callback != null) {
                    callback.onCallback(false, null, null, error);
                }
            } else {
                // The request uses the same RegisterCommonSession as register, so the cached
                // sequence name only changes local validation, not what is sent.
                RegisterCommonSession session = new RegisterCommonSession(account, pwd);
                http(context, callback, session, 0);
            }
        }
    }

    /**
     * 序列名注册(带游戏id)
     *
     * @param context  上下文对象
     * @param account  联运账号
     * @param password 密码
     * @param gameId   游戏ID
     * @param callback 回调
     */
    public static void registerBySequenceName(Context context, String account, String password, String gameId, Callback callback) {
        if (!initContext(context)) {
            return;
        }
        // The game ID is tested before account and password, matching the other overloads that
        // take it first.
        if (CommonUtil.isStringNull(gameId)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "游戏ID" + ResUtil.getString("error_10001")));
            }
        } else if (CommonUtil.isStringNull(account)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "账号" + ResUtil.getString("error_10001")));
            }
        } else if (CommonUtil.isStringNull(password)) {
            if (callback != null) {
                callback.onCallback(false, null, null, getHttpError("-10001", "密码" + ResUtil.getString("error_10001")));
            }
        } else {
            String error = "";
            // Same cached-name rules as the overload without a game ID: no name means full account
            // check, a case-insensitive match or a valid email skips it.
            String sequence = DataCache.getInstance().randomRegisterName;
            if (TextUtils.isEmpty(sequence)) {
                error = AccountCheck.invalidAccount(account);
                if (!error.equals("")) {
                    if (callback != null) {
                        callback.onCallback(false, null, null, error);
                    }
                    return;
                }
            } else {
                // A mismatching, non-email account falls back to invalidAccount, and its error
                // ends the call before the password is checked.
                if (!sequence.equalsIgnoreCase(account)) {
                    if (!CommonUtil.isValidEmail(account)) {
                        error = AccountCheck.invalidAccount(account);
                        if (!error.equals("")) {
                            if (callback != null) {
                                callback.onCallback(false, null, null, error);
                            }
                            return;
                        }
                    }
                }
            }

            // The password check runs for every account that got past the checks above, whether it
            // matched the cached name or not.
            error = AccountCheck.invalidPwd(account, password);
            if (!error.equals("")) {
                if (callback != null) {
                    callback.onCallback(false, null, null, error);
                }
            } else {
                // The game ID goes in as the third constructor argument, as in register with a
                // game key.
                RegisterCommonSession session = new RegisterCommonSession(account, password, gameId);
                http(context, callback, session, 0);
            }
        }
    }

}
