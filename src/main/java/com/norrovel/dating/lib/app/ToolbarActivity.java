package com.norrovel.dating.lib.app;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity whose layout sits under the app's toolbar: a left image, a centred title and,
 * when asked for, tabs. It also keeps a back stack of page ids for activities that switch
 * fragments themselves.
 */
public class ToolbarActivity extends BaseActivity {

    protected Toolbar mToolbar;
    private TextView tvCenterTitle;
    private ImageView ivLeft;
    private TextView tvLeft;
    private TabLayout mTabLayout;
    private final List<Integer> mBackStack = new ArrayList<>();

    @Override
    public void setContentView(int layoutResID) {
        // Every screen is wrapped in the toolbar layout: the screen's own layout goes inside
        // flToolbarContent, and the whole is set as the content.
        View root = LayoutInflater.from(this).inflate(R.layout.activity_toolbar_base, null);
        FrameLayout content = root.findViewById(R.id.flToolbarContent);
        // Attached to the frame, so the screen's root layout params apply inside it.
        LayoutInflater.from(this).inflate(layoutResID, content, true);
        super.setContentView(root);
        // The toolbar views are found only here, so the setters below throw if they are called
        // before setContentView.
        mToolbar = root.findViewById(R.id.toolbar);
        tvCenterTitle = root.findViewById(R.id.tvToolbarCenterTitle);
        ivLeft = root.findViewById(R.id.ivToolbarLeft);
        tvLeft = root.findViewById(R.id.tvToolbarLeft);
        mTabLayout = root.findViewById(R.id.tlToolbarTabs);
        setSupportActionBar(mToolbar);
        // Cleared after setSupportActionBar, so the activity label does not show beside the
        // centred title.
        mToolbar.setTitle("");
        ivLeft.setOnClickListener(v -> onToolbarLeftClick());
    }

    /**
     * The left image goes back unless a screen gives it another role.
     */
    protected void onToolbarLeftClick() {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setCenterTitle(int resId) {
        setCenterTitle(getString(resId));
    }

    public void setCenterTitle(String title) {
        tvCenterTitle.setText(title);
    }

    public void setLeftImgSrc(int resId) {
        ivLeft.setImageResource(resId);
        ivLeft.setVisibility(View.VISIBLE);
    }

    public void setLeftImgVisible(int visibility) {
        ivLeft.setVisibility(visibility);
    }

    public void setLeftTextVisible(int visibility) {
        tvLeft.setVisibility(visibility);
    }

    public View getLeftImageView() {
        return ivLeft;
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    /**
     * Shows the tabs in the toolbar, the selected one selected; the gravity places them.
     */
    public void addTab(List<ToolBarTab> tabs, int gravity) {
        // The cast requires the TabLayout to be a direct child of the Toolbar in
        // activity_toolbar_base.
        Toolbar.LayoutParams params = (Toolbar.LayoutParams) mTabLayout.getLayoutParams();
        params.gravity = gravity;
        mTabLayout.setLayoutParams(params);
        // Cleared first, so calling again replaces the tabs rather than appending to them.
        mTabLayout.removeAllTabs();
        for (ToolBarTab tab : tabs) {
            // A set name wins over nameRes.
            String name = tab.getName() != null ? tab.getName() : getString(tab.nameRes);
            // If several tabs are marked selected, the last one added ends up selected.
            mTabLayout.addTab(mTabLayout.newTab().setText(name).setTag(tab.getTag()), tab.isSelected);
        }
        mTabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the font from the assets on every TextView under the view.
     */
    public void setChildTextViewFontStyle(View view, String assetPath) {
        // Typeface.createFromAsset throws when the asset path does not exist.
        setFont(view, Typeface.createFromAsset(getAssets(), assetPath));
    }

    private void setFont(View view, Typeface typeface) {
        // Also matches TextView subclasses such as Button and EditText. The walk goes depth first
        // through every nested group.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setFont(group.getChildAt(i), typeface);
            }
        }
    }

    public View bindViewById(int id) {
        return findViewById(id);
    }

    public void closeKeyBoard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // With no focused view there is no window token, so the keyboard is left as it is.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void addToBackStack(int pageId) {
        // Duplicates are allowed; the same id can sit in the stack twice.
        mBackStack.add(pageId);
    }

    /**
     * Drops the current (last) page id and takes off and gives the one before it, which the caller
     * shows and so adds again; -1 when there is none.
     */
    public int popFormBackStack() {
        if (!mBackStack.isEmpty()) {
            mBackStack.remove(mBackStack.size() - 1);
        }
        // Example: for [1, 2, 3] it removes 3 and returns 2, leaving [1]. For [5] it removes 5 and
        // returns -1.
        return mBackStack.isEmpty() ? -1 : mBackStack.remove(mBackStack.size() - 1);
    }

    public void popFormBackStack(Integer pageId) {
        // The boxed parameter makes this remove(Object), which takes out the first matching id,
        // not the element at that index.
        mBackStack.remove(pageId);
    }

    public void clearBackStack() {
        mBackStack.clear();
    }

    /**
     * A red badge with the count over the view (kept as its tag); hidden when the count is 0.
     */
    public void showNumRedPoint(View view, int num) {
        BadgeView badge = view.getTag() instanceof BadgeView ? (BadgeView) view.getTag() : null;
        if (badge == null) {
            badge = new BadgeView(view.getContext(), view);
            view.setTag(badge);
        }
        // Same rule as in BaseFragment: counts over 99 show message_number_max, and counts of 0 or
        // less hide the badge.
        badge.setText(num > 99 ? getString(R.string.message_number_max) : String.valueOf(num));
        if (num > 0) {
            badge.show();
        } else {
            badge.hide();
        }
    }
}
