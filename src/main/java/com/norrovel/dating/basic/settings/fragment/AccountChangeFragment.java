/*
 * Shows the account pages under three tabs and swaps the chosen page into a child container. The
 * first tab comes from the arguments, and later taps read the page number from the tab view's tag.
 * Each switch builds a new page and marks as selected the tab whose tag matches the number.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

/**
 * Page "AccountChange" (264): the account pages under tabs (email 263, password 262, user name
 * 275), on the tab that the argument extra_target_page names, the email one by default.
 */
public class AccountChangeFragment extends BaseFragment {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_change, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        int tab = getArguments() == null ? 263 : getArguments().getInt("extra_target_page", 263);
        // Any value other than 262 or 275 falls back to the email tab: 999, for example, shows
        // 263.
        showTab(tab == 262 || tab == 275 ? tab : 263);
    }

    @OnClickEvent(ids = {"tvTabEmail", "tvTabPassword", "tvTabUsername"})
    public void onTabClick(View view) {
        showTab(Integer.parseInt((String) view.getTag()));
    }

    private void showTab(int tab) {
        Fragment page;
        if (tab == 262) {
            page = CorePageManager.getInstance().getPage("PasswordReset", null, true);
        } else if (tab == 275) {
            page = new UsernameChangeFragment();
        } else {
            page = CorePageManager.getInstance().getPage("EmailReset", null, true);
        }
        // A tab is marked only when its tag string equals the page number, so each tab's tag must
        // hold its own page number.
        for (int id : new int[]{R.id.tvTabEmail, R.id.tvTabPassword, R.id.tvTabUsername}) {
            View tabView = mContentView.findViewById(id);
            tabView.setSelected(String.valueOf(tab).equals(tabView.getTag()));
        }
        // replace drops the previous page, and the child manager ties these pages to this
        // fragment's lifecycle.
        getChildFragmentManager().beginTransaction().replace(R.id.flAccountContent, page).commit();
    }
}
