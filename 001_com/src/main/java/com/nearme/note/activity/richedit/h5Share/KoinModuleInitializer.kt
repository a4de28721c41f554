/*
 * An index selects one of three behaviours. Case 0 turns a map entry into "key=value". Case 1
 * registers web view container definitions in a Koin module. Any other index tests whether a table
 * colour picker's type is "light_blue".
 */
package com.nearme.note.activity.richedit.h5Share

import com.nearme.note.activity.richedit.ContainerDispatchFunction2
import com.oplus.note.card.note.utils.MultiModeFunction2
import com.oplus.notes.webview.cache.api.WebViewProxyCacheApi
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.UndoManager2
import com.oplus.notes.webview.container.di.WebViewContainerFactory
import com.oplus.richtext.editor.TableColorToolPanelViewModel
import org.koin.core.module.Module

/** Runs one of several callbacks, selected by [caseIndex]; case 1 fills the web view container module. */
class KoinModuleInitializer(val caseIndex: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? = when (caseIndex) {
        // A sign parameter as "key=value".
        0 -> (value as Map.Entry<String, String>).let { "${it.key}=${it.value}" }
        1 -> {
            val module = value as Module
            // factory definitions build a new instance on each lookup, while single builds one
            // instance and shares it for the module's lifetime.
            module.factory<NoteWebViewBridge>(definition = WebViewContainerFactory())
            // The definition lambdas forward the Koin scope and parameters to dispatch functions
            // with indices 1 and 2, then cast the result to the declared interface.
            module.factory<UndoManager2> { ContainerDispatchFunction2(1)(this, it) as UndoManager2 }
            module.single<WebViewProxyCacheApi> { MultiModeFunction2(2)(this, it) as WebViewProxyCacheApi }
            Unit
        }
        else -> {
            val it = value as TableColorToolPanelViewModel.TablePanelColorPicker
            it.getType() == "light_blue"
        }
    }
}
