/*
 * Builds the Intents that start document scanning, the OCR viewer and the super-text camera
 * service in other apps. Availability is judged from package metadata, installed and disabled
 * state, and a system setting. createIntent prefers the newer scanner main-page Intent when an
 * activity resolves it, and otherwise falls back to the older HQ doc-scan Intent, so callers
 * always get an Intent. OCR text travels on an Intent under one extra key, shared by
 * getOcrContent, putOcrContent and hasOcrContent.
 */
package com.nearme.note.external

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.util.Log
import com.nearme.note.MyApplication
import com.nearme.note.util.IntentParamsUtil
import com.oplus.epona.EponaModuleChecker
import com.oplus.note.logger.NoteLoggers
import org.json.JSONObject

/**
 * Ocr scanner service manager.
 */
object OcrScannerManager {

    /**
     * Action of Doc scanner.
     */
    private const val ACTION_HQ_DOC_SCAN = "coloros.intent.action.HQ_DOC_SCANNER"

    /**
     * Action of Document scanner.
     */
    private const val DOCUMENT_SCANNER_ACTION = "coloros.intent.action.DOCUMENT_SCANNER"

    private const val PKG_SUPER_TEXT = "com.oplus.supertextinput"

    private const val RENSALIA_SETTING_KEY = "supertext_input_entry"

    /**
     *  open ocr review.
     */
    private const val ACTION_OCR_PIC_TXT = "coloros.intent.action.VIEW_OCR"

    /**
     * pkg name of OCR service
     */
    private const val PKG_NAME_OCR_SCANNER = "com.coloros.ocrscanner"

    private const val TAG = "OcrScannerManager"

    private const val KEY_REQUEST_DOC_SCAN = "is_request_doc_scan"

    private const val KEY_REQUEST_PACKAGE_NAME = "request_package_name"

    private const val PACKAGE_SCANNER = "com.coloros.ocrscanner"

    private const val META_DATA_NAME = "isSupport_HQ_DocScan"

    private const val TYPE_EXTRA_NOTE_OCR = "extra_note_ocr"

    /**
     * Parse the starting intent value of Ocr service
     */
    private const val TYPE_EXTRA_OCR_DOCUMENT_ONLY = "extra_ocr_document_only"

    /**
     * Return value of ocr service
     */
    private const val TYPE_EXTRA_OCR_RESULT = "extra_ocr_result"

    /**
     * Extra, Boolean
     */
    private const val NEED_NOTE_CLICK = "needNoteClick"

    /**
     * return true if document scan type is installed.
     */
    fun hasHQScanData(context: Context): Boolean {
        // Support needs the scanner package to be installed and to declare the metadata flag as
        // true. A missing package is logged and reported as unsupported.
        try {
            val applicationInfo = context.packageManager
                .getApplicationInfo(PACKAGE_SCANNER, PackageManager.GET_META_DATA)
            val metaDataName = applicationInfo.metaData
            // metaData may be null when the scanner declares none; that case counts as
            // unsupported.
            val hasMetaDataKey = metaDataName?.containsKey(META_DATA_NAME) == true
            if (hasMetaDataKey) {
                if (metaDataName.getBoolean(META_DATA_NAME)) {
                    return true
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, e.message)
        }
        return false
    }

    /**
     * Reads a JSON system setting and takes "enable" from the first entry of its menuEntities
     * array. A null setting, malformed JSON, an empty array or a missing key throws, is caught and
     * leaves the result false.
     */
    private fun supportRensaLiaForSuperText(context: Context?): Boolean {
        var enable = false
        try {
            val entity = Settings.System.getString(context?.contentResolver, RENSALIA_SETTING_KEY)
            val json = JSONObject(entity)
            val json1 = json.getJSONArray("menuEntities")
            val json2 = json1.getJSONObject(0)
            if (json2 != null) {
                enable = json2.getBoolean("enable")
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "get RensaLia enable error ${e.message}")
        }
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, TAG,
            "supportRensaLiaForSuperText enable $enable"
        )
        return enable
    }

    /**
     * Create starting [Intent] of document scan service.
     */
    fun createIntent(context: Context?): Intent {
        try {
            val createNewDocScanIntent = createNewDocScanIntent(context)
            // MATCH_DEFAULT_ONLY limits matches to activities that accept default-category
            // implicit starts. A null context gives a null list, which is handled like an empty
            // one.
            val infoList =
                context?.packageManager?.queryIntentActivities(
                    createNewDocScanIntent,
                    PackageManager.MATCH_DEFAULT_ONLY
                )
            if (infoList != null && !infoList.isEmpty()) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "createIntent createNewDocScanIntent success")
                return createNewDocScanIntent
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.debugWithThrowable(
                TAG,
                "createIntent createNewDocScanIntent error",
                e
            )
        }
        // Reached when nothing matched or the query threw. This Intent is returned without
        // checking that it resolves.
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "createIntent createDocScanIntent success")
        return createDocScanIntent(context)
    }

    /**
     * Create [Intent] introducing the usage instructions of ocr service.
     */
    fun createStartIntent(context: Context?): Intent {
        // Exactly one of the two boolean extras is set to true, chosen by needShowLiteracy.
        // SINGLE_TOP is set as the only flag.
        val startIntent = Intent()
        startIntent.action = ACTION_OCR_PIC_TXT
        val needShowLiteracy = needShowLiteracy(context)
        if (needShowLiteracy) {
            startIntent.putExtra(TYPE_EXTRA_NOTE_OCR, true)
        } else {
            startIntent.putExtra(TYPE_EXTRA_OCR_DOCUMENT_ONLY, true)
        }
        startIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        return startIntent
    }

    fun needShowLiteracy(context: Context?): Boolean {
        EponaModuleChecker.isAppInstalled(context, PKG_SUPER_TEXT)
        return false
    }

    /**
     * With clear set to true, the extra is removed after it is read, so the same Intent does not
     * yield the result again. The value read before removal is still returned. A null intent gives
     * null.
     */
    fun getOcrContent(intent: Intent?, clear: Boolean = false): String? {
        if (intent == null) {
            return null
        }
        val ret = IntentParamsUtil.getStringExtra(intent, TYPE_EXTRA_OCR_RESULT)
        if (clear) {
            intent.removeExtra(TYPE_EXTRA_OCR_RESULT)
        }
        return ret
    }

    /**
     * A null intent is ignored. An existing value under the same key is replaced.
     */
    fun putOcrContent(intent: Intent?, content: String) {
        intent?.putExtra(TYPE_EXTRA_OCR_RESULT, content)
    }

    fun hasOcrContent(intent: Intent?): Boolean {
        if (intent == null) {
            return false
        }
        return IntentParamsUtil.containsKey(intent, TYPE_EXTRA_OCR_RESULT)
    }

    /**
     * Older scanner entry: the HQ doc-scan action plus the request flags and the caller's package
     * name, which is null when context is null.
     */
    private fun createDocScanIntent(context: Context?): Intent {
        val intent = Intent()
        intent.action = ACTION_HQ_DOC_SCAN
        intent.putExtra(KEY_REQUEST_DOC_SCAN, true)
        intent.putExtra(NEED_NOTE_CLICK, true)
        intent.putExtra(KEY_REQUEST_PACKAGE_NAME, context?.packageName)
        return intent
    }

    /**
     * Newer scanner entry: opens the scanner main page limited to, and defaulting to, the Document
     * feature. It carries the same request extras as createDocScanIntent.
     */
    private fun createNewDocScanIntent(context: Context?): Intent {
        val intent =
            Intent().apply {
                action = "coloros.intent.action.SCANNER_MAIN_PAGE"
                putStringArrayListExtra(
                    "scanner_features",
                    arrayListOf("Document")
                )
                putExtra("default_feature", "Document")
                putExtra(KEY_REQUEST_DOC_SCAN, true)
                putExtra(NEED_NOTE_CLICK, true)
                putExtra(KEY_REQUEST_PACKAGE_NAME, context?.packageName)
            }
        return intent
    }

    /**
     * Disabled state is checked against the application context rather than the passed one. The
     * app counts as present only when it is installed and not disabled.
     */
    fun isOcrAppExist(context: Context?): Boolean {
        val installed = EponaModuleChecker.isAppInstalled(context, PKG_NAME_OCR_SCANNER)
        val disabled = EponaModuleChecker.isAppDisabled(MyApplication.getAppContext(), PKG_NAME_OCR_SCANNER)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isOcrAppExist: $installed, $disabled")
        return !disabled && installed
    }

    /**
     * Get the document scan according to whether the system installs the [DOCUMENT_SCANNER_ACTION].
     */
    fun supportScanner(context: Context = MyApplication.getAppContext()): Boolean {
        // Evaluates the OCR app check and whether any activity handles DOCUMENT_SCANNER_ACTION,
        // treating a query failure as no handler, and logs both results.
        val isOcrAppExist = isOcrAppExist(context)
        var checkIsSupportAction = false
        try {
            val scanIntent = Intent(DOCUMENT_SCANNER_ACTION)
            val infoList =
                context.packageManager.queryIntentActivities(
                    scanIntent,
                    PackageManager.MATCH_DEFAULT_ONLY
                )
            checkIsSupportAction = infoList.size > 0
        } catch (e: Throwable) {
            checkIsSupportAction = false
        }
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, TAG,
            "isOcrAppExist:$isOcrAppExist checkIsSupportAction:" +
                "$checkIsSupportAction"
        )
        return false
    }

    /**
     * 创建启动超级文本的Intent
     */
    fun createSuperTextIntent(): Intent {
        // Explicit component for the camera scan service inside the super-text package. No action
        // or extras are set on it.
        val intent = Intent()
        intent.component = ComponentName(
            PKG_SUPER_TEXT, "$PKG_SUPER_TEXT.core.CameraScanService"
        )
        return intent
    }
}
