/*
 * Holds the provider authority, the table and column names, and the content URI for list widget
 * rows, each keyed by widget id and holding a note count. It has only static constants.
 */
package com.ixlalor.note.provider;

import android.net.Uri;

/**
 * 用于备忘录列表小部件的数据库设计
 */

public class ListWidgetContract {

    public static final String AUTHORITY = "com.ixlalor.provider.list_widget";

    public static final String LIST_WIDGET_TABLE = "list_widget";

    public static final String COLUMN_NAME_WIDGET_ID = "widget_id";

    public static final String COLUMN_NAME_WIDGET_NOTE_COUNT = "widget_note_count";

    private static final String PATH_LIST_WIDGET= "/list_widget";

    private static final String SCHEME = "content://";

    public static final Uri LIST_WIDGET_CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_LIST_WIDGET);


    private ListWidgetContract() {
    }

}
