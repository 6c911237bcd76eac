package com.ralrazo.UI;

import android.view.View;

/**
 * Refuse handler that reopens the agreement dialog instead of refusing outright.
 */
public final class WelcomeUtil$3 implements View.OnClickListener {
    public View.OnClickListener confirmListener;
    public View.OnClickListener refuseListener;

    @Override public void onClick(final View v) {
        WelcomeUtil.showAgreementDialog(v.getContext(), confirmListener, refuseListener);
    }
}
