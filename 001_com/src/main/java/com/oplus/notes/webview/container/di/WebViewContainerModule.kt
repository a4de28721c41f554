package com.oplus.notes.webview.container.di

import com.airbnb.lottie.parser.d
import com.nearme.note.activity.richedit.h5Share.KoinModuleInitializer
import org.koin.core.module.Module

/**
 * Module built from KoinModuleInitializer with argument 1.
 */
val module: Module = d.e(KoinModuleInitializer(1))
