package com.nearme.note.model;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oplus.note.repo.todo.entity.ToDo;
import com.oplus.note.repo.todo.entity.UUIDConverters;

public final class ToDoDao_Impl$DeleteEntityAdapter extends EntityDeletionOrUpdateAdapter {
    public ToDoDao_Impl$DeleteEntityAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    @NonNull
    public final String createQuery() {
        return "DELETE FROM `todo` WHERE `local_id` = ?";
    }

    @Override
    public final void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Object entity) {
        ToDo value = (ToDo) entity;
        // local_id is stored as text, so the UUID goes through the same converter used when the
        // row was written, or the match fails.
        statement.bindString(1, UUIDConverters.UUIDToString(value.getLocalId()));
    }
}
