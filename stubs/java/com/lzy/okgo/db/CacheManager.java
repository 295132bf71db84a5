// Stand-in for the OkGo 3 HTTP library (its reply cache): a small own implementation over SQLite.
package com.lzy.okgo.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * The kept replies, one row per cache key (a request's url and params) in the table "cache" of
 * the database that DownloadManager opens, so that they outlast the app's process.
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /** The reply kept under the key, null when there is none. */
    public String get(String key) {
        Cursor cursor = DownloadManager.getInstance().db()
                .query("cache", new String[]{"data"}, "key=?", new String[]{key}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public void replace(String key, String data) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("data", data);
        DownloadManager.getInstance().db().replace("cache", null, values);
    }
}
