package com.ixlalor.note;

import com.ixlalor.note.util.U;

import java.io.File;

/**
 * The old note screens' constants: the note photos, which are kept in the app's files directory
 * (where the sync saves attachments), their thumbnails in a folder below it, and how many notes a
 * list widget shows before its size is known.
 */
public final class C {
    public static final String PHOTO_DIR_PATH = U.getContext().getFilesDir().getAbsolutePath();

    public static final String THUMBNAIL_DIR_PATH = PHOTO_DIR_PATH + "/thumbnail";

    public static final File THUMBNAIL_DIR_FILE = new File(THUMBNAIL_DIR_PATH);

    /** The rows that WidgetProvider's own row formula gives a widget four cells high. */
    public static final int WIDGET_SHOW_ITEM_COUNT = 3;

    private C() {
    }
}
