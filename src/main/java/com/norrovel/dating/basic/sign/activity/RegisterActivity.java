/*
 * Puts step one in flRegisterContent at start and replaces it with the step two form on a step
 * change. That change is added to the back stack, so going back pops to step one. It also moves
 * between the fields of a step by clicking the neighbouring child in the same container.
 */
package com.norrovel.dating.basic.sign.activity;

import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.StepOneFragment;
import com.norrovel.dating.basic.sign.fragment.virgo.StepTwoFragmentVirgo;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

/**
 * Page "Register": the sign-up steps, first the genders and age range, then the account form.
 */
@BindLayoutById(layoutId = "activity_register")
public class RegisterActivity extends ToolbarActivity implements OnStepChangeListener {

    @Override
    protected void initUI() {
        setCenterTitle(R.string.label_sign_up);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flRegisterContent, StepOneFragment.newInstance(false)).commit();
    }

    @Override
    public void onStepChange(int step) {
        // The step number is not read, so every call pushes a new step two.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flRegisterContent, new StepTwoFragmentVirgo()).addToBackStack(null).commit();
    }

    /**
     * The fields of a step follow each other in their container: the next one is opened.
     */
    @Override
    public void callNextViewClick(View view) {
        clickSibling(view, 1);
    }

    @Override
    public void callPreviousViewClick(View view) {
        clickSibling(view, -1);
    }

    /**
     * getChildAt returns null outside 0 to count-1, so next on the last field or previous on the
     * first does nothing. Example: for the view at index 2 with offset 1, child 3 is clicked.
     */
    private void clickSibling(View view, int offset) {
        ViewGroup parent = (ViewGroup) view.getParent();
        View sibling = parent.getChildAt(parent.indexOfChild(view) + offset);
        if (sibling != null) {
            sibling.performClick();
        }
    }

    @Override
    public void goBackLastStep() {
        // Undoes the transaction added in onStepChange. With nothing on the back stack, nothing is
        // popped.
        getSupportFragmentManager().popBackStack();
    }
}
