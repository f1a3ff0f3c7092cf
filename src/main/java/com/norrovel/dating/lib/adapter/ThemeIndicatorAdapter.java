package com.norrovel.dating.lib.adapter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.spark.adapter.gemini.ThemeIndicatorAdapterGemini;

import java.util.List;

/**
 * The app's tab pager adapter: tab titles and pages from one SubTabBean list.
 */
public class ThemeIndicatorAdapter extends ThemeIndicatorAdapterGemini {

    /**
     * All behaviour comes from ThemeIndicatorAdapterGemini; this class only gives it this name.
     */
    public ThemeIndicatorAdapter(Context context, FragmentManager fm, List<SubTabBean> list) {
        super(context, fm, list);
    }
}
