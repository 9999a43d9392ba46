/*
 * Integer result codes for the platform: 0 for success, small negatives for general, account, SMS
 * and registration failures, a -1000 block for a null parameter and a needed login, a -2000 block
 * for payment outcomes, and one positive code.
 */
package com.tortetro.mobilesdk;

/**
 * publish error code
 */
public class SnailErrorCode {
    public final static int SNAIL_COM_PLATFORM_SUCCESS = 0;
    /**
     * The codes run from -1 to -20 and then jump to -22; no constant here uses -21.
     */
    public final static int SNAIL_COM_PLATFORM_ERROR_UNINIT = -1;
    public final static int SNAIL_COM_PLATFORM_ERROR_CANCEL = -2;
    public final static int SNAIL_COM_PLATFORM_ERROR_UNKNOW = -3;
    public final static int SNAIL_COM_PLATFORM_ERROR_SEND_SMS_FAILED = -4;
    public final static int SNAIL_COM_PLATFORM_ERROR_UUID = -5;
    public final static int SNAIL_COM_PLATFORM_ERROR_SEND_STATE = -6;
    public final static int SNAIL_COM_PLATFORM_ERROR_SERVER_RES_ERROR = -7;
    public final static int SNAIL_COM_PLATFORM_ERROR_OPERATION_FAILED = -8;
    public final static int SNAIL_COM_PLATFORM_ERROR_NETWORK_ERROR = -9;
    public final static int SNAIL_COM_PLATFORM_ERROR_ONE_KEY_REGISTER_FAILED = -10;
    public final static int SNAIL_COM_PLATFORM_ERROR_LOGIN_FAIL = -11;
    public final static int SNAIL_COM_PLATFORM_ERROR_ACCOUNT_FROZEN = -12;
    public final static int SNAIL_COM_PLATFORM_ERROR_ACCOUNT_LOCKED = -13;
    public final static int SNAIL_COM_PLATFORM_ERROR_PASSWORD_INCORRECT = -14;

    public final static int SNAIL_COM_PLATFORM_ERROR_SEND_SMS_TIMEOUT = -15;
    public final static int SNAIL_COM_PLATFORM_ERROR_CONNECT_TO_SERVER_FAILED = -16;
    public final static int SNAIL_COM_PLATFORM_ERROR_VERIFY_FAILED = -17;
    public final static int SNAIL_COM_PLATFORM_ERROR_REGISTER_FAILED = -18;
    public final static int SNAIL_COM_PLATFORM_ERROR_AIDUUD_NOTMATCH = -19;
    public final static int SNAIL_COM_PLATFORM_ERROR_UNABLE_ONE_KEY_REGISTER = -20;
    public final static int SNAIL_COM_PLATFORM_ERROR_ACCOUNT_NON_EXISTENT = -22;

    /**
     * This block is named for caller-side conditions: a null parameter and a login that is still
     * needed.
     */
    public final static int SNAIL_COM_PLATFORM_ERROR_PARAM_IS_NULL = -1000;
    public final static int SNAIL_COM_PLATFORM_ERROR_NEED_LOGIN = -1001;

    /**
     * Payment codes start at -2002; no constant here uses -2000 or -2001.
     */
    public final static int SNAIL_COM_PLATFORM_ERROR_PAY_CANCEL = -2002;
    public final static int SNAIL_COM_PLATFORM_ERROR_PAY_REQUEST_SUBMITTED = -2003;
    public final static int SNAIL_COM_PLATFORM_ERROR_PAY_CLOSED = -2004;
    public final static int SNAIL_COM_PLATFORM_ERROR_PAY_FAILURE = -2005;
    public final static int SNAIL_COM_PLATFORM_ERROR_OTHER_PAY = -2006;

    /**
     * This is the only positive code, so a test such as code < 0 would not match it.
     */
    public final static int SNAIL_COM_PLATFORM_ERROR_SESSION_OUTOFDATE = 1008;

}
