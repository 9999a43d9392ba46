/*
 * Turns the asynchronous SDK callbacks into blocking test steps. call hands a recording Callback
 * to the SDK method, then idles Robolectric's main looper every 10 ms until the callback has fired
 * or 10 s have passed. The shared serial counter, seeded from System.nanoTime, gives name, mobile
 * and loggedIn unique names and numbers within one run. store and call both go through
 * StandInServer.get(), so the server exists before any request is sent.
 */
package com.albedex;

import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.Store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs one albedex call against the stand-in and waits for its callback. */
final class Calls {
    static final Context CONTEXT = RuntimeEnvironment.getApplication();
    static int serial = (int) (System.nanoTime() % 100000);

    interface Call {
        void run(SnailSDK.Callback callback) throws Exception;
    }

    /** What the callback got. */
    static final class Result {
        boolean done;
        boolean ok;
        String data;
        String[] extra;
        String error;

        JSONObject json() throws Exception {
            // A success keeps its JSON in data and a failure keeps it in error; text in either
            // that does not parse makes this throw.
            return new JSONObject(ok ? data : error);
        }
    }

    static Store store() {
        return StandInServer.get().store;
    }

    /** Runs the call and returns its callback's values; fails after 10 s without one. */
    static Result call(Call call) throws Exception {
        StandInServer.get();
        final Result r = new Result();
        call.run(new SnailSDK.Callback() {
            @Override
            public void onCallback(boolean isSuccess, String data, String[] extra, String error) {
                r.done = true;
                r.ok = isSuccess;
                r.data = data;
                r.extra = extra;
                r.error = error;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (!r.done && System.currentTimeMillis() < end) {
            // The callback only arrives when the main looper is idled, which Robolectric does not
            // do on its own here; the sleep leaves time for other threads between polls.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no callback", r.done);
        return r;
    }

    /** A new account on the stand-in, logged in through the SDK. */
    static Store.Account loggedIn(String password) throws Exception {
        final String name = "tester" + (serial++);
        call(cb -> SnailRegisterManager.register(CONTEXT, name, password, cb));
        call(cb -> AlbeDexManager.login(CONTEXT, name, password, cb));
        return store().find(name);
    }

    static String name() {
        return "player" + (serial++);
    }

    static String mobile() {
        // Eight zero-padded digits after 137 make an 11-digit number; for example, serial 42 gives
        // 13700000042.
        return "137" + String.format("%08d", serial++);
    }
}
