// Stand-in for the vendor's entity database library (outside SDK, not in the tree): a query's where clause with its
// arguments, the columns to read (null: all of the entity's) and the row limit (null: all rows). The last argument
// some callers pass is carried as given; nothing here depends on it.
package com.heytap.baselib.database.param

class QueryParam(
    val selection: String?,
    val selectionArgs: Array<String>?,
    val columns: Array<String>?,
    val limit: String?,
    val flags: Int = 0
)
