package com.tortetro.mobilesdk.aas.ui;

import android.text.TextUtils;
import android.view.View;

/**
 * Change button on the bound view. It switches to unbind mode with the same steps as
 * showUnbindView. The timer test is inverted but picks the same branch.
 */
final class SnailFragmentBindEmail$3 implements View.OnClickListener {
    private SnailFragmentBindEmail fragment;

    SnailFragmentBindEmail$3(SnailFragmentBindEmail fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.progressBar.setVisibility(View.GONE);
        fragment.boundShowLayout.setVisibility(View.GONE);
        fragment.toBindLayout.setVisibility(View.VISIBLE);
        fragment.currentType = SnailFragmentBindEmail.unbindType;
        if (!TextUtils.isEmpty(SnailFragmentBindEmail.email)) {
            fragment.emailInput.setText(SnailFragmentBindEmail.email);
            fragment.emailInput.setEnabled(false);
        }

        fragment.codeInput.setText("");
        fragment.submitButton.setText(fragment.getStringByName("snail_bind_change_btn"));
        fragment.titleText.setText(fragment.getStringByName("snail_bind_email"));
        fragment.emailInput.setHint(fragment.getStringByName("snail_common_hint_email"));
        // The button shows when no time is left or the countdown was stopped, for example after a
        // failed send.
        if (SnailFragmentBindEmail.unbindTimer.sTimeLeft <= 0 || !SnailFragmentBindEmail.unbindTimer.isRun) {
            fragment.setGetCodeVisible(true);
        } else {
            fragment.timerText.setText(String.format(fragment.countdownFormat, SnailFragmentBindEmail.unbindTimer.sTimeLeft));
            fragment.setGetCodeVisible(false);
        }
    }
}
