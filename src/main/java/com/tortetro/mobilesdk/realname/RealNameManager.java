/*
 * Runs the real-name check and reports its outcome to one listener held in a static field.
 * showRealName stores the listener and checks the "espauth" feature config and a stored
 * retry-limit value. It then either reports at once or queries the server through RealNameRequest.
 * States 4 and 1 open the real-name page, and every other state goes to dispatchResult.
 * dispatchResult clears the listener after each call, so a listener gets at most one callback.
 * SnailRealNameFragment reads the same static state through isListenerSet and dispatchResult.
 */
package com.tortetro.mobilesdk.realname;

import android.app.Activity;

import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.mobilesdk.open.OnRealNameListener;
import com.tortetro.mobilesdk.util.GameSDKServerUtil;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.LoginDataStore;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;

public final class RealNameManager {
   private static int CLOSE=10;
   private static int FAILED=4;
   private static int OK=3;
   private static int CHECKING=2;
   private static int UNAUTHORIZED=1;

    /**
     * Set by showRealName and cleared by dispatchResult. A new showRealName call replaces any
     * listener still waiting.
     */
    private static OnRealNameListener realNameListener;

    /**
     * set the listener of the realname
     * 
     * @param listener
     */
    private static void setListener(OnRealNameListener listener) {
        realNameListener = listener;
    }

    public static boolean isListenerSet() {
        return realNameListener != null;
    }

    /**
     * query the certification state and show the realname page when it is needed
     * 
     * @param activity
     * @param closeable
     * @param listerner
     */
    public static void showRealName(final Activity activity, final boolean closeable, OnRealNameListener listerner) {
        setListener(listerner);
        SdkEntry sdkEntry = SdkEntry.getInstance();
        // The feature counts as on only when the config map has an "espauth" entry whose status is
        // 1. Otherwise code 10 is dispatched and reported as onClose.
        boolean isOpenRealName = sdkEntry.functionConfigs != null && sdkEntry.functionConfigs.containsKey("espauth")
                && sdkEntry.functionConfigs.get("espauth").status == 1;
        if (isOpenRealName) {
            SharedReader sharedReader = new SharedReader();
            final int limitTime = sharedReader.getRetryLimitSeconds();
            // A stored value of 3 skips the server query and reports success through code 0.
            if (limitTime == 3) { // skip realName
                dispatchResult(0);
            } else {
                GameSDKServerUtil.showProgress(activity);
                RealNameRequest.queryCertification(new QueryRealNameCallback() {
                    @Override
                    public final void result(int resultCode) {
                        GameSDKServerUtil.dismissProgress();
                        {
                            int state = resultCode;
                            switch (state) {
                                // -9 is the code RealNameRequest gives on HTTP failure. It becomes
                                // CHECKING only when the stored value is 2; otherwise -9 reaches
                                // onFailure.
                                case -9: // request failed, keep a stored checking state
                                    SharedReader sharedReader = new SharedReader();
                                    int limitTime = sharedReader.getRetryLimitSeconds();
                                    if (limitTime == 2) {
                                        state = CHECKING;
                                    }
                                    break;
                                case 2: // checking
                                case 3: // ok
                                    // Only server states 2 and 3 are saved as the recent login
                                    // state.
                                    LoginDataStore data=new LoginDataStore();
                                    data.setRecentLoginState(state);
                                    break;
                            }
                            if(state == FAILED||state == UNAUTHORIZED){
                                // The original code is passed as a string, and the fragment shows
                                // its fail tip when it is "4". The listener is not cleared here;
                                // the fragment dispatches later, when it detaches.
                                SnailMainActivity.startRealName(activity, String.valueOf(resultCode), closeable);
                            }else{
                                dispatchResult(state);
                            }
                        }
                    }
                });
            }
        } else {
            dispatchResult(10);
        }
    }

    /**
     * feed the listener with the state given
     * 
     * @param state
     */
    public static void dispatchResult(int state) {
        // Codes 0 and 3 both mean success. Any code not listed, such as 1, 4, -7 or -9, reaches
        // onFailure with that code.
        if (realNameListener != null) {
            switch (state) {
                case 0:
                case 3: // ok
                    realNameListener.onSuccess();
                    break;
                case 2: // checking
                    realNameListener.onAuthentication();
                    break;
                case 10: // close
                    realNameListener.onClose();
                    break;
                default:
                    realNameListener.onFailure(state);
                    break;
            }
        }
        // Runs even when no listener was set, so each dispatch ends the pending request.
        realNameListener = null;
    }
}
