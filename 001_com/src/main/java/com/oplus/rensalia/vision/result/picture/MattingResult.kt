package com.oplus.rensalia.vision.result.picture

import android.graphics.Bitmap

/**
 * immatting result
 */
data class MattingResult(val bitmap: Bitmap? = null,
                         val boxInfo: MattingBoxInfo = MattingBoxInfo(),
                         val contourPointList: ContourPointList? = ContourPointList(),
                         val firstShape: ImageShape? = null)
