/*
 * Runs one of two start-up jobs, chosen by type, when invoked. Type 0 builds the doc and PDF
 * export agents on the application context, stores them in NoteXmlParser and returns Unit. Any
 * other type returns a Rect with the current window bounds. On S or newer, where a preview SDK
 * level takes precedence when present, a non-UI context is replaced by a window context cached in
 * ScreenshotRegistry per display. Older levels use the display's real metrics instead.
 */
package com.oplus.note.export.doc

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.WindowManager
import com.oplus.migrate.backuprestore.NoteXmlParser
import com.oplus.note.export.pdf.ExportPdfAgentImpl
import com.oplus.note.logger.NoteLoggers
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.debug.logDebugLazy
import com.oplus.screenshot.debug.log.LogFormatter
import com.oplus.screenshot.ui.CacheWindowContextMessage
import com.oplus.screenshot.ui.CreateWindowContextMessage
import com.oplus.screenshot.ui.ScreenshotRegistry
import com.oplus.screenshot.version.AndroidVersion

class ExportInitializer(private val context: Context, private val type: Int) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (type) {
            0 -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "Notes.ExportInitializer", "register Export agent" )
                ExportDocAgentImpl(context.applicationContext).let {
                    NoteXmlParser.docExporter = it
                }

                ExportPdfAgentImpl(context.applicationContext).let {
                    NoteXmlParser.pdfExporter = it
                }
            }

            else -> {
                // Starts as the given context and is swapped only when it is not a UI context; the
                // pre-S branch reads from the original context.
                var boundsContext = context
                val rect = if ((AndroidVersion.previewSdkInt ?: Build.VERSION.SDK_INT) >= Build.VERSION_CODES.S) {
                    if (!boundsContext.isUiContext) {
                        DebugLog.logWarning("DisplayUtils", "context is not @DisplayContext", null)
                        val display: Display = boundsContext.display
                        // window contexts are cached per display id and window type
                        synchronized(ScreenshotRegistry::class.java) {
                            val cached = ScreenshotRegistry.cache[display.displayId to 2303] as Context?
                            if (cached != null) {
                                logDebugLazy("ContextManager", null, CacheWindowContextMessage(display))
                                boundsContext = cached
                            } else {
                                val message = CreateWindowContextMessage(display)
                                DebugLog.logWarning("ContextManager", LogFormatter.formatMessage(null, message().toString()), null)
                                boundsContext = boundsContext.createDisplayContext(display).createWindowContext(2303, null)
                                ScreenshotRegistry.cache[display.displayId to 2303] = boundsContext
                            }
                        }
                    }
                    val windowManager = boundsContext.getSystemService(WindowManager::class.java)
                    // A missing WindowManager yields an empty Rect rather than an exception.
                    if (windowManager == null) {
                        DebugLog.logWarning("DisplayUtils", "window manager is null", null)
                        Rect()
                    } else {
                        Rect(windowManager.currentWindowMetrics.bounds)
                    }
                } else {
                    // Example: a 1080x2400 display gives Rect(0, 0, 1080, 2400), with the origin
                    // at the top-left.
                    val metrics = DisplayMetrics()
                    val display: Display = context.display
                    display.getRealMetrics(metrics)
                    Rect(0, 0, metrics.widthPixels, metrics.heightPixels)
                }
                return rect
            }
        }
    }

}
