package com.nearme.note.activity.richedit

import android.content.Context
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailActivity
import com.nearme.note.main.todo.TodoListFragment
import com.nearme.note.paint.HandPaintNoteFragment
import com.nearme.note.paint.NewPaintFragment
import com.nearme.note.paint.PaintStrokeSeeker
import com.nearme.note.speech.SpeechRecorderFragment
import com.nearme.note.view.TodoModalDialog
import com.oplus.cloudkit.view.CloudKitCardController
import com.oplus.cloudkit.view.CloudSyncCardView
import com.oplus.note.scenecard.todo.ui.fragment.TodoCreateFragment
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.TbFloatAnimation
import com.oplus.screenshot.editor.R
import com.oplus.screenshot.editor.widget.EditorToolBar

/**
 * caseIndex picks the branch; indices above 13 read the toolbar top margin dimension.
 */
class OwnerDispatchFunction0(@JvmField val receiver: Any?, @JvmField val caseIndex: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        return when(caseIndex) {
            0 -> QuickNoteViewRichEditActivity.handleBackPressedCallback(receiver as QuickNoteViewRichEditActivity)
            1 -> ThirdLogDetailActivity.createLazyValue(receiver as ThirdLogDetailActivity)
            2 -> TodoListFragment.provideLazyValue(receiver as TodoListFragment)
            3 -> HandPaintNoteFragment.createLazyValue(receiver as HandPaintNoteFragment)
            4 -> NewPaintFragment.getRunner2(receiver as NewPaintFragment)
            5 -> PaintStrokeSeeker.calculatePopOffsetX(receiver as Context)
            6 -> SpeechRecorderFragment.createLazyValue(receiver as SpeechRecorderFragment)
            7 -> TodoModalDialog.createLazyValue(receiver as TodoModalDialog)
            8 -> {
                val controller = receiver as CloudKitCardController
                // The recycler view may be null, and the !! below then throws
                // NullPointerException, so this must run only after it is set.
                val context = controller.mRecyclerView?.context
                val view = CloudSyncCardView(context!!)
                // The controller itself handles the card's button clicks.
                view.setOnClickButtonListener(controller)
                view
            }
            9 -> {
                val fragment = receiver as TodoCreateFragment
                // The waiting flag is cleared before the finish is scheduled 400 ms later on the
                // fragment's handler.
                fragment.isWaiting = false
                fragment.handler.postDelayed(fragment.finishRunnable, 400L)
                Unit
            }
            10 -> RichEditor.createCoverSplitPaintView(receiver as RichEditor)
            11 -> (receiver as CoverPaintView).PaintHelper()
            12 -> {
                (receiver as TbFloatAnimation).initInternal()
                Unit
            }
            // Returns the captured string as is.
            13 -> receiver as String
            else -> (receiver as EditorToolBar).resources.getDimension(R.dimen.top_menu_margin).toInt()
        }
    }
}
