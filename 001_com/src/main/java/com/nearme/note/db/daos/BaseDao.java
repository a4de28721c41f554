/*
 * Lets subclassed DAOs run any raw SQL query and read back a single int result.
 */
package com.nearme.note.db.daos;

import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

public abstract class BaseDao {
    @RawQuery
    public abstract int executeSqlReturnInt(SupportSQLiteQuery query);
}
