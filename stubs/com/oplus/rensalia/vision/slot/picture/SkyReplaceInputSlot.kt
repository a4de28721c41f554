// Stand-in for the AI unit SDK's com.oplus.rensalia.vision.slot.picture.SkyReplaceInputSlot: the input slot of the sky
// replacement unit, holding the frames a caller sets like any frame input slot.
package com.oplus.rensalia.vision.slot.picture

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.FrameInputSlot

class SkyReplaceInputSlot(aiContext: AiContext) : FrameInputSlot(aiContext)
