/*
 * Koin module whose definitions come from applying KoinModuleInitializer(1) to the module's DSL
 * receiver.
 */
package com.oplus.notes.webview.container.di

import com.nearme.note.activity.richedit.h5Share.KoinModuleInitializer
import org.koin.core.module.Module
import org.koin.dsl.module

val moduleWebContainer: Module = module { KoinModuleInitializer(1)(this) }
