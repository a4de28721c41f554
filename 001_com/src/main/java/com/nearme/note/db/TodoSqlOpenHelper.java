package com.nearme.note.db;

import com.oplus.note.logger.NoteLoggers;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.annotation.Nullable;

import com.nearme.note.MyApplication;
public class TodoSqlOpenHelper extends SQLiteOpenHelper {
    private static final String TAG = "TodoSqlOpenHelper";

    /**
     * The JVM initialises this holder, and so builds INSTANCE from the application context, only
     * on first access, such as the first getInstance call; class initialisation is thread-safe.
     */
    public static final class SingletonHolder {
        public static final TodoSqlOpenHelper INSTANCE = new TodoSqlOpenHelper(MyApplication.getAppContext());
    }

    public static TodoSqlOpenHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Because this constructor is public, callers can also create instances separate from the
     * shared one.
     */
    public TodoSqlOpenHelper(Context context) {
        this(context, DBConstants.TODO.DB_NAME, null, DBConstants.TODO.VERSION_2);
    }

    private TodoSqlOpenHelper(@Nullable Context context,
                              @Nullable String name,
                              @Nullable SQLiteDatabase.CursorFactory factory,
                              int version) {
        super(context, name, factory , version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onCreate");
        String createSql = "CREATE TABLE IF NOT EXISTS `todo` (`local_id` TEXT NOT NULL, `global_id` TEXT, `content` TEXT, `alarm_time` INTEGER, `create_time` INTEGER, `update_time` INTEGER, `finish_time` INTEGER, `status` INTEGER, `is_delete` INTEGER, `timestamp` INTEGER, PRIMARY KEY(`local_id`))";
        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onUpgrade");

        // For oldVersion 1 both blocks run in order: the table is created without timestamp if it
        // is missing, then the ALTER adds timestamp. Running the ALTER first on a file without the
        // table would fail.
        if (oldVersion == DBConstants.TODO.VERSION_1) {
            String createSql = "CREATE TABLE IF NOT EXISTS `todo` (`local_id` TEXT NOT NULL, `global_id` TEXT, `content` TEXT, `alarm_time` INTEGER, `create_time` INTEGER, `update_time` INTEGER, `finish_time` INTEGER, `status` INTEGER, `is_delete` INTEGER, PRIMARY KEY(`local_id`))";
            db.execSQL(createSql);
        }

        if (oldVersion < DBConstants.TODO.VERSION_2) {
            // 增加timestamp字段
            String alterSql = "ALTER TABLE `todo` ADD COLUMN `timestamp` INTEGER";
            db.execSQL(alterSql);
        }
    }
}
