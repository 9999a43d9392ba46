/*
 * Static registry holding at most one login listener and one pay listener, shared by the whole
 * process. Each setter replaces the previous listener. The finish methods forward a step code to
 * the current listener, or do nothing when none is set.
 */
package com.tortetro.sdkcore.open;

public final class ProcessCallbacks {

    private static LoginProcessListener loginListener;
    private static PayProcessListener payListener;

    /**
     * Passing null clears the listener, so later finishLoginProcess calls become no-ops.
     */
    public static void setLoginProcessListener(LoginProcessListener l) {
        loginListener = l;
    }

    public static void finishLoginProcess(int step) {
        if (loginListener != null) {
            loginListener.finishLoginProcess(step);
        }
    }

    public static void setPayProcessListener(PayProcessListener l) {
        payListener = l;
    }

    public static PayProcessListener getPayProcessListener() {
        return payListener;
    }

    /**
     * With no pay listener set, the step is silently dropped.
     */
    public static void finishPayProcess(int step) {
        if (payListener != null) {
            payListener.finishPayProcess(step);
        }
    }
}
