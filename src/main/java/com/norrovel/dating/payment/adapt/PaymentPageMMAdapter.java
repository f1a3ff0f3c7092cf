/*
 * Supplies a ViewPager with one inflated page per PageInfo, each showing its drawable, title and
 * content. The page view itself is the key object: instantiateItem adds it to the container and
 * returns it, isViewFromObject compares by identity, and destroyItem removes it.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.PageInfo;

/**
 * The feature pages of the payment screen: icon, title and text each.
 */
public class PaymentPageMMAdapter extends PagerAdapter {

    private final Context mContext;
    private final PageInfo[] mPages;

    public PaymentPageMMAdapter(Context context, PageInfo[] pages) {
        // The array is used as given, so its length fixes the page count.
        mContext = context;
        mPages = pages;
    }

    @Override
    public int getCount() {
        return mPages.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(mContext).inflate(R.layout.layout_item_payment_banner, container, false);
        ((ImageView) page.findViewById(R.id.ivBannerIcon)).setImageResource(mPages[position].drawable);
        ((TextView) page.findViewById(R.id.tvTitle)).setText(mPages[position].title);
        ((TextView) page.findViewById(R.id.tvContent)).setText(mPages[position].content);
        // PagerAdapter leaves adding the page to instantiateItem, so without this line the page
        // would never be shown.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object page) {
        container.removeView((View) page);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object page) {
        // This works because instantiateItem returns the view itself as the key.
        return view == page;
    }
}
