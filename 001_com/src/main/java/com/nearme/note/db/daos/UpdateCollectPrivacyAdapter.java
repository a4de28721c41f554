/*
 * Builds and fills the update statement that CollectPrivacyDao_Impl uses to rewrite every column
 * of the row whose _id matches the entity.
 */
package com.nearme.note.db.daos;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.nearme.note.db.entities.CollectPrivacy;

public final class UpdateCollectPrivacyAdapter extends EntityDeletionOrUpdateAdapter<CollectPrivacy> {
  public UpdateCollectPrivacyAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  @NonNull
  public final String createQuery() {
    // OR ABORT makes a constraint violation fail this statement and undo its change.
    return "UPDATE OR ABORT `collect_privacy` SET `_id` = ?,`content` = ?,`create_time` = ?,`type` = ? WHERE `_id` = ?";
  }

  @Override
  public final void bind(@NonNull final SupportSQLiteStatement statement,
      @NonNull final CollectPrivacy entity) {
    statement.bindLong(1, entity.id);
    statement.bindString(2, entity.content);
    statement.bindLong(3, entity.createTime);
    statement.bindString(4, entity.type);
    // The fifth placeholder is the WHERE key, so the id is bound twice; the SET copy leaves _id
    // unchanged.
    statement.bindLong(5, entity.id);
  }
}
