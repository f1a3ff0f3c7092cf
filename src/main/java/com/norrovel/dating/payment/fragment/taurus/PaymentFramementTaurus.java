/*
 * Builds a payment screen with a paging carousel of three feature pages, a horizontal list of
 * purchase items and a note line whose text depends on resource flags. After viewCreated binds the
 * views, the note comes from a cached member count, from a network request, or from a fixed
 * string. setItemList later feeds the list adapter and copies the first three item averages into
 * the three price labels. The pending count request is kept in a field so onDestroy can cancel it.
 */
package com.norrovel.dating.payment.fragment.taurus;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.adapt.PaymentItemHoriAdapter;
import com.norrovel.dating.payment.adapt.PaymentPageMMAdapter;
import com.norrovel.dating.payment.adapt.PaymentSpacesItemDecoration;
import com.norrovel.dating.payment.fragment.BasePaymentFragment;
import com.norrovel.dating.payment.model.ItemInfo;
import com.norrovel.dating.payment.model.PageInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Main 产品  Taurus 中的Fragment
 */
public class PaymentFramementTaurus extends BasePaymentFragment {

    @BindViewById(id = "payment_pager")
    private ViewPager mPaymentPager;
    @BindViewById(id = "payment_increased_tip")
    private TextView mPaymentIncreasedTip;

    /**
     * These three labels take the average prices of items 0, 1 and 2, in that order, from
     * setItemList.
     */
    @BindViewById(id = "fra_payment_six")
    private TextView fra_payment_six;
    @BindViewById(id = "fra_payment_three")
    private TextView fra_payment_three;
    @BindViewById(id = "fra_payment_one")
    private TextView fra_payment_one;

    @BindViewById(id = "payment_year")
    private TextView mYearTextView;

    @BindViewById(id = "payment_item_list")
    private RecyclerView mRecyclerView;

    @BindViewById(id = "main_linear")
    private LinearLayout mMainLinear;
    @BindViewById(id = "payment_page_container")
    private ViewGroup pageContainer;

    /**
     * Holds the register-count request while it is in flight; it stays null when the resource
     * flags skip the request.
     */
    private Call call;
    private PaymentItemHoriAdapter mItemAdapter;
    /**
     * Stored only by setItemList, and only after the adapter exists, so viewCreated finds it
     * non-null only if a list arrived during an earlier view.
     */
    private List<ItemInfo> mData;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the XML root's layout params are dropped and attachToRoot has no
        // effect, so viewCreated sets MATCH_PARENT params on mContentView itself.
        return inflater.inflate(R.layout.fragment_payment_taurus, null, true);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops a late response from reaching this fragment after it is destroyed.
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }

    private void requestRegisterCount() {
        call = RestClient.requestRegisterCount();
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // A response can arrive after the fragment has detached; without a context the
                // string and resource lookups below would fail.
                if (getContext() == null) {
                    return;
                }
                JSONObject jsonObject = response.body();
                if (jsonObject != null) {
                    String count = null;
                    // The count is read from the nested res.members_count; for a body such as
                    // {"res":{"members_count":"1200"}} the string "1200" fills the first
                    // placeholder of the note.
                    JSONObject res = jsonObject.getJSONObject("res");
                    if (res != null) {
                        count = res.getString("members_count");
                        String countStr = String.format(getString(R.string.payment_note_with_count), count, getResources().getString(R.string.payment_business_years));
                        mYearTextView.setText(countStr);
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(params);
        // Injection runs before any annotated field such as mPaymentPager is read below.
        MasonViewUtils.getInstance(getContext()).inject(this, view);
        //ViewPager
        final PageInfo[] pageInfos = new PageInfo[]{
                new PageInfo(R.drawable.p_mm_message_icon, R.string.payment_page_message_title, R.string.payment_page_message_content),
                new PageInfo(R.drawable.p_mm_fave_icon, R.string.payment_page_favedme_title, R.string.payment_page_favedme_content),
                new PageInfo(R.drawable.p_mm_search, R.string.payment_page_search_title, R.string.payment_page_search_content)};
        PaymentPageMMAdapter paymentPageMMAdapter = new PaymentPageMMAdapter(getContext(), pageInfos);
        // Registering the fragment as listener lets the base class react to page changes.
        mPaymentPager.addOnPageChangeListener(this);
        mPaymentPager.setAdapter(paymentPageMMAdapter);
        generateDot(4);
        // Three outcomes: a non-empty cached count is shown at once, an empty cache triggers the
        // network request, and when counting is off a fixed tip is shown or the note is hidden.
        if (getResources().getBoolean(R.bool.is_need_request_register_count)) {

            ACache aCache = ACache.get(App.getInstance());
            String cacheCount = aCache.getAsString("REGISTER_COUNT_CACHE");
            if (TextUtils.isEmpty(cacheCount)) {
                requestRegisterCount();
            } else {
                String countStr = String.format(getString(R.string.payment_note_with_count), cacheCount, getResources().getString(R.string.payment_business_years));
                mYearTextView.setText(countStr);
                mYearTextView.setVisibility(View.VISIBLE);
            }
        } else {
            if (getResources().getBoolean(R.bool.is_payment_page_need_tips)) {
                mYearTextView.setVisibility(View.VISIBLE);
                mYearTextView.setText(getResources().getText(R.string.payment_note_with_count2));
            } else {
                mYearTextView.setVisibility(View.GONE);
                LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
                // With the note hidden, a 40dp top margin keeps the item list from moving up into
                // its space.
                listParams.setMargins(0, ScreenUtils.dip2px(getContext(), 40), 0, 0);
                mRecyclerView.setLayoutParams(listParams);
            }
        }


        //RecyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Adds 10dp spacing between the horizontal items.
        mRecyclerView.addItemDecoration(new PaymentSpacesItemDecoration(getContext(), ScreenUtils.dip2px(mActivity, 10)));
        // Reuses a list kept from an earlier view; otherwise the adapter starts empty until
        // setItemList runs.
        if (mData != null) {
            mItemAdapter = new PaymentItemHoriAdapter(mData, getContext());
        } else {
            mItemAdapter = new PaymentItemHoriAdapter(getContext());
        }
        mRecyclerView.setAdapter(mItemAdapter);
        // When the increased-price tip is turned off, the note's layout weight grows to 1.5 to
        // take up more of the row.
        if (!ViewUtils.getBoolean(R.bool.show_payment_increased_tip)) {
            LinearLayout.LayoutParams yearParams = (LinearLayout.LayoutParams) mYearTextView.getLayoutParams();
            yearParams.weight = 1.5f;
            mYearTextView.setLayoutParams(yearParams);
        }

    }

    @Override
    protected ViewGroup getDotContainer() {
        return mMainLinear;
    }

    @Override
    public void setItemList(List<ItemInfo> list) {
        // Lists that arrive before viewCreated has built the adapter are ignored and not kept.
        if (mItemAdapter != null) {
            mItemAdapter.setmItemInfos(list);
            mData = list;

            if (mData != null) {
                // All three labels need at least three items; for avgStr "9.99" at index 0 the six
                // label reads "9.99 / mo".
                if (mData.size() > 2) {
                    fra_payment_six.setText(mData.get(0).avgStr + " / mo");
                    fra_payment_three.setText(mData.get(1).avgStr + " / mo");
                    fra_payment_one.setText(mData.get(2).avgStr + " / mo");
                }
            }
        }
    }
}
