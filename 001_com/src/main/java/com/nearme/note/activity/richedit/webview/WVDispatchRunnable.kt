package com.nearme.note.activity.richedit.webview

import android.view.View
import com.nearme.note.external.result.impl.DistinguishTextResultHandler
import com.oplus.aisubsystem.sdk.common.tasks.impl.d
import com.valberen.vfxsdk.doodleengine.galnolia.span.SpannedViewModel
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.`Toolkit$bindPenViewAdapter$1$3`
import com.galnolia.penengine.sdk.data.SimpleTextData
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

class WVDispatchRunnable(
    val target: Any,
    val arg: Any,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            // Each branch casts target and arg to fixed types, so the pair passed in must match
            // kind or the cast throws ClassCastException.
            0 -> WVNoteViewEditFragment.runWithRef(target as WVNoteViewEditFragment, arg as Ref.ObjectRef<*>)
            1 -> WVQuickNoteViewEditFragment.showRichCardTipsOnUi(target as WVQuickNoteViewEditFragment, arg as WeakReference<View>)
            2 -> DistinguishTextResultHandler.insertRecognizedText(target as WVNoteViewEditFragment, arg as String)
            3 -> {
                // Kinds 3 through 5 cast target and arg differently from 0 to 2, so one instance
                // can serve unrelated callers only through kind.
                val src = target as com.oplus.aisubsystem.sdk.common.tasks.c<String>
                val dst = arg as com.oplus.aisubsystem.sdk.common.tasks.impl.c<Float, String>
                // The stored value is read under the lock so a concurrent writer cannot change it
                // mid-read; the lock is always released in finally.
                val result = (src as d<String, Float>)
                result.a.lock()
                val data = try {
                    result.c
                } finally {
                    result.a.unlock()
                }
                // A null value means no result yet, and the success callback is skipped rather
                // than called with null.
                if (data != null) {
                    dst.b.onSuccess(data)
                }
            }
            4 -> SpannedViewModel.endEditLambda(target as SpannedViewModel, arg as SimpleTextData)
            else -> `Toolkit$bindPenViewAdapter$1$3`.runOnPenView(target as Toolkit, arg as View)
        }
    }
}
