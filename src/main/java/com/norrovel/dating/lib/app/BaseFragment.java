package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;

/**
 * Base of the app's fragments: the subclass inflates its view in {@link #createView}, the views
 * are injected, then {@link #viewCreated} builds the screen.
 */
public class BaseFragment extends Fragment {

    protected Context mContext;
    protected Activity mActivity;
    protected View mContentView;
    /**
     * Whether the fragment is shown, as last told by show and hide.
     */
    protected boolean isVisible = true;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept from attach, so subclasses reach the context and host activity before the view
        // exists.
        mContext = context;
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null view (the default) skips the injection, and the framework then calls no
        // onViewCreated, so viewCreated never runs.
        mContentView = createView(inflater, container, savedInstanceState);
        if (mContentView != null) {
            // Injection happens before the view is returned, so injected fields are already set
            // when viewCreated runs.
            MasonViewUtils.getInstance(inflater.getContext()).inject(this, mContentView);
        }
        return mContentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the injection in onCreateView, so subclasses can use their injected fields
        // here.
        viewCreated(view, savedInstanceState);
    }

    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected void viewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The flag is updated before the hook, so onHiddenChanged() reads the new value.
        isVisible = !hidden;
        onHiddenChanged();
    }

    /**
     * Called after {@link #isVisible} changed.
     */
    protected void onHiddenChanged() {
    }

    public void onClick(View v) {
    }

    /**
     * Offers the back key to the fragment: false when it handled the key itself, true when the
     * host may go back.
     */
    public boolean back() {
        return true;
    }

    public UserBean getUser() {
        return App.getCurrentUser();
    }

    public void showErrorPrompt(String msg) {
        ToastUtils.textToast(msg);
    }

    /**
     * A red badge with the count over the view (kept as its tag); hidden when the count is 0.
     */
    public void showNumRedPoint(View view, int num) {
        // The badge is reused through the view's tag. Any other tag value on the view is replaced
        // by a new badge.
        BadgeView badge = view.getTag() instanceof BadgeView ? (BadgeView) view.getTag() : null;
        if (badge == null) {
            badge = new BadgeView(view.getContext(), view);
            view.setTag(badge);
        }
        // Counts over 99 show one fixed string instead of the number: 99 shows "99", and 100 shows
        // message_number_max.
        badge.setText(num > 99 ? view.getContext().getString(com.norrovel.dating.lib.R.string.message_number_max) : String.valueOf(num));
        // Zero and negative counts hide the badge, but its text is still updated.
        if (num > 0) {
            badge.show();
        } else {
            badge.hide();
        }
    }

    public void openPage(String pageName) {
        ActivityUtils.getInstance().openPage(getActivity(), pageName);
    }

    public void openPage(String pageName, Bundle bundle) {
        ActivityUtils.getInstance().openPage(getActivity(), pageName, bundle);
    }

    public void openPage(String pageName, Bundle bundle, int flags) {
        ActivityUtils.getInstance().openPage(getActivity(), pageName, bundle, flags);
    }

    public void openPageForResult(String pageName, int requestCode) {
        // Opens the page with no bundle and no flags. If no intent comes back, nothing starts and
        // no result arrives.
        android.content.Intent intent = ActivityUtils.getInstance().pageIntent(getActivity(), pageName, null, 0);
        if (intent != null) {
            startActivityForResult(intent, requestCode);
        }
    }
}
