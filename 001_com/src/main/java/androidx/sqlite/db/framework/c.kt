/*
 * Forwards SQLite corruption reports to a SupportSQLiteOpenHelper callback, passing it the
 * database that getWrappedDb returns for the held dbRef and the raw framework database.
 */
package androidx.sqlite.db.framework

import android.database.DatabaseErrorHandler
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

class c(
    val callback: SupportSQLiteOpenHelper.Callback,
    val dbRef: FrameworkSQLiteOpenHelper.a_2
) : DatabaseErrorHandler {
    override fun onCorruption(database: SQLiteDatabase) {
        callback.onCorruption(FrameworkSQLiteOpenHelper.OpenHelper.h.getWrappedDb(dbRef, database))
    }
}
