/*
 * Writes SkinSummary objects into note_skin through Room's insertion adapter, which prepares the
 * INSERT OR REPLACE statement and calls bind once per entity. bind maps the twelve getters onto
 * the twelve placeholders in the column order the query lists.
 */
package com.oplus.note.repo.skin.bean;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class SkinInsertAdapter extends EntityInsertionAdapter<SkinSummary> {
    public SkinInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    @NonNull
    public String createQuery() {
        // With OR REPLACE, an inserted row that conflicts with an existing row on a unique or
        // primary key deletes that row first, so inserting the same skin again overwrites it.
        return "INSERT OR REPLACE INTO `note_skin` (`aid`,`id`,`md5`,`name`,`preview`,`thumbnail`,`url`,`versionCode`,`detail`,`condition`,`data1`,`data2`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final SkinSummary entity) {
        int _argIndex = 1;
        statement.bindString(_argIndex, entity.getAid());
        _argIndex = 2;
        statement.bindString(_argIndex, entity.getId());
        _argIndex = 3;
        statement.bindString(_argIndex, entity.getMd5());
        _argIndex = 4;
        statement.bindString(_argIndex, entity.getName());
        _argIndex = 5;
        statement.bindString(_argIndex, entity.getPreview());
        _argIndex = 6;
        statement.bindString(_argIndex, entity.getThumbnail());
        _argIndex = 7;
        statement.bindString(_argIndex, entity.getUrl());
        _argIndex = 8;
        statement.bindLong(_argIndex, entity.getVersionCode());
        _argIndex = 9;
        // detail is the only column written as SQL NULL when it is absent. Every other getter's
        // value goes straight to bindString.
        if (entity.getDetail() == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, entity.getDetail());
        }
        _argIndex = 10;
        statement.bindString(_argIndex, entity.getCondition());
        _argIndex = 11;
        statement.bindString(_argIndex, entity.getData1());
        _argIndex = 12;
        statement.bindString(_argIndex, entity.getData2());
    }
}
