/*
 * Feeds a tab indicator and its fragment pager from one list of sub-tab entries. Each entry's
 * title fills the tab view at its position, and its pageFragment becomes the page at the same
 * position. The adapter builds no fragments itself, and a null list gives zero tabs and no pages.
 */
package com.norrovel.dating.spark.adapter.gemini;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.spark.R;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

public class ThemeIndicatorAdapterGemini extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    protected List<SubTabBean>  subTabList;
    protected LayoutInflater  layoutInflater;

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show on
     * the next count or bind.
     */
    public ThemeIndicatorAdapterGemini(Context context, FragmentManager fm, List<SubTabBean> list) {
        super(fm);
        this.subTabList = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return subTabList == null ? 0 : subTabList.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // Inflates the tab layout only when no recycled view is passed in, then sets the title
        // either way.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_sub_tab_gemini, container, false);
        }
        TextView textView = ViewUtils.findViewById(convertView, R.id.tvSubTab);
        textView.setText(subTabList.get(position).title);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        if (subTabList == null) {
            return null;
        }
        return subTabList.get(position).pageFragment;
    }


    @Override
    public int getItemPosition(Object object) {
        return -1;
    }
}
