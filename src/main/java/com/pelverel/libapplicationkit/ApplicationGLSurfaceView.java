/*
 * Wraps the game's GLSurfaceView in a FrameLayout together with an EditText whose text changes and
 * editor actions go to one ApplicationTextInputWraper. insertText and deleteBackward forward edits
 * to AndroidJavaBridge by posting runnables to the activity's GL thread. The newest view is kept
 * in a static field, so closeIMEKeyboard can hide the soft keyboard without a reference to the
 * view.
 */
package com.pelverel.libapplicationkit;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The game's view and its hidden edit box; text typed there goes to the engine on the GL thread.
 */
public class ApplicationGLSurfaceView extends GLSurfaceView {
    private static ApplicationGLSurfaceView sInstance;
    private final ApplicationActivity activity;
    private final EditText editText;
    private final FrameLayout layout;

    public ApplicationGLSurfaceView(ApplicationActivity activity) {
        super(activity);
        // Each construction replaces the static instance, so closeIMEKeyboard always acts on the
        // most recently built view.
        sInstance = this;
        this.activity = activity;
        editText = new EditText(activity);
        // One wraper object serves as both the text watcher and the editor action listener of the
        // edit box.
        ApplicationTextInputWraper wraper = new ApplicationTextInputWraper(this);
        editText.addTextChangedListener(wraper);
        editText.setOnEditorActionListener(wraper);
        layout = new FrameLayout(activity);
        // FrameLayout draws later children on top, so adding the edit box first lets the game view
        // cover it.
        layout.addView(editText);
        layout.addView(this);
        setFocusableInTouchMode(true);
    }

    FrameLayout getLayout() {
        return layout;
    }

    public TextView getApplicationEditText() {
        return editText;
    }

    public boolean isSoftKeyboardUseText() {
        // Returns false for every caller.
        return false;
    }

    public void insertText(final String text) {
        // The bridge call runs on the GL thread rather than the UI thread; text is final so the
        // runnable can capture it.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AndroidJavaBridge.getInstance().invoke("insertText", text);
            }
        });
    }

    public void deleteBackward() {
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AndroidJavaBridge.getInstance().invoke("deleteBackward");
            }
        });
    }

    public static void closeIMEKeyboard() {
        // There is nothing to close before the first view is built.
        if (sInstance == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) sInstance.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the edit box's window token, with no extra flags.
        imm.hideSoftInputFromWindow(sInstance.editText.getWindowToken(), 0);
    }
}
