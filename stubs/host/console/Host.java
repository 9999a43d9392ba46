package console;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for Android's activity and window managers (the device can't run here): starts the
 * activities and services the app asks for, keeps the back stack, lists the windows, and plays the
 * user's hand on the screen.
 * Used by the console and by the job tests.
 */
public final class Host {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<View> activityWindows = Collections.newSetFromMap(new WeakHashMap<>());
    private int startId;

    public Activity start(Class<? extends Activity> cls) {
        launch(new Intent(RuntimeEnvironment.getApplication(), cls));
        pump();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper until idle, starting what the app asked to start and closing what finished. */
    public void pump() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                launch(next);
                changed = true;
            }
            Intent service;
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                startService(service);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    ActivityController<? extends Activity> c = stack.remove(i);
                    c.pause().stop().destroy();
                    if (i == stack.size() && i > 0) {
                        stack.get(i - 1).restart().resume();
                    }
                    changed = true;
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    /** Runs the main looper and at least ms of its clock, waiting for background work such as HTTP replies. */
    public void waitFor(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < end) {
            pump();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        pump();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            System.out.println("host: no activity for " + intent);
            return;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            stack.add(c);
            activityWindows.add(c.get().getWindow().getDecorView());
            c.setup();
            if (!stack.isEmpty() && stack.size() > 1) {
                stack.get(stack.size() - 2).stop();
            }
        } catch (ClassNotFoundException e) {
            System.out.println("host: " + e);
        }
    }

    /** Hands the intent to the service's running instance, as Android does, else starts one. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> running = services.get(name);
            if (running == null || shadowOf(running.get()).isStoppedBySelf()) {
                running = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, running);
            }
            running.withIntent(intent).startCommand(0, ++startId);
        } catch (Exception e) {
            System.out.println("host: service " + e);
        }
    }

    /** Prints each toast as it is shown (Toast's shadow, registered in robolectric.properties). */
    @Implements(Toast.class)
    public static class PrintedToast extends ShadowToast {
        @Implementation
        @Override
        protected void show() {
            super.show();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The newest showing dialog, if any. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * The windows, newest first: views added through the window manager (dialogs, popups, the float
     * ball), above and below the top activity's window; other activities' windows are hidden.
     */
    public List<View> windows() {
        List<View> out = new ArrayList<>();
        Activity a = top();
        if (a == null) {
            return out;
        }
        View own = a.getWindow().getDecorView();
        ShadowWindowManagerImpl wm = Shadow.extract(a.getWindowManager());
        List<View> views = wm.getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i);
            if (v == own || !activityWindows.contains(v)) {
                out.add(v);
            }
        }
        if (!out.contains(own)) {
            out.add(0, own);
        }
        return out;
    }

    /** Lists the top activity and fragment, then each window, newest first, with its visible views. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity a = top();
        out.append("activity: ").append(a == null ? "-" : a.getClass().getName()).append('\n');
        if (a instanceof android.support.v4.app.FragmentActivity) {
            for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) a)
                    .getSupportFragmentManager().getFragments()) {
                if (f != null && f.isVisible()) {
                    out.append("fragment: ").append(f.getClass().getName()).append('\n');
                }
            }
        }
        Map<View, String> windowNames = new HashMap<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            windowNames.put(d.getWindow().getDecorView(), "dialog: " + d.getClass().getName());
        }
        View own = a == null ? null : a.getWindow().getDecorView();
        View window = null;
        for (Map.Entry<String, View> e : views().entrySet()) {
            View root = e.getValue().getRootView();
            if (root != window) {
                window = root;
                String name = windowNames.get(root);
                out.append(root == own ? "window: activity" : name != null ? name
                        : "window: " + root.getClass().getSimpleName()).append('\n');
            }
            View v = e.getValue();
            out.append("  ").append(e.getKey()).append(' ').append(v.getClass().getSimpleName());
            if (v instanceof TextView) {
                out.append(" \"").append(((TextView) v).getText()).append('"');
            }
            out.append('\n');
        }
        return out.toString();
    }

    /**
     * The visible views of every window, newest window first, under their id names; a view with
     * neither id nor text that can be tapped or shows an image under its class and an index
     * (ImageView#2); a text without id under "-" and a number.
     */
    private Map<String, View> views() {
        Map<String, View> out = new LinkedHashMap<>();
        Map<String, Integer> counts = new HashMap<>();
        for (View w : windows()) {
            collect(w, out, counts);
        }
        return out;
    }

    private void collect(View v, Map<String, View> out, Map<String, Integer> counts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = idName(v);
        boolean text = v instanceof TextView && ((TextView) v).getText().length() > 0;
        String label = name != null ? name : text ? "-" : v.isClickable() || v instanceof ImageView
                ? v.getClass().getSimpleName() : null;
        if (label != null) {
            int n = counts.merge(label, 1, Integer::sum);
            out.put(name == null || n > 1 ? label + "#" + n : label, v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out, counts);
            }
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return floatIds().get(v.getId());
        }
    }

    /** The float menu's buttons have no resource names: their FloatView.ViewIds names. */
    private static Map<Integer, String> floatIds;

    private static Map<Integer, String> floatIds() {
        if (floatIds == null) {
            floatIds = new HashMap<>();
            try {
                for (Field f : Class.forName("com.tortetro.mobilesdk.views.FloatView$ViewIds").getDeclaredFields()) {
                    f.setAccessible(true);
                    floatIds.putIfAbsent(f.getInt(null), f.getName());
                }
            } catch (Exception e) {
                System.out.println("host: " + e);
            }
        }
        return floatIds;
    }

    /** The visible view whose id name, text or listed name is key, newest window first. */
    public View find(String key) {
        for (Map.Entry<String, View> e : views().entrySet()) {
            View v = e.getValue();
            // a view's first listing is under its bare id name
            if (key.equals(e.getKey()) || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) {
                return v;
            }
        }
        return null;
    }

    public boolean click(String key) {
        View v = find(key);
        if (v == null) {
            return false;
        }
        View row = v;
        while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        // a tap on a view that doesn't take clicks reaches the nearest one around it that does
        View target = v;
        while (!target.isClickable() && target != row) {
            target = (View) target.getParent();
        }
        if (!target.isClickable()) {
            target = v;
        }
        if (!target.isClickable() && row.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else if (!target.performClick() && !target.isClickable()) {
            // a view that takes the finger itself (the float ball): a tap on its centre
            long now = SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        }
        pump();
        return true;
    }

    public boolean type(String key, String text) {
        View v = find(key);
        if (!(v instanceof EditText)) {
            return false;
        }
        ((EditText) v).setText(text);
        pump();
        return true;
    }

    /** Back goes to the newest dialog window, else to the top activity. */
    public void back() {
        Activity a = top();
        for (View w : windows()) {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.getWindow().getDecorView() == w) {
                    d.onBackPressed();
                    pump();
                    return;
                }
            }
            if (a != null && w == a.getWindow().getDecorView()) {
                a.onBackPressed();
                break;
            }
        }
        pump();
    }
}
