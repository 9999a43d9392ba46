/*
 * Runs as one long Robolectric test. Setup lines (standin, sim, contact, install) are applied
 * before the app starts. The first line of any other kind launches VideoActivity, completes its
 * intro through the video shadow, and only then runs. Every line, whether it failed or not, ends
 * with ok on standard output. Unknown words fall through to engineCall, which takes the first
 * static SnailAnySDKKit method in getDeclaredMethods order whose name and argument count match,
 * and converts each word to int, float or boolean by parameter type, with "" meaning the empty
 * string.
 */
package console;

import com.pelverel.templateapplication.MainActivity;
import com.pelverel.templateapplication.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.widget.VideoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import standin.GameRoutes;
import standin.PlatformRoutes;
import standin.StandInServer;
import standin.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the native game engine's side (it can't run here): starts the app as Android
 * would, then reads one command a line: an engine call (a public static method of SnailAnySDKKit
 * with its arguments, or finishActivity), the hand on the screen (screen, type ID TEXT, click
 * ID-or-TEXT, back, wait), the phone (sim, contact, install), the stand-in's operator (standin), quit.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleSession {
    private final Host host = new Host();

    @Test
    public void session() throws Exception {
        StandInServer.get();
        GameRoutes.popupType = 1;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the launcher's icon of the installed game, which Robolectric's package manager lacks
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(Color.RED));
        System.out.println("console: standin, sim, contact and install lines before any other are set before the game starts");
        boolean started = false;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            if (!started && !line.matches("(standin|sim|contact|install) .*")) {
                started = true;
                host.start(VideoActivity.class);
                ShadowVideoView shadow = shadowOf((VideoView) host.find("video_view"));
                shadow.getOnCompletionListener().onCompletion(null);
                host.waitFor(300);
                System.out.println("ready: " + host.top().getClass().getName());
            }
            try {
                run(line);
            } catch (Throwable e) {
                System.out.println("error: " + e);
            }
            System.out.println("ok");
        }
    }

    private void run(String line) throws Exception {
        String[] words = line.split(" ");
        String cmd = words[0];
        if (cmd.equals("screen")) {
            System.out.print(host.screen());
        } else if (cmd.equals("type") && words.length >= 2) {
            String text = line.substring(Math.min(line.length(), cmd.length() + words[1].length() + 2));
            System.out.println(host.type(words[1], text) ? "typed" : "no edit box " + words[1]);
        } else if (cmd.equals("click") && words.length >= 2) {
            String key = line.substring(cmd.length() + 1);
            System.out.println(host.click(key) ? "clicked" : "nothing to click: " + key);
        } else if (cmd.equals("back")) {
            host.back();
        } else if (cmd.equals("wait")) {
            host.waitFor(words.length > 1 ? Long.parseLong(words[1]) : 1500);
        } else if (cmd.equals("sim") && words.length == 2) {
            Phone.sim(words[1]);
            System.out.println("phone: SIM " + words[1] + ", number " + Store.phoneOf(words[1]));
        } else if (cmd.equals("contact") && words.length == 3) {
            Phone.contact(words[1], words[2]);
        } else if (cmd.equals("install") && words.length == 2) {
            Phone.install(words[1]);
        } else if (cmd.equals("standin") && words.length >= 2) {
            standin(words);
        } else if (cmd.equals("finishActivity")) {
            MainActivity.finishActivity();
            host.pump();
        } else {
            engineCall(cmd, Arrays.copyOfRange(words, 1, words.length));
            host.waitFor(300);
        }
    }

    /** The stand-in servers' operator: accounts, roles, activation, published versions. */
    private static void standin(String[] words) throws Exception {
        Store store = StandInServer.get().store;
        Application app = RuntimeEnvironment.getApplication();
        String appId = "" + app.getPackageManager().getApplicationInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_META_DATA).metaData.getInt("APPID");
        if (words[1].equals("account") && words.length >= 4) {
            store.register(words[2], words[3], words.length > 4 ? words[4] : null);
        } else if (words[1].equals("role") && words.length == 4 && store.find(words[2]) != null) {
            PlatformRoutes.addRole("" + store.find(words[2]).aid, appId, words[3], 0);
        } else if (words[1].equals("activation")) {
            PlatformRoutes.requireActivation(appId);
        } else if (words[1].equals("version") && words.length == 3) {
            publish(Integer.parseInt(words[2]), words[2]);
        } else {
            System.out.println("no stand-in command " + String.join(" ", words));
            return;
        }
        System.out.println("stand-in: " + String.join(" ", Arrays.copyOfRange(words, 1, words.length)));
    }

    /** Publishes a newer build of the installed app, with a patch from it; returns the newer build. */
    public static byte[] publish(int code, String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File installed = new File(app.getPackageResourcePath());
        if (!installed.exists()) {
            installed.getParentFile().mkdirs();
            Files.write(installed.toPath(), "installed version 1".getBytes(StandardCharsets.UTF_8));
        }
        byte[] old = Files.readAllBytes(installed.toPath());
        byte[] newer = (new String(old, StandardCharsets.ISO_8859_1) + " and version " + name)
                .getBytes(StandardCharsets.ISO_8859_1);
        GameRoutes.publish(app.getPackageName(), code, name, newer, old);
        return newer;
    }

    private static void engineCall(String name, String[] args) throws Exception {
        Class<?> kit = Class.forName("com.pelverel.libapplicationkit.SnailAnySDKKit");
        for (Method m : kit.getDeclaredMethods()) {
            if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers())
                    && m.getParameterCount() == args.length) {
                Class<?>[] types = m.getParameterTypes();
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    String a = args[i].equals("\"\"") ? "" : args[i];
                    values[i] = types[i] == int.class ? (Object) Integer.parseInt(a)
                            : types[i] == float.class ? (Object) Float.parseFloat(a)
                            : types[i] == boolean.class ? (Object) Boolean.parseBoolean(a) : a;
                }
                m.setAccessible(true);
                m.invoke(null, values);
                return;
            }
        }
        System.out.println("no engine call " + name + " with " + args.length + " arguments");
    }
}
