/*
 * String constants shared by the sync code, grouped into nested classes for sync directions,
 * per-record operations and module data types. OperationType values are the outer keys of
 * SyncData.mData, and AnchorColumns documents its module and sync_type columns as holding DataType
 * and SyncType values.
 */
package com.oplus.cloud.agent;

public class SyncAgentContants {

    /**
     * The recovery constants hold "restore_" values, not "recovery_" ones, so code that matches
     * raw strings must use these values, not the constant names.
     */
    public static class SyncType {

        /**
         * backup full data to cloud.
         */
        public static final String BACKUP_FULL = "backup_full";

        /**
         * confirm action
         */
        public static final String CONFIRM = "confirm";

        /**
         * recovery full data
         */
        public static final String RECOVERY_FULL = "restore_full";


        /**
         * backup incremental data to cloud
         */
        public static final String BACKUP_INCR = "backup_incr";

        /**
         * recovery incremental data from cloud
         */
        public static final String RECOVERY_INCR = "restore_incr";
    }

    /**
     * structure sync data
     */
    public static class OperationType {
        /**
         * SyncData's getters read back only these three keys.
         */
        public static final String ADD = "add";
        public static final String UPDATE = "update";
        public static final String DELETE = "delete";
    }

    public static class DataType {
        public static final String CONTACT = "contact";
        public static final String MSG = "sms";
        public static final String NOTE = "note";
        public static final String AUTHORITY = "authority";
        public static final String CALENDAR = "calendar";
        public static final String TODO = "todo";
        public static final String SETTING = "setting";
        public static final String RICH_NOTE = "richnote";

        /**
         * browser book mark
         */
        public static final String BOOKMARK = "bookmark";
        public static final String CALLLOGS = "calllogs";

    }

}
