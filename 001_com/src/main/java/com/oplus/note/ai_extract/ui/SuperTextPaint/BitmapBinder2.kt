/*
 * Carries a Bitmap inside a Binder object, so it goes wherever a Binder can.
 */
package com.oplus.note.ai_extract.ui.SuperTextPaint

import android.graphics.Bitmap
import android.os.Binder

class BitmapBinder2(val bitmap: Bitmap) : Binder()
