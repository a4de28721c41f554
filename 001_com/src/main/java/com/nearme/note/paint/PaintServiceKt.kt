@file:JvmName("PaintServiceKt")

package com.nearme.note.paint

import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import com.valberen.vfxsdk.doodleengine.PaintView

@MainThread
fun Fragment.paintService(paintView: Lazy<PaintView?>): Lazy<PaintService?> = lazy { createPaintServiceImpl(paintView, this) }

/** [paintService]'s lazy body (PaintLazyFunction 0): a service over the paint view once it exists. */
fun createPaintServiceImpl(paintView: Lazy<PaintView?>, fragment: Fragment): PaintService? =
    paintView.value?.let { PaintServiceImpl(fragment.viewLifecycleOwner, it) }
