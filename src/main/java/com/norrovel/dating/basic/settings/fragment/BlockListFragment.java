/*
 * Loads the blocked members from the server once the view exists and adds one inflated row per
 * member to lnlBlockList. Each row has a button that sends an unblock for that member's id. A
 * successful unblock removes that row. After the load and after each removal, tvBlockEmpty is
 * shown only when no member rows are left.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import retrofit2.Call;

/**
 * Settings page 259: the members the user blocked, each with a button that unblocks it.
 */
public class BlockListFragment extends BaseFragment {

    @BindViewById
    private LinearLayout lnlBlockList;

    @BindViewById
    private TextView tvBlockEmpty;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_block_list, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        RestClient.getBlockList().enqueue(new CustomCallBack<UsersProfileItemBean>() {
            @Override
            public void onSuccess(Call<UsersProfileItemBean> call, UsersProfileItemBean bean) {
                // The answer can arrive after the view is gone. Without this check, the rows would
                // be added to views that are no longer shown.
                if (getView() == null) {
                    return;
                }
                for (UserProfileItemBean user : bean.getData()) {
                    addRow(user);
                }
                showEmptyIfNone();
            }

            @Override
            public void onError(BaseBean bean) {
                showErrorPrompt(bean.getErrmsg());
            }
        });
    }

    private void addRow(final UserProfileItemBean user) {
        // The row is inflated with lnlBlockList as parent so that its layout params apply, but it
        // is not attached yet. The addView call at the end attaches it.
        final View row = LayoutInflater.from(mContext).inflate(R.layout.item_block_user, lnlBlockList, false);
        ((TextView) row.findViewById(R.id.tvBlockName)).setText(user.getUsername());
        row.findViewById(R.id.btnUnblock).setOnClickListener(v -> RestClient.block("un_block", user.getUsr_id())
                .enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                        // The click lambda captures the final local row, so exactly this member's
                        // row is removed, wherever it sits in the list now.
                        lnlBlockList.removeView(row);
                        showEmptyIfNone();
                    }

                    @Override
                    public void onError(BaseBean bean) {
                        showErrorPrompt(bean.getErrmsg());
                    }
                }));
        lnlBlockList.addView(row);
    }

    /** The list holds the empty text and one row per member. */
    private void showEmptyIfNone() {
        // Example: the empty text plus two members gives 3 children, so the text stays hidden.
        // After both unblocks, 1 child is left and it shows.
        tvBlockEmpty.setVisibility(lnlBlockList.getChildCount() == 1 ? View.VISIBLE : View.GONE);
    }
}
