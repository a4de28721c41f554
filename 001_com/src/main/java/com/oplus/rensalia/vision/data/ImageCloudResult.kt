/*
 * Holds a nullable result string and a nullable bitmap. Equality and copy come from the data
 * class.
 */
package com.oplus.rensalia.vision.data

import android.graphics.Bitmap

data class ImageCloudResult(val result: String?, val bitmap: Bitmap?)
