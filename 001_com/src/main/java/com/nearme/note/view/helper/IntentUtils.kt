/*
 * Builds and launches intents that hand exported documents and record audio to other apps,
 * granting URI access to the receiving packages first. Opening a DOCX walks a fallback chain: a
 * fixed target package, then one of two file-manager actions offered through a snackbar, then a
 * generic send intent. Record playback flows through buildRecordUriList,
 * grantMarkImagePermissionsIfNeeded, grantTempPermissions, applyRecordUriExtras and
 * applyRecordPlayBackExtras, where a URI's position in the granted list decides which extra it
 * fills. The object keeps no mutable state, and the preview and playback launchers wrap
 * startActivity in runCatching so failures are only logged.
 */
package com.nearme.note.view.helper

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment
import com.nearme.note.activity.richedit.aigc.SharePermissionHelper
import com.nearme.note.common.Constants
import com.nearme.note.thirdlog.MarkItemParser
import com.nearme.note.util.ExternalHelper
import com.nearme.note.util.LogUtil
import com.nearme.note.util.RecordAppUtils
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.MediaStoreHelper2
import com.oplus.note.view.snackbar.SnackBarHelper
import com.oplus.note.view.snackbar.SnackBarParams
import java.io.File
import kotlinx.coroutines.runBlocking

object IntentUtils {
    const val PKG_ANDES_DOC_READER = "andes.oplus.documentsreader"
    private const val ACTION_ANDES_DOC_READER_PREVIEW = "oplus.intent.action.FILE_PREVIEW"
    private const val MIMETYPE_DOC = "application/vnd.ms-word"
    /**
     * Extra keys read together by the preview target in openDocxFileWithOpWord; they are only
     * attached when the file at the given path passes the validity check.
     */
    private const val FILE_PREVIEW_SIZE = "file_size_key"
    private const val FILE_MODIFY_TIME = "file_modify_key"
    private const val FILE_ABSOLUTE_PATH = "file_absolute_path"
    private const val NEED_AUTO_SAVE = "need_auto_save"
    private const val MEDIA_FROM = "media-from"
    private const val MEDIA_FROM_FILE_MANAGER = "from_file_manager"
    const val TAG = "IntentUtils"

    /**
     * The two file-manager actions are probed in this order by openDocxFileWithWps; only
     * resolvability is checked, neither is launched directly here.
     */
    private const val ACTION_FILE_MANAGER_OPEN_PATH = "oppo.filemanager.intent.action.BROWSER_FILE"
    private const val ACTION_FILE_MANAGER_OPEN_PATH_EXPORT = "oplus.intent.action.filemanager.BROWSER_FILE"
    private const val ACTION_FILE_MANAGER_OPEN_PATH_PARAM_PATH = "CurrentDir"
    /**
     * Passed as the snackbar duration for both file-manager fallbacks.
     */
    private const val AUTO_DISAPPEAR_TIME = 2000

    // voice assistant package name
    const val PKG_SPEECH_ASSIST = "com.heytap.speechassist"

    /**
     * Carries the ordered URI strings (audio first, then mark, then lrc when present) plus flags
     * saying which optional entries were added, so positions can be mapped back to extras later.
     */
    data class RecordUriListParams(
        val uris: List<String>,
        val hasMark: Boolean,
        val hasLrc: Boolean
    )

    @JvmStatic
    fun fromSpeechAssist(pkg: String?): Boolean {
        /**
         * Exact, case-sensitive match; a null package gives false.
         */
        return pkg == PKG_SPEECH_ASSIST
    }

    /**
     * Whether the intent carries the edit todo action.
     */
    @JvmStatic
    fun fromEditTodoAction(intent: Intent?): Boolean {
        // The safe call makes a null intent or a null action return false.
        return intent?.action == "com.oplus.note.action.edit_todo"
    }

    @JvmStatic
    @VisibleForTesting
    fun openWithPath(context: Context) {
        // Any exception from the file-manager jump is swallowed and logged at debug, so the
        // snackbar action never crashes the caller.
        runCatching {
            ExternalHelper.jumpToFileManager(context, ExternalHelper.TYPE.WORD)
        }.onFailure {
            NoteLoggers.untitledLogger.debug(TAG, "No activity found to handle this intent")
        }
    }

    @JvmStatic
    fun openDocxFileWithWps(view: View, context: Context, docxUri: Uri) {
        val log = NoteLoggers.untitledLogger
        log.d(TAG, "openDocxFileWithWps provider: $docxUri")
        val shareIntent = Intent(Intent.ACTION_VIEW)
        shareIntent.setDataAndType(docxUri, Constants.MIME_DOCX)
        shareIntent.setPackage("cn.wps.moffice.lite")
        // Adds the read-grant flag to shareIntent as a side effect and returns how many activities
        // matched, so 0 means the fixed package has no handler.
        val resInfoList = grantPermissions(context, shareIntent, docxUri)
        val shareFlag = shareIntent.resolveActivity(context.packageManager)

        // Needs both a positive match count and a resolvable activity; otherwise falls back to the
        // file-manager snackbar and then to ACTION_SEND.
        if (resInfoList > 0 && shareFlag != null) {

            Toast.makeText(
                context, context.getString(R.string.word_document_saved_to_file_Manager),
                Toast.LENGTH_SHORT
            ).show()
            // Not wrapped in runCatching, so an exception from startActivity reaches the caller.
            context.startActivity(shareIntent)
        } else if (Intent(ACTION_FILE_MANAGER_OPEN_PATH).resolveActivity(context.packageManager) != null) {
            log.d(TAG, "ACTION_FILE_MANAGER_OPEN_PATH")
            val actionOneText = context.getString(R.string.quick_note_doc_save)
            val actionTwoText = context.getString(R.string.check)
            // The snackbar only offers to browse; its action calls openWithPath, which jumps to
            // the file manager with the WORD type rather than firing the probed action.
            SnackBarHelper.show(
                SnackBarParams(
                    view = view,
                    text = actionOneText ?: "",
                    duration = AUTO_DISAPPEAR_TIME,
                    actionText = actionTwoText,
                    onAction = { openWithPath(context) },
                )
            )
        } else if (Intent(ACTION_FILE_MANAGER_OPEN_PATH_EXPORT).resolveActivity(context.packageManager) != null) {
            log.d(TAG, "ACTION_FILE_MANAGER_OPEN_PATH_EXPORT")
            val actionOneText = context.getString(R.string.quick_note_doc_save)
            val actionTwoText = context.getString(R.string.check)
            SnackBarHelper.show(
                SnackBarParams(
                    view = view,
                    text = actionOneText ?: "",
                    duration = AUTO_DISAPPEAR_TIME,
                    actionText = actionTwoText,
                    onAction = { openWithPath(context) },
                )
            )
        } else {
            log.d(TAG, "ACTION_SEND")
            val exportIntent = Intent(Intent.ACTION_SEND)
            exportIntent.setDataAndType(docxUri, Constants.MIME_DOCX)
            // If nothing resolves ACTION_SEND either, the method ends without any launch or user
            // feedback.
            if (exportIntent.resolveActivity(context.packageManager) != null) {
                exportIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                context.startActivity(exportIntent)
            }
        }
    }

    @JvmStatic
    @VisibleForTesting
    fun grantPermissions(
        context: Context,
        intent: Intent,
        uri: Uri,
        writeAble: Boolean = false
    ): Int {
        // Read access is always granted; write is added only when writeAble is true, e.g. true
        // gives FLAG_GRANT_WRITE_URI_PERMISSION or FLAG_GRANT_READ_URI_PERMISSION.
        val flag = if (writeAble) {
            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
        } else Intent.FLAG_GRANT_READ_URI_PERMISSION
        // Flags must be on the intent before the query so the same intent carries them when later
        // started.
        intent.addFlags(flag)
        // MATCH_DEFAULT_ONLY limits results to activities accepting CATEGORY_DEFAULT, the same set
        // an implicit startActivity would consider.
        val resInfoList = context.packageManager.queryIntentActivities(
            intent, PackageManager.MATCH_DEFAULT_ONLY
        )
        LogUtil.d(TAG, "resInfoList size: ${resInfoList.size}")
        for (resolveInfo in resInfoList) {
            LogUtil.d(TAG, "resInfo: ${resolveInfo.activityInfo.packageName}")
            val packageName: String = resolveInfo.activityInfo.packageName
            // Grants per package, so if two activities share a package the same grant is repeated,
            // which is harmless.
            context.grantUriPermission(
                packageName,
                uri,
                flag
            )
        }
        // Returns the number of matching activities, not the number of distinct packages.
        return resInfoList.size
    }

    // intent to open with op word from file manager app
    @JvmStatic
    fun openDocxFileWithOpWord(context: Context, docxUri: Uri, path: String) {
        val shareIntent = Intent()
        shareIntent.setPackage(PKG_ANDES_DOC_READER)
        shareIntent.action = ACTION_ANDES_DOC_READER_PREVIEW
        shareIntent.putExtra(MEDIA_FROM, MEDIA_FROM_FILE_MANAGER)
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        shareIntent.setDataAndType(docxUri, MIMETYPE_DOC)
        // The later assignment replaces the preview action set above, so the intent is sent with
        // ACTION_VIEW.
        shareIntent.action = Intent.ACTION_VIEW

        // Extras and the launch depend on this check; when it yields null only a debug line is
        // logged and nothing opens.
        val file = MediaStoreHelper2.checkFileValidity(path)
        if (file != null) {
            val fileSize = file.length()
            val dateModified = file.lastModified()
            NoteLoggers.untitledLogger.debug(TAG, "setOpenAnyAppIntent fileSize:$fileSize dateModified:$dateModified")
            shareIntent.putExtra(FILE_PREVIEW_SIZE, fileSize)
            shareIntent.putExtra(FILE_MODIFY_TIME, dateModified)
            shareIntent.putExtra(FILE_ABSOLUTE_PATH, path)
            shareIntent.putExtra(NEED_AUTO_SAVE, false)
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            runCatching {
                context.startActivity(shareIntent)
                // The saved-to-file-manager toast is skipped for URIs ending in .pdf in any case,
                // and it only shows if startActivity did not throw.
                if (!docxUri.toString().endsWith(".pdf", ignoreCase = true)) {
                    Toast.makeText(
                        context, context.getString(R.string.word_document_saved_to_file_Manager),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }.onFailure {
                NoteLoggers.untitledLogger.debug(TAG, "startActivity failure ${it.message}")
            }
        } else {
            NoteLoggers.untitledLogger.debug(TAG, "file is null")
        }
    }

    @JvmStatic
    private fun buildRecordUriList(
        audioUrl: String,
        markUrl: String?,
        lrcUrl: String?
    ): RecordUriListParams {
        // The audio URL always sits at index 0; mark and lrc are appended in that order only when
        // non-empty. For example audio plus lrc only gives a list of two with hasMark false and
        // hasLrc true.
        val resultUris = mutableListOf(audioUrl)
        var hasMark = false
        var hasLrc = false
        if (!markUrl.isNullOrEmpty()) {
            resultUris.add(markUrl)
            hasMark = true
        }
        if (!lrcUrl.isNullOrEmpty()) {
            resultUris.add(lrcUrl)
            hasLrc = true
        }
        return RecordUriListParams(resultUris, hasMark, hasLrc)
    }

    @JvmStatic
    private fun grantMarkImagePermissionsIfNeeded(
        context: Context,
        markUrl: String?,
        targetPackage: String,
        sharePermissionHelper: SharePermissionHelper
    ) {
        // markUrl is treated as a local file path; a missing, empty or unparsable file yields an
        // empty list and the method returns early.
        val imageUris = extractImagePathsFromMarkItems(context, markUrl)
        if (imageUris.isEmpty()) return
        // The granted URIs are only logged when grantPermissionDirectly reports success; a false
        // result is silent.
        if (sharePermissionHelper.grantPermissionDirectly(
                context,
                imageUris,
                targetPackage
            )
        ) {
            for (resultUri in imageUris) {
                NoteLoggers.untitledLogger.debug(TAG, "grantedUris: $resultUri")
            }
        }
    }

    @JvmStatic
    private fun applyRecordUriExtras(
        intent: Intent,
        resultUris: List<Uri>,
        hasMark: Boolean,
        hasLrc: Boolean
    ) {
        // Index 0 is taken without a bounds check; createRecordPlayBackIntent returns before this
        // call when the list is empty.
        intent.data = resultUris[0]
        // nextIndex walks the list in the order buildRecordUriList appended entries, so mark is
        // read before lrc. With audio, mark and lrc but only two URIs returned, mark takes index 1
        // and lrc logs a warning.
        var nextIndex = 1
        if (hasMark && nextIndex < resultUris.size) {
            intent.putExtra(
                "com.oplus.soundrecorder.extra.MARK_JSON_URI",
                resultUris[nextIndex]
            )
            nextIndex++
        } else if (hasMark) {
            NoteLoggers.untitledLogger.log(Log.WARN, 
                TAG,
                "openRecordPlayBack: hasMark=true but resultUris.size=${resultUris.size}, markUri not available"
            )
        }
        // When hasMark is false nextIndex is still 1, so an lrc-only list puts the lrc URI at
        // index 1.
        if (hasLrc && nextIndex < resultUris.size) {
            intent.putExtra(
                "com.oplus.soundrecorder.extra.CONVERT_JSON_URI",
                resultUris[nextIndex]
            )
        } else if (hasLrc) {
            NoteLoggers.untitledLogger.log(Log.WARN, 
                TAG,
                "openRecordPlayBack: hasLrc=true but resultUris.size=${resultUris.size}, lrcUrl not available"
            )
        }
    }

    @JvmStatic
    private fun applyRecordPlayBackExtras(
        intent: Intent,
        targetPackage: String,
        openMark: Boolean,
        autoPlay: Boolean,
        currentDuration: Long,
        fileName: String?
    ) {
        intent.putExtra("com.oplus.soundrecorder.extra.AUTO_EXPAND_MARK_LIST", openMark)
        intent.putExtra("com.oplus.soundrecorder.extra.CALLER_PACKAGE", targetPackage)
        intent.putExtra("com.oplus.soundrecorder.extra.AUTO_PLAY", autoPlay)
        intent.putExtra("com.oplus.soundrecorder.extra.AUDIO_DURATION", currentDuration)
        // Keeps only the text before the first dot, e.g. "meeting.notes.m4a" becomes "meeting"; a
        // null fileName gives an empty title.
        val fileTitle = fileName?.split(".")?.get(0)?:""
        intent.putExtra("com.oplus.soundrecorder.extra.AUDIO_TITLE",fileTitle)
    }

    @JvmStatic
    private fun createRecordPlayBackIntent(
        context: Context,
        params: RecordPlayBackParams,
        sharePermissionHelper: SharePermissionHelper
    ): Intent? {
        val targetPackage = RecordAppUtils.getRecordPackageName()
        val uriListParams =
            buildRecordUriList(params.audioUri, params.markUri, params.lrcUrl)

        // Image grants from the mark file happen before the temporary grants, and failures there
        // do not stop playback.
        grantMarkImagePermissionsIfNeeded(
            context,
            params.markUri,
            targetPackage,
            sharePermissionHelper
        )

        // The grant result, not the input strings, feeds the intent, so its order and count decide
        // which extras get set.
        val resultUris = sharePermissionHelper.grantTempPermissions(
            uriListParams.uris,
            targetPackage,
            uriListParams.uris.size
        )

        for (resultUri in resultUris) {
            NoteLoggers.untitledLogger.debug(TAG, "grantedUris: $resultUri")
        }
        // An empty grant result means no audio URI is available, so null is returned and callers
        // start nothing.
        if (resultUris.isEmpty()) {
            NoteLoggers.untitledLogger.error(TAG, "openRecordPlayBack: resultUris is empty, cannot start activity")
            return null
        }

        // An explicit class name pins the playback activity inside the record package instead of
        // resolving the action.
        val intent = Intent("com.oplus.soundrecorder.ACTION_VIEW_PLAYBACK").apply {
            setClassName(
                targetPackage,
                "com.soundrecorder.playback.exported.PlaybackExportedActivity"
            )
        }
        applyRecordUriExtras(intent, resultUris, uriListParams.hasMark, uriListParams.hasLrc)
        applyRecordPlayBackExtras(
            intent,
            targetPackage,
            params.openMark,
            params.autoPlay,
            params.currentDuration,
            params.fileName
        )
        return intent
    }

    @JvmStatic
    fun openRecordPlayBack(
        context: Context,
        params: RecordPlayBackParams,
        sharePermissionHelper: SharePermissionHelper
    ) {
        // Building the intent is also inside runCatching, so grant or parse errors are logged at
        // debug and swallowed like launch errors.
        runCatching {
            val intent = createRecordPlayBackIntent(
                context,
                params,
                sharePermissionHelper
            )
            if (intent != null) {
                context.startActivity(intent)
            }
        }.onFailure {
            NoteLoggers.untitledLogger.debug(TAG, "err :${it.message}")
        }
    }

    @JvmStatic
    fun openRecordPlayBack(
        context: Context,
        params: RecordPlayBackParams,
        sharePermissionHelper: SharePermissionHelper,
        fragment: Fragment,
        requestCode: Int
    ) {
        runCatching {
            val intent = createRecordPlayBackIntent(
                context,
                params,
                sharePermissionHelper
            )
            if (intent != null) {
                // Same as the context overload, but the result is delivered to the fragment with
                // requestCode.
                fragment.startActivityForResult(intent, requestCode)
            }
        }.onFailure {
            NoteLoggers.untitledLogger.debug(TAG, "err :${it.message}")
        }
    }

    @JvmStatic
    private fun extractImagePathsFromMarkItems(
        context: Context,
        markItemsFilePath: String?
    ): List<Uri> {
        if (markItemsFilePath.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.debug(TAG, "extractImagePathsFromMarkItems: markItemsFilePath is null or empty")
            return emptyList()
        }
        return runCatching {
            val file = File(markItemsFilePath)
            if (!file.exists()) {
                NoteLoggers.untitledLogger.debug(TAG, "extractImagePathsFromMarkItems: file not exists: $markItemsFilePath")
                // This labeled return leaves the whole function directly, since runCatching is
                // inline, skipping getOrElse.
                return@extractImagePathsFromMarkItems emptyList()
            }
            // runBlocking makes the suspend parse block the calling thread until the file is read.
            val markItems = runBlocking { MarkItemParser.readMarkItemsFromFile(file) }
            if (markItems.isEmpty()) {
                NoteLoggers.untitledLogger.debug(TAG, "extractImagePathsFromMarkItems: no markItems found")
                return@extractImagePathsFromMarkItems emptyList()
            }
            val imagePaths = ArrayList<Uri>()
            for (item in markItems) {
                // Items without an image URI are skipped, so the result may be shorter than
                // markItems or empty.
                item.imageUri?.let { imagePaths.add(Uri.parse(it)) }
            }
            imagePaths
        }.onFailure {
            NoteLoggers.untitledLogger.error(TAG, "extractImagePathsFromMarkItems error: ${it.message}")
        }.getOrElse { emptyList() }
    }
}
