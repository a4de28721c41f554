/*
 * Runs the ocr_game_time model on frames, tagging each input slot with a gametype custom
 * parameter, and reads the results through a GameTimeOutputSlot.
 */
package com.oplus.aiunit.vision.detector.ocr

import android.content.Context

import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.aiunit.vision.common.GameType
import com.oplus.rensalia.vision.slot.ocr.GameTimeOutputSlot

class OcrGameTimeDetector constructor(val context: Context) :
    FrameDetector<FrameInputSlot, GameTimeOutputSlot>(context, "ocr_game_time") {

    companion object {}

    override fun getProtocol(): Int {
        return 204
    }

    override fun createInputSlot(): FrameInputSlot {
        // This parameterless override falls back to GameType.WZ, so callers use the overload below
        // to target another game.
        return FrameInputSlot(this).apply {
            setCustomParam("gametype", GameType.WZ.alias)
        }
    }

    fun createInputSlot(type: GameType): FrameInputSlot {
        return FrameInputSlot(this).apply {
            setCustomParam("gametype", type.alias)
        }
    }

    override fun createOutputSlot(): GameTimeOutputSlot {
        return GameTimeOutputSlot(this)
    }

}
