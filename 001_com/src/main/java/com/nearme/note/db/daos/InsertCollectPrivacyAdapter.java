/*
 * Builds and fills the insert statement that CollectPrivacyDao_Impl uses to write one
 * CollectPrivacy row, replacing any existing row with the same _id.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.nearme.note.db.entities.CollectPrivacy;

public final class InsertCollectPrivacyAdapter extends EntityInsertionAdapter<CollectPrivacy> {
  public InsertCollectPrivacyAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  @NonNull
  public final String createQuery() {
    // nullif(?, 0) inserts an id of 0 as NULL, leaving the key to the database; any other id is
    // used as given.
    return "INSERT OR REPLACE INTO `collect_privacy` (`_id`,`content`,`create_time`,`type`) VALUES (nullif(?, 0),?,?,?)";
  }

  @Override
  public final void bind(@NonNull final SupportSQLiteStatement statement,
      @NonNull final CollectPrivacy entity) {
    statement.bindLong(1, entity.id);
    // Indices follow the column list; bindString rejects null, so content and type must be set.
    statement.bindString(2, entity.content);
    statement.bindLong(3, entity.createTime);
    statement.bindString(4, entity.type);
  }
}
