package com.oplus.cloud.protocol;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.note.logger.NoteLoggers;

class DebugURLFactory implements URLFactory {
    private static final String TAG = "DebugURLFactory";
    private static final String HOST = "";
    private static final String TODO_PATH = "todo";
    private static final String NOTE_PATH = "hypertext/note";
    private static final String RICH_NOTE_PATH = "hypertext";
    private static final String BACKUP = "/v1/backup";
    private static final String RECOVERY = "/v1/recovery";
    private static final String RECOVERY_CONFIRM = "/v1/confirm";
    private static final String FILE_UPLOAD = "/file_upload";
    private static final String FILE_DOWNLOAD = "/file_download";
    private static final String AUTHORITY = "/v1/token_get_user.json";
    private static final String CLEAN_MIGRATE = "/v1/cleanup.json";
    private static final String TODO_BACKUP = "/v1/backup.json";
    private static final String TODO_RECOVERY = "/v1/recovery.json";
    private static final String TODO_MANUAL_BACKUP = "/v1/manual_backup.json";
    private static final String TODO_CONFIRM = "/v1/confirm.json";
    private static final String RICH_NOTE_BACKUP = "/v1/backup";
    private static final String RICH_NOTE_RECOVERY = "/v1/recovery";
    private static final String RICH_NOTE_MANUAL_BACKUP = "/v1/manual_backup";
    /**
     * The suffix is added to the endpoint, not to the path, so a note backup becomes host +
     * "/hypertext/note/v1/backup?category=1" and a rich-note backup becomes host +
     * "/hypertext/v1/backup?category=2".
     */
    private static final String NOTE_SUFFIX = "?category=1";
    private static final String RICH_NOTE_SUFFIX = "?category=2";
    private static final String HAS_NEW_DATA = "/v1/has-new";
    private static final String CHANGE_QUERY = "/v1/has_new_data";

    private String buildToDoUrl(String host, int operation, int requestSource) {
        switch (operation) {
            case ProtocolAdapter.OPERATION_BACKUP:
                // 131072 is the request source of a manual backup
                if (requestSource == 131072) {
                    return buildUrl(host, TODO_PATH, TODO_MANUAL_BACKUP);
                }
                return buildUrl(host, TODO_PATH, TODO_BACKUP);
            case ProtocolAdapter.OPERATION_RECOVERY:
                return buildUrl(host, TODO_PATH, TODO_RECOVERY);
            case ProtocolAdapter.OPERATION_RECOVERY_CONFIRM:
                return buildUrl(host, TODO_PATH, TODO_CONFIRM);
            case ProtocolAdapter.OPERATION_SERVER_DATA_QUERY:
                return buildUrl(host, "pub", CHANGE_QUERY);
            default:
                throw new UnsupportedOperationException("no this operation.");
        }
    }

    /**
     * Builds rich-note endpoints under "hypertext" with category 2, so a manual backup yields host
     * + "/hypertext/v1/manual_backup?category=2". There is no recovery-confirm case, so that
     * operation throws for rich notes.
     */
    private String buildRichNoteUrl(String host, int operation, int requestSource) {
        switch (operation) {
            case ProtocolAdapter.OPERATION_BACKUP:
                // 131072 is the request source of a manual backup
                if (requestSource == 131072) {
                    return buildUrl(host, RICH_NOTE_PATH, RICH_NOTE_MANUAL_BACKUP + RICH_NOTE_SUFFIX);
                }
                return buildUrl(host, RICH_NOTE_PATH, RICH_NOTE_BACKUP + RICH_NOTE_SUFFIX);
            case ProtocolAdapter.OPERATION_RECOVERY:
                return buildUrl(host, RICH_NOTE_PATH, RICH_NOTE_RECOVERY + RICH_NOTE_SUFFIX);
            case ProtocolAdapter.OPERATION_SERVER_DATA_QUERY:
                return buildUrl(host, RICH_NOTE_PATH, HAS_NEW_DATA + RICH_NOTE_SUFFIX);
            default:
                throw new UnsupportedOperationException("no this operation.");
        }
    }
    /**
     * Builds note endpoints. requestSource is not consulted, so manual and automatic backups share
     * one URL. File upload and download switch to the "file" path and migrate cleanup to
     * "migrate". Authority uses token_get_user.json without the category suffix.
     */
    private String buildNoteUrl(String host, int operation, int requestSource) {
        switch (operation) {
            case ProtocolAdapter.OPERATION_BACKUP:
                return buildUrl(host, NOTE_PATH, BACKUP + NOTE_SUFFIX);
            case ProtocolAdapter.OPERATION_RECOVERY:
                return buildUrl(host, NOTE_PATH, RECOVERY + NOTE_SUFFIX);
            case ProtocolAdapter.OPERATION_RECOVERY_CONFIRM:
                return buildUrl(host, NOTE_PATH, RECOVERY_CONFIRM + NOTE_SUFFIX);
            case ProtocolAdapter.OPERATION_FILE_UPLOAD:
                return buildUrl(host, "file", FILE_UPLOAD);
            case ProtocolAdapter.OPERATION_FILE_DOWNLOAD:
                return buildUrl(host, "file", FILE_DOWNLOAD);
            case ProtocolAdapter.OPERATION_AUTHORITY:
                return buildUrl(host, NOTE_PATH, AUTHORITY);
            case ProtocolAdapter.OPERATION_CLEAN_MIGRATE_HISTORY:
                return buildUrl(host, "migrate", CLEAN_MIGRATE);
            case ProtocolAdapter.OPERATION_SERVER_DATA_QUERY:
                return buildUrl(host, NOTE_PATH, HAS_NEW_DATA + NOTE_SUFFIX);
            default:
                throw new UnsupportedOperationException("no this operation.");
        }
    }

    @Override
    public String get(int operation, int requestSource, String type, Context context) {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "operation is " + operation  + ", type is " + type);
        if ("todo".equals(type)) {
            return buildToDoUrl(HOST, operation, requestSource);
        } else if ("richnote".equals(type)) {
            return buildRichNoteUrl(HOST, operation, requestSource);
        } else if ("note".equals(type)) {
            return buildNoteUrl(HOST, operation, requestSource);
        } else {
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "moduleName is error : " + type);
            return null;
        }
    }

    /**
     * Concatenates host + "/" + path + suffix with no slash between path and suffix, so each
     * suffix must bring its own leading "/". If any of the three parts is null or empty, the
     * result is null instead of a partial URL.
     */
    private static String buildUrl(String host, String path, String suffix) {
        final String baseUrl;
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(path) && !TextUtils.isEmpty(suffix)) {
            baseUrl = host + "/" + path + suffix;
        } else {
            baseUrl = null;
        }
        return baseUrl;
    }

    public DebugURLFactory() {}
}
