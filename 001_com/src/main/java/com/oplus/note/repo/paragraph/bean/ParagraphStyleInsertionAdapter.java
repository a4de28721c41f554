/*
 * Writes ParaStyleSummary objects into note_paragraph_style for
 * ParagraphStyleDaoImpl.insertStyles. Room compiles the INSERT OR REPLACE SQL from createQuery
 * once; for each entity it calls bind to fill the fifteen placeholders and then executes the
 * statement.
 */
package com.oplus.note.repo.paragraph.bean;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ParagraphStyleInsertionAdapter extends EntityInsertionAdapter {
    public ParagraphStyleInsertionAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    /**
     * Casts the entity to ParaStyleSummary, so passing any other type throws ClassCastException.
     * The slot numbers match the column list in createQuery one to one; changing the order on one
     * side without the other writes values into the wrong columns.
     */
    @Override
    public final void bind(@NonNull SupportSQLiteStatement supportSQLiteStatement, @NonNull Object entity) {
        ParaStyleSummary paraStyleSummary = (ParaStyleSummary) entity;
        supportSQLiteStatement.bindString(1, paraStyleSummary.getAid());
        supportSQLiteStatement.bindString(2, paraStyleSummary.getId());
        supportSQLiteStatement.bindString(3, paraStyleSummary.getMd5());
        supportSQLiteStatement.bindString(4, paraStyleSummary.getName());
        supportSQLiteStatement.bindString(5, paraStyleSummary.getPreview());
        supportSQLiteStatement.bindString(6, paraStyleSummary.getUrl());
        supportSQLiteStatement.bindLong(7, paraStyleSummary.getVersionCode());
        supportSQLiteStatement.bindString(8, paraStyleSummary.getStructVersion());
        supportSQLiteStatement.bindString(9, paraStyleSummary.getSection());
        // detail is the only value bound with bindNull, which is how the rows later found by the
        // detail IS NULL queries are stored.
        if (paraStyleSummary.getDetail() == null) {
            supportSQLiteStatement.bindNull(10);
        } else {
            supportSQLiteStatement.bindString(10, paraStyleSummary.getDetail());
        }
        supportSQLiteStatement.bindString(11, paraStyleSummary.getCondition());
        supportSQLiteStatement.bindString(12, paraStyleSummary.getThumbnail());
        supportSQLiteStatement.bindString(13, paraStyleSummary.getThumbnailBlack());
        supportSQLiteStatement.bindString(14, paraStyleSummary.getData1());
        supportSQLiteStatement.bindString(15, paraStyleSummary.getData2());
    }

    /**
     * OR REPLACE removes a conflicting row before inserting, so inserting a style again overwrites
     * the stored one.
     */
    @Override
    @NonNull
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `note_paragraph_style` (`aid`,`id`,`md5`,`name`,`preview`,`url`,`versionCode`,`structVersion`,`section`,`detail`,`condition`,`thumbnail`,`thumbnailBlack`,`data1`,`data2`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
