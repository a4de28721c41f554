package com.nearme.note.util;

import android.database.DatabaseUtils;

import java.util.Collection;

/**
 * Builds the value list of an SQL IN clause from ids: each id quoted as an SQL string literal,
 * separated by commas, e.g. 'a','b'. An empty collection gives an empty list.
 */
public final class SqlUtils {
    private SqlUtils() {
    }

    public static String joinIds(Collection<String> ids) {
        StringBuilder builder = new StringBuilder();
        for (String id : ids) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            DatabaseUtils.appendEscapedSQLString(builder, id);
        }
        return builder.toString();
    }
}
