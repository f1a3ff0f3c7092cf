/*
 * Walks a suspended user through two fragment pages hosted in one content view: phone-number
 * entry, then code entry. switchPage pushes each target page onto the base class's back stack,
 * hides the keyboard and replaces the fragment. back() pops the previous page and shows it again,
 * or finishes when the pop returns -1. The step fragments call onStepChange(0) to move forward and
 * goBackLastStep to go back. Activity results start a Facebook connection using the loading dialog
 * made in initUI.
 */
package com.norrovel.dating.basic.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentTransaction;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.utils.FacebookConnectUtils;
import com.norrovel.dating.basic.sign.fragment.StepEnterCodeFragment;
import com.norrovel.dating.basic.sign.fragment.StepEnterPhoneNumFragment;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_suspended_user_verify")
public class SuspendedUserVerifyActivity extends ToolbarActivity implements PageConfig, View.OnTouchListener, OnStepChangeListener {

    // Page ids kept on the back stack
    private static final int PAGE_ENTER_PHONE = 768;
    /**
     * Only these two ids create a fragment in switchPage. Any other id re-shows whatever currPage
     * already holds.
     */
    private static final int PAGE_ENTER_CODE = 769;

    private BaseFragment currPage;
    /**
     * Starts on the phone page from the constructor, and back() sets it to the page it pops.
     */
    private int targetPage;
    private StepEnterPhoneNumFragment phoneNumFragment;
    private StepEnterCodeFragment enterCodeFragment;
    private CustomProgressDialog loadingDialog;

    public SuspendedUserVerifyActivity() {
        targetPage = PAGE_ENTER_PHONE;
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_welcome);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts like the back key, closing the keyboard first.
        if (item.getItemId() == android.R.id.home) {
            super.closeKeyBoard();
            back();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initUI() {
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        // The first page is shown without animation.
        switchPage(targetPage, false, true);
    }


    private void switchPage(int targetPage, boolean needAnimation, boolean direction) {
        // Every switch pushes its target, including switches made by back().
        addToBackStack(targetPage);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hides the soft keyboard of the focused view so it does not stay open over the next page.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        if (targetPage == PAGE_ENTER_PHONE) {
            phoneNumFragment = new StepEnterPhoneNumFragment();
            currPage = phoneNumFragment;
        } else if (targetPage == PAGE_ENTER_CODE) {
            Bundle bundle = new Bundle();
            // Tells the code fragment which flow opened it.
            bundle.putString("EXTRA_FROM", "verify_suspended_user");
            enterCodeFragment = StepEnterCodeFragment.newInstance(bundle);
            enterCodeFragment.setPhoneNum();
            currPage = enterCodeFragment;
        }


        // back() and forward() both pass direction true, and only back() asks for animation, so in
        // practice only backward moves animate, using the push_right pair.
        if (needAnimation) {
            if (!direction) {
                transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
            }
        }

        // commitAllowingStateLoss lets the switch go through even after the state has been saved,
        // though it may be lost if the activity is restored.
        transaction.replace(R.id.mContentView, currPage).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        int backToPage = popFormBackStack();
        targetPage = backToPage;
        // -1 means no earlier page remains, so the screen closes.
        if (-1 == backToPage) {
            finish();
        } else {

            switchPage(targetPage, true, true);
        }
    }

    private void forward() {
        switchPage(PAGE_ENTER_CODE, false, true);
    }

    @Override
    public void callNextViewClick(View view) {

    }

    @Override
    public void callPreviousViewClick(View view) {

    }

    @Override
    public void onStepChange(int step) {
        // Only step 0 moves to the code page. Other steps are ignored.
        if (step == 0) {
            forward();
        }
    }

    @Override
    public void goBackLastStep() {
        back();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch on any view this listener is attached to.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For request code 1, OK starts the Facebook connection and a cancel shows an error
            // alert whose OK button adds no action of its own.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    FacebookConnectUtils.connectWithFacebook(mActivity, loadingDialog);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    new CustomAlertDialog(mContext).builder().setTitle(R.string.mason_app_name).
                            setMsg(R.string.tips_network_error_with_facebook).setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                break;
            default:
                // Any other request code acts only on RESULT_OK.
                if (resultCode == Activity.RESULT_OK) {
                    FacebookConnectUtils.connectWithFacebook(mActivity, loadingDialog);
                }
                break;
        }

    }
}
