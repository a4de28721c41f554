/*
 * Declares the key-value operations Room implements over CloudKeyValue: insert-or-replace by key,
 * one-value lookup, and prefix deletion returning how many rows were removed.
 */
package com.heytap.cloudkit.libcommon.db.kv;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

@Dao
public interface KeyValueDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(KeyValueEntity keyValue);

    @Transaction
    @Query("select cloudvalue from CloudKeyValue where cloudkey=:key")
    String getValue(String key);

    @Transaction
    @Query("delete from CloudKeyValue where cloudkey LIKE :prefix || '%'")
    int deleteByPrefix(String prefix);

}
