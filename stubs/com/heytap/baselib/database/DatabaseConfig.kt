// Stand-in for the vendor's entity database library (outside SDK, not in the tree): the database file, its schema
// version, the entity classes that get a table each, and the converter between field and column values. The last
// argument the callers pass is carried as given; nothing here depends on it.
package com.heytap.baselib.database

import com.heytap.baselib.database.utils.DatabaseConverter

class DatabaseConfig(
    val dbName: String,
    val version: Int,
    val entities: Array<Class<*>>,
    val converter: DatabaseConverter,
    val flags: Int
)
