/*
 * Frame client typed for bitmap input slots and AiObject outputs, created only through a protected
 * no-argument constructor.
 */
package com.oplus.rensalia.nlp.client

import com.oplus.rensalia.core.BaseFrameClient
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.BitmapInputSlot

class AIDocChartExtractClient : BaseFrameClient<BitmapInputSlot, AiObject> {
    protected constructor() : super(null, null, null)
}
