package com.norrovel.dating.lib.mustache;

import android.content.Context;
import android.text.TextUtils;

/**
 * Countries and states of the location database (through {@link LocationDao}), by id or by name.
 */
public class MustacheData {

    /**
     * Data id of the country list.
     */
    public static final int COUNTRY = 1001;

    /**
     * The list of the data id: the countries (those of R.string.limit_country when it is set).
     */
    public static MustacheBean[] getData(Context context, int dataId) {
        // Any other data id, or a null query result, gives an empty array, never null.
        MustacheBean[] list = dataId == COUNTRY ? new LocationDao(context).queryAllCountry(true) : null;
        return list == null ? new MustacheBean[0] : list;
    }

    /**
     * The name of the key in the list of the data id, or "".
     */
    public static String getDataItem(Context context, int dataId, String key) {
        return getStateItem(getData(context, dataId), key);
    }

    public static MustacheBean[] getState(String countryId, Context context) {
        // Flag 1, where getStateWithAllStatesItem passes 0: the list without the "All states"
        // entry.
        return new LocationDao(context).queryStatesByCountryID(countryId, 1);
    }

    /**
     * The states of the country after an "All states" entry whose key is null.
     */
    public static MustacheBean[] getStateWithAllStatesItem(String countryId, Context context) {
        return new LocationDao(context).queryStatesByCountryID(countryId, 0);
    }

    /**
     * The name of the key in the list, or "".
     */
    public static String getStateItem(MustacheBean[] list, String key) {
        if (list != null) {
            for (MustacheBean bean : list) {
                // TextUtils.equals lets a null key match the "All states" entry. The first match
                // wins.
                if (TextUtils.equals(bean.getKey(), key)) {
                    return bean.getValue();
                }
            }
        }
        // Also returned when the list is null.
        return "";
    }

    /**
     * The id of the country of that name, or "".
     */
    public static String getCountryIDByName(Context context, String name) {
        MustacheBean bean = new LocationDao(context).queryCountryByName(name);
        return bean == null ? "" : bean.getKey();
    }

    /**
     * The id of the state of that name in the country, or "".
     */
    public static String getStateID(Context context, String countryId, String stateName) {
        MustacheBean bean = new LocationDao(context).queryStateByNameAndCountryID(stateName, countryId);
        return bean == null ? "" : bean.getKey();
    }
}
