/*
 * Packs many unrelated zero-argument callbacks into one Function0 class, choosing the body by an
 * integer kind fixed at construction. The stored receiver is cast to the type that kind expects,
 * so a mismatched pair throws ClassCastException on invoke. Most branches delegate to a helper and
 * return its result. Branches that only cause side effects return Unit, and the last ones build
 * log strings.
 */
package com.nearme.note

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import androidx.core.view.doOnLayout
import com.nearme.note.activity.richedit.NoteParentMaskView
import com.nearme.note.activity.richedit.aigcsummary.AIGCSummaryController
import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.model.describeFolder
import com.nearme.note.paint.HandPaintNoteFragment
import com.nearme.note.speech.SpeechRecorderFragment
import com.nearme.note.view.PressFeedbackHelper
import com.nearme.note.view.helper.NavigationAnimatorHelper
import com.oplus.rensalia.vision.detector.picture.MattingDetector
import com.oplus.rensalia.matting.MattingProcessor
import com.oplus.note.ai_extract.cutout.CutoutActivity
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.scenecard.todo.ui.main.TodoListFragment
import com.oplus.notes.webviewcoverpaint.container.web.BounceLayout
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarAnimation
import com.oplus.richtext.editor.view.toolbar.content.TraditionToolbarController
import com.oplus.screenshot.common.extend.BitmapHelper
import com.oplus.screenshot.editor.data.ImageEditorInfo

class SwitchFunction0(private val partOfSameFunction: Any, private val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        // Any kind outside 0 to 16 falls to the final branch, which treats the receiver as a
        // Bitmap.
        return when (kind) {
            0 -> MyApplication.resolveFilesDirPath(partOfSameFunction as MyApplication)
            1 -> NoteParentMaskView.maximumVeloReader(partOfSameFunction as Context)
            2 -> AIGCSummaryController.createSummaryStateUiHelper(partOfSameFunction as AIGCSummaryController)
            3 -> NoteListFragment.runNavigationViewMenuUpdate(partOfSameFunction as NoteListFragment)
            4 -> (partOfSameFunction as Folder).describeFolder()
            5 -> HandPaintNoteFragment.createSavingDialog(partOfSameFunction as HandPaintNoteFragment)
            6 -> SpeechRecorderFragment.createDialogFactory(partOfSameFunction as SpeechRecorderFragment)
            7 -> PressFeedbackHelper.createPressColor(partOfSameFunction as PressFeedbackHelper)
            8 -> NavigationAnimatorHelper.runDismissToolNavigationByToDo(partOfSameFunction as NavigationAnimatorHelper)
            // Builds a MattingDetector bound to the activity and wraps it in a new
            // MattingProcessor, which is returned. Nothing is cached, so each invoke creates a
            // fresh pair.
            9 -> {
                val activity = partOfSameFunction as CutoutActivity
                val detector = MattingDetector(activity, "image_matting")
                MattingProcessor(activity, detector, "MattingClient")
            }
            // Only makes the head mask visible, skipping a null headMask, and still returns Unit.
            10 -> {
                (partOfSameFunction as TodoListFragment).headMask?.setVisibility(View.VISIBLE)
                Unit
            }
            11 -> BounceLayout.resolveTouchSlop(partOfSameFunction as BounceLayout)
            12 -> RichEditor.createCoverSplitPaintView(partOfSameFunction as RichEditor)
            13 -> {
                (partOfSameFunction as ToolbarAnimation).startAutoAnimation()
                Unit
            }
            14 -> {
                // doOnLayout runs the block at once if the view is already laid out with no layout
                // pending; otherwise it runs once after the next layout.
                val controller = partOfSameFunction as TraditionToolbarController
                // Finishes the toolbar setup once the content view has been laid out
                controller.getContentView().doOnLayout {
                    // initViews runs before the state check and refresh, and updateViews runs
                    // last. The toolbar is refreshed only while its state is enabled.
                    controller.initViews()
                    if (controller.toolbarState.isEnabled()) {
                        controller.refreshToolbar()
                    }
                    controller.updateViews()
                }
                Unit
            }
            // Log text; for example, a receiver of "cover" yields "cover: anim is playing".
            15 -> "${partOfSameFunction as String}: anim is playing"
            // No space follows the colon, so the result is "graphics:" directly followed by
            // displayGraphicsinfo.
            16 -> "graphics:"+(partOfSameFunction as ImageEditorInfo).displayGraphicsinfo
            else -> {
                "updateBitmap: bitmap " + BitmapHelper.describeBitmap(partOfSameFunction as Bitmap)
            }
        }
    }

}
