package com.norrovel.dating.basic.sign.listener;

import android.view.View;

/**
 * The host of a multi-step form: the steps ask it to change step and to move between fields.
 */
public interface OnStepChangeListener {

    /**
     * Shows the step: 0 the account form, 2 the phone number step.
     */
    void onStepChange(int step);

    /**
     * The field after this one is to be filled next.
     */
    void callNextViewClick(View view);

    /**
     * The field before this one is to be filled again.
     */
    void callPreviousViewClick(View view);

    void goBackLastStep();
}
