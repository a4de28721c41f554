/*
 * Holds the provider authority, the table and column names, and the content URI for rows that tie
 * a detail widget's id to a note id and a widget height. It has only static constants.
 */
package com.ixlalor.note.provider;

import android.net.Uri;

/**
 * 用于备忘录详情小部件的数据库设计
 */

public class DetailWidgetContract {

    public static final String AUTHORITY = "com.ixlalor.provider.detail_widget";
    public static final String DETAIL_WIDGET_TABLE = "detail_widget";
    public static final String COLUMN_NAME_NOTE_ID = "note_id";
    public static final String COLUMN_NAME_WIDGET_ID = "widget_id";
    public static final String COLUMN_NAME_WIDGET_HEIGHT = "widget_height";

    public static final String PATH_DETAIL_WIDGET= "/detail_widget";

    private static final String SCHEME = "content://";

    public static final Uri DETAIL_WIDGET_CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_DETAIL_WIDGET);

    private DetailWidgetContract() {
    }
}
