// Stand-in for the vendor's entity database library (outside SDK, not in the tree): the column name of an entity
// field whose column is not named like the field.
package com.heytap.baselib.database.annotation

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class DbField(val columnName: String)
