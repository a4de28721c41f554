package com.oplus.notes.webviewcoverpaint.container.di

import com.airbnb.lottie.parser.d
import com.oplus.note.ai_extract.ai_paint.AiPaintCallback
import org.koin.core.module.Module

object WebCoverPaintModule {

    /**
     * Module built from a factory callback; exposed as a static field for Java callers.
     */
    @JvmField
    val module: Module = d.e(AiPaintCallback(2))
}
