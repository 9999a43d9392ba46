/*
 * Platform result codes. Zero means success, -1 to -21 cover general and account errors, -1000 and
 * -1001 cover bad parameters and a required login, -2002 to -2006 cover payment outcomes and -5000
 * is a generic server error. The one positive error, 1008, marks an expired session. The register
 * classes in this document report the same numbers as literals: -7 for an unparseable server
 * response, -16 for a failed request, -10 for a failed one-key registration and -18 for a failed
 * general registration.
 */
package com.tortetro.sdkcore.open;

public final class SnailErrorCodes {
  /**
   * No initializer, so it holds Java's default of 0.
   */
  private static int SNAIL_COM_PLATFORM_SUCCESS;
  private static int SNAIL_COM_PLATFORM_ERROR_UNINIT = -1; // 未初始化
  private static int SNAIL_COM_PLATFORM_ERROR_CANCEL = -2; // 用户主动取消
  private static int SNAIL_COM_PLATFORM_ERROR_UNKNOW = -3; // 未知错误
  private static int SNAIL_COM_PLATFORM_ERROR_SEND_SMS_FAILED = -4; // 短信发送失败
  private static int SNAIL_COM_PLATFORM_ERROR_UUID = -5; // UUID错误
  private static int SNAIL_COM_PLATFORM_ERROR_SEND_STATE = -6;
  private static int SNAIL_COM_PLATFORM_ERROR_SERVER_RES_ERROR = -7; // 服务器返回数据错误
  private static int SNAIL_COM_PLATFORM_ERROR_OPERATION_FAILED = -8; // 操作失败
  private static int SNAIL_COM_PLATFORM_ERROR_NETWORK_ERROR = -9; // 网络错误
  private static int SNAIL_COM_PLATFORM_ERROR_ONE_KEY_REGISTER_FAILED = -10; // 一键注册失败
  private static int SNAIL_COM_PLATFORM_ERROR_LOGIN_FAIL = -11; // 登录失败
  private static int SNAIL_COM_PLATFORM_ERROR_ACCOUNT_FROZEN = -12; // 账号冻结
  private static int SNAIL_COM_PLATFORM_ERROR_ACCOUNT_LOCKED = -13; // 账号锁定
  private static int SNAIL_COM_PLATFORM_ERROR_PASSWORD_INCORRECT = -14; // 密码错误
  private static int SNAIL_COM_PLATFORM_ERROR_SEND_SMS_TIMEOUT = -15;
  private static int SNAIL_COM_PLATFORM_ERROR_CONNECT_TO_SERVER_FAILED = -16; // 连服失败
  private static int SNAIL_COM_PLATFORM_ERROR_VERIFY_FAILED = -17; // 校验失败
  private static int SNAIL_COM_PLATFORM_ERROR_REGISTER_FAILED = -18; // 注册失败
  private static int SNAIL_COM_PLATFORM_ERROR_AIDUUD_NOTMATCH = -19;
  private static int SNAIL_COM_PLATFORM_ERROR_UNABLE_ONE_KEY_REGISTER = -20; // 无法进行一键注册

  /**
   * Payment codes start at -2002; nothing here uses -2001.
   */
  private static int SNAIL_COM_PLATFORM_ERROR_PAY_CANCEL = -2002; // 用户主动取消支付
  private static int SNAIL_COM_PLATFORM_ERROR_PAY_REQUEST_SUBMITTED = -2003;
  private static int SNAIL_COM_PLATFORM_ERROR_PAY_CLOSED = -2004;
  private static int SNAIL_COM_PLATFORM_ERROR_PAY_FAILURE = -2005; // 支付失败
  private static int SNAIL_COM_PLATFORM_ERROR_OTHER_PAY = -2006;

  private static int SNAIL_COM_PLATFORM_ERROR_PARAM_IS_NULL = -1000; // 参数错误, 或者必要参数为null
  /**
   * Positive, unlike every other error here, so a sign check alone does not separate it from other
   * non-negative results.
   */
  private static int SNAIL_COM_PLATFORM_ERROR_SESSION_OUTOFDATE = 1008; // session失效

  /**
   * -21 continues the general run after -20, under a shorter name prefix.
   */
  private static int ERROR_ACCOUNT_CHANGED = -21;
  private static int ERROR_SERVER_GENERIC = -5000;

  private static int SNAIL_COM_PLATFORM_ERROR_NEED_LOGIN = -1001;

}
