package dbutil;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.util.CursorUtil;

/**
 * Column lookups on query cursors.
 */
public final class CursorHelper {
    private CursorHelper() {
    }

    public static int getColumnIndexOrThrow(@NonNull Cursor cursor, @NonNull String name) {
        return CursorUtil.getColumnIndexOrThrow(cursor, name);
    }
}
