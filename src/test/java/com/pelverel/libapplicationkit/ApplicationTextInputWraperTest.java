/*
 * Starts MainActivity under Robolectric and checks two things: text set on the GL view's edit box
 * reaches the engine as insertText(hello) within 5 s, and the Done editor action gives focus back
 * to mGLSurfaceView.
 */
package com.pelverel.libapplicationkit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelverel.templateapplication.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTextInputWraperTest {

    @Test
    public void typedTextReachesTheEngine() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clearing after setup means await can only match calls made by this test, not calls made
        // while the activity was starting.
        AndroidJavaBridge.getInstance().clear();
        TextView editBox = activity.mGLSurfaceView.getApplicationEditText();

        editBox.setText("hello");

        assertNotNull(AndroidJavaBridge.getInstance().await("insertText(hello)", 5000));
        // Done closes the keyboard and gives the focus back to the game view.
        editBox.requestFocus();
        editBox.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(activity.mGLSurfaceView.isFocused());
    }
}
