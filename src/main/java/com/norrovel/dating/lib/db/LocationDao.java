/*
 * Looks up countries, states and cities in the bundled location database and returns them as
 * key/value beans, where the key is the row id and the value is its name. Every query method gets
 * a database from LocationHelper, runs one or two raw queries with bound parameters, and closes
 * the database before returning, so the helper reopens it on the next call. The db and queryText
 * fields are overwritten by each call and carry nothing from one call to the next. Single lookups
 * return null when no row matches, and the state and city lists can add a localized placeholder
 * entry with a null key, chosen by flag.
 */
package com.norrovel.dating.lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.MustacheBean;

public class LocationDao {
    private LocationHelper helper;
    private SQLiteDatabase db;
    private String queryText;
    private Context mContext;

    /**
     * The context is kept only to read the localized placeholder strings used by the state and
     * city lists.
     */
    public LocationDao(Context context) {
        helper = new LocationHelper(context);
        mContext = context;
    }

    // 查询所有国家
    public MustacheBean[] queryAllCountry() {
        // Countries come back in the table's sn order, not by name; the array is sized from the
        // cursor count so each row fills one slot, and a null cursor yields an empty array instead
        // of null.
        db = helper.getReadableDatabase();
        queryText = "select id,name from country order by sn";
        Cursor cursor = db.rawQuery(queryText, null);
        MustacheBean bean = null;
        MustacheBean[] countries;
        if (cursor != null) {
            int i = 0;
            countries = new MustacheBean[cursor.getCount()];
            while (cursor.moveToNext()) {
                bean = new MustacheBean();
                bean.setKey(cursor.getString(0));
                bean.setValue(cursor.getString(1));
                countries[i++] = bean;
            }
            cursor.close();
        } else {
            countries = new MustacheBean[0];
        }
        db.close();
        return countries;
    }

    //根据country id 查询国家
    public MustacheBean queryCountryByID(String countryID) {
        MustacheBean country = null;
        db = helper.getReadableDatabase();
        queryText = "select id,name from country where id= ?";
        Cursor cursor = db.rawQuery(queryText, new String[]{countryID});
        if (cursor != null) {
            // If several rows match, the loop keeps only the last one; no match leaves the result
            // null.
            while (cursor.moveToNext()) {
                country = new MustacheBean();
                country.setKey(cursor.getString(0));
                country.setValue(cursor.getString(1));
            }
            cursor.close();
        }
        db.close();
        return country;
    }

    //根据country name 查询country
    public MustacheBean queryCountryByName(String countryName) {
        MustacheBean country = null;
        db = helper.getReadableDatabase();
        queryText = "select id,name from country where name= ?";
        Cursor cursor = db.rawQuery(queryText, new String[]{countryName});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                country = new MustacheBean();
                country.setKey(cursor.getString(0));
                country.setValue(cursor.getString(1));
            }
            cursor.close();
        }
        db.close();
        return country;
    }


    // 根据country id 查询州
    public MustacheBean[] queryStatesByCountryID(String countryID, int flag) {
        // A null countryID returns null without touching the database, and so does a country with
        // no states, because states stays null unless the cursor has rows.
        if (countryID == null) {
            return null;
        }
        MustacheBean[] states = null;
        db = helper.getReadableDatabase();
        queryText = "select id,name from state where parent= ? " + " order by name";
        Cursor cursor = db.rawQuery(queryText, new String[]{countryID});
        if (cursor != null && cursor.getCount() > 0) {
            int i = 0;
            // Flag 0 reserves slot 0 for an "All states" entry with a null key, so three states
            // give a four-element array with the states in slots 1 to 3 in name order; any other
            // flag returns just the states.
            if (flag == 0) {// 出现All state
                states = new MustacheBean[cursor.getCount() + 1];
                MustacheBean bean = new MustacheBean();
                bean.setKey(null);
                bean.setValue(mContext.getString(R.string.All_states));
                states[i++] = bean;
            } else {
                states = new MustacheBean[cursor.getCount()];
            }
            while (cursor.moveToNext()) {
                MustacheBean bean = new MustacheBean();
                bean.setKey(cursor.getString(0));
                bean.setValue(cursor.getString(1));
                states[i++] = bean;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return states;
    }

    //根据state id 查询州
    public MustacheBean queryStateByID(String stateID) {
        MustacheBean state = null;
        db = helper.getReadableDatabase();
        queryText = "select id,name from state where id= ?";
        Cursor cursor = db.rawQuery(queryText, new String[]{stateID});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                state = new MustacheBean();
                state.setKey(cursor.getString(0));
                state.setValue(cursor.getString(1));
            }
            cursor.close();
        }
        db.close();
        return state;
    }

    //根据 state name 和 country id 查询 state
    public MustacheBean queryStateByNameAndCountryID(String stateName,
                                                     String countryID) {
        MustacheBean state = null;
        // If either the name or the country id is null, the method returns null before any query.
        if (countryID == null || stateName == null) {
            return state;
        }
        db = helper.getReadableDatabase();
        queryText = "select id,name from state where name= ? and parent= ?";
        Cursor cursor = db.rawQuery(queryText, new String[]{stateName,
                countryID});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // A bean is created for every matching row, but key and value are filled only when
                // both id and name are non-null, so a row with a null column yields a bean with
                // unset fields rather than null.
                state = new MustacheBean();
                if (cursor.getColumnCount() >= 2
                        && !cursor.isNull(cursor.getColumnIndex("id"))
                        && !cursor.isNull(cursor.getColumnIndex("name"))) {
                    state.setKey(cursor.getString(0));
                    state.setValue(cursor.getString(1));
                }
            }
            cursor.close();
        }
        db.close();
        return state;
    }

    //根据 state id 和 country id 查询 州
    public MustacheBean queryStateByIdAndCountryID(String stateId,
                                                   String countryID) {
        MustacheBean state = null;
        db = helper.getReadableDatabase();
        queryText = "select id,name from state where id= ? and parent= ?";
        Cursor cursor = db.rawQuery(queryText, new String[]{stateId,
                countryID});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                state = new MustacheBean();
                state.setKey(cursor.getString(0));
                state.setValue(cursor.getString(1));
            }
            cursor.close();
        }
        db.close();
        return state;
    }

    // 根据州id查询市
    public MustacheBean[] queryCitysByStateID(String stateID, int flag) {
        // As with states, a null stateID or a state without cities returns null.
        if (stateID == null) {
            return null;
        }
        MustacheBean[] citys = null;
        db = helper.getReadableDatabase();
        queryText = "select id,name from city where parent= ? order by name";
        Cursor cursor = db.rawQuery(queryText, new String[]{stateID});
        if (cursor != null && cursor.getCount() > 0) {
            int i = 0;
            MustacheBean bean ;
            // Flag 0 prepends an "All cities" entry at slot 0, so the rows start at slot 1.
            if (flag == 0) {
                citys = new MustacheBean[cursor.getCount() + 1];
                bean = new MustacheBean();
                bean.setValue(mContext.getString(R.string.All_cities));
                bean.setKey(null);
                citys[i++] = bean;
            } else if (flag == 1) {
                citys = new MustacheBean[cursor.getCount() + 1];
                bean = new MustacheBean();
                bean.setValue(mContext.getString(R.string.Other_cities));
                bean.setKey(null);
                citys[cursor.getCount()] = bean;
            } else {
                citys = new MustacheBean[cursor.getCount()];
            }
            while (cursor.moveToNext()) {
                bean = new MustacheBean();
                bean.setKey(cursor.getString(0));
                bean.setValue(cursor.getString(1));
                citys[i++] = bean;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return citys;
    }

    // 根据市id查询市
    public MustacheBean queryCityByID(String cityID) {
        MustacheBean bean = null;
        db = helper.getReadableDatabase();
        queryText = "select id,name from city where id= ?";
        Cursor cursor = db.rawQuery(queryText, new String[]{cityID});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                bean = new MustacheBean();
                bean.setKey(cursor.getString(0));
                bean.setValue(cursor.getString(1));
            }
            cursor.close();
        }
        db.close();
        return bean;
    }

    // 根据州id查询州名字+国家名字
    public String queryStateNameAndCountryNameByStateID(String stateID) {
        // An empty or null id, or a database that could not be opened, returns an empty string
        // rather than null.
        if (TextUtils.isEmpty(stateID)) {
            return "";
        }
        if ((db = helper.getReadableDatabase()) == null) {
            return "";
        }
        // The state row supplies its name, its parent country id and a code; the last matching row
        // wins, and an unmatched id leaves all three empty.
        queryText = "select name,parent,code from state where id= ?";
        Cursor cursor = db.rawQuery(queryText, new String[]{stateID});
        String stateName = "";
        String countryID = "";
        String code = "";
        if (cursor != null) {
            while (cursor.moveToNext()) {
                stateName = cursor.getString(0);
                countryID = cursor.getString(1);
                code = cursor.getString(2);
            }
            cursor.close();
        }
        // A parent id of "0" skips the country lookup and builds the text from the second
        // dot-separated part of the code, so a code of "XX.CA" gives "CA,U.S."; the database is
        // closed here because this path returns early.
        if ("0".equals(countryID)) {
            db.close();
            return code.split("\\.")[1] + "," + "U.S.";
        }
        // Otherwise the result is the state name, a comma, and the country name found by the
        // parent id, for example "Ontario,Canada".
        String countryName = stateName + ",";
        queryText = "select name from country where id= ?";
        cursor = db.rawQuery(queryText, new String[]{countryID});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                countryName += cursor.getString(0);
            }
            cursor.close();
        }
        db.close();
        return countryName;
    }

}
