package com.nearme.note.activity.richedit.webview

import android.view.View
import com.nearme.note.external.result.impl.DistinguishTextResultHandler
import com.oplus.aisubsystem.sdk.common.tasks.impl.TaskImpl
import com.valberen.vfxsdk.doodleengine.galnolia.span.SpannedViewModel
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.AbsPenView
import com.galnolia.penengine.sdk.data.SimpleTextData
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

class WVDispatchRunnable(
    val target: Any,
    val arg: Any,
    val kind: Int,
) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            // Each branch casts target and arg to fixed types, so the pair passed in must match
            // kind or the cast throws ClassCastException.
            // The global menu's text (held in a ref or given as is) goes into the note.
            0 -> (target as WVNoteViewEditFragment).insertTextToWebView(((arg as? Ref.ObjectRef<*>)?.element ?: arg).toString())
            1 -> {
                arg as WeakReference<View>
                (target as WVQuickNoteViewEditFragment).showRichCardTips()
            }
            2 -> DistinguishTextResultHandler.insertRecognizedText(target as WVNoteViewEditFragment, arg as String)
            // Kinds 3 through 5 cast target and arg differently from 0 to 2, so one instance
            // can serve unrelated callers only through kind.
            // A finished task hands its value to the success listener; a task without a value yet
            // calls it when the value comes.
            3 -> (target as TaskImpl).addOnSuccessListener(arg as (Any?) -> Unit)
            4 -> {
                arg as SimpleTextData
                (target as SpannedViewModel).endEdit()
            }
            // The pen's name shows after the pointer has hovered over the pen a while.
            else -> (target as Toolkit).showPenNamePopupWindow(arg as AbsPenView)
        }
    }
}
