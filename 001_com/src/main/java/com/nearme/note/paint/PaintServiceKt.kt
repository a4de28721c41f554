package com.nearme.note.paint

import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import com.valberen.vfxsdk.doodleengine.PaintView

@MainThread
fun Fragment.paintService(paintView: Lazy<PaintView?>): Lazy<PaintService?> = lazy {
    paintView.value?.let { PaintServiceImpl(viewLifecycleOwner, it) }
}
