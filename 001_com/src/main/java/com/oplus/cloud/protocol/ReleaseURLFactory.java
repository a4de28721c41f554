/*
 * Builds release-server sync URLs from an operation code, an extra flag and a module name. get
 * takes the host from the inherited getCloudSyncFeatureUrl, then dispatches on the module name to
 * one of three builders. Each builder switches on the operation code and passes host, path and
 * suffix to buildUrl. buildUrl joins them as host + "/" + path + suffix, or yields null when any
 * part is empty, so an empty host makes every URL null. Unknown module names return null, while
 * unknown operation codes throw UnsupportedOperationException.
 */
package com.oplus.cloud.protocol;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.note.logger.NoteLoggers;

class ReleaseURLFactory extends AbsReleaseURLFactory implements URLFactory {

    private static final String TAG = "ReleaseURLFactory";

    private static final String HOST = "";
    private static final String NOTE_PATH = "hypertext/note";
    private static final String RICH_NOTE_PATH = "hypertext/oneplus";

    private static final String FILE_UPLOAD = "/file_upload";
    private static final String FILE_DOWNLOAD = "/file_download";
    private static final String TODO_PATH = "todo/oneplus";

    private static final String AUTHORITY = "/v1/token_get_user.json";
    private static final String CHANGE_QUERY = "/v1/has_new_data";

    private static final String NOTE_SUFFIX = "?category=1";
    private static final String RICH_NOTE_SUFFIX = "?category=2";

    private static final String BACKUP = "/v1/backup";
    private static final String RECOVERY = "/v1/recovery";
    private static final String RECOVERY_CONFIRM = "/v1/confirm";
    private static final String HAS_NEW_DATA = "/v1/has-new";
    private static final String MANUAL_BACKUP = "/v1/manual_backup";


    private static final String TODO_BACKUP = "/v1/backup.json";
    private static final String TODO_MANUAL_BACKUP = "/v1/manual_backup.json";
    private static final String TODO_RECOVERY = "/v1/recovery.json";
    private static final String TODO_CONFIRM = "/v1/confirm.json";


    private static final String RICH_NOTE_BACKUP = "/v1/backup.json";
    private static final String RICH_NOTE_MANUAL_BACKUP = "/v1/manual_backup.json";
    private static final String RICH_NOTE_RECOVERY = "/v1/recovery.json";




    @Override
    public String get(int operation, int extra, String moduleName, Context context) {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "operation is " + operation + ", type is " + moduleName);
        // This local shadows the HOST field and starts empty, so the isEmpty check always passes
        // and the host always comes from getCloudSyncFeatureUrl.
        String HOST = "";
        if (TextUtils.isEmpty(HOST)) {
            HOST = getCloudSyncFeatureUrl(context);
        }
        // Module names are matched exactly and case-sensitively. Anything else, including null, is
        // logged and returns null rather than throwing.
        if ("todo".equals(moduleName)) {
            return buildToDoUrl(HOST, operation, extra);
        } else if ("richnote".equals(moduleName)) {
            return buildRichNoteUrl(HOST, operation, extra);
        } else if ("note".equals(moduleName)) {
            return buildNoteUrl(HOST, operation, extra);
        } else {
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "moduleName is error : " + moduleName);
            return null;
        }
    }

    private static String buildUrl(String host, String path, String parameter) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path) || TextUtils.isEmpty(parameter)) {
            return null;
        }
        return host + "/" + path + parameter;
    }

    /**
     * Operation 3 gives the confirm URL. Operation 9 uses the shared "pub/oneplus" path with
     * "/v1/has_new_data" and no category query, giving "H/pub/oneplus/v1/has_new_data". Codes 4, 5
     * and 6 throw here.
     */
    private String buildToDoUrl(String HOST, int operation, int flag) {
        switch (operation) {
            case 1:
                // 131072 requests a manual backup
                if (flag == 131072) {
                    return buildUrl(HOST, TODO_PATH, TODO_MANUAL_BACKUP);
                } else {
                    return buildUrl(HOST, TODO_PATH, TODO_BACKUP);
                }
            case 2:
                return buildUrl(HOST, TODO_PATH, TODO_RECOVERY);
            case 3:
                return buildUrl(HOST, TODO_PATH, TODO_CONFIRM);
            case 9:
                return buildUrl(HOST, UrlConstant.PUB, CHANGE_QUERY);
            default:
                throw new UnsupportedOperationException("no this operation.");
        }
    }

    private String buildRichNoteUrl(String HOST, int operation, int flag) {
        switch (operation) {
            case 1:
                if (flag == 131072) {
                    return buildUrl(HOST, RICH_NOTE_PATH, RICH_NOTE_MANUAL_BACKUP + RICH_NOTE_SUFFIX);
                } else {
                    return buildUrl(HOST, RICH_NOTE_PATH, RICH_NOTE_BACKUP + RICH_NOTE_SUFFIX);
                }
            case 2:
                return buildUrl(HOST, RICH_NOTE_PATH, RICH_NOTE_RECOVERY + RICH_NOTE_SUFFIX);
            case 9:
                return buildUrl(HOST, RICH_NOTE_PATH, HAS_NEW_DATA + RICH_NOTE_SUFFIX);
            default:
                throw new UnsupportedOperationException("no this operation.");
        }
    }

    /**
     * Plain notes ignore flag, so this builder has no manual backup URL. Operations 4 and 5 use
     * the fixed path "file" with no category query; for example, 4 gives "H/file/file_upload".
     * Operation 6 gives "H/hypertext/note/v1/token_get_user.json". The others append
     * "?category=1", so 9 gives "H/hypertext/note/v1/has-new?category=1".
     */
    private String buildNoteUrl(String HOST, int operation, int flag) {
        switch (operation) {
            case 1:
                return buildUrl(HOST, NOTE_PATH, BACKUP + NOTE_SUFFIX);
            case 2:
                return buildUrl(HOST, NOTE_PATH, RECOVERY + NOTE_SUFFIX);
            case 3:
                return buildUrl(HOST, NOTE_PATH, RECOVERY_CONFIRM + NOTE_SUFFIX);
            case 4:
                return buildUrl(HOST, "file", FILE_UPLOAD);
            case 5:
                return buildUrl(HOST, "file", FILE_DOWNLOAD);
            case 6:
                return buildUrl(HOST, NOTE_PATH, AUTHORITY);
            case 9:
                return buildUrl(HOST, NOTE_PATH, HAS_NEW_DATA + NOTE_SUFFIX);
            default:
                throw new UnsupportedOperationException("no this operation.");
        }
    }
}
