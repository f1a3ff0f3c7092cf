/*
 * Reads countries, states and cities from a SQLite database opened through LocationHelper and
 * turns each row's id and name into a MustacheBean key and value. Each query opens a readable
 * database, runs a rawQuery, copies the rows, closes the cursor and the database, and returns.
 * Because the db field is reassigned on every call, no connection stays open between calls. States
 * are found by their parent country id and cities by their parent state id, so callers move from
 * country to state to city. The list queries can add a synthetic entry, chosen by a mode argument.
 */
package com.norrovel.dating.lib.mustache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.db.LocationHelper;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationDao {
	private LocationHelper helper;
	private SQLiteDatabase db;
	/**
	 * Counts the null-database retries in queryAllCountry. It is never reset, so after three
	 * retries over this object's life, any later null database makes that method return null at
	 * once.
	 */
	private int attempts = 0;
	/**
	 * Key given to the trailing "other cities" entry when queryCitysByStateID runs in mode 1.
	 */
	public static final String DEFAULT_CITY = "-1000000";
	private Context mContext;

	public LocationDao(Context context) {
		helper = new LocationHelper(context);
		mContext = context;
	}

	/*
	 * 國家相關
	 */
	public MustacheBean[] queryAllCountry() {
		return queryAllCountry(false);
	}

	// return all country
	public MustacheBean[] queryAllCountry(boolean limitCountries) {
		MustacheBean[] list;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor;
		if (db == null) {
			// Retries by calling itself, so there are at most three extra attempts before it gives
			// up with null.
			if (attempts < 3) {
				attempts++;
				return queryAllCountry(limitCountries);
			} else {
				return null;
			}

		}
		// The limit_country resource is pasted into the IN clause as an id list. When limiting is
		// off or the resource is empty, every country row is read.
		String ids = ViewUtils.getString(R.string.limit_country);
		if (!limitCountries || TextUtils.isEmpty(ids)) {
			cursor = db.rawQuery("select id,name from country", null);
		} else {
			cursor = db.rawQuery(
					"select id,name from country where id IN (" + ids + ")",
					null);
		}
		if (cursor != null) {
			int count = cursor.getCount();
			// The array is sized from the row count, and count is then reused as the write index.
			list = new MustacheBean[count];
			count = 0;
			while (cursor.moveToNext()) {
				MustacheBean bean = new MustacheBean();
				bean.setKey(cursor.getString(0));
				bean.setValue(cursor.getString(1));
				list[count] = bean;
				count++;
			}
			cursor.close();
		} else {
			list = new MustacheBean[0];
		}
		db.close();
		// Sorting uses MustacheBean's natural ordering. It runs before the fixed entries are
		// added, so those entries stay on top.
		Arrays.sort(list);
		List<MustacheBean> asList = new ArrayList<MustacheBean>(
				Arrays.asList(list));
		asList.add(0, new MustacheBean("United Kingdom", "180"));
		asList.add(0, new MustacheBean("Canada", "31"));
		// Each insert at index 0 pushes the earlier ones down, so the final order is United
		// States, Canada, United Kingdom, then the sorted rows.
		asList.add(0, new MustacheBean("United States", "0"));

		return asList.toArray(new MustacheBean[] {});

	}

	// query country by id
	public MustacheBean queryCountryByID(String id) {
		db = helper.getReadableDatabase();
		if (db == null || TextUtils.isEmpty(id)) {
			return null;
		}
		Cursor cursor = db.rawQuery("select id,name from country where id= ?",
				new String[] { id });
		MustacheBean bean = getMustacheBean(cursor);
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return bean;

	}

	// query country by name
	public MustacheBean queryCountryByName(String name) {
		db = helper.getReadableDatabase();
		if (null == db) {
			return null;
		}
		Cursor cursor = db.rawQuery(
				"select id,name from country where name= ?",
				new String[] { name });
		MustacheBean bean = getMustacheBean(cursor);
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return bean;

	}

	/*
	 * 省份相关
	 */
	public MustacheBean[] queryStatesByCountryID(String id, int mode) {
		MustacheBean[] list = null;
		MustacheBean bean = null;
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		db = helper.getReadableDatabase();
		if (db == null) {
			return null;
		}
		Cursor cursor = db.rawQuery(
				"select id,name from state where parent= ? order by name",
				new String[] { id });
		// With no rows, list stays null, so the caller gets null instead of an empty array.
		if (cursor != null && cursor.getCount() > 0) {
			int count = 0;
			switch (mode) {
			case 0:
				// Mode 0 keeps slot 0 for an "All states" entry whose key is null, and the rows
				// fill slots 1 onward. Any other mode returns the rows only.
				list = new MustacheBean[cursor.getCount() + 1];
				bean = new MustacheBean();
				bean.setKey(null);
				bean.setValue(mContext.getString(R.string.All_states));
				list[0] = bean;
				count = 1;
				break;
			default:
				list = new MustacheBean[cursor.getCount()];
				break;
			}
			while (cursor.moveToNext()) {
				bean = new MustacheBean();
				bean.setKey(cursor.getString(0));
				bean.setValue(cursor.getString(1));
				list[count] = bean;
				count++;
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		db.close();
		return list;

	}

	// query state by id
	public MustacheBean queryStateByID(String id) {
		db = helper.getReadableDatabase();
		if (db == null || TextUtils.isEmpty(id)) {
			return null;
		}
		Cursor cursor = db.rawQuery("select id,name from state where id= ?",
				new String[] { id });
		MustacheBean bean = getMustacheBean(cursor);
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return bean;

	}

	// query state by name and countryID
	public MustacheBean queryStateByNameAndCountryID(String name,
			String countryID) {
		db = helper.getReadableDatabase();
		if (db == null || TextUtils.isEmpty(name)
				|| TextUtils.isEmpty(countryID)) {
			return null;
		}
		Cursor cursor = db.rawQuery(
				"select id,name from state where name= ? and parent= ?",
				new String[] { name, countryID }, null);
		MustacheBean bean = getMustacheBean(cursor);
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return bean;

	}

	// query state by ID and countryID
	public MustacheBean queryStateByIdAndCountryID(String ID, String countryID) {
		MustacheBean bean = null;
		db = helper.getReadableDatabase();
		if (db == null) {
			return null;
		}
		Cursor cursor = db.rawQuery(
				"select id,name from state where id= ? and parent= ?",
				new String[] { ID, countryID });
		bean = getMustacheBean(cursor);

		if (cursor != null) {
			cursor.close();
		}

		db.close();
		return bean;

	}

	/**
	 * Reads every row but keeps only the last one. It returns null for a null cursor or no rows.
	 * The cursor is left open for the caller to close.
	 */
	private MustacheBean getMustacheBean(Cursor cursor) {
		MustacheBean bean = null;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				bean = new MustacheBean();
				bean.setKey(cursor.getString(0));
				bean.setValue(cursor.getString(1));
			}
		}
		return bean;
	}

	/*
	 * 城市相关
	 */
	// mode 0: leading "all" entry, mode 1: trailing "other cities" entry
	public MustacheBean[] queryCitysByStateID(String id, int mode) {
		MustacheBean[] array = null;
		MustacheBean bean = null;
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		db = helper.getReadableDatabase();

		Cursor cursor = db.rawQuery(
				"select id,name from city where parent= ? order by name",
				new String[] { id });

		if (cursor != null && cursor.getCount() > 0) {
			int count = 0;
			switch (mode) {
			case 0:
				// Mode 0 puts a "label_all" entry with an empty-string key at index 0 and starts
				// the rows at index 1.
				array = new MustacheBean[cursor.getCount() + 1];
				bean = new MustacheBean();
				bean.setValue(mContext.getString(R.string.label_all));
				bean.setKey("");
				array[0] = bean;
				count = 1;
				break;
			case 1:
				// Mode 1 puts the "other cities" entry in the last slot, while count stays 0 so
				// the rows fill from the start. For example, 3 cities give an array of 4, with the
				// cities at 0–2 and the entry at 3.
				array = new MustacheBean[cursor.getCount() + 1];
				bean = new MustacheBean();
				bean.setValue(mContext.getString(R.string.Other_cities));
				bean.setKey(DEFAULT_CITY);
				array[cursor.getCount()] = bean;
				break;
			default:
				// Any other mode returns only the cities, in name order.
				array = new MustacheBean[cursor.getCount()];
				break;
			}
			while (cursor.moveToNext()) {
				bean = new MustacheBean();
				bean.setKey(cursor.getString(0));
				bean.setValue(cursor.getString(1));
				array[count] = bean;
				count++;
			}
		}

		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return array;

	}

	// query city by id
	public MustacheBean queryCityByID(String id) {
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		db = helper.getReadableDatabase();
		if (db == null) {
			return null;
		}
		Cursor cursor = db.rawQuery("select id,name from city where id= ?",
				new String[] { id });
		MustacheBean bean = getMustacheBean(cursor);
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return bean;

	}
}
