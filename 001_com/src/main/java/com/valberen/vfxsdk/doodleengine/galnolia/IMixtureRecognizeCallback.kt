/*
 * Callback fired when adding a mixture finishes, given a data pointer.
 */
package com.valberen.vfxsdk.doodleengine.galnolia

interface IMixtureRecognizeCallback {

    fun onAddMixtureFinish(lDataPtr: Long)

}
