package com.ixlalor.note.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 数据库类。
 * 作为数据库的主类，需要继承BaseColumns接口（为了专门在表结构中支持内容表id）
 */

public class NoteAttachmentContract implements BaseColumns {

    // The authority for the provider
    public static final String AUTHORITY = "com.ixlalor.provider.note_attachment";

    // The table name for the note_attachment table
    public static final String NOTE_ATTACHMENT_TABLE = "note_attachment";

    /**
     * Column names here are the schema contract; renaming one requires matching table and query
     * changes.
     */
    public static final String COLUMN_NAME_ITEM_ID = "item_id";

    public static final String COLUMN_NAME_ATTACHMENT_NAME = "attachment_name";

    public static final String COLUMN_NAME_NOTE_ID = "note_id";

    public static final String COLUMN_NAME_STATUS = "status";

    public static final String COLUMN_NAME_GLOBAL_ID = "global_id";

    /**
     * Status values are inverted from intuition: 0 means uploaded, 1 means still pending upload.
     */
    public static final int STATUS_SYNC = 0; // 0,attachment已经上传完成.

    public static final int STATUS_NOSYNC = 1; // 1,attachment没有上传完成。

    // The path for the note_attachment table
    public static final String PATH_NOTE_ATTACHMENT= "/note_attachment";

    /**
     * Trailing slash lets an attachment id be appended directly, e.g. "/note_attachment/" plus 42
     * gives "/note_attachment/42".
     */
    private static final String PATH_NOTE_ATTACHMENT_ID= "/note_attachment/";

    // The scheme URI
    private static final String SCHEME="content://";

    // Content uri of the note_attachment table
    public static final Uri NOTE_ATTACHMENT_CONTENT_URI = Uri.parse(SCHEME+AUTHORITY+PATH_NOTE_ATTACHMENT);

    // Base uri to which a specific attachment id is appended
    public static final Uri NOTE_ATTACHMENT_ID_URI_BASE = Uri.parse(SCHEME+AUTHORITY+PATH_NOTE_ATTACHMENT_ID);

    // Define a private constructor
    private NoteAttachmentContract() {
    }
}
