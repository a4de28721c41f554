package com.oplus.note.repo.paragraph.bean;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Binds a ParaStyleSummary to the 15 placeholders of an INSERT OR REPLACE, in the same column
 * order as createQuery.
 */
public final class ParagraphStyleInsertionAdapter extends EntityInsertionAdapter {
    public ParagraphStyleInsertionAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final void bind(@NonNull SupportSQLiteStatement supportSQLiteStatement, @NonNull Object entity) {
        // The unchecked cast throws ClassCastException if any object other than a ParaStyleSummary
        // is passed in.
        ParaStyleSummary paraStyleSummary = (ParaStyleSummary) entity;
        supportSQLiteStatement.bindString(1, paraStyleSummary.aid);
        supportSQLiteStatement.bindString(2, paraStyleSummary.id);
        supportSQLiteStatement.bindString(3, paraStyleSummary.md5);
        supportSQLiteStatement.bindString(4, paraStyleSummary.name);
        supportSQLiteStatement.bindString(5, paraStyleSummary.preview);
        supportSQLiteStatement.bindString(6, paraStyleSummary.url);
        supportSQLiteStatement.bindLong(7, paraStyleSummary.versionCode);
        supportSQLiteStatement.bindString(8, paraStyleSummary.structVersion);
        supportSQLiteStatement.bindString(9, paraStyleSummary.section);
        // detail is the only field bound as SQL NULL when absent. This null is what the "detail IS
        // NULL" queries look for.
        if (paraStyleSummary.detail == null) {
            supportSQLiteStatement.bindNull(10);
        } else {
            supportSQLiteStatement.bindString(10, paraStyleSummary.detail);
        }
        supportSQLiteStatement.bindString(11, paraStyleSummary.condition);
        supportSQLiteStatement.bindString(12, paraStyleSummary.thumbnail);
        supportSQLiteStatement.bindString(13, paraStyleSummary.thumbnailBlack);
        supportSQLiteStatement.bindString(14, paraStyleSummary.data1);
        supportSQLiteStatement.bindString(15, paraStyleSummary.data2);
    }

    @Override
    @NonNull
    public final String createQuery() {
        // The column order must match the bind indexes above. Adding or reordering a column means
        // changing both places.
        return "INSERT OR REPLACE INTO `note_paragraph_style` (`aid`,`id`,`md5`,`name`,`preview`,`url`,`versionCode`,`structVersion`,`section`,`detail`,`condition`,`thumbnail`,`thumbnailBlack`,`data1`,`data2`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
