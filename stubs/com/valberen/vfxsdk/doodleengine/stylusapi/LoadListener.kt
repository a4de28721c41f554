// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine.stylusapi), written from its callers and implementers in this tree.
package com.valberen.vfxsdk.doodleengine.stylusapi

import com.valberen.vfxsdk.doodleengine.FileCode

/**
 * Told that a paint was loaded, with its image and data paths and the result.
 */
interface LoadListener {
    fun loaded(imgPath: String?, dataPath: String, code: FileCode)
}
