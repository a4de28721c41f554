/*
 * Serves as the callback that receives a load path: for each path it builds a fresh load listener
 * and pre-scale step and submits them through PaintFileUtil.runInScope.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import com.valberen.vfxsdk.doodleengine.stylusapi.LoadListener
import com.valberen.vfxsdk.doodleengine.util.PaintFileUtil

internal class LoadPathHandler(
    private val implement: GalnoliaStylusImplement,
    private val listener: LoadListener?,
    private val imagePath: String?,
    private val dataPath: String,
    private val mixturePath: String,
) : (String) -> Unit {

    override fun invoke(loadPath: String) {
        val nLoadListener = NLoadDataListener(implement, listener, imagePath, dataPath)
        val loadPreScaleAction = LoadPreScaleAction(implement, loadPath, mixturePath, nLoadListener)
        PaintFileUtil.runInScope(loadPreScaleAction)
    }
}
