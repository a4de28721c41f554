/*
 * Room shared statement that sets slice_rule_id and user_route by URI key. Eight values are bound:
 * the two new ones first, then module, zone, type, file_uri, md5, share_info.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateSliceRuleAndRouteStatement extends SharedSQLiteStatement {
  public UpdateSliceRuleAndRouteStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "UPDATE cloudIOFile SET slice_rule_id=?, user_route=? WHERE module=? AND zone=? AND type=? AND file_uri=? AND md5=? AND share_info=?";
  }
}
