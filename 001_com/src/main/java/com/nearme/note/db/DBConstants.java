package com.nearme.note.db;

public final class DBConstants {

    public static class TODO {
        /** 待办的数据库名 */
        public static final String DB_NAME = "todo.db";

        /** 初版 */
        public static final int VERSION_1 = 1;
        /** 增加timestamp字段 */
        public static final int VERSION_2 = 2;

        /** 待办表名 **/
        public static final String TABLE_TODO  = "todo";

        public static class TODO_COLUMN {
            public static final String LOCAL_ID = "local_id";
            public static final String GLOBAL_ID = "global_id";
            public static final String CONTENT = "content";
            public static final String ALARM_TIME = "alarm_time";
            public static final String CREATE_TIME = "create_time";
            public static final String UPDATE_TIME = "update_time";
            public static final String FINISH_TIME = "finish_time";
            public static final String STATUS = "status";
            public static final String IS_DELETE = "is_delete";
            /**
             * Exists only from VERSION_2 on; databases created at VERSION_1 gain it by ALTER
             * TABLE.
             */
            public static final String TIMESTAMP = "timestamp";
        }
    }

    /**
     * Names of the backup copies kept beside each note table.
     */
    public static class NOTE_BACK {
        /** note数据库桌面中备份表 */
        public static final String TABLE_NOTES_BACK = "notes_backup";
        /** notes_attributes数据库桌面中备份表 */
        public static final String TABLE_NOTES_ATTRIBUTES_BACK = "notes_attributes_backup";
        /** alarm_note数据库桌面中备份表 */
        public static final String TABLE_ALARM_NOTE_BACK = "alarm_note_backup";
        /** folders数据库桌面中备份表 */
        public static final String TABLE_FOLDERS_BACK = "folders_backup";
        /** words数据库桌面中备份表 */
        public static final String TABLE_WORDS_BACK = "words_backup";
    }
    public static class NOTE {

        public static final String TABLE_NOTES = "notes";
        public static final String TABLE_NOTES_ATTRIBUTES = "notes_attributes";
        public static final String TABLE_FOLDERS = "folders";
        public static final String TABLE_ALARM_NOTE = "alarm_note";
        public static final String TABLE_WORDS = "words";

        public static final String DB_NAME = "nearme_note.db";
    }
}
