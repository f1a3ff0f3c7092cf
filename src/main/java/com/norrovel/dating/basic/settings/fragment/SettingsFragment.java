/*
 * Hosts the settings screens in one container, swapping child fragments and keeping its own stack
 * of page codes for back navigation. Arguments from newInstance or invalidate are read by initUI,
 * which picks the starting page and calls switchPage. Child pages ask for new pages through the
 * OnPageChangeListener callbacks, which also go through switchPage. back pops the stack and
 * reopens the previous page with the reverse animation. The feedback page is instead opened for a
 * result, and onActivityResult shows the outcome and adjusts the host activity's stack.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentTransaction;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.Stack;

public class SettingsFragment extends BaseFragment implements PageConfig, IntentExtraDataKeyConfig, OnPageChangeListener {
    /**
     * Code of the page last requested; back also sets it, and there -1 means the stack ran out.
     */
    private int targetPage;
    /**
     * Item the FAQ page should jump to; -1 means none, since only values above -1 are passed on.
     */
    private int faqItem = -1;
    /**
     * Page that asked for the last change; onActivityResult reads it to decide how to adjust the
     * activity's stack after feedback.
     */
    private int currPageStatus;
    private String mExtraFromPage;
    /**
     * Arguments for the web page. They are built only when a target tab is given, and they are
     * kept across later initUI calls that omit one.
     */
    private Bundle bundle4web;

    public static final int REQUEST_CODE_FEEDBACK = 1;
    private int navRes = R.drawable.tool_bar_back_button_select;
    /**
     * 是否修改Nav图标, 默认修改
     */
    private boolean isChangeNavByOption = true;
    /**
     * Page codes in visit order, with the current page on top; addToBackStack keeps each code at
     * most once.
     */
    protected final Stack backStack = new Stack();

    protected OptionsFragment mOptionsFragment;
    protected BaseFragment currPage;

    private AboutFragment mAboutFragment;
    private ConnectionsFragment mConnectionsFragment;
    private BlockListFragment mBlockListFragment;
    private BaseFragment mNotificationFragment;
    private AccountChangeFragment mAccountFragment;
    private EmailResetFragment mEmailResetFragment;
    private PasswordResetFragment mPasswordResetFragment;
    private PrivacyFragment mPrivacyFragment;
    private WebViewFragment mWebViewFragment;
    private FAQFragment mFAQFragment;
    private UsernameChangeFragment mUsernameChangeFragment;

    /**
     * Packs every option into the argument keys that initUI reads back, so both must use the same
     * key strings.
     */
    public static SettingsFragment newInstance(int targetPage, String from, int faqItem, int targetTab, boolean clearBackStack, boolean needChangeNavByOption) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle b = new Bundle();
        b.putInt("extra_target_page", targetPage);
        b.putString("EXTRA_FROM", from);
        b.putInt("extra_faq_item", faqItem);
        b.putInt("target_tab", targetTab);
        b.putBoolean("clear_back_stack", clearBackStack);
        b.putBoolean("change_nav_by_option", needChangeNavByOption);
        fragment.setArguments(b);
        return fragment;
    }

    public SettingsFragment() {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    protected void viewCreated(View rootView, Bundle savedInstanceState) {
        // Read before initUI so the options page, shown through switchPage, uses the icon a
        // subclass may supply.
        navRes = getNavIconForOption();
        initUI(getArguments());
        AnalyticsHelper.logEvent("Me_Settings_Page_View");
    }

    public int getNavIconForOption(){
        return R.drawable.tool_bar_back_button_select;
    }

    @Override
    public void invalidate(Bundle bundle) {
        // Re-runs setup with new arguments on the live fragment, which can clear the stack and
        // jump to another page.
        initUI(bundle);
    }

    protected void initUI(Bundle bundle) {
        if (null != bundle) {
            // A missing page key falls back to 257, the options page; a null bundle instead keeps
            // the previous targetPage.
            targetPage = bundle.getInt("extra_target_page", 257);
            mExtraFromPage = bundle.getString("EXTRA_FROM");
            faqItem = bundle.getInt("extra_faq_item", -1);
            int targetTab = bundle.getInt("target_tab", -1);
            if (-1 != targetTab) {
                bundle4web = new Bundle();
                bundle4web.putInt("extra_target_page", targetTab);
            }
            // Clearing happens before switchPage pushes the new target, so the target becomes the
            // only entry.
            boolean clearBackStack = bundle.getBoolean("clear_back_stack", false);
            if (clearBackStack){
                clearBackStack();
            }
            isChangeNavByOption = bundle.getBoolean("change_nav_by_option", true);
        }
        switchPage(targetPage, false, false, bundle4web);
    }

    private void switchPage(int targetPage, boolean animated, boolean reverse, Bundle bundle) {
        // The feedback page opens for a result and is not kept on the back stack
        if (targetPage != 276) {
            addToBackStack(targetPage);
        }

        // The page code is recorded even when detached, so a later switch or back still sees it.
        if (null == mActivity) {
            return;
        }
        ToolbarActivity act = (ToolbarActivity) mActivity;
        // Resets to the plain back icon for every page; the options branch below may replace it
        // with navRes.
        if (!act.isFinished() && !act.isFinishing() && isChangeNavByOption){
            act.setLeftImgSrc(R.drawable.tool_bar_back_button_select);
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Hides the keyboard left open by a focused field in the outgoing page.
        View view = act.getCurrentFocus();
        if (null != view) {
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        if (targetPage == 257) {
            switchToOptionsFragment(act);
        } else if (targetPage == 258) {
            act.setCenterTitle(ViewUtils.getString(R.string.label_notification).toUpperCase());
            mNotificationFragment = (BaseFragment) CorePageManager.getInstance().getPage("Notification", null, true);
            currPage = mNotificationFragment;
        } else if (targetPage == 260) {
            act.setCenterTitle(ViewUtils.getString(R.string.label_privacy).toUpperCase());
            mPrivacyFragment = (PrivacyFragment) CorePageManager.getInstance().getPage("Privacy", null, true);
            mPrivacyFragment.setListener(this);
            currPage = mPrivacyFragment;
        } else if (targetPage == 259) {
            act.setCenterTitle(ViewUtils.getString(R.string.label_blocked_members).toUpperCase());
            mBlockListFragment = new BlockListFragment();
            currPage = mBlockListFragment;
        } else if (targetPage == 264) {
            act.setCenterTitle(ViewUtils.getString(R.string.label_change_account).toUpperCase());
            mAccountFragment = (AccountChangeFragment) CorePageManager.getInstance().getPage("AccountChange", bundle, false);
            currPage = mAccountFragment;
        } else if (targetPage == 263) {
            act.setCenterTitle(ViewUtils.getString(R.string.label_email_reset).toUpperCase());
            if ("VerifyEmailActivity".equals(mExtraFromPage)){
                Bundle b = new Bundle();
                b.putString("EXTRA_FROM", mExtraFromPage);
                mEmailResetFragment = (EmailResetFragment) CorePageManager.getInstance().getPage("EmailReset", b, true);
            }else {
                mEmailResetFragment = (EmailResetFragment) CorePageManager.getInstance().getPage("EmailReset", null, true);
            }
            mEmailResetFragment.setListener(this);
            currPage = mEmailResetFragment;
        } else if (targetPage == 265) {
            act.setCenterTitle(ViewUtils.getString(R.string.setting_connection).toUpperCase());
            mConnectionsFragment = new ConnectionsFragment();
            currPage = mConnectionsFragment;
        } else if (targetPage == 262) {
            act.setCenterTitle(ViewUtils.getString(R.string.label_password_reset).toUpperCase());
            mPasswordResetFragment = (PasswordResetFragment) CorePageManager.getInstance().getPage("PasswordReset", null, true);
            mPasswordResetFragment.setListener(this);
            currPage = mPasswordResetFragment;
        } else if (targetPage == 275) {
            act.setCenterTitle(ViewUtils.getString(R.string.label_change_username).toUpperCase());
            mUsernameChangeFragment = new UsernameChangeFragment();
            mUsernameChangeFragment.setListener(this);
            currPage = mUsernameChangeFragment;
        } else if (targetPage == 261) {
            act.setCenterTitle(ViewUtils.getString(R.string.label_about).toUpperCase());
            mAboutFragment = new AboutFragment();
            mAboutFragment.setListener(this);
            currPage = mAboutFragment;
        } else if (targetPage == 274) {
            // Without a bundle there is no tab code to choose the title from, so it returns before
            // any fragment is replaced.
            if (null == bundle){
                return;
            }else {
                int tab = bundle.getInt("extra_target_page");
                // Example: target_tab 272 given to initUI puts 272 into bundle4web and gives the
                // service agreement title; any other tab gets the privacy policy title.
                if (tab == 272){
                    act.setCenterTitle(ViewUtils.getString(R.string.label_service_agreement).toUpperCase());
                }else {
                    act.setCenterTitle(ViewUtils.getString(R.string.label_privacy_policy).toUpperCase());
                }
            }
            mWebViewFragment = WebViewFragment.newInstance(bundle);
            currPage = mWebViewFragment;
        } else if (targetPage == 277) {
            act.setCenterTitle(ViewUtils.getString(R.string.label_settings_faq).toUpperCase());
            mFAQFragment = new FAQFragment();
            mFAQFragment.setListener(this);
            if (faqItem > -1) {
                mFAQFragment.setGoToItem(faqItem);
            }
            currPage = mFAQFragment;
        } else if (targetPage == 276) {
            // currPage is not changed here, so the replace below uses the page shown before.
            openPageForResult("Feedback", REQUEST_CODE_FEEDBACK);
        } else if (targetPage == 531) {
            // Returns before the transaction, so nothing is committed on a finishing activity.
            act.finish();
            return;
        }
        if (animated) {
            // Forward moves use the push_left pair; back passes reverse as true and gets the
            // push_right pair.
            if (!reverse) {
                transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
            }
        }
        // Allows the commit even after the activity has saved its state, at the cost of losing the
        // change if that state is restored.
        transaction.replace(R.id.lnlContentView, currPage).commitAllowingStateLoss();
    }

    protected void switchToOptionsFragment(ToolbarActivity act) {
        if (isChangeNavByOption){
            // Only the options page uses navRes, which replaces the plain back icon set in
            // switchPage.
            act.setLeftImgSrc(navRes);
        }
        act.setCenterTitle(ViewUtils.getString(R.string.setting_title).toUpperCase());
        mOptionsFragment = (OptionsFragment) CorePageManager.getInstance().getPage("SettingsOptions", null, true);
        mOptionsFragment.setListener(this);
        currPage = mOptionsFragment;
    }

    @Override
    public void onPageChange(int currPage, int target) {
        // The parameter currPage shadows the field; it is stored as currPageStatus, not as the
        // shown fragment.
        currPageStatus = currPage;
        switchPage(target, true, false, null);
    }

    @Override
    public void onPageChange(int currPage, int target, Bundle bundle) {
        currPageStatus = currPage;
        switchPage(target, true, false, bundle);
    }

    @Override
    public void backClick() {
        back();
    }

    /**
     * @return 是否移除该节点
     */
    @Override
    public boolean back() {
        // Example: the stack [257, 262] pops 262, then 257, and switchPage pushes 257 again,
        // leaving [257]. With only [257], both pops leave the stack empty and -1 is returned.
        Integer targetPage = popFormBackStack();
        this.targetPage = targetPage;
        // True tells the caller this fragment has no earlier page to go back to.
        if (-1 == targetPage) {
            return true;
        }
        switchPage(targetPage, true, true, null);
        return false;
    }

    @Override
    public void clearPage(int page) {
        // Drops the page code wherever it sits, without changing the shown page.
        popFormBackStack(page);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ToolbarActivity act = (ToolbarActivity) mActivity;
        // Feedback is opened with this code from switchPage, so currPageStatus names the page that
        // asked for it.
        if (requestCode == REQUEST_CODE_FEEDBACK){
            if (currPageStatus == 257){
                act.clearBackStack();
                act.addToBackStack(257);
            }else if (currPageStatus == 277){
                act.popFormBackStack(Integer.valueOf(277));
            }
            // The toast appears only for RESULT_OK; a cancelled feedback still runs the stack
            // changes above.
            if (resultCode == Activity.RESULT_OK){
                ToastUtils.textToast(mContext, ViewUtils.getString(R.string.tips_feedback_success), ToastUtils.TOAST_LEVEL_SUCCESS);
            }
        }else {
            // Other request codes go to the connections page, whose field is set only after page
            // 265 has been shown.
            mConnectionsFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void addToBackStack(Integer pageTag) {
        // Because pageTag is an Integer, remove picks the Object overload and deletes that value,
        // not an index. Example: [257, 277, 262] plus 277 gives [257, 262, 277].
        if (!backStack.empty() && -1 != backStack.search(pageTag)) {
            backStack.remove(pageTag);
        }
        backStack.push(pageTag);
    }

    private Integer popFormBackStack() {
        if (backStack.empty()) {
            return -1;
        }
        // Discards the current page's code. The next pop is the page to return to, and switchPage
        // pushes it back.
        backStack.pop();
        int target = -1;
        if (!backStack.isEmpty()) {
            target = (int) backStack.pop();
        }
        return target;
    }

    private void clearBackStack(){
        backStack.clear();
    }

    private boolean popFormBackStack(Integer pageTag) {
        // Removes the first occurrence by value and returns false if the code is not on the stack.
        return backStack.remove(pageTag);
    }
}
