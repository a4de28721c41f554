/*
 * Room DAO for slice rules: look one up by rule_id, fetch the row with the highest ROWID, or
 * insert one, skipping rows that conflict with existing data.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

@Dao
public interface CloudSliceRuleDao {
  @Transaction
  @Query("SELECT * FROM CloudSliceRule WHERE rule_id = (:ruleId)")
  public CloudSliceRule getRuleById(String ruleId);

  @Transaction
  @Query("SELECT * FROM CloudSliceRule  ORDER BY ROWID DESC LIMIT 1")
  public CloudSliceRule getLatestRule();

  @Insert(onConflict = OnConflictStrategy.IGNORE)
  public long insertRule(CloudSliceRule rule);
}
