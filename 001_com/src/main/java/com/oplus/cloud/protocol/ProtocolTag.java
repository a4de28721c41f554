/*
 * Defines only constants: JSON field keys, request header names, content keys and a few int codes
 * shared by the sync protocol code. Header names are literals beginning with "PRIRAVEL-", except
 * HEADER_OS_VERSION, which StringEncodeDecode produces when the class is initialized. The nested
 * Folder class groups the keys of a folder record with four folder state codes. Values are matched
 * as exact strings, so spelling and case matter.
 */
package com.oplus.cloud.protocol;

import com.nearme.note.util.StringEncodeDecode;

public class ProtocolTag {

    public static final String ITEM_ID = "itemId";
    public static final String DATA = "data";
    public static final String DIGEST = "digest";
    public static final String CMD = "cmd";
    /**
     * The delete command value is the short "del", so compare against CMD_DELETE rather than a
     * spelled-out word.
     */
    public static final String CMD_ADD = "add";
    public static final String CMD_UPDATE = "update";
    public static final String CMD_DELETE = "del";
    public static final String MATCH_IDS = "matchIds";
    public static final String LAST = "last";

    public static final String MODE_FLAG = "modeFlag";
    /**
     * A negative sentinel, distinct from the 0 that ResponseBean.isSuccess treats as success.
     */
    public static final int ERROR_CODE = -1;

    public static final String SETTING = "setting";

    public static final String ITEMS = "items";

    public static final String RESULTS = "results";

    public static final String GLOBAL_ID = "globalId";

    public static final String PAGE = "page";

    /**
     * Sync type values are the short lowercase strings "incr" and "full", matched exactly.
     */
    public static final String SYNC_TYPE_INCR = "incr";

    public static final String SYNC_TYPE_FULL = "full";

    public static final String TODO_DEL_GIDS = "todoDelGIds";

    public static final String RICH_NOTE_DEL_GIDS = "richNoteDelGIds";

    /**
     * The constant name and its value differ in wording: it holds "recycledDelGIds", not an items
     * key.
     */
    public static final String RECYCLED_DEL_ITEMS = "recycledDelGIds";

    public static final String HEADER_TOKEN = "PRIRAVEL-TOKEN";

    public static final String HEADER_SESSION = "PRIRAVEL-SESSIONKEY";

    public static final String HEADER_TIMESTAMP = "PRIRAVEL-TIMESTAMP";

    public static final String HEADER_APP_VERSION = "PRIRAVEL-APP";

    public static final String HEADER_ANDROID_VERSION = "PRIRAVEL-ANDROID";

    /**
     * Unlike its neighbours this is not a constant expression, because it comes from a method call
     * at class initialization, so callers read it at run time instead of having it inlined.
     */
    public static final String HEADER_OS_VERSION = StringEncodeDecode.INSTANCE.decode("T0NMT1VELUNPTE9ST1M");

    public static final String HEADER_MODEL = "PRIRAVEL-MODEL";

    public static final String HEADER_IMEI = "PRIRAVEL-IMEI";

    public static final String HEADER_OLD_IMEI = "PRIRAVEL-OLD-IMEI";

    public static final String HEADER_ENVELOPE_VERSION = "PRIRAVEL-DIGITAL-ENVELOPE";
    public static final String HEADER_ENVELOPE_VERSION_v1 = "v1";

    public static final String HEADER_PRIRAVEL_GRAY_VERSION = "PRIRAVEL-GRAY";

    /**
     * Value paired with HEADER_PRIRAVEL_GRAY_VERSION; uppercase "V", unlike the envelope "v1".
     */
    public static final String HEADER_PRIRAVEL_GRAY_VERSION_2 = "V2";

    public static final String HEADER_PRIRAVEL_PACKAGE_NAME = "PRIRAVEL-PACKAGE-NAME";

    public static final String HEADER_PRIRAVEL_LOCATION = "PRIRAVEL-LOCATION";

    /**
     * Uses the HEAD_ prefix rather than HEADER_, but names a request header the same way as the
     * others.
     */
    public static final String HEAD_FILE_VERIFY = "PRIRAVEL-FILE-VERIFY";

    public static final String CONTENT_IMEI = "imei";
    public static final String CONTENT_TOKEN = "token";
    public static final String CONTENT_SESSION_ID = "sessionId";
    public static final String CONTENT_TIMESTAMP = "timestamp";
    public static final String CONTENT_IS_FINAL = "final";
    public static final String CONTENT_ENCRYPTKEY = "encryptKey";
    public static final String CONTENT_USER_ID = "userId";
    public static final String CONTENT_TOTAL_ITEMCOUNT = "totalItemCount";
    public static final String CONTENT_PAGE_SIZE = "pageSize";
    public static final String CONTENT_ITEM_INDEX = "itemIndex";
    public static final String CONTENT_VERSION = "version";
    public static final String CONTENT_APPREQVOS = "appReqVOs";
    public static final String CONTENT_NOTE_EXTRA = "extra";

    public static final String CONTENT_NOTE_FOLDER_GUID = "folder_guid";
    public static final String CONTENT_NOTE_FOLDER_NAME = "folder_name";
    public static final String CONTENT_NOTE_FOLDER_ENCRYPT_OS_SUPPORT = "osSupport";
    public static final String CONTENT_NOTE_FOLDER_ENCRYPT_APP_SUPPORT = "appSupport";
    /**
     * These two values are kept as opaque strings and, unlike HEADER_OS_VERSION, are not passed
     * through StringEncodeDecode here.
     */
    public static final String CONTENT_RED_NOTE_TITLE = "b25lcGx1c190aXRsZQ";
    public static final String CONTENT_RED_NOTE_DATA1 = "b25lcGx1c19kYXRhMQ";
    public static final String KEY_RED_NOTE_HAS_REMIND = "has_remind_time";
    public static final String KEY_RED_NOTE_REMIND_TIME = "remind_time";


    public static final class Folder {
        public static final String CONTENT_FOLDERS = "folders";

        public static final String CONTENT_FOLDER_GUID = "guid";
        public static final String CONTENT_FOLDER_CREATE_TIME = "create_time";
        public static final String CONTENT_FOLDER_MODIFY_TIME = "modify_time";
        public static final String CONTENT_FOLDER_MODIFY_DEVICE = "modify_device";
        public static final String CONTENT_FOLDER_NAME = "name";
        /**
         * This is the same "extra" key as CONTENT_NOTE_EXTRA in the outer class.
         */
        public static final String CONTENT_FOLDER_EXTRA = "extra";
        public static final String CONTENT_FOLDER_ENCRYPTED = "encrypted";

        /**
         * Folder state codes run from 0 through 3. Code that stores or compares them depends on
         * the exact numbers, not on the names.
         */
        public static final int FOLDER_STATE_NEW = 0;
        public static final int FOLDER_STATE_MODIFIED = 1;
        public static final int FOLDER_STATE_UNCHANGE = 2;
        public static final int FOLDER_STATE_DELETED = 3;
    }
}
