/*
 * Supplies the location database by copying a bundled raw resource into the app's data directory
 * the first time it is needed and opening it from there. getReadableDatabase caches the open
 * handle and reopens it when it is missing or has been closed, so callers can close it after each
 * query.
 */
package com.norrovel.dating.lib.db;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.norrovel.dating.lib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class LocationHelper {

    public static final String DB_FILE_NAME = "msgeonames.sqlite";
    private SQLiteDatabase mDatabase;
    private Context mContext;

    public LocationHelper(Context context) {
        mContext = context;
    }

    private SQLiteDatabase openDatabase(String fileName) {
        try {
            File file = new File(fileName);
            // The copy goes to a .part file and is renamed only once it is complete, so an
            // interrupted copy never passes this exists check.
            if (!file.exists()) {
                File part = new File(fileName + ".part");
                // 通过raw得到数据资源
                try (InputStream is = mContext.getResources().openRawResource(R.raw.msgeonames);
                     // 写入到应用数据目录中, under another name until the copy is whole
                     FileOutputStream fos = new FileOutputStream(part)) {
                    byte[] buffer = new byte[1 * 1024 * 1024];// 每次存取1M
                    int count = 0;
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                }
                part.renameTo(file);
            }
            return SQLiteDatabase.openOrCreateDatabase(fileName, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getDBPath() {
        String dbPath = "";
        try {
            // When the data directory is /data this builds /data/data/ followed by the package
            // name; a failed lookup leaves the path empty, so the file is looked for at the root.
            dbPath = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/"
                    + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return dbPath;
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        if (mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = openDatabase(getDBPath() + "/" + DB_FILE_NAME);
        }
        return mDatabase;
    }
}
