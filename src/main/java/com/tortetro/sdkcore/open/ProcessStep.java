/*
 * Integer codes for the steps of an SDK process, from 1 for init to 7 for exit, also kept in order
 * in a private array.
 */
package com.tortetro.sdkcore.open;

public final class ProcessStep {

    public static final int STEP_INIT = 1;
    public static final int STEP_LOGIN = 2;
    public static final int STEP_VERIFY = 3;
    public static final int STEP_BIND = 4;
    private static int STEP_PAY = 5;
    public static final int STEP_DONE = 6;
    private static int STEP_EXIT = 7;

    /**
     * The array is filled from the field values when the class initializes, so it holds 1 through
     * 7 in this order.
     */
    private final static int[] stepCodes = {
        STEP_INIT, STEP_LOGIN, STEP_VERIFY, STEP_BIND, STEP_PAY, STEP_DONE, STEP_EXIT
    };

    /**
     * Private, so no instance can be created from outside; both parameters are ignored.
     */
    private ProcessStep(String name, int ordinal) {
    }

    /** Returns a copy of all step codes in order. */
    private static int[] copyValues() {
        return stepCodes.clone();
    }
}
