/*
 * Lazily created singleton over a SQLite file whose msg_push table holds push messages with a read
 * flag. Each count query opens the database, reads it and closes it again.
 */
package com.wellebex.medclientengine.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database, which keeps the push messages the app has received.
 */
public class DBManager {
    private static DBManager instance;

    public static synchronized DBManager getInstance() {
        if (instance == null) {
            instance = new DBManager();
        }
        return instance;
    }

    public int getMsgPushNoReadCount(Context context) {
        SQLiteDatabase db = new Helper(context).getReadableDatabase();
        // Counts rows whose is_read is 0; the cursor closes before the finally block closes the
        // database.
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM msg_push WHERE is_read = ?", new String[] {"0"})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            db.close();
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Schema version 1; onCreate builds the table the first time the file is opened.
            super(context, "medclient.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // is_read defaults to 0, so a message inserted without it counts as unread.
            db.execSQL("CREATE TABLE msg_push (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT,"
                    + " is_read INTEGER NOT NULL DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
