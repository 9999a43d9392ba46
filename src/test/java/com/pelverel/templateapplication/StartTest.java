/*
 * Drives the game's start-up screens under Robolectric through a Host that launches activities,
 * finds views by id name, runs pending work with pump and reports the top activity. The intro
 * VideoActivity hands over to MainActivity when its VideoView reports completion or after a second
 * touch. MainActivity's finish request raises a non-cancelable dialog, and its negative button
 * leaves the game running.
 */
package com.pelverel.templateapplication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import console.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Host host = new Host();

    @Test
    public void introEndHandsOverToTheGame() {
        host.start(VideoActivity.class);
        // Completion is fired through the listener the shadow VideoView stores, so no video has to
        // play; the player argument is passed as null.
        shadowOf((android.widget.VideoView) host.find("video_view")).getOnCompletionListener().onCompletion(null);
        host.pump();
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void secondTouchSkipsTheIntro() {
        host.start(VideoActivity.class);
        View video = host.find("video_view");
        // The same ACTION_DOWN event at (1, 1) is dispatched twice: after the first the intro is
        // still on top, and only the second leads to MainActivity.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        video.dispatchTouchEvent(touch);
        host.pump();
        assertTrue(host.top() instanceof VideoActivity);
        video.dispatchTouchEvent(touch);
        host.pump();
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void exitDialogCancelKeepsTheGame() {
        host.start(MainActivity.class);
        MainActivity.finishActivity();
        host.pump();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.pump();
        assertFalse(dialog.isShowing());
        assertFalse(host.top().isFinishing());
    }
}
