/*
 * Adapts one untyped Function1 to five behaviours chosen by the integer type fixed at
 * construction. Kind 0 reads a "chart" flag from a map, kind 1 passes text to the AI extract text
 * listener, kind 2 registers web cover paint bindings in a Koin module, kind 3 checks a colour
 * picker's type, and any other kind logs a throwable. Each branch casts its input without a check,
 * so an argument of the wrong type throws ClassCastException.
 */
package com.oplus.note.ai_extract.ai_paint

import android.util.Log
import com.nearme.note.db.SwitchFunction2
import com.oplus.note.ai_extract.manager.AIExtractManager
import com.oplus.note.ai_extract.ui.SuperTextPaint.SuperTextActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.cache.api.WebViewProxyCache
import com.oplus.notes.webviewcoverpaint.container.api.UndoRedoCallback
import com.oplus.notes.webviewcoverpaint.container.api.WebEditorContainer
import com.oplus.notes.webviewcoverpaint.container.di.WebCacheFactory
import com.oplus.notes.webviewcoverpaint.container.di.WebCoverPaintModule
import com.oplus.notes.webviewcoverpaint.container.di.WebUndoManagerFactory
import com.oplus.richtext.editor.TableColorToolPanelViewModel
import com.oplus.screenshot.debug.DebugLog

import org.koin.core.definition.Definition
import org.koin.core.module.Module

// Lambda kind 0: (Map<*, *>) -> Boolean, check map["chart"]
// Lambda kind 1: (String) -> Unit, insertText callback
// Lambda kind 2: (Module) -> Unit, registers the web cover paint bindings
// Lambda kind 3: (TablePanelColorPicker) -> Boolean, type == "dark_orange"
// Any other kind: (Throwable) -> Unit, error logging
class AiPaintCallback(@JvmField val type: Int) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?): Any? {
        when (type) {
            0 -> {
                // (Map<*, *>) -> Boolean
                val map = input as Map<*, *>
                // A missing key or a null value gives false; a non-Boolean value fails this cast.
                val chart = map.get("chart") as Boolean?
                return chart ?: false
            }
            1 -> {
                // (String) -> Unit
                val str = input as String
                NoteLoggers.untitledLogger.log(Log.DEBUG, "SuperTextActivity", "insertText: callback")
                val listener = AIExtractManager.textListener
                // With no listener set, the text is dropped and the call still returns Unit.
                if (listener != null) {
                    listener.insertText(str)
                }
                return Unit
            }
            2 -> {
                // (Module) -> Unit
                val module = input as Module
                val coverModule = WebCoverPaintModule.webViewCoverModule
                // Koin factory builds a new instance on each request, so each editor container and
                // undo callback is separate.
                module.factory<WebEditorContainer>(definition = SwitchFunction2(1) as Definition<WebEditorContainer>)
                module.factory<UndoRedoCallback>(definition = WebUndoManagerFactory() as Definition<UndoRedoCallback>)
                // single keeps one shared cache instance for the whole module, unlike the
                // factories above.
                module.single<WebViewProxyCache>(definition = WebCacheFactory() as Definition<WebViewProxyCache>)
                return Unit
            }
            3 -> {
                // (TablePanelColorPicker) -> Boolean
                val picker = input as TableColorToolPanelViewModel.TablePanelColorPicker
                // Case-sensitive equality, so "Dark_Orange" gives false.
                return picker.getType() == "dark_orange"
            }
            else -> {
                // (Throwable) -> Unit
                val e = input as Throwable
                DebugLog.logError("EditorStartHelper", "startEditorActivity ERROR", e)
                return Unit
            }
        }
    }
}
