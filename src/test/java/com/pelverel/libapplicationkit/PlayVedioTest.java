/*
 * Checks PlayVedio on a plain Activity. The video_view it adds plays the raw resource kaichang and
 * reports onPlayFinish through the listener when playback completes. A second touch on the view
 * also ends it. events collects each listener call as a word, so both the order and the count of
 * callbacks can be compared as one string.
 */
package com.pelverel.libapplicationkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PlayVedioTest {
    private final StringBuilder events = new StringBuilder();
    private final PlayVedioListener listener = new PlayVedioListener() {
        @Override
        public void onPlayFinish() {
            events.append("finish ");
        }

        @Override
        public void onPlayError() {
            events.append("error ");
        }
    };

    @Test
    public void introPlaysInTheActivityAndItsEndIsReported() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PlayVedio(activity, listener);
        VideoView video = activity.findViewById(activity.getResources()
                .getIdentifier("video_view", "id", activity.getPackageName()));
        ShadowVideoView shadow = shadowOf(video);
        // Waits, for at most about 2 s of 20 ms rounds, until a completion listener has been set;
        // the URI and the playing state are checked only after that.
        for (int i = 0; i < 100 && shadow.getOnCompletionListener() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The URI has to end in a slash followed by the numeric id of the raw resource kaichang,
        // which is how an android.resource URI names a raw file.
        assertTrue(String.valueOf(shadow.getVideoURIString()).endsWith("/" + activity.getResources()
                .getIdentifier("kaichang", "raw", activity.getPackageName())));
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        // Completion is fired by hand through the shadow, and the looper is then idled so a
        // callback posted to the main thread runs before the check.
        shadow.getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("finish ", events.toString());
    }

    @Test
    public void secondTouchSkipsTheIntro() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PlayVedio(activity, listener);
        VideoView video = activity.findViewById(activity.getResources()
                .getIdentifier("video_view", "id", activity.getPackageName()));
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        video.dispatchTouchEvent(touch);
        // A single touch reports nothing; only the second dispatch of the same ACTION_DOWN event
        // gives finish.
        assertEquals("", events.toString());
        video.dispatchTouchEvent(touch);
        assertEquals("finish ", events.toString());
    }
}
