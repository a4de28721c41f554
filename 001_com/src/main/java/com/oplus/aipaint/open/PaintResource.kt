/*
 * Holds one paint function's name and an optional icon drawable.
 */
package com.oplus.aipaint.open

import android.graphics.drawable.Drawable

data class PaintResource(val functionName: String, val icon: Drawable? = null)
