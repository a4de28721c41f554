/*
 * Shows a note in a hidden rich-edit view and prints its WebView into a PDF file whose path comes
 * from the EXTRA_FILE intent extra. doPrint waits WAIT_FOR_FLUSH milliseconds. It then lays out
 * the WebView's print adapter for colour ISO A4 with top and bottom margins, and asks it to write
 * all pages to that file. notifyFinished posts a change on a content uri, finishes the activity
 * and kills the process. It is called when the WebView is null, when the path is empty, or by the
 * default uncaught-exception handler once doPrint has installed it.
 */
package com.nearme.note.export

import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.os.Process
import android.print.PageRange
import android.print.PrintAttributes
import android.util.Log
import android.view.View
import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * provide an activity that will call print API to write its webview content to a PDF file
 * and notify a content uri when pdf generating is over.
 */
class ExportPdfActivity : NoteViewRichEditActivity() {

    companion object {
        const val TAG = "ExportPdfActivity"

        const val EXTRA_PRINT_PREVIEW = "EXTRA_PRINT_PREVIEW"
        const val EXTRA_FILE = "EXTRA_FILE"

        // wait for flush all data to webview before print
        const val WAIT_FOR_FLUSH = 500L

        const val A4_PDF_WIDTH = 210

        const val A4_PDF_HEIGHT = 297

        //上下两端留空
        const val A4_PDF_MARGIN = 60

        /**
         * WebView.setDataDirectorySuffix may be called only once per process, before any WebView
         * is used, so this flag stops later onCreate calls in the same process from calling it
         * again.
         */
        var hasSetSuffix = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (!hasSetSuffix) {
            // This runs before super.onCreate, so the suffix is set ahead of any WebView the
            // parent activity may create.
            WebView.setDataDirectorySuffix(TAG)
            hasSetSuffix = true
        }
        super.onCreate(savedInstanceState)
        // hide the container
        findViewById<View>(R.id.container).visibility = View.INVISIBLE
    }

    private fun notifyFinished() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "notifyFinished")
        contentResolver.notifyChange(
            Uri.parse("content://" + packageName + "." + "exportpdf" + "/" + "finish"),
            null
        )
        finish()
        // The process is killed right after finish, so nothing from this export keeps running in
        // it.
        Process.killProcess(Process.myPid())
    }

    fun doPrint(webView: WebView?) {
        // Without a WebView there is nothing to print, so the export ends at once.
        webView ?: run {
            notifyFinished()
            return
        }
        lifecycleScope.launch {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "doPrint")
            delay(WAIT_FOR_FLUSH)
            // The resolution is built from A4_PDF_WIDTH and A4_PDF_HEIGHT, and A4_PDF_MARGIN is
            // applied to the top and bottom only.
            val printAttributes = PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setResolution(PrintAttributes.Resolution(TAG, TAG, A4_PDF_WIDTH, A4_PDF_HEIGHT))
                .setMinMargins(
                    PrintAttributes.Margins(
                        0, A4_PDF_MARGIN, 0, A4_PDF_MARGIN
                    )
                )
                .build()
            val printAdapter = webView.createPrintDocumentAdapter(TAG)
            printAdapter.onStart()
            // lay out the document with the A4 attributes before writing
            try {
                // Default-built attributes are passed as the old ones, and any Throwable thrown by
                // onLayout is swallowed, so writing still goes ahead.
                val oldPrintAttributes = PrintAttributes.Builder().build()
                printAdapter.onLayout(
                    oldPrintAttributes,
                    printAttributes,
                    CancellationSignal(),
                    null,
                    Bundle().apply { putBoolean(EXTRA_PRINT_PREVIEW, true) }
                )
            } catch (ignored: Throwable) {
                // Ignored
            }

            val outFilePath = intent.getStringExtra(EXTRA_FILE)
            // A null or empty path ends the export before any file is created.
            if (outFilePath.isNullOrEmpty()) {
                NoteLoggers.untitledLogger.error("ExportPdfActivity", "path empty")
                notifyFinished()
                return@launch
            }
            val outputFile = File(outFilePath)
            // createNewFile leaves an existing file in place and does not truncate it.
            outputFile.createNewFile()
            // make this thread can handle the uncaught exception
            Thread.setDefaultUncaughtExceptionHandler(
                MyUncaughtExceptionHandler(object : NotifyFinish {
                    // From here on, an uncaught exception on any thread ends the export through
                    // notifyFinished.
                    override fun exportPdfFinish() {
                        notifyFinished()
                    }
                })
            )

            // The page range 0 to Int.MAX_VALUE covers every page, which is written into a
            // descriptor opened read-write on the output file.
            printAdapter.onWrite(
                arrayOf<PageRange>(PageRange(0, Int.MAX_VALUE)),
                ParcelFileDescriptor.open(
                    outputFile,
                    ParcelFileDescriptor.MODE_READ_WRITE
                ),
                CancellationSignal(),
                null
            )
        }
    }
}
