/*
 * Stores and reads back a single serialized user object in the user table of the shared
 * UniversalHelper database. openDatabase and closeDatabase reference-count one shared handle: only
 * the first open acquires it, and only the close that brings the count back to zero closes it.
 * addUser clears the table before writing the new user as a hex string, and queryUser turns that
 * string back into an object.
 */
package com.norrovel.dating.lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.utils.ObjectToSerializeUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class UniversalDao {
    private UniversalHelper helper;
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private SQLiteDatabase db;

    public UniversalDao(Context context) {
        helper = UniversalHelper.getInstance(context);
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            try {
                // If a writable database cannot be obtained, the readable one is used instead.
                db = helper.getWritableDatabase();
            } catch (Exception e) {
                db = helper.getReadableDatabase();
            }
        }
        return db;
    }

    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            if (db != null) {
                db.close();
            }
        }
    }


    public void addUser(UserBean userBean) {
        // 先删除user表里所有数据再添加进去，保证user表里存储的只有最新的对象
        deleteAllUser();
        if (userBean == null) return;
        byte[] b = ObjectToSerializeUtil.getBytes(userBean);
        if (b == null) return;
        openDatabase();
        db.execSQL("replace into user (pid,data) values (?,?)",
                new Object[]{userBean.getUsr_id(), ObjectToSerializeUtil.bytesToHexString(b)});
    }

    public UserBean queryUser() {
        openDatabase();
        // Rows are ordered by pid descending, so the loop ends on the row with the lowest pid and
        // returns that user; an empty table returns null.
        Cursor cursor = db.rawQuery("select * from user order by pid desc", null);
        UserBean userBean = null;
        int pNum = cursor.getColumnIndex("data");
        while (cursor.moveToNext()) {
            userBean = (UserBean) ObjectToSerializeUtil.getObject(cursor.getString(pNum));
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return userBean;
    }

    public void deleteAllUser() {
        openDatabase();
        db.execSQL("delete from user");
    }
}
