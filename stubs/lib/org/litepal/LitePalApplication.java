/*
 * Stand-in for LitePal's setup class (org.litepal:core, not served here): keeps the application
 * context and opens the local SQLite database "syej.db" that DataSupport models are stored in.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LitePalApplication {

    private static Context context;
    private static SQLiteOpenHelper helper;

    /** 在 Application.onCreate 里调用一次 */
    public static void initialize(Context context) {
        LitePalApplication.context = context.getApplicationContext();
        // 表在第一次用到时由 DataSupport 建，这里只开库
        helper = new SQLiteOpenHelper(LitePalApplication.context, "syej.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        helper.getWritableDatabase();
    }

    /** 给 org.litepal.crud 用的数据库 */
    public static SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }
}
