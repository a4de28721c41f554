/*
 * Callbacks for reporting added text data, changed text data and step-type changes.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.span

import com.galnolia.penengine.sdk.data.SimpleTextData

interface ISpannedEditListener {

    fun onAddTextData(textData: SimpleTextData?)

    fun onChangeData(textData: SimpleTextData?)

    fun onStepChanged(spannedStepType: SpannedStepType)
}
