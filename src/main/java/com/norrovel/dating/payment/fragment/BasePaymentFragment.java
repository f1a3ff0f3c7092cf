package com.norrovel.dating.payment.fragment;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.ItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the payment page bodies: a feature pager with dots that follow its page, and the plan
 * list that the host hands in.
 */
public abstract class BasePaymentFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private final List<ImageView> dots = new ArrayList<>();

    /** Where the pager's dots go. */
    protected abstract ViewGroup getDotContainer();

    /** The plans to show. */
    public abstract void setItemList(List<ItemInfo> list);

    /** Puts count dots in the dot container, the first one selected. */
    protected void generateDot(int count) {
        // Only the dots this fragment added are removed, so other children of the container stay.
        // Calling this again replaces the dots rather than adding more.
        for (ImageView dot : dots) {
            // getDotContainer must return the same container the dots were added to, or removeView
            // misses them.
            getDotContainer().removeView(dot);
        }
        dots.clear();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            getDotContainer().addView(dot);
            dots.add(dot);
        }
        // A new set of dots starts on the first page. With count 0 this does nothing.
        onPageSelected(0);
    }

    @Override
    public void onPageSelected(int position) {
        // A position outside the dots leaves every dot unselected.
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(i == position ? R.drawable.icon_profile_upgrade_indicator_select
                    : R.drawable.icon_profile_upgrade_indicator_unselect);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
