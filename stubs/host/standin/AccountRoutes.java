package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in answers of the albedex account server and talrenix. */
final class AccountRoutes {
    private static Store store;

    static void register(StandInServer server) {
        store = server.store;
        // login
        server.route("/passport/commonLogin", r -> {
            Store.Account a = store.find(r.param("account"));
            return store.checkPassword(a, r.param("password")) ? login(a) : msg("msgcode", 13104, "通行证帐号或密码错误");
        });
        server.route("/passport/commonLogout", r -> {
            Store.Account a = store.bySession(r.param("sessionId"));
            if (a != null) {
                store.logout(a);
            }
            return msg("msgcode", 1, "ok");
        });
        server.route("/sms/requestSMSLogin", r -> sent(r.param("mobile"), "msgcode"));
        server.route("/sms/smsLogin", r -> {
            Store.Account a = store.find(r.param("mobile"));
            if (!store.checkCode(r.param("mobile"), r.param("SMS"))) {
                return msg("msgcode", 54069, "验证码错误或已过期，请重新获取");
            }
            return a == null ? msg("msgcode", 20110, "帐号不存在，请重新输入") : login(a);
        });
        server.route("/sms/oneKeyLoginQuery", r -> j("msgcode", 1, "data", new JSONArray().put(new JSONObject()
                .put("sendSms", true).put("sendState", 1).put("receiveState", 1).put("targetNumber", Store.GATEWAY))));
        server.route("/sms/oneKeyLoginPre", r -> {
            // the phone that texted this device's uuid to the gateway
            String mobile = store.uplinkFrom(r.param("uuid"));
            Store.Account a = store.find(mobile);
            return j("msgcode", 1, "mobile", mobile == null ? "" : mobile, "uuidAuth", mobile != null,
                    "aid", a == null ? "" : "" + a.aid, "mobileType", "1");
        });
        server.route("/passport/oneKeyLogin", r -> {
            Store.Account a = store.byAid(r.param("aid"));
            String mobile = store.uplinkMobile(r.param("uuid"), false);
            return a != null && mobile != null && mobile.equals(a.mobile) ? login(a) : msg("msgcode", 13104, "快速登录验证失败");
        });
        server.route("/passport/imsiQuery", r -> {
            String imsi = r.param("imsi");
            if (imsi == null || imsi.isEmpty()) {
                return msg("msgcode", 0, "未检测到SIM卡");
            }
            String phone = Store.phoneOf(imsi);
            store.uplinkMobile("imsi:" + phone, true);
            Store.Account a = store.find(phone);
            return j("msgcode", 1, "aid", a == null ? "" : "" + a.aid, "mobile", phone.substring(0, 6) + "0000",
                    "auth", "0000" + phone.substring(6, 9) + "0", "ts", System.currentTimeMillis() / 100 + phone.substring(9));
        });
        server.route("/passport/imsiLogin", r -> {
            String phone = r.param("mobile");
            Store.Account a = store.find(phone);
            if (a == null || store.uplinkMobile("imsi:" + phone, false) == null) {
                return msg("msgcode", 13104, "无法识别本机号码");
            }
            return login(a);
        });
        // register
        server.route("/register/checkSnailAccount", r -> store.find(r.param("account")) == null
                ? msg("msgcode", 1, "账号可以使用") : msg("msgcode", 13103, "账号已存在"));
        server.route("/register/registerCommon", r -> registered(store.register(r.param("account"), r.param("password"), null)));
        server.route("/register/registerMobileSend", r -> {
            r.contentType = "text/plain;charset=UTF-8";
            if (store.find(r.param("mobile")) != null) {
                return "13103";
            }
            store.sendCode(r.param("mobile"));
            return "1";
        });
        server.route("/register/registerMobile", r -> {
            if (!store.checkCode(r.param("mobile"), r.param("SMS"))) {
                return msg("msgcode", 54069, "验证码错误或已过期，请重新获取");
            }
            return registered(store.register(r.param("mobile"), r.param("password"), r.param("mobile")));
        });
        server.route("/register/registerRandom", r -> {
            String pwd = store.randomPassword();
            Store.Account a = store.register(store.sequenceName(), pwd, null);
            return j("msgcode", "1", "passport", a.name, "passwd", pwd, "aid", a.aid, "message", "");
        });
        server.route("/register/registerSquence", r -> j("msgcode", 1, "userName", store.sequenceName()));
        server.route("/register/oneKeyRegister", r -> {
            Store.Account a = store.register(r.param("mobile"), store.randomPassword(), r.param("mobile"));
            return a == null ? msg("msgcode", 13103, "该手机号已注册") : j("msgcode", 1, "aid", "" + a.aid, "message", "注册成功");
        });
        // bind phone and email
        server.route("/passport/requestBindInfo", AccountRoutes::bindInfo);
        server.route("/passport/requestBindInfoBySid", AccountRoutes::bindInfo);
        server.route("/passport/bindMobileSend", r -> withSession(r, a -> store.find(r.param("mobile")) != null
                ? msg("msgcode", 54067, "该手机号码已绑定，请输入其它手机号码")
                : new JSONObject(sent(r.param("mobile"), "msgcode")).put("sessionId", a.sessionId).toString()));
        server.route("/passport/bindMobile", r -> withSession(r, a -> bindCode(a, r.param("mobile"), r.param("SMS"), true, "msgcode")));
        server.route("/passport/bindMobileChangeSendOld", r -> withSession(r, a -> r.param("mobile").equals(a.mobile)
                ? sent(a.mobile, "msgcode") : msg("msgcode", 0, "手机号码与绑定手机不一致")));
        server.route("/passport/bindMobileChangeCheckCode", r -> withSession(r, a -> verifyOld(a, a.mobile, r.param("SMS"), "msgcode")));
        server.route("/passport/bindMobileChangeSendNew", r -> withSession(r, a -> store.find(r.param("mobile")) != null
                ? msg("msgcode", 54067, "该手机号码已绑定，请输入其它手机号码") : sent(r.param("mobile"), "msgcode")));
        server.route("/passport/bindMobileChange", r -> withSession(r, a -> a.changeVerified
                ? bindCode(a, r.param("mobile"), r.param("SMS"), true, "msgcode") : msg("msgcode", 0, "请先验证原手机")));
        server.route("/passport/bindEmailSend", r -> withSession(r, a ->
                new JSONObject(sent(r.param("email"), "msgcode")).put("sessionId", a.sessionId).toString()));
        server.route("/passport/bindEmail", r -> withSession(r, a -> bindCode(a, r.param("email"), r.param("emailCode"), false, "msgcode")));
        server.route("/security/bindEmailChangeSendOld", r -> byAccount(r, a -> sent(a.email, "code")));
        server.route("/security/bindEmailChangeCheckCode", r -> byAccount(r, a -> verifyOld(a, a.email, r.param("emailCode"), "code")));
        server.route("/security/bindEmailChangeSendNew", r -> byAccount(r, a -> sent(r.param("newEmail"), "code")));
        server.route("/security/bindEmailChange", r -> byAccount(r, a -> a.changeVerified
                ? bindCode(a, r.param("newEmail"), r.param("emailCode"), false, "code") : msg("code", 0, "请先验证原邮箱")));
        server.route("/passport/bindAccount", r -> withSession(r, a -> {
            if (store.find(r.param("alias")) != null) {
                return msg("msgcode", 13103, "账号已存在");
            }
            a.alias = r.param("alias");
            a.password = r.param("newPassword");
            return j("msgcode", 1, "aliasName", a.alias, "message", "绑定成功");
        }));
        server.route("/passport/bindMobileAliaseUpdatePwd", r -> byAccount(r, a -> {
            if (!store.checkPassword(a, r.param("oldPassword"))) {
                return msg("msgcode", 13107, "原密码错误");
            }
            if (!store.checkCode(r.param("mobile"), r.param("smsCode"))) {
                return msg("msgcode", 54069, "验证码错误或已过期，请重新获取");
            }
            a.mobile = r.param("mobile");
            a.password = r.param("newPassword");
            return msg("msgcode", 1, "修改成功");
        }));
        // passwords
        server.route("/passport/modifyPwdByOldCode", r -> withSession(r, a -> {
            if (!store.checkPassword(a, r.param("oldPassword"))) {
                return j("msgcode", 13107, "sessionId", a.sessionId, "message", "原密码错误");
            }
            a.password = r.param("newPassword");
            return j("msgcode", 1, "sessionId", a.sessionId, "message", "修改成功");
        }));
        server.route("/security/forgetPwdQueryMobile", r -> byAccount(r, a -> j("code", 1, "bindState", a.mobile == null ? 0 : 1)));
        server.route("/security/forgetPwdQueryEmail", r -> byAccount(r, a -> j("code", 1, "bindState", a.email == null ? 0 : 1)));
        server.route("/security/forgetPwdSendMobile", r -> byAccount(r, a -> a.mobile == null ? msg("code", 0, "未绑定手机") : sent(a.mobile, "code")));
        server.route("/security/forgetPwdSendEmail", r -> byAccount(r, a -> a.email == null ? msg("code", 0, "未绑定邮箱") : sent(a.email, "code")));
        server.route("/security/forgetPwdResetMobile", r -> byAccount(r, a -> reset(a, a.mobile, r.param("smscode"), r.param("newPassword"))));
        server.route("/security/forgetPwdResetEmail", r -> byAccount(r, a -> reset(a, a.email, r.param("emailCode"), r.param("newPassword"))));
        // identity
        server.route("/passport/epsQuery", r -> byAccount(r, a -> a.realName == null
                ? msg("msgcode", 13113, "未填写防沉迷信息") : msg("msgcode", 1, "已通过防沉迷认证")));
        server.route("/passport/epsUpdate", r -> byAccount(r, a -> identity(a, r.param("realName"), r.param("identityNo"), "msgcode")));
        server.route("/passport/certificationOpen", r -> j("msgcode", 1, "state", 1, "message", ""));
        server.route("/passport/certificationQuery", r -> byAid(r, a -> j("msgcode", 1, "state", a.realName == null ? 0 : 1, "message", "")));
        server.route("/passport/certificationUpdate", r -> byAid(r, a -> identity(a, r.param("realName"), r.param("identityNo"), "msgcode")));
        // activation and recommend
        server.route("/passport/activeQuery", r -> withSession(r, a -> j("msgcode", 1, "state",
                Boolean.TRUE.equals(a.activated.get(r.param("serverId"))) ? 1 : 0)));
        server.route("/passport/active", r -> withSession(r, a -> {
            if (!store.useActivationKey(r.param("key"), r.param("gameId"))) {
                return msg("msgcode", 0, "激活码无效");
            }
            a.activated.put(r.param("serverId"), true);
            return msg("msgcode", 1, "激活成功");
        }));
        server.route("/passport/recommendFriendsGetPhone", r -> withSession(r, a -> j("msgcode", 1, "mobile",
                a.recommendedBy == null ? "" : a.recommendedBy)));
        server.route("/passport/recommendFriendsSendPhone", r -> withSession(r, a -> {
            a.recommendedBy = r.param("recommended");
            return msg("msgcode", 1, "ok");
        }));
        // SSO
        server.route("/sso/ssoLoginTGT", r -> {
            Store.Account a = store.find(r.param("username"));
            return store.checkPassword(a, r.param("password")) ? j("code", 1, "tgt", store.grantTicket(a))
                    : msg("code", 13104, "通行证帐号或密码错误");
        });
        server.route("/sso/ssoGetTGTBySid", r -> withSession(r, a -> {
            String jsession = Integer.toHexString(a.sessionId.hashCode()) + Long.toHexString(System.nanoTime());
            r.headers.put("Set-Cookie", "JSESSIONID=" + jsession + "; Path=/");
            return j("code", 1, "tgt", store.grantTicket(a));
        }));
        server.route("/sso/ssoLogoutTGT", r -> {
            store.destroyTicket(r.param("tgt"));
            return msg("code", 1, "ok");
        });
        server.route("/sso/ssoGetST", r -> store.ticketOwner(r.param("tgt")) == null ? msg("code", 0, "TGT无效")
                : j("code", 1, "st", store.serviceTicket(r.param("tgt"), r.param("service"))));
        server.route("/sso/ssoVerifyAuth", r -> {
            Store.Account a = store.validateServiceTicket(r.param("st"), r.param("service"));
            return a == null ? msg("code", 0, "ST无效") : j("code", 1, "user", a.name);
        });
        // Ark
        server.route("/ark/arkLogin", r -> {
            Store.Account a = store.find(r.param("account"));
            return store.checkPassword(a, r.param("password"))
                    ? j("code", 1, "accessToken", store.grantTicket(a), "uid", "" + a.aid) : msg("code", 13104, "通行证帐号或密码错误");
        });
        server.route("/ark/arkRequestST", r -> {
            Store.Account a = store.ticketOwner(r.param("accessToken"));
            return a == null || !("" + a.aid).equals(r.param("uid")) ? msg("code", 0, "accessToken无效")
                    : j("code", 1, "st", store.serviceTicket(r.param("accessToken"), r.param("appId") + "/" + r.param("areaId")));
        });
        // pay orders (billing: created, never paid here)
        server.route("/imprest/createImprestOrder", r -> order(r.param("accountId"), r.param("partnerId"), r.param("serverId")));
        server.route("/imprest/createOrder", r -> withSession(r, a -> order("" + a.aid, r.param("gameId"), r.param("serverId"))));
        // talrenix billing
        server.route("/billing/createThirdOrder", r -> order(r.param("accountId"), r.param("partnerId"), r.param("serverId")));
        server.route("/billing/createOrder", r -> order(null, null, null));
        server.route("/billing/epsQuery", r -> byAccount(r, a -> a.realName == null
                ? msg("code", 0, "未通过实名认证") : msg("code", 1, "已通过实名认证")));
        server.route("/billing/epsUpdate", r -> byAccount(r, a -> identity(a, r.param("realName"), r.param("identity"), "code")));
    }

    interface Answer {
        String answer(Store.Account a) throws Exception;
    }

    static String j(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o.toString();
    }

    private static String msg(String codeKey, int code, String message) throws Exception {
        return j(codeKey, code, "message", message);
    }

    private static String login(Store.Account a) throws Exception {
        return j("msgcode", 1, "sessionId", store.login(a), "aid", a.aid, "account", a.name,
                "alias", a.alias == null ? "" : a.alias, "message", "登录成功");
    }

    private static String registered(Store.Account a) throws Exception {
        return a == null ? msg("msgcode", 13103, "账号已存在")
                : j("msgcode", 1, "account", a.name, "aid", a.aid, "message", "注册成功");
    }

    private static String sent(String target, String codeKey) throws Exception {
        store.sendCode(target);
        return msg(codeKey, 1, "验证码已发送");
    }

    /** Requests of a logged-in user: the account of the request's sessionId. */
    private static String withSession(StandInServer.Request r, Answer answer) throws Exception {
        Store.Account a = store.bySession(r.param("sessionId"));
        if (a == null) {
            r.status = 401;
            return j("code", "10000", "message", "登录已失效，请重新登录");
        }
        return answer.answer(a);
    }

    private static String byAccount(StandInServer.Request r, Answer answer) throws Exception {
        Store.Account a = store.find(r.param("account"));
        return a == null ? j("code", 20110, "msgcode", 20110, "message", "帐号不存在，请重新输入") : answer.answer(a);
    }

    private static String byAid(StandInServer.Request r, Answer answer) throws Exception {
        Store.Account a = store.byAid(r.param("aid"));
        return a == null ? j("msgcode", 20110, "message", "帐号不存在，请重新输入") : answer.answer(a);
    }

    private static String bindInfo(StandInServer.Request r) throws Exception {
        return withSession(r, a -> j("msgcode", 1, "sessionId", a.sessionId, "info", new JSONObject()
                .put("isMobileAuthed", a.mobile == null ? "0" : "1").put("mobile", a.mobile == null ? "" : a.mobile)
                .put("isEmailAuthed", a.email == null ? 0 : 1).put("email", a.email == null ? "" : a.email)));
    }

    private static String bindCode(Store.Account a, String target, String code, boolean mobile, String codeKey) throws Exception {
        if (!store.checkCode(target, code)) {
            return msg(codeKey, 54069, "验证码错误或已过期，请重新获取");
        }
        if (mobile) {
            a.mobile = target;
        } else {
            a.email = target;
        }
        a.changeVerified = false;
        return msg(codeKey, 1, "绑定成功");
    }

    private static String verifyOld(Store.Account a, String target, String code, String codeKey) throws Exception {
        a.changeVerified = store.checkCode(target, code);
        return a.changeVerified ? msg(codeKey, 1, "验证成功") : msg(codeKey, 54069, "验证码错误或已过期，请重新获取");
    }

    private static String reset(Store.Account a, String target, String code, String newPassword) throws Exception {
        if (!store.checkCode(target, code)) {
            return msg("code", 54069, "验证码错误或已过期，请重新获取");
        }
        a.password = newPassword;
        return msg("code", 1, "密码重置成功");
    }

    private static String identity(Store.Account a, String realName, String idNo, String codeKey) throws Exception {
        a.realName = realName;
        a.idNo = idNo;
        return msg(codeKey, 1, "ok");
    }

    private static String order(String accountId, String partnerId, String serverId) throws Exception {
        Store.Order o = store.createOrder(accountId, partnerId, serverId);
        return j("code", 1, "orderNo", o.orderNo, "state", o.paid ? "paid" : "unpaid");
    }
}
