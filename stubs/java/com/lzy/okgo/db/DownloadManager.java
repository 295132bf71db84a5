// Stand-in for the OkGo 3 HTTP library (its download records): a small own implementation over SQLite.
package com.lzy.okgo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

/**
 * The download task records, one row per tag in the app's database "okgo_download.db", each row
 * holding the whole Progress serialized. Rows keep the order in which their tags were first saved.
 * The context comes from OkGo.getInstance().getContext() (set by OkGo.init).
 */
public class DownloadManager {

    private static final String TABLE = "download";
    private static final DownloadManager INSTANCE = new DownloadManager();

    private Helper helper;
    private Context helperContext;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public List<Progress> getAll() {
        return query(null, null);
    }

    public Progress get(String tag) {
        List<Progress> list = query("tag=?", new String[]{tag});
        return list.isEmpty() ? null : list.get(0);
    }

    public List<Progress> getFinished() {
        return query("status=?", new String[]{String.valueOf(Progress.FINISH)});
    }

    public List<Progress> getDownloading() {
        return query("status<>?", new String[]{String.valueOf(Progress.FINISH)});
    }

    /** Inserts or updates the record of progress.tag. */
    public synchronized void replace(Progress progress) {
        ContentValues values = new ContentValues();
        values.put("tag", progress.tag);
        values.put("status", progress.status);
        // The whole Progress goes into one serialized blob, so rows that no longer deserialize are
        // skipped by query without notice; the library keeps each field in a column of its own.
        values.put("progress", toBytes(progress));
        SQLiteDatabase db = db();
        if (db.update(TABLE, values, "tag=?", new String[]{progress.tag}) == 0) {
            db.insert(TABLE, null, values);
        }
    }

    public synchronized void delete(String tag) {
        db().delete(TABLE, "tag=?", new String[]{tag});
    }

    private synchronized List<Progress> query(String selection, String[] args) {
        List<Progress> list = new ArrayList<>();
        Cursor cursor = db().query(TABLE, new String[]{"progress"}, selection, args, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                Progress progress = fromBytes(cursor.getBlob(0));
                if (progress != null) {
                    list.add(progress);
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** The database, opened for the current OkGo.init context; CacheManager keeps its table here too. */
    synchronized SQLiteDatabase db() {
        // A new OkGo.init context (a new app start) opens the database again.
        Context context = OkGo.getInstance().getContext();
        if (helper == null || helperContext != context) {
            if (helper != null) {
                helper.close();
            }
            helper = new Helper(context);
            helperContext = context;
        }
        return helper.getWritableDatabase();
    }

    private static byte[] toBytes(Progress progress) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(progress);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("Progress of " + progress.tag + " cannot be stored", e);
        }
    }

    /** null when the stored bytes no longer fit the classes. */
    private static Progress fromBytes(byte[] data) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    try {
                        return Class.forName(desc.getName(), false, Progress.class.getClassLoader());
                    } catch (ClassNotFoundException e) {
                        return super.resolveClass(desc);
                    }
                }
            };
            Progress progress = (Progress) in.readObject();
            in.close();
            return progress;
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, "okgo_download.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " tag TEXT UNIQUE NOT NULL, status INTEGER NOT NULL, progress BLOB NOT NULL)");
            db.execSQL("CREATE TABLE cache (key TEXT PRIMARY KEY, data TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
