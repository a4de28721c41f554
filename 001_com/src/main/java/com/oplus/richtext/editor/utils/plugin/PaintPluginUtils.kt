package com.oplus.richtext.editor.utils.plugin

import android.content.Context
import com.valberen.vfxsdk.doodleengine.plugin.PaintPluginFactory

/**
 * Names the doodle engine that a paint view starts with. No engine is configured in this app, so
 * both answers are "auto": the plugin factory then takes the first engine that it can create.
 */
object PaintPluginUtils {

    /** The engine the rich-text editor's cover paint view is set to. */
    fun resolveEngine(context: Context): String = getInitializeType(context)

    /** The engine a paint view initializes with. */
    fun getInitializeType(context: Context): String = PaintPluginFactory.ENGINE_AUTO
}
