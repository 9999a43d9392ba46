/*
 * Parses a JSON reply into a numeric code, a message and a raw status. The code can come from any
 * of several keys, and fuckMsgByCode later turns it into a user-facing Chinese prompt. Subclasses
 * call this constructor first and then read getCode to decide whether to parse their own payload.
 * The protected setters let a subclass replace the parsed values before the prompt is looked up.
 */
package com.albedex.session.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [Description]
 * 网络返回数据JSON包
 */
public class BaseResponse {
    /**
     * Stays 0 when no code-like key is present; WorkRecordLogSession.JsonData treats 1 as success.
     */
    private int code;
    /**
     * Starts as empty rather than null so the isEmpty test in the catch block can run.
     */
    private String message = "";
    private String status = "";

    public BaseResponse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // Keys are checked in the order result, code, msgcode, status, and each later hit
            // overwrites code. Status therefore wins: {"code":0,"status":"success"} yields code 1.
            if (json.has("result")) {
                code = json.getInt("result");
            }
            if (json.has("code")) {
                code = json.getInt("code");
            }
            if (json.has("msgcode")) {
                code = json.getInt("msgcode");
            }
            if (json.has("status")) {
                // Any status other than exactly "success" maps to 0, so "fail" and "SUCCESS" both
                // give 0 and the numeric keys are discarded.
                code = json.getString("status").equals("success") ? 1 : 0;
                status = json.getString("status");
            }
            if (json.has("msg")) {
                message = json.getString("msg");
            }
            // When both are present, message takes precedence over msg.
            if (json.has("message")) {
                message = json.getString("message");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The fallback fills only an empty message, so text read before the failure is kept.
            // Unparseable input ends with code 0 and this fallback text.
            if (message.isEmpty()) message = "系统出错啦，请稍后再试或联系客服";
        }
    }

    public int getCode() {
        return code;
    }

    /**
     * Lets a subclass override the parsed code, which also changes what fuckMsgByCode returns.
     */
    protected void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    protected void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    /**
     * 根据code找提示文字，未知code返回服务器的message
     */
    public String fuckMsgByCode() {
        // Several codes share the same prompt, for example 56004 and 56005, or 52003 and 52079.
        // Codes 0 and 1 are not listed, so a success or a missing code falls through to the server
        // message.
        switch (getCode()) {

            case 56107:
                return "验证码错误，请重新输入";
            case 56105:
                return "验证码下发失败，请稍后再试或联系客服";
            case 56103:
                return "通行证不存在或错误，请重新输入";

            case 10001:
                return "账号不能为空调试接口错误码";

            case 1083:
                return "请输入正确的充值卡密码";

            //10002 系统出错啦，请稍后再试或联系客服
            case 10002:
                return "系统出错啦，请稍后再试或联系客服";

            case 56008:
                return "非法操作，请重新购买";


            //充值卡卡号或密码错误，请重新输入
            case 52002:
                return "充值卡号或密码错误，请重新输入";
            //充值卡异常，请联系客服
            case 52003:
                return "充值卡异常，请联系客服";
            //充值卡已被使用，请重新输入
            case 52004:
                return "充值卡已被使用，请重新输入";
            //充值卡已失效，请联系客服
            case 52008:
                return "充值卡已失效，请联系客服";
            //充值卡已禁用，请联系客服
            case 52065:
                return "充值卡已禁用，请联系客服";
            //充值卡异常，请联系客服
            case 52079:
                return "充值卡异常，请联系客服";
            //系统繁忙，请稍后再试或联系客服
            case 56099:
                return "系统繁忙，请稍后再试或联系客服";

            //发送短信过于频繁，请稍后再试
            case 13112:
                return "发送短信过于频繁，请稍后再试";
            //发送短信达到上限，请于24小时后请求
            case 13120:
                return "发送短信达到上限，请于24小时后请求";
            //通行证已被冻结，请联系客服
            case 13106:
                return "通行证已被冻结，请联系客服";
            //通行证已被锁定，请前往会员中心或下载蜗牛盾进行解锁
            case 13105:
                return "通行证已被锁定，请前往会员中心或下载蜗牛盾进行解锁";
            //通行证帐号或密码错误
            case 13104:
                return "通行证帐号或密码错误";
            //登录验证码失败网络异常，请重试
            case 13126:
                return "登录验证码失败网络异常，请重试";

            case 56004:
                return "请输入充值卡密码";
            case 56005:
                return "请输入充值卡密码";
            case 56003:
                return "请输入充值卡卡号";
            //充值卡卡号或密码错误，请重新输入
            case 56006:
                return "充值卡卡号或密码错误，请重新输入";






            case 56001:
                return "请输入验证码";
            //验证码错误，请重新输入
            case 56002:
                return "验证码错误，请重新输入";
            //下单失败，请重新申请付款
            case 56098:
                return "下单失败，请重新申请付款";


            //系统出错啦，请联系客服
            case 14101:
                return "系统出错啦，请联系客服";
            //帐号不存在，请重新输入
            case 20110:
                return "帐号不存在，请重新输入";


            //发送验证码失败验证码下发失败，请重新获取
            case 54066:
                return "发送验证码失败验证码下发失败，请重新获取";
            //该手机号码已绑定，请输入其它手机号码
            case 54067:
                return "该手机号码已绑定，请输入其它手机号码";
            //验证码错误或已过期，请重新获取
            case 54069:
                return "验证码错误或已过期，请重新获取";
            //该手机号码已达到绑定上限，请重新输入
            case 54070:
                return "该手机号码已达到绑定上限，请重新输入";


            //系统出错啦，请稍后再试或联系客服
            case 410002:
                return "系统出错啦，请稍后再试或联系客服";

            //其他错误，返回服务器的message
            default:
                // This is the empty string when the reply carried neither msg nor message.
                return message;
        }
    }

}
