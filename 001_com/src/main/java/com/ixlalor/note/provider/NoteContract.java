package com.ixlalor.note.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract class for the notes content provider.
 * 
 * <P>
 * Only one entity is defined in the contract itself, a table called Notes.
 * Notes has two types, TYPE_CALL and TYPE_NORMAL.
 */
public final class NoteContract {

    /**
     * Empty constructor for prevent users from create the instance of this class.
     */
    private NoteContract() {}
    
    /**
     * The authority for the Notes provider.
     */
    public static final String AUTHORITY = "com.ixlalor.provider.Note";
	/**
	 * The max count of summary content.
	 */
	public static final int SUMMARY_MAX_COUNT = 100;
    
    /**
     * Notes contract
     */
    public static final class Notes implements BaseColumns {
        
        /**
         * This class cannot be instantiated
         */
        private Notes() {}

        /**
         * The table name offered by this provider.
         */
        public static final String TABLE_NAME = "notes";
    
        /**
         * URI
         */
        private static final String SCHEME = "content://";

        /**
         * The path for all notes uri.
         */
        private static final String PATH_NOTES = "/notes";

        /**
         * The path for a single note uri.
         */
        private static final String PATH_NOTE_ID = "/notes/";

        /**
         * The content:// style URL for this table.
         */
        public static final Uri CONTENT_URI =  Uri.parse(SCHEME + AUTHORITY + PATH_NOTES);

        /**
         * The base URI for this table. 
         */
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + PATH_NOTE_ID);
        
        /**
         * The match content:// style URL pattern for single row in this table.
         */
        public static final Uri CONTENT_ID_URI_PATTERN = Uri.parse(SCHEME + AUTHORITY +  PATH_NOTE_ID + "/#");
        
        /**
         * The index of id path in uri.
         */
        public static final int NOTE_ID_PATH_POSITION = 1;
        
        /**
         * MIME type for lists of notes.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.oneplus.note";
        
        /**
         * The MIME type of a CONTENT_URI single row.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.oneplus.note";
        
        /**
         * The name of Notes title. Notice : title maybe null.
         * <P>Type: TEXT</P>
         * @see #COLUMN_NAME_SUMMARY
         */
        public static final String COLUMN_NAME_TITLE = "title";
        
        /**
         * The notes content as plain text, used for searching.
         * <P>Type: TEXT</P>
         * @see #COLUMN_NAME_RICH_CONTENT
         * @see #COLUMN_NAME_TITLE
         * @see #COLUMN_NAME_SUMMARY
         */
        public static final String COLUMN_NAME_CONTENT = "content";
        
        /**
         * The summary of the content, shown in the list of notes.
         * <P>Type: TEXT</P>
         * @see #COLUMN_NAME_CONTENT
         * @see #COLUMN_NAME_TITLE
         */
        public static final String COLUMN_NAME_SUMMARY = "summary";
        
        /**
         * The notes rich text content.
         * <P>Type: TEXT</P>
         * @see #COLUMN_NAME_CONTENT
         * @see #COLUMN_NAME_TITLE
         */
        public static final String COLUMN_NAME_RICH_CONTENT = "rich_content";
        
        /**
         * The create date of note.
         * <P>Type: INTEGER (long from System.curentTimeMillis())</P>
         * @see #COLUMN_NAME_MODIFICATION_DATE
         */
        public static final String COLUMN_NAME_CREATE_DATE = "created";
        
        /**
         * The type of note.
         * <P>Type: INTEGER</P>
         */
        public static final String COLUMN_NAME_TYPE = "type";
        
        /**
         * The last modification date.
         * <P>Type: INTEGER (long from System.curentTimeMillis())</P>
         * @see #COLUMN_NAME_CREATE_DATE
         */
        public static final String COLUMN_NAME_MODIFICATION_DATE = "modified";
        
		/**
		 * Whether the note has item
		 */
        public static final String COLUMN_NAME_HAS_ITEM = "has_item";
        
		/**
		 * Whether the note has todo item.
		 */
        public static final String COLUMN_NAME_HAS_TODO = "has_todo";

		/**
		 * used for sort.Whether the note is top.
		 */
        public static final String COLUMN_NAME_TOP = "top";

		/**
		 * used for sort.The time the note was set to top.
		 */
        public static final String COLUMN_NAME_SET_TOP_TIME = "set_top_time";

		/**
		 * Whether the note has Photo item
		 */
        public static final String COLUMN_NAME_HAS_PHOTO = "has_photo";
        
        /**
         * Notes life type. Normal is the default life time of a note.
         */
        public static final int TYPE_NORMAL = 0;
        
        /**
         * Call type defines a life time of a note that the note be associated with a
         * call, a call uri, or a phone number
         */
        public static final int TYPE_CALL = 1;
        
        /**
         * The default sort order for this table
		 * Sort order: Pinned items are always kept at the top of the screen, in the order in which 
		 * they were pinned, with the most recently pinned item at the very top.
		 * Of unpinned items, the most recently edited item goes to the top.
         */
		public static final String DEFAULT_SORT_ORDER = COLUMN_NAME_TOP + " DESC"
				+ ", " + COLUMN_NAME_SET_TOP_TIME + " DESC"
				+ ", " + COLUMN_NAME_MODIFICATION_DATE + " DESC";
    }
}
