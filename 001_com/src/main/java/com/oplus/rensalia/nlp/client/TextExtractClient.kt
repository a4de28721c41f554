/*
 * Frame client for text extraction that hands its context, detector and tag to the base;
 * TextExtractAction reads detector and TAG from it.
 */
package com.oplus.rensalia.nlp.client

import android.content.Context
import com.oplus.rensalia.core.BaseFrameClient
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot

class TextExtractClient(context: Context, detector: FrameDetector<FrameInputSlot, AiObject>, tag: String)
    : BaseFrameClient<FrameInputSlot, AiObject>(context, detector, tag)
