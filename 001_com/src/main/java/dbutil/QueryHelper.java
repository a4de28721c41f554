package dbutil;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.room.util.DBUtil;

/**
 * Runs a query on a Room database, copying the cursor into memory when asked to.
 */
public final class QueryHelper {
    private QueryHelper() {
    }

    public static Cursor query(@NonNull RoomDatabase db, @NonNull SupportSQLiteQuery query, boolean maybeCopy) {
        return DBUtil.query(db, query, maybeCopy, null);
    }
}
