package com.oplus.note.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.nearme.note.activity.richedit.webview.HtmlToPlainTextVisitor
import com.oplus.note.baseres.R
import com.oplus.note.logger.NoteLoggers
import java.io.File
import org.jsoup.Jsoup

/**
 * Hands text, links and the note's files to other apps through the system share sheet. Files go
 * out as content uris of the app's file provider, readable by the receiving app.
 */
object ShareUtil {
    private const val TAG = "ShareUtil"
    private const val MIME_ANY = "*/*"

    private fun authority(context: Context) = "${context.packageName}.fileprovider"

    /**
     * A content uri for the file, named displayName for the receiver when one is given; null when
     * the provider does not serve the file's folder.
     */
    @JvmStatic
    fun getShareUri(context: Context, displayName: String?, file: File): Uri? = runCatching {
        if (displayName.isNullOrEmpty()) {
            FileProvider.getUriForFile(context, authority(context), file)
        } else {
            FileProvider.getUriForFile(context, authority(context), file, displayName)
        }
    }.onFailure {
        NoteLoggers.untitledLogger.e(TAG, "getShareUri failed: ${it.message}")
    }.getOrNull()

    /**
     * A chooser started from a context that is not an activity needs a task of its own.
     */
    @JvmStatic
    fun prepareChooserIntent(context: Context, chooser: Intent) {
        if (context !is Activity) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

    /**
     * Shares text as plain text: the editor hands its HTML (getAllHTML), which goes out as the
     * text that HtmlToPlainTextVisitor reads from it; text without markup goes out as it is.
     */
    @JvmStatic
    fun shareText(context: Context?, text: String, subject: String?) {
        val visitor = HtmlToPlainTextVisitor(null, emptyMap())
        Jsoup.parse(text).body().traverse(visitor)
        sendText(context, visitor.plainText, subject)
    }

    @JvmStatic
    fun shareUrl(context: Context?, url: String, title: String?) {
        sendText(context, url, title)
    }

    private fun sendText(context: Context?, text: String, subject: String?) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
            subject?.let { putExtra(Intent.EXTRA_SUBJECT, it) }
        }
        startChooser(context, intent)
    }

    @JvmStatic
    fun shareImage(context: Context?, path: String) {
        shareStreams(context, listOf(path to null), "image/*")
    }

    @JvmStatic
    fun shareImages(context: Context?, paths: List<String>) {
        shareStreams(context, paths.map { it to null }, "image/*")
    }

    @JvmStatic
    fun shareAudio(context: Context?, displayName: String?, path: String) {
        shareStreams(context, listOf(path to displayName), "audio/*")
    }

    @JvmStatic
    fun shareFile(context: Context?, displayName: String?, file: File) {
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: MIME_ANY
        shareStreams(context, listOf(file.absolutePath to displayName), mime)
    }

    /**
     * One file is sent with ACTION_SEND, several with ACTION_SEND_MULTIPLE; files the provider
     * cannot serve are left out, and nothing is sent when none is left.
     */
    private fun shareStreams(context: Context?, files: List<Pair<String, String?>>, mime: String) {
        context ?: return
        val uris = ArrayList(files.mapNotNull { (path, name) -> getShareUri(context, name, File(path)) })
        if (uris.isEmpty()) {
            NoteLoggers.untitledLogger.e(TAG, "shareStreams: nothing to share")
            return
        }
        val intent = if (uris.size == 1) {
            Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
        } else {
            Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        }
        intent.type = mime
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startChooser(context, intent)
    }

    private fun startChooser(context: Context?, intent: Intent) {
        context ?: return
        runCatching {
            val chooser = Intent.createChooser(intent, context.getString(R.string.rich_note_share))
            prepareChooserIntent(context, chooser)
            context.startActivity(chooser)
        }.onFailure {
            NoteLoggers.untitledLogger.e(TAG, "share failed: ${it.message}")
        }
    }
}
