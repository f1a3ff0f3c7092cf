/*
 * Lists the distance options held by MustacheManager with a SelectItemAdapter and ticks the one
 * saved for the current user. Choosing an option saves its key as an int under the user id, posts
 * a NearBySortChangeEvent and closes the screen.
 */
package com.norrovel.dating.browse.activity;

import android.widget.ListView;

import com.norrovel.dating.browse.Event.NearBySortChangeEvent;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.SelectItemAdapter;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.Map;

/**
 * Chooses how far the nearby list reaches (a distance option); the choice is kept for the user and
 * announced with a {@link NearBySortChangeEvent}.
 */
@BindLayoutById(layoutId = "activity_nearby_sort")
public class NearBySortActivity extends ToolbarActivity {

    @BindViewById
    private ListView lvSort;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.browse_nearby_distance);
    }

    @Override
    protected void initUI() {
        // Read once and kept final, so the click callback saves under the same user the tick was
        // read for.
        final String userId = getCurrentUser().getUsr_id();
        // The saved distance goes in as text so it can match the option keys: a saved 25 becomes
        // "25" and ticks the option keyed "25".
        lvSort.setAdapter(new SelectItemAdapter(mContext, MustacheManager.getInstance().getDistance().getCacheDataList(),
                new SelectItemAdapter.ChooseItem() {
                    @Override
                    public void chooseItem(Map.Entry<String, String> value) {
                        CacheUtils.getInstance().putNeatByDiatance(userId, StringUtils.toInt(value.getKey()));
                        EventUtils.post(new NearBySortChangeEvent());
                        finish();
                    }
                }, String.valueOf(CacheUtils.getInstance().getNeatByDiatance(userId))));
    }
}
