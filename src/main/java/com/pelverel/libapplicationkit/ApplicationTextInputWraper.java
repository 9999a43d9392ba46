/*
 * Forwards text typed into the application's edit text to the GL surface view, and the path
 * depends on whether the input method is in fullscreen mode. Outside fullscreen, afterTextChanged
 * sends the whole current text through insertText on every change. In fullscreen, nothing is sent
 * until an editor action: onEditorAction first calls deleteBackward once per character of the
 * origin text, then inserts the edited text with a trailing newline. setOriginText should
 * therefore be called before editing starts. On IME_ACTION_DONE, focus returns to the view and the
 * keyboard is closed unless the view reports that the soft keyboard uses text.
 */
package com.pelverel.libapplicationkit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class ApplicationTextInputWraper implements TextWatcher, TextView.OnEditorActionListener {
    // ===========================================================
    // Fields
    // ===========================================================

    private final ApplicationGLSurfaceView _applicationGLSurfaceView;
    /**
     * Holds the latest text snapshot: set before each change, and replaced after the change only
     * when not in fullscreen mode.
     */
    private String _text;
    /**
     * Its length sets how many deleteBackward calls onEditorAction makes; null means nothing is
     * deleted.
     */
    private String _originText;

    // ===========================================================
    // Constructors
    // ===========================================================

    public ApplicationTextInputWraper(
            final ApplicationGLSurfaceView pApplicationGLSurfaceView) {
        this._applicationGLSurfaceView = pApplicationGLSurfaceView;
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    private boolean isFullScreenEdit() {
        // Asks the InputMethodManager from the edit text's context; the answer decides which
        // method sends the text.
        TextView textField = this._applicationGLSurfaceView
                .getApplicationEditText();
        InputMethodManager imm = (InputMethodManager) textField.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        return imm.isFullscreenMode();
    }

    public void setOriginText(String pOriginText) {
        this._originText = pOriginText;
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public void afterTextChanged(final Editable s) {
        if (!isFullScreenEdit()) {
            this._text = s.toString();
            // insertText receives the full contents of the field, not just the changed characters.
            this._applicationGLSurfaceView.insertText(this._text);
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence pCharSequence, int start, int count, int after) {
        this._text = pCharSequence.toString();
    }

    @Override
    public void onTextChanged(final CharSequence pCharSequence, int start, int before, int count) {

    }

    @Override
    public boolean onEditorAction(TextView pTextView, int pActionID, KeyEvent pKeyEvent) {
        // Only the application's own edit text in fullscreen mode reaches this branch; the Done
        // handling below runs for any view.
        if (this._applicationGLSurfaceView.getApplicationEditText() == pTextView && isFullScreenEdit()) {

            // remove the original text before inserting the edited one
            if (null != _originText) {
                // Example: an origin text of "abc" gives three deleteBackward calls.
                for (int i = _originText.length(); i > 0; --i)
                    this._applicationGLSurfaceView.deleteBackward();
            }

            String str = pTextView.getText().toString();

            if (null != str) {
                // Empty text becomes "\n", so the charAt(length - 1) check below never reads index
                // -1 and a newline is still sent.
                if (0 == str.compareTo("")) {
                    str = "\n";
                }

                // Example: "hi" becomes "hi\n", while "hi\n" is left unchanged.
                if ('\n' != str.charAt(str.length() - 1)) {
                    str += '\n';
                }
            }

            final String text = str;
            this._applicationGLSurfaceView.insertText(text);
        }

        if (pActionID == EditorInfo.IME_ACTION_DONE) {
            if(!this._applicationGLSurfaceView.isSoftKeyboardUseText()) {
                ApplicationGLSurfaceView.closeIMEKeyboard();
            }

            this._applicationGLSurfaceView.requestFocus();
        }
        // Returning false leaves the action unconsumed, so the framework's default handling still
        // runs.
        return false;
    }
}
