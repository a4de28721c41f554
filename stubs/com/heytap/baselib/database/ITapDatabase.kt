// Stand-in for the vendor's entity database library (outside SDK, not in the tree): what an insert does when a row
// with the same key is already stored.
package com.heytap.baselib.database

interface ITapDatabase {

    enum class InsertType(val conflictAlgorithm: Int) {
        TYPE_INSERT_REPLACE_ON_CONFLICT(android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE)
    }
}
