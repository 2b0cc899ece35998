// Stand-in for LitePal (org.litepal): a small working replacement over Android's SQLite.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 整个应用共用一个数据库文件；模型类的表在第一次使用时才建（见 DataSupport）。
 */
public class LitePal {
    /** 数据库文件名 */
    public static final String DB_NAME = "temperature.db";

    private static Context context;
    private static SQLiteDatabase database;

    public static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app != context) {
            // 新的 Application（例如重新启动）：丢开旧的连接，按新的 Context 重新打开
            if (database != null && database.isOpen()) {
                database.close();
            }
            database = null;
            context = app;
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(context) 尚未调用");
        }
        if (database == null || !database.isOpen()) {
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
        return database;
    }
}
