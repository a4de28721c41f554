/*
 * Holds engine setup options: layoutMode must be given, the others have defaults, and the var
 * fields can change after creation.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.base

import com.galnolia.penengine.sdk.operate.edit.LayerMode

data class InitInfo(
    val layoutMode: LayoutMode,
    var layerMode: LayerMode = LayerMode.layerModel1,
    var useCustomCache: Boolean = true,
    var groupId: Int = 0,
    var enableCanvasBlend: Boolean = false,
    var enableEngineDrawRuler: Boolean = false,
    var enableMergeMultiable: Boolean = true
)
