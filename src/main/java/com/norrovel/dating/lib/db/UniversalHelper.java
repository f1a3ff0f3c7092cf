/*
 * One SQLiteOpenHelper is shared per application context, over a single database file with a
 * single table. The table is created the first time the database is opened.
 */
package com.norrovel.dating.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database: table user(pid, data) keeps the signed-in user (see UniversalDao).
 */
public class UniversalHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "universal.db";
    private static final int DB_VERSION = 1;
    private static UniversalHelper instance;
    private final Context appContext;

    private UniversalHelper(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    /**
     * The one helper of the application.
     */
    public static synchronized UniversalHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The helper is rebuilt only when a different application context arrives. The old helper
        // is closed first so its open database is released.
        if (instance == null || instance.appContext != appContext) {
            if (instance != null) {
                instance.close();
            }
            instance = new UniversalHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "if not exists" makes this statement harmless when the table is already present.
        db.execSQL("create table if not exists user (pid text primary key, data text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
