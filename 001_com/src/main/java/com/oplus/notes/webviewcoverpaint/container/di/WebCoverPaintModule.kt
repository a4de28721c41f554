/*
 * Holds a Koin module whose body passes the module itself to the function object built by
 * AiPaintCallback(2); moduleWebPaintContainer exposes it.
 */
package com.oplus.notes.webviewcoverpaint.container.di

import com.oplus.note.ai_extract.ai_paint.AiPaintCallback
import org.koin.core.module.Module
import org.koin.dsl.module

object WebCoverPaintModule {

    @JvmField
    val webViewCoverModule: Module = module { AiPaintCallback(2)(this) }
}

val moduleWebPaintContainer: Module get() = WebCoverPaintModule.webViewCoverModule
