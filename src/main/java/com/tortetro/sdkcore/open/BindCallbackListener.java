/*
 * Callback contract for a bind operation, which reports an integer result either alone or with a
 * message. It also defines public result constants: SUCCESS (4), PARTIAL (2), CONFLICT (3),
 * TIMEOUT (7), CANCELLED (9) and ERROR (8). The three nested classes hold private static code
 * tables that only their own class can read. Several of these tables reuse the same numbers, such
 * as 8 for ERROR and 16 for PASSWORD_WRONG.
 */
package com.tortetro.sdkcore.open;

public interface BindCallbackListener {

    /**
     * Nested classes in an interface are implicitly public and static, but these fields are
     * private, so code outside the nested class cannot read them.
     */
    static final class BindResultCodes
    {
        private static int ERROR = 8;
        private static int SUCCESS = 4;
        private static int ACCOUNT_BOUND = 10;
        private static int NOT_LOGGED_IN = 18;
        private static int ALREADY_BOUND = 19;
        private static int PHONE_INVALID = 14;
        private static int BIND_LIMIT = 20;
        private static int PASSWORD_WRONG = 16;
        private static int CODE_EXPIRED = 17;
    }

    public static final int SUCCESS = 4;

    public static final int PARTIAL = 2;

    public static final int CONFLICT = 3;

    public static final int TIMEOUT = 7;

    public static final int CANCELLED = 9;

    public static final int ERROR = 8;

    /**
     * Neither overload has a default body, so every implementation must supply both.
     */
    public void onResult(int bindResult);

    void onResult(int code, String message);

    static final class BindFailureCodes
    {
        private static int ERROR = 8;
        private static int PARTIAL = 2;
        private static int CONFLICT = 3;
        private static int ACCOUNT_BOUND = 10;
        private static int SMS_SENT = 11;
        private static int PASSWORD_WRONG = 16;
    }
    static final class BindStatusCodes
    {
        private static int ERROR = 8;
        private static int SUCCESS = 4;
        private static int SMS_LIMIT = 13;
        private static int CANCELLED = 9;
        private static int ACCOUNT_BOUND = 10;
        private static int PHONE_INVALID = 14;
        private static int PASSWORD_WRONG = 16;
        private static int CODE_EXPIRED = 17;
        private static int TOKEN_EXPIRED = 15;
    }

}
