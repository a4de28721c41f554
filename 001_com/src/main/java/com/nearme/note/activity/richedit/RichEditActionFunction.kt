/*
 * Wraps a target object and an integer kind, so that one of a fixed set of operations can run
 * later through the no-argument Function0 interface. invoke casts target to the type that kind
 * expects and returns that operation's result. Kinds 0 to 11 each have their own branch, and every
 * other value falls through to the last branch. A kind paired with the wrong target type is only
 * caught at invoke time, as a ClassCastException. Results range from views and paints to Unit, so
 * callers get Any? and must cast.
 */
package com.nearme.note.activity.richedit

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Paint
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.nearme.note.activity.richedit.aigc.NoteViewEditAigcTextHelper
import com.nearme.note.activity.richedit.coverpaint.CSSPropertyManagerCoverPaint
import com.nearme.note.activity.richedit.thirdlog.ThirdLogSummaryControllerPrepareSaveListener
import com.nearme.note.activity.richedit.thirdlog.ThirdLogSummaryController
import com.nearme.note.ocr.OcrConverterActivity
import com.oplus.note.audioplayer.AudioPlayNotificationService
import com.oplus.note.scenecard.todo.ui.fragment.TodoCreateFragment
import com.oplus.note.scenecard.todo.ui.view.CircleButtonView
import com.oplus.richtext.core.R
import com.oplus.richtext.core.spans.checkbox.CheckBoxSpan
import com.oplus.richtext.core.utils.RichUiHelper
import com.oplus.richtext.editor.R as EditorR
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarBlockPanel
import com.oplus.screenshot.editor.canvas.ImageGestureHandler

/**
 * Deferred action selected by [kind] and applied to [target].
 */
class RichEditActionFunction(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : Function0<Any?> {

    /**
     * Nothing is cached, so every call repeats the cast and the work.
     */
    override fun invoke(): Any? {
        return when (kind) {
            // Kind 0 returns the fragment's host activity. requireActivity throws when the
            // fragment is not attached.
            0 -> {
                (target as QuickNoteListFragment).requireActivity()
            }

            1 -> {
                (target as NoteViewEditAigcTextHelper).quitRewrite()
            }

            2 -> {
                (target as CSSPropertyManagerCoverPaint).colorPrimary
            }

            3 -> {
                // Kind 3 passes the controller to a static helper instead of calling a member on
                // it.
                ThirdLogSummaryControllerPrepareSaveListener.resolveSummaryGuid(target as ThirdLogSummaryController)
            }

            4 -> {
                (target as FragmentActivity).supportFragmentManager
            }

            5 -> {
                (target as OcrConverterActivity).backPressed()
            }

            // Kind 6 runs the wrapped function only for its side effect.
            6 -> {
                (target as Function0<*>).invoke()
                // The inner function's value is dropped, so this kind always yields Unit.
                Unit
            }

            7 -> {
                // Kind 7 uses the service as the Context for a PendingIntent that starts the
                // activity handling this action string. The Intent is new on each call and the
                // request code is 0.
                val service = target as AudioPlayNotificationService
                val intent = Intent("action.nearme.note.play.voice")
                intent.flags = 67108864
                val activity = PendingIntent.getActivity(service, 0, intent, 335544320)
                activity
            }

            8 -> {
                // The close animation has ended: the create card leaves the back stack when it is
                // on top.
                target as TodoCreateFragment
                FeatureSupplier(9).invoke()
            }

            9 -> {
                // Kind 9 builds a new Paint on every call, in the button's current background
                // colour. A Paint already returned does not follow later changes to bgColor.
                val btn = target as CircleButtonView
                val mBgPaint = Paint()
                mBgPaint.color = btn.bgColor
                mBgPaint.style = Paint.Style.FILL
                mBgPaint.isAntiAlias = true
                mBgPaint
            }

            10 -> {
                // Kind 10 prefers the span's own context and falls back to the application
                // context. The !! makes it throw if neither is available or the drawable cannot be
                // loaded.
                var context = (target as CheckBoxSpan).context
                if (context == null) {
                    context = RichUiHelper.appContext!!
                }
                ContextCompat.getDrawable(context, R.drawable.checkbox_off)!!
            }

            11 -> {
                // Kind 11 searches only the panel's own view hierarchy and gives null when the id
                // is absent.
                val view: View = target as ToolbarBlockPanel
                view.findViewById<View>(EditorR.id.toolbar_block_popup_layout)
            }

            else -> {
                // Every kind other than 0 to 11, negative values included, ends here. Such a kind
                // throws unless the target is an ImageGestureHandler.
                val handler = target as ImageGestureHandler
                // Reports step 2 with the up-or-cancel label, then returns Unit.
                handler.onStep(2, "onUpOrCancelBaseEditCanvas")
                Unit
            }
        }
    }
}
