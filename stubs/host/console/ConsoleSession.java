package console;

import com.pelverel.templateapplication.MainActivity;
import com.pelverel.templateapplication.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import android.widget.VideoView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the native game engine's side (it can't run here): starts the app as Android
 * would, then reads one command a line: an engine call (a public static method of SnailAnySDKKit
 * with its arguments, or finishActivity), or screen, type ID TEXT, click ID-or-TEXT, back, wait, quit.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleSession {
    private final Host host = new Host();

    @Test
    public void session() throws Exception {
        standin.StandInServer.get();
        standin.GameRoutes.popupType = 1;
        host.start(VideoActivity.class);
        VideoView video = (VideoView) host.find("video_view");
        ShadowVideoView shadow = shadowOf(video);
        shadow.getOnCompletionListener().onCompletion(null);
        host.waitFor(300);
        System.out.println("ready: " + host.top().getClass().getName());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.equals("quit")) {
                break;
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
        } else if (cmd.equals("finishActivity")) {
            MainActivity.finishActivity();
            host.pump();
        } else {
            engineCall(cmd, Arrays.copyOfRange(words, 1, words.length));
            host.waitFor(300);
        }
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
