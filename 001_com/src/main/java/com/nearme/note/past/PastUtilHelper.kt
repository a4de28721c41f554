/*
 * Moves note content between the editor and the system clipboard. Copy or cut builds a ClipData
 * from a ClipDataInfo, tags its description extras with a boolean flag and the raw html, sets it
 * as the primary clip and empties the clipboard cache directory. Paste reads the html back only
 * when that flag is present and hands it to the fragment's paste manager. Before attachment files
 * are deleted, those still named in the clipboard html are moved into that cache directory
 * instead.
 */
package com.nearme.note.past

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.PersistableBundle
import android.text.SpannableString
import android.util.Log
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.data.clipboard.ClipDataInfo
import com.oplus.notes.webview.data.clipboard.PasteResult
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import kotlin.io.deleteRecursively
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object PastUtilHelper {
    private const val TAG = "PastUtilHelper"
    private const val CLIP_BOARD_KEY_FROM = " fromNote"
    private const val CLIP_BOARD_KEY_VALUE = "clipData"
    private const val CLIP_DES_LABEL = "note_html"

    /**
     * Recomputed on each access as the app cache dir plus the clipboard subdirectory;
     * getCopyOrCutClipBoard empties it and moveFileToCache fills it.
     */
    @JvmStatic
    private val cacheRootPath: String
        get() = "${MyApplication.appContext.cacheDir}/$CACHE_DIRECTORY"

    @JvmStatic
    private val fileRootPath: String
        get() = MyApplication.appContext.filesDir.absolutePath

    private const val CACHE_DIRECTORY = "clipboard"

    @JvmStatic
    private fun getClipboardManager(context: Context): ClipboardManager {
        return context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    @JvmStatic
    fun isNoteClipboard(context: Context): Boolean {
        // False when there is no primary clip, description or extras, or when the clip was set
        // without the flag.
        return getClipboardManager(context).primaryClip?.description?.extras?.getBoolean(CLIP_BOARD_KEY_FROM, false)
            ?: false
    }

    @JvmStatic
    fun getPastResult(context: Context, fragment: WVNoteViewEditFragment, selectionInTable: Boolean): PasteResult {
        // Only clipboard content written by this app carries the html value
        val clipboardStr = getClipboardManager(context).primaryClip?.description?.let {
            if (it.extras?.getBoolean(CLIP_BOARD_KEY_FROM, false) == true) {
                it.extras?.getString(CLIP_BOARD_KEY_VALUE, "")
            } else {
                null
            }
        }
        // clipboardStr is null for clips set without the flag, and an empty string if the flag is
        // set but no html was stored.
        return fragment.mNotePastManager.getPastHtmlResultInfo(clipboardStr, selectionInTable)
    }

    @JvmStatic
    fun checkDeleteAttachFile(context: Context, fileList: MutableList<String>): MutableList<String> {
        if (fileList.isEmpty()) {
            return fileList
        }
        val clipboardStr = getClipboardManager(context).primaryClip?.description?.let {
            if (it.extras?.getBoolean(CLIP_BOARD_KEY_FROM, false) == true) {
                it.extras?.getString(CLIP_BOARD_KEY_VALUE, "")
            } else {
                null
            }
        }
        // A clip without the flag is taken to reference no note files, so every file is returned
        // for deletion.
        clipboardStr ?: return fileList
        val resultList = HtmlPasteParser.getHtmlClipBoardAttachList(clipboardStr)
        // Example: fileList [a, b] with clipboard html referencing b returns [a], and b is moved
        // to the cache.
        val deleteList = fileList.filter { !resultList.contains(it) }.toMutableList()
        val copyList = fileList.filter { resultList.contains(it) }.toMutableList()
        // The move runs in a background coroutine, so files may still be moving after this
        // returns.
        moveFileToCache(copyList)
        return deleteList
    }

    @JvmStatic
    fun getCopyOrCutClipBoard(clipDataInfo: ClipDataInfo): ClipData? {
        val plainText = clipDataInfo.plainText ?: ""
        val plainValue = clipDataInfo.htmlText ?: ""
        val attachFileList = clipDataInfo.attachFileList?.filter { it.src.isNotEmpty() }?.map { it.src } ?: emptyList()
        var clipData: ClipData? = null
        // Attachment-only copy: the first attachment with a resolvable uri creates a uri clip and
        // the rest become extra items; if none resolve, clipData stays null, the clipboard is left
        // as it was and null is returned.
        if (plainText.isEmpty() && attachFileList.isNotEmpty()) {
            for (item in attachFileList) {
                val uri = item.toNoteUrl() ?: continue
                if (clipData == null) {
                    clipData = ClipData.newUri(MyApplication.appContext.contentResolver, CLIP_DES_LABEL, uri)
                } else {
                    clipData.addItem(ClipData.Item(uri))
                }
            }
        } else {
            // Otherwise the clip carries the plain text and the parser-derived html, with
            // attachment uris appended as further items.
            val extraHtml = HtmlPasteParser.getHtmlClipBoardExtraHtml(plainValue)
            clipData = ClipData.newHtmlText(CLIP_DES_LABEL, SpannableString(plainText), extraHtml)
            for (item in attachFileList) {
                val uri = item.toNoteUrl() ?: continue
                clipData?.addItem(ClipData.Item(uri))
            }
        }

        clipData?.apply {
            val extras = PersistableBundle()
            extras.putBoolean(CLIP_BOARD_KEY_FROM, true)
            // Stores the raw htmlText, not extraHtml, so paste and checkDeleteAttachFile read the
            // html as the editor supplied it.
            extras.putString(CLIP_BOARD_KEY_VALUE, clipDataInfo.htmlText ?: "")
            description?.extras = extras
            (MyApplication.appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
                this
            )
            /** clear clipboard attach files*/
            clearDirectory()
        }
        return clipData
    }

    @JvmStatic
    private fun clearDirectory() {
        val directory = File(cacheRootPath)
        if (directory.exists()) {
            directory.deleteRecursively()
        }
    }

    /** move clipboard attach files*/
    @JvmStatic
    private fun moveFileToCache(fileList: MutableList<String>) {
        val copyList = fileList
        CoroutineScope(Dispatchers.IO).launch {
            for (item in copyList) {
                // Paths outside the files directory are neither moved nor returned for deletion by
                // checkDeleteAttachFile, so they stay where they are.
                if (item.isNotEmpty() && item.startsWith(fileRootPath)) {
                    // Keeps the relative layout: <files>/x/img.png becomes
                    // <cache>/clipboard/x/img.png.
                    val targetFilePath = "$cacheRootPath${item.replace(fileRootPath, "")}"
                    val targetFile = File(targetFilePath)
                    val targetDir = targetFile.parentFile
                    // Missing parent directories are created so the move has a directory to land
                    // in.
                    if (targetDir != null && !targetDir.exists()) {
                        targetDir.mkdirs()
                    }
                    val file = File(item)
                    try {
                        Files.move(
                            file.toPath(),
                            targetFile.toPath(),
                            StandardCopyOption.ATOMIC_MOVE,
                            StandardCopyOption.REPLACE_EXISTING
                        )
                    } catch (ex: Exception) {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "move File error:${file.absolutePath}")
                        // When the move fails, the source is deleted anyway, just as an
                        // unreferenced file would be.
                        if (file.exists()) {
                            file.delete()
                        }
                    }
                }
            }
        }
    }
}
