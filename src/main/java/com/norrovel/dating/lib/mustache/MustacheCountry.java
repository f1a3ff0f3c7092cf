package com.norrovel.dating.lib.mustache;

import android.content.Context;

/**
 * The countries, id to name, read from the location database instead of an asset file.
 */
public class MustacheCountry extends MustacheBase {

    @Override
    public void init(Context context) {
        // No annotation is needed here. With duplicate ids, the last name is kept in the first
        // position.
        mCacheDataMap.clear();
        for (MustacheBean bean : MustacheData.getData(context, MustacheData.COUNTRY)) {
            mCacheDataMap.put(bean.getKey(), bean.getValue());
        }
    }
}
