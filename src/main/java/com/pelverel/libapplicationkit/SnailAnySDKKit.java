/*
 * Wraps a third-party account, payment and share SDK in static methods that native game code can
 * call, and sends the SDK's results back to the game. init must run first, because it stores the
 * activity that every later call uses, registers the SDK listener and builds the share handler.
 * Each outgoing call copies its arguments into final locals, hops to the UI thread with
 * runOnUiThread and passes the activity plus those arguments to the SnailAnySDKUser singleton.
 * Incoming listener callbacks take the opposite path: they hop to the GL thread and call
 * AndroidJavaBridge.invoke under the callback's own name. WeChat sharing also sets up the share
 * SDK lazily and hands its payload to the handler as a Message.
 */
package com.pelverel.libapplicationkit;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.util.ChargingStateListener;
import com.snail.mobilesharesdk.MobileShareSDKWrapper;
import com.tortetro.joinutil.SnailAnySDKListener;
import com.tortetro.joinutil.SnailAnySDKUser;

public class SnailAnySDKKit {
    /**
     * Share-platform ids for MobileShareSDKWrapper; in this class only WECHAT is passed, as the
     * platform argument of initFunction.
     */
    public static final int WECHAT = 1;
    public static final int FACEBOOK = 2;
    public static final int TWITTER = 3;
    public static final int VK = 4;

    /**
     * Set only by init; every method here dereferences it, so any call made before init throws a
     * NullPointerException.
     */
    static ApplicationActivity _mainActivity;
    /**
     * Created in init on the main looper; callWeChatShare sends its Message here, so sharing also
     * depends on init having run.
     */
    private static SnailAnySDKHandler m_Handler;
    /**
     * Read and written only inside the UI-thread runnable in callWeChatShare, so shares queued
     * back to back run their checks one after another on that thread.
     */
    private static boolean m_bWeChatShareInit = false;

    /**
     * Throwing here means that even a reflective instantiation fails, so the class is used only
     * through its static members.
     */
    private SnailAnySDKKit() {
        throw new AssertionError();
    }

    /**
     * Must run once, before any other method. The activity is stored before callInitFunction, so
     * listener callbacks fired during SDK setup can already reach _mainActivity.
     */
    static void init(ApplicationActivity activity){
        _mainActivity = activity;
        SnailAnySDKUser.getInstance().callInitFunction(activity,snailAnySDKListener);

        // Binding the handler to the main looper makes share messages run on the UI thread,
        // whichever thread sends them.
        m_Handler = new SnailAnySDKHandler(_mainActivity.getMainLooper(),_mainActivity);

        Log.d("TAG", "=========== insert ChargingStateListener ");
        // Installs the callback into a static field of MobileSDK, so a second init replaces the
        // earlier listener instead of adding another one.
        MobileSDK.chargingListener = new ChargingStateListener(){
            @Override
            public void onChargingStateChanged(int state) {
                Log.d("TAG", "===========onChargingStateChanged callback");
                // Unlike the account listener below, this forwards the integer state on whatever
                // thread MobileSDK calls from, without switching to the GL thread.
                AndroidJavaBridge.getInstance().invoke("OnChargingStateChangedCallback",state);

            }
        };
    }

    /**
     * Package-private, so only code in this package can trigger it; like the public calls, it runs
     * the SDK call on the UI thread.
     */
    static void callChannelhasSwitchAccountFunction(){
        _mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SnailAnySDKUser.getInstance().callChannelhasSwitchAccountFunction(_mainActivity);
            }
        });
    }

    /**
     * The final copies exist because the anonymous Runnable can only capture final or effectively
     * final locals. runOnUiThread runs at once when already on the UI thread and otherwise queues,
     * so the SDK call may happen after this method returns.
     */
    public static void callCreateOrderNoFunction(String serverID ,String accountID , String extra) {
        final String m_serverID=serverID;
        final String m_accountID=accountID;
        final String m_extra=extra;
        _mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SnailAnySDKUser.getInstance().callCreateOrderNoFunction(_mainActivity,m_serverID,m_accountID,m_extra);
            }
        });
    }

    public static void callCreateRoleFunction(String roleName, String roleID, String serverID, String serverName,String extra) {
        final String m_roleName=roleName;
        final String m_roleID=roleID;
        final String m_serverID=serverID;
        final String m_serverName=serverName;
        final String m_extra=extra;
        _mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SnailAnySDKUser.getInstance().callCreateRoleFunction(_mainActivity,m_roleName,m_roleID,m_serverID,m_serverName,m_extra);
            }
        });
    }

    public static void callEnterUserCenterFunction() {
        _mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SnailAnySDKUser.getInstance().callEnterUserCenterFunction(_mainActivity);
            }
        });
    }

    /**
     * The exit request goes through the SDK's own exit flow on the UI thread; any result it
     * produces does not come back through the listener below.
     */
    public static void callExitGameFunction() {
        _mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SnailAnySDKUser.getInstance().callExitGameFunction(_mainActivity);
            }
        });
    }

    public static void callFriendNumFunction(int friends, String serverID,String serverName) {
        final int m_friends=friends;
        final String m_serverID=serverID;
        final String m_serverName=serverName;
        _mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SnailAnySDKUser.getInstance().callFriendNumFunction(_mainActivity,m_friends,m_serverID,m_serverName);
            }
        });
    }

    public static void callLaunchFailFunction() {
        _mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SnailAnySDKUser.getInstance().callLaunchFailFunction(_mainActivity);
            }
        });
    }

    public static void callLaunchSuccessFunction(String accountID) {
        final String m_accountID=accountID;
        _mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SnailAnySDKUser.getInstance().callLaunchSuccessFunction(_mainActivity,m_accountID);
            }
        });
    }

    /**
     * Login results come back later through onLoginSuccess, onLoginFail or onLoginCancel in
     * snailAnySDKListener, never as a return value.
     */
    public static void callLoginFunction() {
        _mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SnailAnySDKUser.getInstance().callLoginFunction(_mainActivity);
            }
        });
    }

    public static void callLogoutFunction() {
        _mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SnailAnySDKUser.getInstance().callLogoutFunction(_mainActivity);
            }
        });
    }

    /**
     * All thirteen values go to callPayFunction in the order received. amount stays an int and
     * price a float, with no conversion here. The outcome arrives later through onPaySuccess,
     * onPayFail or onPayCancel.
     */
    public static void callPayFunction(String serial, String productID,int amount ,float price, String productName, String desc, String userID,
                                       String fontURL,String backURL,String token,String channelOrder,
                                       String signature,String extra) {
        final String m_serial= serial;
        final String m_productID= productID;
        final int m_amount= amount;
        final float m_price= price;
        final String m_productName= productName;
        final String m_desc=desc;
        final String m_userID= userID;
        final String m_fontURL= fontURL;
        final String m_backURL=backURL;
        final String m_token=token;
        final String m_channelOrder=channelOrder;
        final String m_signature=signature;
        final String m_extra=extra;

        _mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SnailAnySDKUser.getInstance().callPayFunction(_mainActivity,m_serial,m_productID,m_amount,m_price,m_productName,
                        m_desc,m_userID,m_fontURL,m_backURL,m_token,m_channelOrder,
                        m_signature,m_extra);
            }
        });
    }

    public static void callRoleCostFunction(int cost, String serverID,String serverName) {
        final int m_cost = cost;
        final String m_serverID = serverID;
        final String m_serverName= serverName;
        _mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SnailAnySDKUser.getInstance().callRoleCostFunction(_mainActivity,m_cost,m_serverID,m_serverName);
            }
        });
    }

    public static void callRoleLevelUpFunction(int roleLevel, String roleName,
                                               String roleID, String serverID, String serverName, String extra) {
        final int m_roleLevel = roleLevel;
        final String m_roleName = roleName;
        final String m_roleID = roleID;
        final String m_serverID = serverID;
        final String m_serverName = serverName;
        final String m_extra = extra;
        _mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SnailAnySDKUser.getInstance().callRoleLevelUpFunction(_mainActivity,m_roleLevel,m_roleName,m_roleID,m_serverID,m_serverName,m_extra);
            }
        });
    }

    public static void callRoleRankFunction(int rank, String serverID,String serverName) {
        final int m_rank = rank;
        final String m_serverID = serverID;
        final String m_serverName = serverName;
        _mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SnailAnySDKUser.getInstance().callRoleRankFunction(_mainActivity, m_rank, m_serverID, m_serverName);
            }
        });
    }

    public static void callRoleSubmitTaskFunction(int taskID,String taskName,String serverID,String serverName) {
        final int m_taskID= taskID;
        final String m_taskName= taskName;
        final String m_serverID= serverID;
        final String m_serverName= serverName;
        _mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SnailAnySDKUser.getInstance().callRoleSubmitTaskFunction(_mainActivity,m_taskID,m_taskName,m_serverID,m_serverName);
            }
        });
    }

    /**
     * Passes the role and account details to the SDK in this order: role level, name, id, VIP
     * level, server id, server name, account id, extra.
     */
    public static void callSubmitLoginInfoFunction(int roleLevel, String roleName, String roleID,
                                                   int vipLevel, String serverID, String serverName, String accountID, String extra) {
        final int m_roleLevel= roleLevel;
        final String m_roleName= roleName;
        final String m_roleID= roleID;
        final int m_vipLevel= vipLevel;
        final String m_serverID= serverID;
        final String m_serverName= serverName;
        final String m_accountID= accountID;
        final String m_extra= extra;

        _mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SnailAnySDKUser.getInstance().callSubmitLoginInfoFunction(_mainActivity,m_roleLevel,m_roleName,m_roleID,m_vipLevel,
                        m_serverID,m_serverName,m_accountID,m_extra);
            }
        });
    }


    public static void callSwitchAccountFunction() {
        _mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SnailAnySDKUser.getInstance().callSwitchAccountFunction(_mainActivity);
            }
        });
    }

    /**
     * Packs the init arguments positionally, app id first and waiting text second, into the Object
     * array that initFunction takes for the WECHAT platform.
     */
    private static void InitWeChatShare(String wxAppId,String waitingText){
        Object[] objects={wxAppId, waitingText};
        MobileShareSDKWrapper.getInstance().initFunction(WECHAT,objects);
    }

    /**
     * Sharing splits across two hops: this runnable, on the UI thread, sets up the share SDK if
     * needed and posts a Message, and m_Handler then handles it on the main looper.
     */
    public static void callWeChatShare(String imagePath, String imageUrl, String content, String imageName,int shareType,boolean toFriend) {
        final String m_imagePath = imagePath;
        final String m_imageUrl = imageUrl;
        final String m_content = content;
        final String m_drawableName = imageName;
        final int m_shareType = shareType;
        final boolean m_bToFriend = toFriend;
        _mainActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // init once, on first share
                if (!m_bWeChatShareInit)
                {
                    // The app id is the meta-data value that ApplicationAdapter returns for
                    // WCHAT_KEY, and the second argument is the waiting text. The flag is set only
                    // after InitWeChatShare returns, so if that call throws, the next share tries
                    // again.
                    InitWeChatShare(ApplicationAdapter.getMetaData ("WCHAT_KEY"),"加载中...");
                    m_bWeChatShareInit = true;
                }
                // Message.obtain reuses a pooled message. The payload goes into a Bundle under
                // fixed keys the handler must read by the same names: imageName is stored as
                // "drawableName" and content as "title".
                Message msg= Message.obtain();
                msg.what=1;
                Bundle bundle = new Bundle();
                bundle.putString("path",m_imagePath);
                bundle.putString("url",m_imageUrl);
                bundle.putString("title",m_content);
                bundle.putString("drawableName",m_drawableName);
                bundle.putInt("nShareType",m_shareType);
                bundle.putBoolean("bToFriend",m_bToFriend);
                msg.setData(bundle);
                // The static m_Handler is used here; if init has not run, it is null and this
                // throws inside the UI-thread runnable rather than in the caller.
                SnailAnySDKKit.m_Handler.sendMessage(msg);
            }
        });
    }

    /**
     * Created when the class loads, so it already exists when init passes it to callInitFunction.
     * Each callback switches to the GL thread and calls AndroidJavaBridge.invoke with a name equal
     * to its own method name, passing its arguments unchanged.
     */
    private static SnailAnySDKListener snailAnySDKListener = new SnailAnySDKListener() {
        // 账号绑定失败回调
        @Override
        public void onBindAccountFail(String msg) {
            // runOnGLThread queues the bridge call onto the activity's GL thread, so the game
            // receives results there rather than on the thread the SDK calls from.
            SnailAnySDKKit._mainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AndroidJavaBridge.getInstance().invoke("onBindAccountFail",msg);
                }
            });
        }

        // 账号绑定成功回调
        @Override
        public void onBindAccountSuccess(String msg) {
            SnailAnySDKKit._mainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AndroidJavaBridge.getInstance().invoke("onBindAccountSuccess",msg);
                }
            });
        }

        // 邮箱绑定失败回调
        @Override
        public void onBindEmailFail(String msg) {
            SnailAnySDKKit._mainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AndroidJavaBridge.getInstance().invoke("onBindEmailFail",msg);
                }
            });
        }

        // 邮箱绑定成功回调
        @Override
        public void onBindEmailSuccess(String msg) {
            SnailAnySDKKit._mainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AndroidJavaBridge.getInstance().invoke("onBindEmailSuccess",msg);
                }
            });
        }

        // 手机和账号绑定失败回调
        @Override
        public void onBindMobileFail(String msg) {
            SnailAnySDKKit._mainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AndroidJavaBridge.getInstance().invoke("onBindMobileFail",msg);
                }
            });
        }

        // 手机和账号绑定成功回调
        @Override
        public void onBindMobileSuccess(String msg) {
            SnailAnySDKKit._mainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AndroidJavaBridge.getInstance().invoke("onBindMobileSuccess",msg);
                }
            });
        }

        // 登录取消回调
        @Override
        public void onLoginCancel(String msg) {
            SnailAnySDKKit._mainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AndroidJavaBridge.getInstance().invoke("onLoginCancel",msg);
                }
            });
        }

        // 登录失败回调
        @Override
        public void onLoginFail(String msg) {
            SnailAnySDKKit._mainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AndroidJavaBridge.getInstance().invoke("onLoginFail",msg);
                }
            });
        }

        // 登录成功回调
        @Override
        public void onLoginSuccess(String uin, String sessionid, String loginString) {
            SnailAnySDKKit._mainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The three login values are forwarded in the order the SDK supplied them:
                    // uin, then session id, then the login string.
                    AndroidJavaBridge.getInstance().invoke("onLoginSuccess",uin,sessionid,loginString);
                }
            });
        }

        // Logout failure is handled like the other failure callbacks: the message string is
        // forwarded unchanged under "onLogoutFail" on the GL thread.
        @Override
        public void onLogoutFail(String msg) {
            SnailAnySDKKit._mainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AndroidJavaBridge.getInstance().invoke("onLogoutFail",msg);
                }
            });
        }

        // 登出成功回调
        @Override
        public void onLogoutSuccess(String msg) {
            SnailAnySDKKit._mainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AndroidJavaBridge.getInstance().invoke("onLogoutSuccess",msg);
                }
            });
        }

        // 支付取消回调
        @Override
        public void onPayCancel(String msg) {
            SnailAnySDKKit._mainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AndroidJavaBridge.getInstance().invoke("onPayCancel",msg);
                }
            });
        }

        // 支付失败回调
        @Override
        public void onPayFail(String msg) {
            SnailAnySDKKit._mainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AndroidJavaBridge.getInstance().invoke("onPayFail",msg);
                }
            });
        }

        // 支付成功回调
        @Override
        public void onPaySuccess(String msg) {
            SnailAnySDKKit._mainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AndroidJavaBridge.getInstance().invoke("onPaySuccess",msg);
                }
            });

        }

        // 创建订单回调
        @Override
        public void onPaymentCreateOrderNo(String order, String extraInfo) {
            SnailAnySDKKit._mainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The order number and its extra info are forwarded as two separate bridge
                    // arguments, in that order.
                    AndroidJavaBridge.getInstance().invoke("onPaymentCreateOrderNo",order,extraInfo);
                }
            });

        }

        // 切换账号失败回调
        @Override
        public void onSwitchAccountFail(String msg) {
            SnailAnySDKKit._mainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AndroidJavaBridge.getInstance().invoke("onSwitchAccountFail",msg);
                }
            });
        }

        // 切换账号成功回调
        @Override
        public void onSwitchAccountSuccess(String msg) {
            // Switch-account success uses the same GL-thread hop; callSwitchAccountFunction only
            // starts the switch, and this callback or onSwitchAccountFail reports how it ended.
            SnailAnySDKKit._mainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AndroidJavaBridge.getInstance().invoke("onSwitchAccountSuccess",msg);
                }
            });

        }
    };
}
