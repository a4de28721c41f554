/*
 * Opens a system screen where the user can browse the notes app's exported files, chosen by file
 * type. jumpToFileManager routes the type: IMG goes to a generic image viewer, VIDEO goes to the
 * first usable gallery package, and every other type goes to a folder under external storage. For
 * those folders, jumpToFileManagerInternal tries two file-manager packages in turn, then falls
 * back to jumpToDocumentsUI, which opens the system document picker at the matching folder. Launch
 * failures are caught and logged, so callers never see an exception, and the object keeps no
 * mutable state.
 */
package com.nearme.note.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.util.Log
import com.oplus.epona.EponaModuleChecker
import com.oplus.note.logger.NoteLoggers
import java.io.File

object ExternalHelper {
    private const val ACTION_BROWSER_FILE = "oplus.intent.action.filemanager.BROWSER_FILE"
    private const val EXTRA_CURRENT_DIR = "CurrentDir"
    private const val NOTE = "Notes"
    /**
     * These are paths relative to the primary storage root, for example PATH_DOCUMENTS_AUDIO is
     * "Music/Notes", and both navigation routes reuse them.
     */
    private val PATH_DOCUMENTS =
        Environment.DIRECTORY_DOCUMENTS + "/" + NOTE
    private val PATH_DOCUMENTS_AUDIO =
        Environment.DIRECTORY_MUSIC + "/" + NOTE
    private val PATH_DOCUMENTS_IMG =
        Environment.DIRECTORY_PICTURES + "/" + NOTE
    /**
     * TXT exports sit directly in the Downloads root, while WORD exports use its "Notes"
     * subfolder.
     */
    private val PATH_DOWNLOADS_TXT = Environment.DIRECTORY_DOWNLOADS
    private val PATH_DOWNLOADS_WORD = PATH_DOWNLOADS_TXT + "/" + NOTE
    private val PATH_MOVIES = Environment.DIRECTORY_MOVIES + "/" + NOTE
    private const val TAG = "ExternalHelper"
    private const val TYPE_ALL = "*/*"
    private const val URI_DOCUMENTS =
        "content://com.android.externalstorage.documents/document/primary:"

    /**
     * The two attempts differ only in target package, and each passes the absolute folder in the
     * CurrentDir extra. Catching Throwable also covers a package that is not installed. The type
     * argument is used only when both attempts fail, to pick the picker's start folder.
     */
    private fun jumpToFileManagerInternal(context: Context, file: File, type: TYPE) {
        try {
            val intent = Intent(ACTION_BROWSER_FILE)
            intent.`package` = "com.coloros.filemanager"
            intent.flags = 268435456
            intent.putExtra(EXTRA_CURRENT_DIR, file.absolutePath)
            context.startActivity(intent)
            NoteLoggers.untitledLogger.log(Log.DEBUG, "ExternalHelper", "jumpToFileManager use coloros")
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "jumpToFileManager coloros err:$e")
            try {
                val intent2 = Intent(ACTION_BROWSER_FILE)
                intent2.`package` = "com.ixlalor.filemanager"
                intent2.flags = 268435456
                intent2.putExtra(EXTRA_CURRENT_DIR, file.absolutePath)
                context.startActivity(intent2)
                NoteLoggers.untitledLogger.log(Log.DEBUG, "ExternalHelper", "jumpToFileManager use oplus")
            } catch (e2: Throwable) {
                NoteLoggers.untitledLogger.error(TAG, "jumpToFileManager oplus err:$e2")
                NoteLoggers.untitledLogger.log(
                    3,
                    "ExternalHelper",
                    "jumpToFileManager use DocumentsUI"
                )
                // This last fallback uses the stock document picker, so a folder still opens on
                // devices without either file manager.
                jumpToDocumentsUI(context, type)
            }
        }
    }

    /**
     * The intent has only an image MIME type and no data URI, so the system decides which app
     * handles it, and failure is only logged.
     */
    @SuppressLint("UnsafeImplicitIntentLaunch")
    fun jumpGallery(context: Context) {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.type = "image/*"
        intent.flags = 268435456
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.error(TAG, "jumpGallery err:$e")
        }
    }

    fun jumpToDocumentsUI(context: Context, type: TYPE) {
        val path: String
        val parse: Uri
        when (type) {
            TYPE.IMG -> {
                path = PATH_DOCUMENTS_IMG
            }

            TYPE.AUDIO -> {
                path = PATH_DOCUMENTS_AUDIO
            }

            TYPE.TXT -> {
                path = PATH_DOWNLOADS_TXT
            }

            TYPE.WORD -> {
                path = PATH_DOWNLOADS_WORD
            }

            TYPE.VIDEO -> {
                path = PATH_MOVIES
            }

            else -> {
                path = PATH_DOCUMENTS
            }
        }
        parse = Uri.parse("content://com.android.externalstorage.documents/document/primary:"+path)
        try {
            // The result of the picker is never read because it is started with startActivity.
            // INITIAL_URI only suggests the folder the picker shows first.
            val intent = Intent("android.intent.action.OPEN_DOCUMENT")
            intent.type = "*/*"
            intent.addCategory("android.intent.category.OPENABLE")
            intent.putExtra("android.provider.extra.INITIAL_URI", parse)
            intent.flags = 268435456
            context.startActivity(intent)
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.error(TAG, "jumpToDocumentsUI err:$e")
        }
    }

    fun jumpToFileManager(context: Context, type: TYPE) {
        val file: File
        when (type) {
            // IMG does not open a folder at all. It goes to the generic image viewer.
            TYPE.IMG -> jumpGallery(context)
            TYPE.AUDIO -> {
                file = File(Environment.getExternalStorageDirectory(), PATH_DOCUMENTS_AUDIO)
                jumpToFileManagerInternal(context, file, type)
            }

            TYPE.TXT -> {
                file = File(Environment.getExternalStorageDirectory(), PATH_DOWNLOADS_TXT)
                jumpToFileManagerInternal(context, file, type)
            }

            TYPE.WORD -> {
                file = File(Environment.getExternalStorageDirectory(), PATH_DOWNLOADS_WORD)
                jumpToFileManagerInternal(context, file, type)
            }

            // VIDEO launches a gallery app, so PATH_MOVIES is reached only through the DocumentsUI
            // fallback.
            TYPE.VIDEO -> jumpToGallery(context)
            else -> {
                file = File(Environment.getExternalStorageDirectory(), PATH_DOCUMENTS)
                jumpToFileManagerInternal(context, file, type)
            }
        }
    }

    /**
     * The loop scans the candidate packages in order and stops at the first one that is installed
     * and not disabled. If none qualifies, packageName is null and nothing is launched. Any
     * exception thrown by the launch is caught and logged.
     */
    fun jumpToGallery(context: Context) {
        var packageName: String? = null
        val arrayOf = arrayOf("com.coloros.gallery3d", "com.ixlalor.gallery")

        // Pick the first gallery app that is installed and not disabled
        var i = 0
        do {
            // The bound 2 must match the array size, so adding a candidate means changing it too.
            if (i >= 2) {
                packageName = null
                break
            }
            packageName = arrayOf[i]
            if (EponaModuleChecker.isInstalled(context, packageName)) {
                val flag = EponaModuleChecker.isDisabled(context, packageName)
                if (!flag) {
                    break
                } else {
                    i++
                }
            } else {
                i++
            }
        } while (true)
        if (packageName != null) {
            val launchIntentForPackage = context.packageManager.getLaunchIntentForPackage(
                packageName
            )
            runCatching {
                context.startActivity(launchIntentForPackage)
            }.onFailure { error ->
                NoteLoggers.untitledLogger.error(TAG, "jumpToGallery err:$error")
            }
        }
    }

    enum class TYPE {
        IMG,
        AUDIO,
        TXT,
        WORD,
        DOCUMENT,
        VIDEO
    }
}
