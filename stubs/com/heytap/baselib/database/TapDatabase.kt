// Stand-in for the vendor's entity database library (outside SDK, not in the tree): an SQLite database with one
// table per entity class of its config, named like the class. An entity's columns are its instance fields of a type
// the config's converter stores (DbField names a column otherwise than its field); a transient field is not stored.
// Entities are read back through their no-argument constructor.
package com.heytap.baselib.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.heytap.baselib.database.annotation.DbField
import com.heytap.baselib.database.param.QueryParam
import java.lang.reflect.Field
import java.lang.reflect.Modifier

class TapDatabase(context: Context, private val config: DatabaseConfig) : ITapDatabase {

    /** The writes a transaction callback makes. */
    interface Transaction {
        /** Returns the row id of each inserted entity, -1 where it failed. */
        fun insert(entities: List<Any>, type: ITapDatabase.InsertType): LongArray?

        /** Deletes the rows of the entity's table that the where clause matches (all, when it is empty); returns their count. */
        fun delete(entityClass: Class<*>, where: String?): Int

        /** Sets the values in the matching rows of the entity's table; returns their count. */
        fun update(values: ContentValues, where: String?, entityClass: Class<*>): Int
    }

    interface TransactionDb : Transaction

    private val helper = object : SQLiteOpenHelper(context, config.dbName, null, config.version) {
        override fun onCreate(db: SQLiteDatabase) {
            config.entities.distinct().forEach { entity ->
                val columns = columns(entity).joinToString("") { (name, field) ->
                    ", $name ${config.converter.columnType(field.type)}"
                }
                db.execSQL("CREATE TABLE IF NOT EXISTS ${entity.simpleName} (_id INTEGER PRIMARY KEY AUTOINCREMENT$columns)")
            }
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            config.entities.distinct().forEach { db.execSQL("DROP TABLE IF EXISTS ${it.simpleName}") }
            onCreate(db)
        }
    }

    private fun columns(entity: Class<*>): List<Pair<String, Field>> =
        entity.declaredFields.filter {
            !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) &&
                config.converter.columnType(it.type) != null
        }.map { field ->
            field.isAccessible = true
            (field.getAnnotation(DbField::class.java)?.columnName ?: field.name) to field
        }

    /** Runs the callback's writes in one transaction: all of them are kept, or none when it throws. */
    fun doTransaction(callback: IDbTransactionCallback) {
        val db = helper.writableDatabase
        db.beginTransaction()
        try {
            callback.runInTransaction(TransactionImpl(db))
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun <T> query(param: QueryParam, entityClass: Class<T>): ArrayList<T>? {
        val columns = columns(entityClass).filter { param.columns?.contains(it.first) ?: true }
        helper.readableDatabase.query(entityClass.simpleName, columns.map { it.first }.toTypedArray(),
            param.selection, param.selectionArgs, null, null, null, param.limit).use { cursor ->
            val result = ArrayList<T>()
            while (cursor.moveToNext()) {
                val entity = entityClass.getDeclaredConstructor().newInstance()
                columns.forEachIndexed { index, (_, field) ->
                    field.set(entity, config.converter.read(cursor, index, field.type))
                }
                result.add(entity)
            }
            return result
        }
    }

    private inner class TransactionImpl(private val db: SQLiteDatabase) : TransactionDb {
        override fun insert(entities: List<Any>, type: ITapDatabase.InsertType): LongArray =
            entities.map { entity ->
                val values = ContentValues()
                columns(entity.javaClass).forEach { (name, field) -> config.converter.put(values, name, field.get(entity)) }
                db.insertWithOnConflict(entity.javaClass.simpleName, null, values, type.conflictAlgorithm)
            }.toLongArray()

        override fun delete(entityClass: Class<*>, where: String?): Int =
            db.delete(entityClass.simpleName, where?.takeIf { it.isNotEmpty() }, null)

        override fun update(values: ContentValues, where: String?, entityClass: Class<*>): Int =
            db.update(entityClass.simpleName, values, where?.takeIf { it.isNotEmpty() }, null)
    }
}
