/*
 * Shows a draggable floating ball in its own window, added through the WindowManager, and a popup
 * menu of shortcut buttons that opens beside it. A touch sequence counts as a tap or a drag
 * depending on whether the finger passes minMove. A drag that ends away from both side edges
 * starts a snap animation, which onDraw runs frame by frame. The docked position is written to the
 * default SharedPreferences, and init reads it back when a new instance is built. After each
 * interaction the ball shows its coloured icon, and the delayed run task switches it to a gray
 * icon after five seconds. All instances share a static list of weak references and a static
 * isShow flag, which let the hide action hide every registered ball at once.
 */
package com.tortetro.mobilesdk.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.mobilesdk.aas.ui.WebUploadActivity;
import com.tortetro.mobilesdk.giftpacks.GiftPackManager;
import com.tortetro.mobilesdk.util.GameSDKServerUtil;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.LoginDataStore;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.DeviceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 游戏悬浮菜单封装
 */
public class FloatView extends ImageView implements OnClickListener, HideEvent {
    /**
     * Shared by every instance. refresh adds an entry the first time the view is added to the
     * window, and destory removes it. A WeakReference does not keep a removed view alive.
     */
    private static ArrayList<WeakReference<HideEvent>> mEventHideList = new ArrayList<WeakReference<HideEvent>>();
    /**
     * Set to false only by the hide confirmation dialog, and nothing in this class sets it back.
     * While it is false, setVisibility forces GONE on every instance, whatever value the caller
     * asks for.
     */
    public static boolean isShow = true; // 是否在显示图标

    /**
     * Switches to the gray icon after a period with no activity, unless the popup is open. It
     * makes the same choice as setImageFloat: if there are unread items, or both red packet values
     * are non-empty, it uses the unread variant. Touch down removes it; it is posted again after
     * init, an edge release, a finished snap, a popup dismissal and refrushFloatView.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            if (!isPopwinShow()) {
                if (SdkEntry.getInstance().getUnreadCount() > 0) {
                    setImageResource(DeviceUtils.getResId(getContext(), "float_image_unread_gray", "drawable"));
                } else if (!TextUtils.isEmpty(SdkEntry.getInstance().getRedPacketId()) && !TextUtils.isEmpty(SdkEntry.getInstance().getRedPacketJson())) {
                    setImageResource(DeviceUtils.getResId(getContext(), "float_image_unread_gray", "drawable"));
                } else {
                    setImageResource(DeviceUtils.getResId(getContext(), "float_image_gray", "drawable"));
                }
            }
        }
    };
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams wLayoutParams;
    /**
     * Stays ACTION_DOWN until the finger moves more than minMove pixels, then becomes ACTION_MOVE.
     * On release this decides between a tap and the end of a drag.
     */
    private int lastAction;
    /**
     * Indexes 0 and 1 hold the touch-down point. Indexes 2 and 3 hold that point minus the view's
     * left and top, so refreshView can keep the same spot of the ball under the finger while
     * dragging.
     */
    private float[] temp = new float[4]; // 手势按下的点记录
    private boolean viewAdded = false; // 是否已添加至窗体
    private int screenWidth; // 屏幕宽度
    private int screenHeight; // 屏幕高度
    /**
     * A value of 0 means not yet measured. refreshView measures it once, lazily, and showPopWindow
     * measures it again each time the popup opens.
     */
    private int statusBarHeight = 0; // 状态栏的高度
    /**
     * Measured in raw pixels, not dp, so the tap tolerance changes with screen density.
     */
    private int minMove = 10; // 最小移动像素
    /**
     * Cache for getViewWidth; it stays 0 until the first call.
     */
    private int viewWidth; // 悬浮球所占像素
    private final int viewDpWidth = 50; // 悬浮球所占的dp

    private static final String FLOAT_X = "float_x"; // 悬浮球所在的x的位置
    private static final String FLOAT_Y = "float_Y"; // 悬浮球所在的y的位置

    private PopupWindow mPopWin;
    LinearLayout layout; // 主容器
    LinearLayout layout2; // 按钮容器
    ImageView imageLeft; // 左侧背景图
    ImageView imageRight;
    HorizontalScrollView sv;
    LinearLayout poplayout;
    ImageView hideLeft;
    ImageView hideRight;
    private View contentview;// 根布局
    /**
     * Used only by init. When it is positive and no secure-flag preference exists, it gives the
     * starting y as a fraction of the usable height; values of 1 or more are clamped to 1.
     */
    private float toTopPercent;// 距离顶部的比率
    /**
     * The side length of each square menu button, which populateSize sets equal to popHeight.
     */
    int commonWidth;
    /**
     * Width of the scrolling strip of buttons, computed in showPopWindow from popWidth.
     */
    int hsvWidth;
    int popWidth;
    int popHeight;
    /**
     * Five seconds in milliseconds: the wait before run turns the ball gray.
     */
    private long delay = 5 * 1000;

    /**
     * True while the ball is snapping to an edge. It makes onDraw move the window, and
     * onTouchEvent swallows touches until the snap ends.
     */
    boolean isAnim = false;

    /**
     * contentview is found only when the context is an Activity. Without it, the popup is anchored
     * to the ball itself. The window is square, viewWidth on each side. init must run last because
     * it calls refresh, which adds the view to the window using these layout params.
     */
    public FloatView(Context context, float toTopPercent) {
        super(context);
        if (context instanceof Activity) {
            contentview = ((Activity) context).findViewById(android.R.id.content);
        }
        this.toTopPercent = toTopPercent;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wLayoutParams = new WindowManager.LayoutParams();
        wLayoutParams.width = getViewWidth();
        wLayoutParams.height = getViewWidth();
        wLayoutParams.format = PixelFormat.TRANSLUCENT;
        wLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        wLayoutParams.flags = 66568;
        // This id lets onClick tell a tap on the ball from a tap on a popup button, which share
        // the same listener.
        setId(ViewIds.floatViewId);
        setImageFloat();
        init();
    }

    /**
     * Shows the coloured icon again and restarts the five-second countdown. Removing the callback
     * first keeps at most one pending run task.
     */
    public void refrushFloatView() {
        setImageFloat();
        removeCallbacks(run);
        postDelayed(run, delay);
    }

    /**
     * Unread count is checked first. The red packet only counts when both its id and its JSON are
     * non-empty; either case picks the unread icon.
     */
    private void setImageFloat() {
        if (SdkEntry.getInstance().getUnreadCount() > 0) {
            setImageResource(DeviceUtils.getResId(getContext(), "float_image_unread", "drawable"));
        } else if (!TextUtils.isEmpty(SdkEntry.getInstance().getRedPacketId()) && !TextUtils.isEmpty(SdkEntry.getInstance().getRedPacketJson())) {
            setImageResource(DeviceUtils.getResId(getContext(), "float_image_unread", "drawable"));
        } else {
            setImageResource(DeviceUtils.getResId(getContext(), "float_image", "drawable"));
        }
    }

    private int getDrawRes(String resname) {
        return DeviceUtils.getResId(getContext(), resname, "drawable");
    }

    /**
     * 获取悬浮球的宽度
     *
     * @return 像素值
     */
    private int getViewWidth() {
        // Computed once and cached. For example, at density 2.0, dpToPx gives 50 × 2 = 100 px.
        if (viewWidth == 0) {
            viewWidth = dpToPx(viewDpWidth, getContext());
        }
        return viewWidth;
    }

    private void init() {
        // The button lists must exist before any popup can be shown, so they are built first.
        initRes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(getContext());
        // A missing saved x gives 0, which docks the ball on the left edge.
        int sx = sp.getInt(FLOAT_X, 0);
        int sy = 0;
        SharedReader sharedReader = new SharedReader();
        // Restores the saved y when the secure-flag preference exists or no positive ratio was
        // given; with no saved value, the default is the bottom position. Otherwise y comes from
        // the ratio, and the prompt is marked as shown. Example: height 1920, ball 100, ratio 0.25
        // gives (int)(0.25 × 1820) = 455.
        if (sharedReader.hasSecureFlagPref() || toTopPercent <= 0) {
            sy = sp.getInt(FLOAT_Y, screenHeight - getViewWidth());
        } else {
            if (toTopPercent >= 1) {
                toTopPercent = 1;
            }
            sy = (int) (toTopPercent * (screenHeight - getViewWidth()));
            LoginDataStore loginDataStore = new LoginDataStore();
            loginDataStore.markFloatPromptShown();
        }
        // Any positive saved x is forced to the right-edge position, so the ball always starts
        // docked at x 0 or x screenWidth − viewWidth. Example: 1080 − 100 = 980.
        if (sx > 0) {
            if (sx != screenWidth - getViewWidth()) {
                sx = screenWidth - getViewWidth();
            }
        }

        // Only a y beyond the screen height is reset to the bottom position; a y slightly below
        // that position is kept.
        if (sy > screenHeight) {
            sy = screenHeight - getViewWidth();
        }
        wLayoutParams.x = sx;
        wLayoutParams.y = sy;
        // The first refresh adds the view to the window and registers it in the shared hide list.
        refresh();
        postDelayed(run, delay);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The side is chosen from the old screen width, before the new metrics are read, so the
        // ball re-docks on the same side after rotation.
        boolean anchorLeft = wLayoutParams.x > screenWidth / 2 ? false : true;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        if (anchorLeft) {
            wLayoutParams.x = 0;
        } else {
            wLayoutParams.x = screenWidth - getWidth();
        }
        refresh();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 销毁游戏菜单
     */
    public void destory() {
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                .putInt(FLOAT_X, wLayoutParams.x)
                .putInt(FLOAT_Y, wLayoutParams.y).commit();
        try {
            removeHideEvent();
            mWindowManager.removeViewImmediate(this);
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the entries that point to this instance. Entries of other views, including
     * cleared ones, stay in the list.
     */
    private void removeHideEvent() {
        for (Iterator<WeakReference<HideEvent>> it = mEventHideList.iterator(); it
                .hasNext(); ) {
            if (it.next().get() == this)
                it.remove();
        }
    }

    /**
     * Calls onHide on every registered view that is still reachable. Each one reapplies its
     * visibility, which becomes GONE once isShow is false.
     */
    private void hideAllView() {
        for (WeakReference<HideEvent> reference : mEventHideList) {
            HideEvent view = reference.get();
            if (view != null) {
                view.onHide();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getVisibility() != View.VISIBLE) {
            return super.onTouchEvent(event);
        }
        // During the snap animation, touches are consumed without reaching super or changing
        // position.
        if (isAnim) {
            return true;
        }
        // 初始化点位置值
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Pressing the ball restores the coloured icon and cancels the pending switch to gray.
            setImageFloat();
            removeCallbacks(run);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                temp[0] = event.getX();
                temp[1] = event.getY();
                temp[2] = event.getX() - getLeft();
                temp[3] = event.getY() - getTop();
                lastAction = MotionEvent.ACTION_DOWN;
                break;
            case MotionEvent.ACTION_MOVE:
                // The first move of more than 10 px on either axis starts the drag and closes an
                // open popup. Smaller jitter is ignored, so a shaky press still counts as a tap.
                if (lastAction == MotionEvent.ACTION_DOWN) {
                    if (Math.abs(event.getX() - temp[0]) > minMove
                            || Math.abs(event.getY() - temp[1]) > minMove) {
                        lastAction = MotionEvent.ACTION_MOVE;
                        if (isPopwinShow()) {
                            mPopWin.dismiss();
                        }
                        refreshView((int) event.getRawX(), (int) event.getRawY());
                    }
                } else {
                    refreshView((int) event.getRawX(), (int) event.getRawY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release that never passed the threshold is a tap, which toggles the popup
                // through onClick(this). CANCEL is handled the same way as UP.
                if (lastAction == MotionEvent.ACTION_DOWN) {
                    onClick(this);
                } else {
                    //距离边缘比较，放开后隐回
                    if (wLayoutParams.x == 0
                            || wLayoutParams.x == screenWidth - getWidth()) {
                        postDelayed(run, delay);
                    } else {
                        isAnim = true;
                        postInvalidate();
                    }
                }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isAnim) {
            if (wLayoutParams.x == 0
                    || wLayoutParams.x == screenWidth - getWidth()) {
                isAnim = false;
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                        .putInt(FLOAT_X, wLayoutParams.x)
                        .putInt(FLOAT_Y, wLayoutParams.y).commit();
                postDelayed(run, delay);
            } else {
                if (wLayoutParams.x < screenWidth / 2) {
                    wLayoutParams.x -= 30;
                    if (wLayoutParams.x <= 0) {
                        wLayoutParams.x = 0;
                    }
                    refresh();
                } else {
                    wLayoutParams.x += 30;
                    if (wLayoutParams.x > screenWidth - getWidth()) {
                        wLayoutParams.x = screenWidth - getWidth();
                    }
                    refresh();
                }
                invalidate();
            }
        }
        super.onDraw(canvas);
    }

    /**
     * 刷新View
     */
    private void refreshView(int sx, int sy) {
        // The status bar height is taken from the top of the visible display frame. It is measured
        // only once here, so the window y is in the same space as the raw touch y.
        if (statusBarHeight == 0) {
            View localView = getRootView();
            Rect localRect = new Rect();
            localView.getWindowVisibleDisplayFrame(localRect);
            statusBarHeight = localRect.top;
        }
        wLayoutParams.x = sx - (int) temp[2];
        // A negative raw y leaves the current window y unchanged.
        if (sy >= 0) {
            wLayoutParams.y = sy - statusBarHeight - (int) temp[3];
        }
        if (wLayoutParams.x < 0) {
            wLayoutParams.x = 0;
        }
        if (wLayoutParams.x > screenWidth - getWidth()) {
            wLayoutParams.x = screenWidth - getWidth();
        }

        if (wLayoutParams.y < 0) {
            wLayoutParams.y = 0;
        }
        // The bottom limit also subtracts the status bar height, because y was measured below it.
        if (wLayoutParams.y > screenHeight - getWidth() - statusBarHeight) {
            wLayoutParams.y = screenHeight - getWidth() - statusBarHeight;
        }
        refresh();
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility != VISIBLE) {
            if (isPopwinShow()) {
                mPopWin.dismiss();
            }
        }
        super.setVisibility((!isShow ? GONE : visibility));
    }

    /**
     * 通知刷新
     */
    private void refresh() {
        try {
            if (viewAdded) {
                mWindowManager.updateViewLayout(this, wLayoutParams);
            } else {
                setVisibility(getVisibility());
                mWindowManager.addView(this, wLayoutParams);
                mEventHideList.add(new WeakReference<HideEvent>(this));
                viewAdded = true;
                setImageFloat();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case ViewIds.floatViewId:
                if (isPopwinShow()) {
                    mPopWin.dismiss();
                } else {
                    showPopWindow();
                }
                break;
            case ViewIds.accountId:
                if (isPopwinShow()) {
                    mPopWin.dismiss();
                }
                SnailMainActivity.startUserCenter(getContext());
                break;
            case ViewIds.contactId:
                if (isPopwinShow()) {
                    mPopWin.dismiss();
                }
                SnailMainActivity.startContact(getContext());
                break;
            case ViewIds.tradeId:
                if (isPopwinShow()) {
                    mPopWin.dismiss();
                }
                // Opens a web page whose query string ends with the current app id.
                WebUploadActivity.launch(
                        getContext(),
                        "http://api.app1.example/cms/web/trade/search.html?game="
                                + SdkEntry.getInstance().getAppId());
                break;
            case ViewIds.giftId:
                if (isPopwinShow()) {
                    mPopWin.dismiss();
                }
                GiftPackManager.getInstance().showPackDialog(getContext(), true);
                break;
            case ViewIds.redPacketId:
                if (isPopwinShow()) {
                    mPopWin.dismiss();
                }
                // Passes the stored red packet JSON, and the context cast to an Activity, to the
                // server utility.
                GameSDKServerUtil.analyseRedPacketJson((Activity) getContext(),
                        SdkEntry.getInstance().getRedPacketJson());
                break;
            case ViewIds.payId:
                if (isPopwinShow()) {
                    mPopWin.dismiss();
                }
                if (getContext() instanceof Activity) {
                    GameSDKServerUtil.openPayment((Activity) getContext());
                }
                break;
            case ViewIds.notificationId:
                if (isPopwinShow()) {
                    mPopWin.dismiss();
                }
                SnailMainActivity.startNotice(getContext());
                break;
            case ViewIds.hideId:
                if (isPopwinShow()) {
                    mPopWin.dismiss();
                }
                // The hide action asks for confirmation first. Confirming sets isShow to false and
                // hides every registered ball through hideAllView; cancelling does nothing.
                new AlertDialog.Builder(getContext())
                        .setTitle(DeviceUtils.getResId(getContext(), "snail_prompt",
                                "string"))
                        .setMessage(DeviceUtils.getResId(getContext(), "snail_hint_float_view", "string"))
                        .setPositiveButton(DeviceUtils.getResId(getContext(), "snail_sure", "string"),
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        isShow = false;
                                        hideAllView();
                                    }
                                })
                        .setNegativeButton(DeviceUtils.getResId(getContext(), "snail_pay_cancel", "string"), null).create()
                        .show();
            default:
                break;
        }
    }

    private boolean isPopwinShow() {
        return mPopWin != null && mPopWin.isShowing();
    }

    private ArrayList<Integer> leftIds;
    private ArrayList<Integer> rightIds;
    private ArrayList<Integer> leftdrawRes;
    private ArrayList<Integer> rightdrawRes;

    /**
     * Builds four lists that must stay index-aligned: leftIds[i] goes with leftdrawRes[i], and
     * rightIds[i] with rightdrawRes[i]. The right lists are the left ones in reverse order. The
     * feature flags are read at call time, so adding a button means editing all four lists in
     * matching positions.
     */
    private void initRes() {
        leftIds = new ArrayList<Integer>();
        leftIds.add(ViewIds.accountId);
        if (SdkEntry.getInstance().isPayEnabled()) {
            leftIds.add(ViewIds.payId);
        }
        leftIds.add(ViewIds.contactId);
        if (!TextUtils.isEmpty(SdkEntry.getInstance().getRedPacketId()) && !TextUtils.isEmpty(SdkEntry.getInstance().getRedPacketJson())) {
            leftIds.add(ViewIds.redPacketId);
        }
        if (SdkEntry.getInstance().isTradeEnabled()) {
            leftIds.add(ViewIds.tradeId);
        }
        leftIds.add(ViewIds.notificationId);
        if (SdkEntry.getInstance().isGiftEnabled()) {
            leftIds.add(ViewIds.giftId);
        }

        rightIds = new ArrayList<Integer>();
        if (SdkEntry.getInstance().isGiftEnabled()) {
            rightIds.add(ViewIds.giftId);
        }
        rightIds.add(ViewIds.notificationId);
        if (SdkEntry.getInstance().isTradeEnabled()) {
            rightIds.add(ViewIds.tradeId);
        }
        if (!TextUtils.isEmpty(SdkEntry.getInstance().getRedPacketId()) && !TextUtils.isEmpty(SdkEntry.getInstance().getRedPacketJson())) {
            rightIds.add(ViewIds.redPacketId);
        }
        rightIds.add(ViewIds.contactId);
        if (SdkEntry.getInstance().isPayEnabled()) {
            rightIds.add(ViewIds.payId);
        }
        rightIds.add(ViewIds.accountId);
        leftdrawRes = new ArrayList<Integer>();
        leftdrawRes.add(getDrawRes("float_acount_selector"));
        if (SdkEntry.getInstance().isPayEnabled()) {
            leftdrawRes.add(getDrawRes("float_pay_selector"));
        }
        leftdrawRes.add(getDrawRes("float_contact_selector"));

        if (!TextUtils.isEmpty(SdkEntry.getInstance().getRedPacketId()) && !TextUtils.isEmpty(SdkEntry.getInstance().getRedPacketJson())) {
            leftdrawRes.add(getDrawRes("float_redpacket"));
        }
        if (SdkEntry.getInstance().isTradeEnabled()) {
            leftdrawRes.add(getDrawRes("float_trade"));
        }
        leftdrawRes.add(getDrawRes("float_notification"));

        if (SdkEntry.getInstance().isGiftEnabled()) {
            leftdrawRes.add(getDrawRes("float_gift_selector"));
        }

        rightdrawRes = new ArrayList<Integer>();
        if (SdkEntry.getInstance().isGiftEnabled()) {
            rightdrawRes.add(getDrawRes("float_gift_selector"));
        }
        rightdrawRes.add(getDrawRes("float_notification"));
        if (SdkEntry.getInstance().isTradeEnabled()) {
            rightdrawRes.add(getDrawRes("float_trade"));
        }
        if (!TextUtils.isEmpty(SdkEntry.getInstance().getRedPacketId()) && !TextUtils.isEmpty(SdkEntry.getInstance().getRedPacketJson())) {
            rightdrawRes.add(getDrawRes("float_redpacket"));
        }
        rightdrawRes.add(getDrawRes("float_contact_selector"));
        if (SdkEntry.getInstance().isPayEnabled()) {
            rightdrawRes.add(getDrawRes("float_pay_selector"));
        }
        rightdrawRes.add(getDrawRes("float_acount_selector"));
    }

    /**
     * A scratch params object that is replaced before each addView call in showPopWindow.
     */
    private LinearLayout.LayoutParams layoutParams = null;
    /**
     * Created once per popup build, sized to leftIds. The right lists have the same length, so the
     * same array serves both sides.
     */
    private ImageView[] buttons;

    /**
     * Only opens when the ball is docked at x 0 or at the right edge; in mid-screen it returns
     * without doing anything. The popup views are built on the first call and reused after that.
     * Each call assigns button ids and images for the current side, then positions the popup next
     * to the ball.
     */
    private void showPopWindow() {
        if (wLayoutParams.x != 0 && wLayoutParams.x != screenWidth - getWidth()) {
            return;
        }
        // A changed menu drops the old popup and rebuilds the lists, so the button count and order
        // match the new flags.
        if (SdkEntry.getInstance().isMenuChanged()) {
            mPopWin = null;
            initRes();
        }
        int buttonLength = leftIds.size();
        // One more than the button count, to make room for the hide button.
        int w1 = buttonLength + 1;
        closeInput();
        int pixels = dpToPx(5, getContext());
        // The edge image is 34/144 of the ball's width, button size is 120/144 and vertical margin
        // is 12/144. Example: for a 100 px ball, lw = 3400 / 144 = 23 by integer division.
        int lw = getViewWidth() * 34 / 144;
        populateSize();
        // Adds the buttons, their 5 dp gaps and the edge image. Example: ball 100 px at density 2,
        // so commonWidth 83, pixels 10 and lw 23; with 5 buttons (w1 = 6) the width is 83 × 6 + 10
        // × 7 + 23 = 591.
        popWidth = commonWidth * w1 + pixels * (w1 + 1) + lw;
        // Caps the width so the popup fits beside the ball. Example: 1080 − 100 + 23 − 10 = 993,
        // so 591 is kept.
        if (popWidth > screenWidth - getViewWidth() + lw - pixels) {
            popWidth = screenWidth - getViewWidth() + lw - pixels;
        }
        // The part left for the scrolling buttons after the hide button, its gap and the edge
        // image. Example: 591 − 83 − 10 − 23 = 475. When the width is capped, the extra buttons
        // scroll.
        hsvWidth = popWidth - commonWidth - pixels - lw;
        if (mPopWin == null) {
            layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            buttons = new ImageView[w1 - 1];
            imageLeft = new ImageView(getContext());

            int drawableId = DeviceUtils.getResId(getContext(), "float_bg_l", "drawable");

            imageLeft.setImageResource(drawableId);
            imageLeft.setScaleType(ScaleType.FIT_XY);
            layoutParams = new LinearLayout.LayoutParams(lw,
                    popHeight);
            int btp = getViewWidth() * 12 / 144;
            layoutParams.setMargins(0, btp, 0, btp);
            layout.addView(imageLeft, layoutParams);

            // Holds hideRight, the scroll strip and hideLeft. Only the hide button on the outer
            // side is shown, depending on which edge the ball is on.
            layout2 = new LinearLayout(getContext());
            layout2.setOrientation(LinearLayout.HORIZONTAL);
            layoutParams = new LinearLayout.LayoutParams(popWidth - lw,
                    popHeight);
            layoutParams.setMargins(0, btp, 0, btp);
            layout.addView(layout2, layoutParams);
            //右边
            hideRight = new ImageView(getContext());
            hideRight.setId(ViewIds.hideId);
            hideRight.setImageResource(getDrawRes("float_hide_selector"));
            hideRight.setPadding(0, 5, 0, 5);
            hideRight.setOnClickListener(this);
            hideRight.setFocusable(true);
            hideRight.setBackgroundResource(getDrawRes("float_pressed"));
            layoutParams = new LinearLayout.LayoutParams(commonWidth, popHeight);
            layoutParams.setMargins(pixels, 0, 0, 0);
            layout2.addView(hideRight, layoutParams);
            //中间
            sv = new HorizontalScrollView(getContext());
            sv.setHorizontalFadingEdgeEnabled(false);
            sv.setHorizontalScrollBarEnabled(false);
            sv.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);

            layoutParams = new LinearLayout.LayoutParams(hsvWidth, popHeight);
            layout2.addView(sv, layoutParams);
            poplayout = new LinearLayout(getContext());
            poplayout.setOrientation(LinearLayout.HORIZONTAL);
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                    hsvWidth, popHeight);
            sv.addView(poplayout, layoutParams2);

            //添加按钮
            for (int i = 0, size = buttons.length; i < size; i++) {
                buttons[i] = new ImageView(getContext());
                buttons[i].setId(leftIds.get(i));
                buttons[i].setImageResource(leftdrawRes.get(i));
                buttons[i].setPadding(0, 5, 0, 5);
                buttons[i].setOnClickListener(this);
                buttons[i].setFocusable(true);
                buttons[i].setBackgroundResource(getDrawRes("float_pressed"));
                layoutParams = new LinearLayout.LayoutParams(commonWidth,
                        popHeight);
                if (i == size - 1) {
                    layoutParams.setMargins(pixels, 0, pixels, 0);
                    poplayout.addView(buttons[i], layoutParams);
                } else {
                    layoutParams.setMargins(pixels, 0, 0, 0);
                    poplayout.addView(buttons[i], layoutParams);
                }
            }

            //左边
            hideLeft = new ImageView(getContext());
            hideLeft.setId(ViewIds.hideId);
            hideLeft.setImageResource(getDrawRes("float_hide_selector"));
            hideLeft.setPadding(0, 5, 0, 5);
            hideLeft.setOnClickListener(this);
            hideLeft.setFocusable(true);
            hideLeft.setBackgroundResource(getDrawRes("float_pressed"));
            layoutParams = new LinearLayout.LayoutParams(commonWidth,
                    popHeight);
            layoutParams.setMargins(0, 0, pixels, 0);
            layout2.addView(hideLeft, layoutParams);

            imageRight = new ImageView(getContext());

            drawableId = DeviceUtils.getResId(getContext(), "float_bg_r", "drawable");

            imageRight.setImageResource(drawableId);
            imageRight.setScaleType(ScaleType.FIT_XY);
            layoutParams = new LinearLayout.LayoutParams(lw, popHeight);
            layoutParams.setMargins(0, btp, 0, btp);
            layout.addView(imageRight, layoutParams);
            imageRight.setVisibility(View.GONE);

            // Focusable and outside-touchable, with a background drawable set, so touching outside
            // the popup closes it.
            mPopWin = new PopupWindow(
                    layout, popWidth,
                    LayoutParams.WRAP_CONTENT);
            mPopWin.setAnimationStyle(android.R.style.Animation);
            mPopWin.setFocusable(true);
            mPopWin.setTouchable(true);
            mPopWin.setOutsideTouchable(true);
            mPopWin.setBackgroundDrawable(new BitmapDrawable());
            // Whenever the popup closes, the coloured icon comes back and the five-second
            // countdown starts again.
            mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setImageFloat();
                    postDelayed(run, delay);
                }
            });
        }

        // Measured again on every show, so the popup's y lines up with the ball's window y, which
        // sits below the status bar.
        View localView = getRootView();
        Rect localRect = new Rect();
        localView.getWindowVisibleDisplayFrame(localRect);
        statusBarHeight = localRect.top;
        // Left edge: buttons get the left-order ids and images, so an id lookup finds the current
        // button. The popup starts at viewWidth − lw, overlapping the ball by the width of the
        // edge image.
        if (wLayoutParams.x == 0) {
            setImageResource(getDrawRes("float_image_pressed"));
            for (int i = 0, size = buttons.length; i < size; i++) {
                buttons[i].setId(leftIds.get(i));
                buttons[i]
                        .setImageResource(leftdrawRes.get(i));
            }

            int drawableId = DeviceUtils.getResId(getContext(), "float_bg_l2", "drawable");

            layout2.setBackgroundResource(drawableId);
            imageRight.setVisibility(View.GONE);
            hideRight.setVisibility(View.GONE);
            imageLeft.setVisibility(View.VISIBLE);
            hideLeft.setVisibility(View.VISIBLE);
            if (contentview != null) {
                mPopWin.showAtLocation(
                        contentview,
                        Gravity.LEFT | Gravity.TOP,
                        getViewWidth() - lw,
                        wLayoutParams.y + statusBarHeight);
            } else {
                mPopWin.showAtLocation(this,
                        Gravity.LEFT | Gravity.TOP, getViewWidth() * 110 / 144,
                        0);
            }
        } else {
            // Right edge: buttons switch to the reversed order. The popup ends at screenWidth −
            // viewWidth + lw. Example: 1080 − 100 − 591 + 23 = 412 as its left x.
            setImageResource(getDrawRes("float_image_pressed_r"));
            for (int i = 0, size = buttons.length; i < size; i++) {
                buttons[i].setId(rightIds.get(i));
                buttons[i]
                        .setImageResource(rightdrawRes.get(i));
            }

            int drawableId = DeviceUtils.getResId(getContext(), "float_bg_r2", "drawable");

            layout2.setBackgroundResource(drawableId);
            imageLeft.setVisibility(View.GONE);
            hideLeft.setVisibility(View.GONE);
            imageRight.setVisibility(View.VISIBLE);
            hideRight.setVisibility(View.VISIBLE);
            if (contentview != null) {
                mPopWin.showAtLocation(
                        contentview,
                        Gravity.LEFT | Gravity.TOP,
                        screenWidth - getViewWidth() - popWidth + lw,
                        wLayoutParams.y + statusBarHeight);
            } else {
                mPopWin.showAtLocation(
                        this,
                        Gravity.LEFT | Gravity.TOP,
                        -popWidth + lw, 0);
            }
        }
        // Buttons were given their default images just above, so the unread notification image is
        // only set while unread items exist.
        if (isPopwinShow()) {
            if (poplayout != null && SdkEntry.getInstance().getUnreadCount() > 0) {
                ImageView btn = (ImageView) poplayout
                        .findViewById(ViewIds.notificationId);
                btn.setImageResource(getDrawRes("float_notification_unread"));
            }
        }
        // Assumes at least one button, since the account button is always in the list.
        buttons[0].requestFocus();
    }

    private void populateSize() {
        // Buttons are square, at 120/144 of the ball's width; for example, a 144 px ball gives 120
        // px buttons.
        commonWidth = popHeight = getViewWidth() * 120 / 144;
    }

    /**
     * 关闭软键盘
     */
    public void closeInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getContext() instanceof Activity) {
            View focusedView = ((Activity) getContext()).getCurrentFocus();
            if (focusedView != null && focusedView instanceof EditText) {
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(),
                        InputMethodManager.RESULT_UNCHANGED_SHOWN);
            }
        }
    }

    /**
     * Truncates toward zero. Example: 5 dp at density 2.0 gives 10 px; at density 1.5, 50 dp gives
     * 75 px.
     */
    public static int dpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 悬浮球布局索引值
     */
    interface ViewIds {
        int floatViewId = 0x6f000001;
        int accountId = (floatViewId + 1);
        int payId = (floatViewId + 2);
        int contactId = (floatViewId + 3);
        int hideId = (floatViewId + 4);
        int giftId = (floatViewId + 5);
        int tradeId = (floatViewId + 6);
        int notificationId = (floatViewId + 7);
        int redPacketId = (floatViewId + 8);
    }

    @Override
    public void onHide() {
        setVisibility(getVisibility());
    }

    /**
     * Toggles the popup from outside. When the popup is closed and the ball has been hidden,
     * nothing happens.
     */
    public void onFloatViewClick() {
        if (isPopwinShow()) {
            mPopWin.dismiss();
        } else if (isShow) {
            showPopWindow();
        }
    }

    /**
     * 移动到指定位置
     */
    public void moveTo(boolean left, int y) {
        if (wLayoutParams != null) {
            if (left) {
                wLayoutParams.x = 0;
            } else {
                wLayoutParams.x = screenWidth - getViewWidth();

            }
            if (y > screenHeight) {
                y = screenHeight - getViewWidth();
            }
            wLayoutParams.y = y;
            refresh();
        }
    }
}
