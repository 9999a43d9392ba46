/*
 * Bridges a host game's generic platform calls onto the SnailCommplatform SDK and BillingService,
 * with each call getting an Object[] whose slots are cast by position. Slot 0 is usually the
 * Activity. onInit must run first: it stores the activity and the game's SnailAnySDKListener in
 * statics, reads app settings from manifest meta-data and starts the SDK. Login, logout, pay and
 * order results come back through SDK listeners that forward to that stored listener. The calls
 * also share the owner activity, the role name, and the serverId that the default branch of
 * onCreateOrderNo sets and onPay later reuses on the same instance.
 */
package com.tortetro.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.talrenix.BillingCallback;
import com.talrenix.BillingCallbackResult;
import com.talrenix.BillingService;
import com.tortetro.joinutil.SnailAnySDKListener;
import com.tortetro.mobilesdk.OnCommitCallback;
import com.tortetro.mobilesdk.OnInitCompleteListener;
import com.tortetro.mobilesdk.OnLoginProcessListener;
import com.tortetro.mobilesdk.OnLogoutListener;
import com.tortetro.mobilesdk.OnPayProcessListener;
import com.tortetro.mobilesdk.SnailCommplatform;
import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.mobilesdk.entry.SnailAppInfo;
import com.tortetro.mobilesdk.entry.SnailBuyInfo;
import com.tortetro.mobilesdk.open.OnCloseListener;
import com.tortetro.mobilesdk.open.OnRealNameListener;
import com.tortetro.mobilesdk.open.OnTorteTroCardPayListener;

public class CPlatformSupport implements IPlatformSupport {

    private static final String TAG = "appstore";

    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static CPlatformSupport staInst = null;

    protected static boolean isAccessTokenValid = true;

    /**
     * Set from the SNAIL_DEBUG_MODE meta-data in onInit, or directly by onDebug.
     */
    private static boolean mDebugMode = false;

    /**
     * Activity from the latest onInit or onLogin; stays null until one of them runs, so
     * showAntView and the login listener depend on that order.
     */
    static Activity mOwnnerActivity;

    /**
     * Set to true after a successful login, whether from onLogin or onSwitchAccount, once the
     * float view is created.
     */
    static boolean smIsCreatedFloatView = false;

    /**
     * Receiver of every result sent back to the game; the static listeners dereference it, so any
     * SDK callback before onInit would throw a NullPointerException.
     */
    private static SnailAnySDKListener snailAnySDKListener;

    private static String strRoleName;

    /**
     * Defaults stay if meta-data cannot be read; because the reads in onInit run in order, a
     * failure partway keeps the earlier values and the defaults for the rest.
     */
    private static int snailAppId = 0;
    private static String snailAppKey = "";

    /**
     * Overwritten by SNAIL_GAME_ID in onInit and written into the order-creation log.
     */
    private static int torteTroId = 54;

    private static String acountID = "";
    /**
     * Returned by onChannelhasSwitchAccount; no shown code changes it, so that call reports true.
     */
    private static boolean isChannelSwicth = true;

    /**
     * Partner id passed to every BillingService.createThirdOrder call in onCreateOrderNo.
     */
    private final String PARTNERID = "630";

    public static CPlatformSupport getInstance() {
        if (staInst == null) {
            staInst = new CPlatformSupport();
        }
        return staInst;
    }

    /**
     * Hooks with empty bodies forward nothing; only pause, resume and destroy are passed to the
     * SDK.
     */
    @Override
    public void onActivityResult(Object[] param) {

    }

    @Override
    public void onStart(Object[] param) {

    }

    @Override
    public void onRestart(Object[] param) {

    }

    @Override
    public void onPause(Object[] param) {
        SnailCommplatform.getInstance().snailOnPause();
    }

    @Override
    public void onResume(Object[] param) {
        SnailCommplatform.getInstance().snailOnResume();
    }

    @Override
    public void onStop(Object[] param) {

    }

    /**
     * Expects the Activity in slot 0; the float view is removed from it before the SDK's own
     * destroy step runs.
     */
    @Override
    public void onDestroy(Object[] param) {
        Activity activity = (Activity)param[0];
        SnailCommplatform.getInstance().destoryFloatView(activity);
        SnailCommplatform.getInstance().snailOnDestroy();
    }

    @Override
    public void onConfigurationChanged(Object[] param) {

    }

    @Override
    public void onSaveInstanceState(Object[] param) {

    }

    /**
     * Expects the Activity in slot 0 and the game's SnailAnySDKListener in slot 1, and must
     * precede every other call that reports results.
     */
    @Override
    public void onInit(Object[] param) {
        Activity activity = (Activity) param[0];
        mOwnnerActivity = activity;
        snailAnySDKListener = (SnailAnySDKListener) param[1];

        // Both SDK settings are applied before snailInit so they are in place when initialisation
        // starts.
        SnailCommplatform.getInstance().setAutoRealName(false); // 设置渠道支持关闭实名认证
        SnailCommplatform.getInstance().snailSetScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        try {
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            // getInt and getBoolean give 0 or false for missing keys; a null metaData bundle
            // throws, and the catch leaves the defaults.
            snailAppId = ai.metaData.getInt("APPID");
            snailAppKey = ai.metaData.getString("APPKEY");
            torteTroId = ai.metaData.getInt("SNAIL_GAME_ID");
            mDebugMode = ai.metaData.getBoolean("SNAIL_DEBUG_MODE");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // LogTool.LEVEL is set to 6 only here, so a later onDebug call changes mDebugMode but not
        // the LogTool level.
        if (!mDebugMode) {
            LogTool.LEVEL = 6;
        }

        Log.w(TAG, "Init appid="+snailAppId);

        SnailAppInfo appInfo = new SnailAppInfo();

        appInfo.setAppId(snailAppId);

        appInfo.setAppKey(snailAppKey);

        // The init outcome goes to smOninitComplateListener, which only logs it, so the game is
        // not told whether init failed.
        SnailCommplatform.getInstance().snailInit(mOwnnerActivity, appInfo, smOninitComplateListener);

        SnailCommplatform.getInstance().snailSetLogoutListener(new OnLogoutListener() {

            @Override
            public void result() {
                // Every SDK logout notice reaches the game as onLogoutSuccess with an empty
                // string.
                snailAnySDKListener.onLogoutSuccess("");
                Log.d(TAG,"snailSetLogoutListener==");
            } // 注销成功后的回调
        });


    }

    /**
     * Expects the Activity in slot 0; the outcome is delivered asynchronously to
     * smloginProcessListener.
     */
    @Override
    public void onLogin(Object[] param) {
        Activity activity = (Activity)param[0];
        mOwnnerActivity = activity;
        //登录接口回调
        Log.w(TAG,"SnailCommplatform.albeDex");
        SnailCommplatform.getInstance().albeDex(activity, smloginProcessListener);
        LogTool.w(TAG, "SnailCommplatform.albeDex");
    }

    /**
     * Slots are Activity, server id, account id and a pay type. Type 1 opens card pay; types 2 and
     * 3 only show real-name verification, closable for 2 and not closable for 3. Any other value
     * shows closable verification and then creates a third-party order, whose number is sent to
     * the game.
     */
    @Override
    public void onCreateOrderNo(Object[] param) {
        Activity activity = (Activity)param[0];
        String strServrID = param[1].toString();
        final String strAccountID = param[2].toString();
        // Slot 3 must hold a numeric string, or a NumberFormatException is thrown before any
        // branch runs.
        int PayType = Integer.valueOf(param[3].toString());

        Log.w(TAG,"onCreateOrderNo PayType=="+PayType);
        //1走支付SDK充值；2走实名充值；3不走实名二次登录
        if(PayType==1) {
            //走支付SDK充值
            OnTorteTroCardPayListener sm_TorteTroCardPayListener = new OnTorteTroCardPayListener() {
                @Override
                public void paySuccess() {

                    LogTool.w(TAG, "OnTorteTroCardPayListener paySuccess");
                }

                @Override
                public void payFaild(int errorCode) {

                    LogTool.w(TAG, "OnTorteTroCardPayListener payFaild  errorCode" + errorCode);
                }
            };

            Log.w(TAG,"走入默认 PayType=="+PayType);
            SnailCommplatform.getInstance().torteTroCardPay(activity,strServrID,strAccountID,sm_TorteTroCardPayListener);
        }
        // This chains onto the if above, so payType 1 only runs the card pay and never reaches
        // the final else.
        else if(PayType==2) {
            //实名充值
            OnRealNameListener sm_OnRealNameListener = new OnRealNameListener() {
                @Override
                public void onSuccess() {

                    LogTool.w(TAG, "OnRealNameListener onSuccess");
                }

                @Override
                public void onAuthentication() {
                    LogTool.w(TAG, "OnRealNameListener onAuthentication");
                }

                @Override
                public void onClose() {
                    LogTool.w(TAG, "OnRealNameListener onClose");
                }

                @Override
                public void onFailure(int errorCode) {

                    LogTool.w(TAG, "OnRealNameListener onFailure  errorCode"+errorCode);
                }
            };

            Log.w(TAG,"默认true,可关闭实名认证");
            SnailCommplatform.getInstance().showRealName(activity, true, sm_OnRealNameListener);
        }else if(PayType==3){
            //走二次登录
            OnRealNameListener sm_OnRealNameListener = new OnRealNameListener() {
                @Override
                public void onSuccess() {

                    LogTool.w(TAG, "OnRealNameListener onSuccess");
                }

                @Override
                public void onAuthentication() {
                    LogTool.w(TAG, "OnRealNameListener onAuthentication");
                }

                @Override
                public void onClose() {
                    LogTool.w(TAG, "OnRealNameListener onClose");
                }

                @Override
                public void onFailure(int errorCode) {

                    LogTool.w(TAG, "OnRealNameListener onFailure  errorCode"+errorCode);
                }
            };

            Log.w(TAG,"默认false,第二次登录不可关闭");
            SnailCommplatform.getInstance().showRealName(activity, false, sm_OnRealNameListener );
        }else {

            // Kept on the instance because onPay later uses it as the pay description.
            serverId = strServrID;


            // The order number is in args[0] and reaches the game only when the action matches and
            // resultCode is 1; every other result is only logged.
            final BillingCallback myBillingCallback = new BillingCallback();
            myBillingCallback.addAction("action.create.order",
                    new BillingCallbackResult() {
                        @Override
                        public void onResult(int resultCode, String action,
                                             String[] args) {

                            Log.d(TAG, "onResult" + " resultCode = " + resultCode
                                    + " action = " + action);

                            if ("action.create.order".equals(action)
                                    && resultCode == 1) {
                                String orderNo = args[0];
                                Log.d(TAG, "BillingService createOrder responce "
                                        + orderNo);
                                snailAnySDKListener.onPaymentCreateOrderNo( orderNo, "");
                                Log.d(TAG, "createOrderNo==|strGameID="+torteTroId+"|strServrID="+serverId+"|strAccountID="+strAccountID);
                            }

                        }
                    });

            // An order is created after success, authentication or close, so dismissing
            // verification still creates one; onFailure only logs and the game never receives an
            // order number.
            OnRealNameListener sm_OnRealNameListener = new OnRealNameListener() {
                @Override
                public void onSuccess() {

                    // Uses the activity stored by onInit or onLogin, not the one passed in slot 0.
                    BillingService.createThirdOrder(mOwnnerActivity,strAccountID,PARTNERID,serverId,null,myBillingCallback );

                    LogTool.w(TAG, "OnRealNameListener onSuccess");
                }

                @Override
                public void onAuthentication() {
                    BillingService.createThirdOrder(mOwnnerActivity,strAccountID,PARTNERID,serverId,null,myBillingCallback );
                    LogTool.w(TAG, "OnRealNameListener onAuthentication");
                }

                @Override
                public void onClose() {
                    BillingService.createThirdOrder(mOwnnerActivity,strAccountID,PARTNERID,serverId,null,myBillingCallback );
                    LogTool.w(TAG, "OnRealNameListener onClose");

                }

                @Override
                public void onFailure(int errorCode) {

                    LogTool.w(TAG, "OnRealNameListener onFailure  errorCode"+errorCode);
                }
            };

            Log.w(TAG,"默认true,充值实名认证可用");
            SnailCommplatform.getInstance().showRealName(activity, true, sm_OnRealNameListener );


        }


    }


    /**
     * One SnailBuyInfo is shared by all onPay calls on this instance; each call overwrites its
     * serial, product id, name, price and description.
     */
    SnailBuyInfo buyInfo = new SnailBuyInfo();

    /**
     * Slots are Activity, serial, product id, point count, price, product name, original price,
     * count and prop name; slot 3 must parse as an int and slot 4 as a float, or the call throws
     * before paying.
     */
    @Override
    public void onPay(Object[] param) {
        Activity activity = (Activity)param[0];
        String serial = param[1].toString();
        String productid = param[2].toString();
        final int pointCount = Integer.valueOf(param[3].toString());
        final float price = Float.valueOf(param[4].toString());
        String productName = param[5].toString();
        final String productOrignatePrice = param[6].toString();
        final String productCount = param[7].toString();
        final String propName = param[8].toString();
        buyInfo.setSerial(serial);
        buyInfo.setProductId(productid);
        buyInfo.setProductName(productName);
        buyInfo.setProductPrice(price);
        // Holds the serverId from the last default-branch onCreateOrderNo on this instance, and
        // the empty string if that branch has not run.
        buyInfo.setPayDescription(serverId);

        Log.d(TAG, "onPay|serial="+buyInfo.getSerial()
                + " productId="+buyInfo.getProductId()
                + " productName="+buyInfo.getProductName()
                + " price="+buyInfo.getProductPrice()
                + " desc="+buyInfo.getPayDescription()
        );


        // A nonzero return shows a failure toast at once; the final result arrives later at
        // smOnPayProcessListn.
        int payError = SnailCommplatform.getInstance().snailUniPay(buyInfo, activity, smOnPayProcessListn );

        if(payError!=0) Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();

    }


    int payError = 0;
    private String serverId = "";

    /**
     * Code 0 is logged as success and every other code as failure; nothing is forwarded.
     */
    private static final OnInitCompleteListener smOninitComplateListener = new OnInitCompleteListener() {
        public void onComplete(int code) {
            switch (code) {
                case 0:
                    Log.d(TAG, "OnInitCompleteListener.FLAG_NORMAL  " + "初始化成功 " + code);
                    break;

                default:
                    Log.d(TAG, "OnInitCompleteListener.FLAG_NORMAL  " + "初始化失败 " + code);
                    break;
            }
        }
    };



    private static OnPayProcessListener smOnPayProcessListn = new OnPayProcessListener() {

        @Override
        public void finishPayProcess(int code) {


            // Only these codes reach the game (a closed pay page counts as cancelled). Any other
            // code is ignored, and the game receives no pay callback at all.
            switch (code) {

                case -2004: //支付页关闭
                case -2002: //购买未成功
                    Log.w(TAG, "snailUniPay callback and code = SNAIL_COM_PLATFORM_ERROR_PAY_CANCEL");
                    snailAnySDKListener.onPayCancel("");
                    break;
                case -2005: //支付失败
                    Log.w(TAG, "snailUniPay callback and code = SNAIL_COM_PLATFORM_ERROR_PAY_FAILURE");
                    snailAnySDKListener.onPayFail("");
                    break;

                case 0: //支付成功
                    Log.w(TAG, "snailUniPay callback and code = SNAIL_COM_PLATFORM_SUCCESS");
                    snailAnySDKListener.onPaySuccess("");
                    break;
                default:

                    break;
            }
        }

    };
    /**
     * 角色等级上报接口
     */
    private static OnCommitCallback smOnLevelUploadListn = new OnCommitCallback() {

        @Override
        public void result(int result) {
            if (result == 0) {
                Log.w(TAG, "snailLevelUpload succ");
            } else {
                Log.w(TAG, "snailLevelUpload failed");
            }
        }
    };

    /**
     *接受新手任务接口
     **/
    private static OnCommitCallback smOnSubmitTask = new OnCommitCallback() {

        @Override
        public void result(int result) {
            if (result == 0) {
                Log.w(TAG, "snailSubmitTask succ");
            } else {
                Log.w(TAG, "snailSubmitTask failed");
            }
        }
    };

    /**
     * 玩家消费游戏币接口
     **/
    private static OnCommitCallback smOnSubmitCost = new OnCommitCallback() {

        @Override
        public void result(int result) {
            if (result == 0) {
                Log.w(TAG, "snailCost succ");
            } else {
                Log.w(TAG, "snailCost failed");
            }
        }
    };


    /**
     * 玩家角色竞技名次上报接口
     **/
    private static OnCommitCallback smOnRank = new OnCommitCallback() {
        @Override
        public void result(int result) {
            if (result == 0) {
                Log.w(TAG, "snailRank succ");
            } else {
                Log.w(TAG, "snailRank failed");
            }
        }
    };

    /**
     *  玩家好友数信息上报接口
     **/
    private static OnCommitCallback smOnFriendNum = new OnCommitCallback() {
        @Override
        public void result(int result) {
            if (result == 0) {
                Log.w(TAG, "snailFriendNum succ");
            } else {
                Log.w(TAG, "snailFriendNum failed");
            }
        }
    };



    /**
     * SDK登录返回结果的监听器
     */
    private static final OnLoginProcessListener smloginProcessListener = new OnLoginProcessListener() {

        public void finishLoginProcess(int code) {
            Log.d(TAG, "finishLoginProcess  code == " + code);
            if (code == 0) {
                String uin = SnailCommplatform.getInstance().getLoginUin();
                String sessionid = SnailCommplatform.getInstance().getSessionId();
                // Concatenates the prefix, session id, a comma and the uin; session "abc" with uin
                // "123" gives "#cjg_gmidabc,123".
                String loginString = "#cjg_gmid"+sessionid+","+uin;
                Log.w(TAG, "login uin == " + uin);
                // Uses the activity from the latest onInit or onLogin, not the one passed to
                // albeDex.
                SnailCommplatform.getInstance().createFloatView(mOwnnerActivity, true);

                smIsCreatedFloatView = true;
                snailAnySDKListener.onLoginSuccess(uin,sessionid,loginString);
            } else if (-2 == code) {
                //登录取消
                Log.w(TAG, "SnailErrorCode.SNAIL_COM_PLATFORM_ERROR_CANCEL" + code);
                snailAnySDKListener.onLoginCancel("");
            } else {
                Log.w(TAG, "SnailErrorCode.SNAIL_COM_PLATFORM_ERROR_LOGIN_FAIL" + code);
                snailAnySDKListener.onLoginFail("");
            }
        }
    };


    /**
     * Registers no callback of its own; any logout notice to the game comes from the
     * OnLogoutListener set in onInit.
     */
    @Override
    public void onLogout(Object[] param) {
        Activity activity = (Activity)param[0];
        SnailCommplatform.getInstance().snailLogout(activity);
        Log.w(TAG, "Logout");
    }


    @Override
    public void onEnterUserCenter(Object[] param) {
        SnailMainActivity.startUserCenter((Activity)param[0]);
    }


    /**
     * The close callback finishes the activity, kills the process and calls System.exit, in that
     * order; cancel only logs, and the game keeps running.
     */
    @Override
    public void onExitGame(Object[] param) {
        final Activity activity = (Activity)param[0];
        SnailCommplatform.getInstance().onLogout(activity, new OnCloseListener() {
            @Override
            public void cancel() {
                //用户取消退出游戏
                Log.d("TAG", "用户取消退出！！！！");
            }
            @Override
            public void close() {
                Log.d("TAG", "用户退出游戏！！！！");
                activity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    @Override
    public boolean onChannelhasSwitchAccount(Object[] param) {
        return isChannelSwicth;
    }

    /**
     * Logs out and starts a fresh login with its own listener. Success mirrors onLogin but places
     * the float view on the passed activity; cancel and failure codes are only logged and never
     * reach the game.
     */
    @Override
    public void onSwitchAccount(Object[] param) {
        final Activity  activity = (Activity) param[0];
        SnailCommplatform.getInstance().snailLogout(activity);
        SnailCommplatform.getInstance().albeDex(activity, new OnLoginProcessListener() {

            public void finishLoginProcess(int code) {

                String uin = "";
                String sessionid = "";
                if (code == 0) {
                    uin = SnailCommplatform.getInstance().getLoginUin();
                    sessionid = SnailCommplatform.getInstance()
                            .getSessionId();
                    String loginString = "#cjg_gmid" + sessionid + ","
                            + uin;
                    SnailCommplatform.getInstance().createFloatView(activity, true);
                    smIsCreatedFloatView = true;

                    snailAnySDKListener.onLoginSuccess(uin, sessionid,loginString);

                }

                LogTool.w(TAG, "albeDex callback code="+code+",uin="+uin);
            }
        });

    }

    /**
     * Slots 1 and 4 must be numeric strings; of the nine values, only the role name is kept, for
     * later level uploads, and nothing is sent to the SDK.
     */
    @Override
    public void onSubmitLoginInfo(Object[] param) {
        final Activity activity = (Activity) param[0];
        //接收玩家信息
        int nRoleLevel = Integer.valueOf(param[1].toString());
        strRoleName = param[2].toString();
        String strRoleID = param[3].toString();
        int strRoleVipLevel = Integer.valueOf(param[4].toString());
        String strServrID = param[5].toString();


        String strRoleCreatTime = param[6].toString();
        String strServrName = param[7].toString();
        String strSex = param[8].toString();
        LogTool.w(TAG, "onSubmitLoginInfo strServrID="+strServrID);

    }

    /**
     * Always uploads level 1; the level in slot 2 is only read as a string and logged, so it never
     * reaches the SDK.
     */
    @Override
    public void onCreateRole(Object[] param) {
        final Activity activity = (Activity) param[0];
        strRoleName = param[1].toString();
        String  strRoleLevel = param[2].toString();
        String  strServrName = param[3].toString();
        String  strServrID = param[4].toString();
        LogTool.w(TAG, "createRole  strServrID="+strServrID+"|strServrName="+strServrName+"|strRoleName="+strRoleName);
        //调用SDK的角色等级更新接口
        SnailCommplatform.getInstance().snailLevelUpload(1, strRoleName, smOnLevelUploadListn);
    }

    /**
     * Uses the role name stored by the latest onSubmitLoginInfo or onCreateRole; it is null if
     * neither has run.
     */
    @Override
    public void onRoleLevelUp(Object[] param) {
        final Activity activity = (Activity) param[0];
        int  nRoleLevel = Integer.valueOf(param[1].toString());
        String strServrName = param[2].toString();
        String  strServrID = param[3].toString();
        Log.w(TAG, "roleLevelUp  strServrID="+strServrID+"|strServrName="+strServrName+"|strRoleName="+strRoleName);
        SnailCommplatform.getInstance().snailLevelUpload( nRoleLevel, strRoleName, smOnLevelUploadListn);
    }

    @TargetApi(9)
    @Override
    public void onRoleSubmitTask(Object[] param) {
        Activity activity = (Activity) param[0];
        final int iTaskID = Integer.valueOf(param[1].toString());
        final String strTaskName = param[2].toString();
        String  strServrID = param[3].toString();
        String  strServrName = param[4].toString();
        // The "0" replacement for an empty server id only changes the log text; the task upload
        // does not take a server id.
        if (strServrID.isEmpty()){strServrID = "0";}
        LogTool.w(TAG, "onRoleSubmitTask iTaskID="+iTaskID+"|strTaskName="+strTaskName+"|strServrID="+strServrID);
        //任务接口  任务
        SnailCommplatform.getInstance().snailSubmitTask(iTaskID,strTaskName,smOnSubmitTask);
    }

    @SuppressLint("NewApi")
    @Override
    public void onRoleCost(Object[] param) {
        Activity activity = (Activity) param[0];
        final int iCost = Integer.valueOf(param[1].toString());
        String strServrID = param[2].toString();
        String  strServrName = param[3].toString();
        if (strServrID.isEmpty()){strServrID = "0";}
        LogTool.w(TAG, "onRoleCost iCost="+iCost+"|strServrID="+strServrID+"|strServrName="+strServrName);

        // Slot 1 must be a numeric string; the server fields are used only in the log.
        SnailCommplatform.getInstance().snailCost(iCost, smOnSubmitCost);
    }

    @Override
    public void onRoleRank(Object[] param) {
        Activity activity = (Activity) param[0];
        int iRank = Integer.valueOf(param[1].toString());
        String strServrID = param[2].toString();
        String  strServrName = param[3].toString();
        LogTool.w(TAG, "onRoleCost iRank="+iRank+"|strServrID="+strServrID+"|strServrName="+strServrName);
        // Only the rank from slot 1 is sent; the server fields are used only in the log.
        SnailCommplatform.getInstance().snailRank(iRank, smOnRank);
    }

    @Override
    public void onFriendNum(Object[] param) {
        Activity activity = (Activity) param[0];
        int iFriends = Integer.valueOf(param[1].toString());
        String strServrID = param[2].toString();
        String  strServrName = param[3].toString();
        // A server id such as "12" lets the count be reported, while "s12" throws, skips the
        // report and logs only the exception message.
        try {
            //服务器ID不是数字时不上报
            int temp = Integer.valueOf(strServrID);
            SnailCommplatform.getInstance().snailFriendNum(iFriends, smOnFriendNum );
            LogTool.w(TAG, "onRoleCost iFriends="+iFriends+"|strServrID="+strServrID+"|strServrName="+strServrName);

        }catch (NumberFormatException e){
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onLaunchSuccess(Object[] param) {

    }

    @Override
    public void onLaunchFail(Object[] param) {

    }

    @Override
    public void onDebug(Object[] param) {
        // Slot 0 must be a Boolean; a null value throws on unboxing.
        mDebugMode = (Boolean)param[0];
    }

    @Override
    public void onNewIntent(Object[] param) {

    }

    /**
     * Posts to the owner activity's UI thread, so onInit must have run. The EPS query outcome is
     * only logged: code 1 means completed, and any other code logs args[0].
     */
    public static void showAntView( final String acountID) {
        mOwnnerActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                final BillingCallback antCallback = new BillingCallback();
                antCallback.addAction("action.bind.eps",
                        new BillingCallbackResult() {

                            @Override
                            public void onResult(int resultCode, String action, String[] args) {

                                if ("action.bind.eps".equals(action)) {
                                    if (resultCode == 1) {
                                        Log.d(TAG, "防沉迷认证已完成");
                                    } else {
                                        Log.d(TAG, "防沉迷认证失败 resultCode is " + args[0]);
                                    }
                                }

                            }
                        });
                BillingService.queryEPS(mOwnnerActivity,acountID, antCallback);

            }
        });
    }






}
