/*
 * Hosts one fragment slot for the SDK pages. The static start methods put a fragment class name,
 * and an optional Bundle, into an intent for this activity. onCreate then creates that class by
 * reflection and places it in the slot. Inside the activity, navigateTo replaces the slot and
 * pushes a back-stack entry. onBackPressed pops entries until only the first page remains, then
 * finishes, except that the real-name and anti-addiction pages can refuse to close. hostActivity
 * is static state shared across launches and is set only by startLaunch and
 * startStoreAccountLogin.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.tortetro.mobilesdk.antiaddiction.SnailAntiAddictionFragment;
import com.tortetro.mobilesdk.cardpay.TorteTroCardPay;
import com.tortetro.mobilesdk.cardpay.TorteTroCardPayFragment;
import com.tortetro.mobilesdk.charge.SnailFragmentChoosePayment;
import com.tortetro.mobilesdk.notice.SnailNoticeFragment;
import com.tortetro.mobilesdk.realname.SnailRealNameFragment;
import com.tortetro.sdkcore.aas.logic.BalanceManager;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;

public class SnailMainActivity extends FragmentActivity {

    protected static Activity hostActivity;

    private static final String TAG = "SnailMainActivity";
    /**
     * Intent extra holding the fully qualified fragment class name, which onCreate resolves with
     * Class.forName.
     */
    private static String KEY = "FRA_CLASS";
    /**
     * Intent extra holding the fragment arguments; it is present only when a bundle was passed.
     */
    private static String DATA = "DATA_BUNDLE";

    private BalanceManager aasLogic;

    private FragmentManager fragmentManager;

    public static void startLaunch(Activity activity) {
        hostActivity = activity;
        launchFragment(activity, SnailFragmentLaunch.class);
    }

    public static void startChooseRole(Context context) {
        launchFragment(context, SnailFragmentChooseRole.class);
    }

    public static void startNotice(Context context) {
        launchFragment(context, SnailNoticeFragment.class);
    }

    private static void startChangePwd(Context context) {
        launchFragment(context, SnailFragmentChangePwd.class);
    }

    public static void startUserCenter(Context context) {
        launchFragment(context, SnailFragmentUserCenter.class);
    }

    public static void startContact(Context context) {
        launchFragment(context, SnailFragmentContact.class);
    }

    public static void startGiftWeb(Context context, String url) {
        Bundle data = new Bundle();
        // The "url" key matches URL_KEY in SnailGiftWebFragment.
        data.putString("url", url);
        launchFragmentWithArgs(context, SnailGiftWebFragment.class, data);
    }

    public static void startCardPay(Context context, TorteTroCardPay gameCardPay) {
        Bundle data = new Bundle();
        data.putParcelable("gameCardPay", gameCardPay);
        launchFragmentWithArgs(context, TorteTroCardPayFragment.class, data);
    }

    public static void startChoosePayment(Context context, Bundle data) {
        launchFragmentWithArgs(context, SnailFragmentChoosePayment.class, data);
    }

    public static void startStoreAccountLogin(Activity activity, Bundle data) {
        hostActivity = activity;
        launchFragmentWithArgs(activity, SnailFragmentStoreAccountLogin.class, data);
    }

    /**
     * The real-name and anti-addiction bundles both use "close"; the fragments' closeFlag and
     * close fields gate back navigation in onBackPressed.
     */
    public static void startRealName(Activity activity, String fcmResult, boolean antiAddictionHasClosed) {
        Bundle bundle = new Bundle();
        bundle.putString("state", fcmResult);
        bundle.putBoolean("close", antiAddictionHasClosed);
        launchFragmentWithArgs(activity, SnailRealNameFragment.class, bundle);
    }

    public static void startAntiAddiction(Context context, String account, boolean isFromStore) {
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putBoolean("close", isFromStore);
        launchFragmentWithArgs(context, SnailAntiAddictionFragment.class, bundle);
    }

    private static void launchFragment(Context context, Class<?> fragmentClass) {
        launchFragmentWithArgs(context, fragmentClass, null);
    }

    /**
     * Every launch creates a new activity instance carrying the class name as a string. The bundle
     * is attached only when it is non-null, so getBundleExtra returns null otherwise.
     */
    private static void launchFragmentWithArgs(Context context, Class<?> fragmentClass, Bundle data) {
        Intent intent = new Intent(context, SnailMainActivity.class);
        intent.putExtra(KEY, fragmentClass.getName());
        if (data != null) {
            intent.putExtra(DATA, data);
        }
        context.startActivity(intent);
    }

    /**
     * Uses startActivityForResult so the calling activity's onActivityResult receives requestCode.
     * No arguments bundle is attached.
     */
    public static void startBindMobileForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SnailMainActivity.class);
        intent.putExtra(KEY, SnailFragmentBindMobile.class.getName());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String launchFragment = getIntent().getStringExtra(KEY);
        Logger.d(TAG, " loading class is" + launchFragment);
        // A missing or empty class name leaves nothing to show, so the activity closes before any
        // window setup.
        if (TextUtils.isEmpty(launchFragment)) {
            finish();
            return;
        }

        BalanceManager.getInstance();
        // requestWindowFeature has to run before setContentView, which Android enforces by
        // throwing otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setRequestedOrientation(SdkEntry.getInstance().getScreenOrientation());

        setContentView(DeviceUtils.getLayoutId(this, "snail_activity_frame"));
        fragmentManager = getSupportFragmentManager();

        String fraClass = getIntent().getStringExtra(KEY);
        Bundle data = getIntent().getBundleExtra(DATA);
        try {
            Logger.d(TAG, "class name is " + fraClass);

            // The named class needs a public no-argument constructor and must extend
            // SnailFragment. The three reflection failures caught below are only printed, leaving
            // the slot empty.
            SnailFragment fragment = (SnailFragment) Class.forName(fraClass).newInstance();
            // An empty bundle is not set as arguments, so the fragment's getArguments() stays
            // unset in that case as well.
            if (data != null && data.size() > 0) {
                fragment.setArguments(data);
            }

            replaceFragment(fragment);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Performs the same steps as onCreate, for a class given by name.
     */
    private void showFragment(String fraClass, Bundle data) {
        try {
            Logger.d(TAG, "class name is " + fraClass);

            SnailFragment fragment = (SnailFragment) Class.forName(fraClass).newInstance();
            if (data != null && data.size() > 0) {
                fragment.setArguments(data);
            }

            replaceFragment(fragment);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public final void navigateTo(Class<?> fragmentClazz) {
        navigateToWithArgs(fragmentClazz, null);
    }


    public final void navigateToWithArgs(Class<?> fragmentClazz, Bundle data) {
        Logger.d(TAG, "from class name is " + fragmentClazz.getName());
        try {
            // Instantiates from the Class object directly, so unlike the name-based path there is
            // no ClassNotFoundException to handle.
            SnailFragment fragment = (SnailFragment) fragmentClazz.newInstance();
            if (data != null && data.size() > 0) {
                fragment.setArguments(data);
            }

            replaceFragment(fragment);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every fragment is pushed onto the back stack, including the first one. A count of 1
     * therefore means only the launch page is showing, which onBackPressed relies on.
     */
    private void replaceFragment(SnailFragment fragment) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(DeviceUtils.getResId(this, "layout_show", "id"), fragment);
        fragmentTransaction.addToBackStack(null);
        // commitAllowingStateLoss lets this run even after the activity state was saved, for
        // example from an async callback. If the activity is later restored, this change can be
        // lost.
        fragmentTransaction.commitAllowingStateLoss();
    }


    public final void popFragment() {
        fragmentManager.popBackStack();
    }

    /**
     * Same behaviour as navigateTo.
     */
    public final void showFragment(Class<?> fragmentClazz) {
        navigateTo(fragmentClazz);
    }

    public final void switchFragment(Class<?> fragmentClazz) {
        navigateTo(fragmentClazz);
    }

    /**
     * Same behaviour as popFragment.
     */
    public final void finishPage() {
        popFragment();
    }

    @Override
    public void onBackPressed() {
        // The fragment currently in the layout_show slot decides how back is handled.
        Fragment fragment = fragmentManager.findFragmentById(DeviceUtils.getResId(this, "layout_show", "id"));
        // Real-name and anti-addiction pages block going back until they allow closing
        if (fragment instanceof SnailRealNameFragment) {
            if (!((SnailRealNameFragment) fragment).closeFlag) {
                return;
            }
        }

        if (fragment instanceof SnailAntiAddictionFragment) {
            if (!((SnailAntiAddictionFragment) fragment).close) {
                return;
            }
        }

        // Runs on the outgoing page before the back step is taken.
        if (fragment instanceof SnailFragment) {
            ((SnailFragment) fragment).setupViews();
        }

        // For example, after the launch page and one navigateTo the count is 2, so back pops to
        // the launch page. Pressing back again sees 1 and finishes the activity.
        if (fragmentManager.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Looks up a view id by resource name, the same lookup used for the layout_show slot.
     */
    private int resIdOf(String name) {
        return DeviceUtils.getResId(this, name, "id");
    }
}
