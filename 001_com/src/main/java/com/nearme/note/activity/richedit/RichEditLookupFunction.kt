/*
 * Wraps a target and an integer kind and, on invoke, casts the target to the type that kind
 * expects. It then returns a read property, a freshly built object, or Unit. Kinds 0 to 19 each
 * have a branch, and any other kind treats the target as a ShortArray. The creator must pair kind
 * and target type correctly, or invoke throws ClassCastException. Some branches read a member,
 * some hand the target to a static helper on its own class, and kind 12 assembles a whole
 * floating-menu table. Nothing is kept between calls, so each invoke redoes its lookup or
 * construction.
 */
package com.nearme.note.activity.richedit

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewConfiguration
import androidx.fragment.app.Fragment
import com.garberex.appcompat.button.COUILoadingButton
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.drag.shadow.WVDragDropShadow
import com.nearme.note.main.todo.TodoListFragment
import com.nearme.note.paint.HandPaintNoteFragment
import com.nearme.note.paint.NewPaintEditPresenter
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.thirdlog.ui.CombinedCardStateUiHelper
import com.oplus.note.ai_extract.R
import com.oplus.note.ai_extract.ai_paint.AiPaintManager
import com.oplus.note.ai_extract.cutout.CutoutActivity
import com.oplus.note.ai_extract.manager.AIExtractManager
import com.oplus.note.ai_extract.view.CapsuleTextView
import com.oplus.note.card.note.NoteSelectPanelFragment
import com.oplus.note.view.floatingmenu.FloatingMenuItem
import com.oplus.note.view.floatingmenu.NoteFloatingToolbarManager
import com.oplus.notes.webviewcoverpaint.container.web.BounceLayout
import com.oplus.richtext.editor.R as EditorR
import com.oplus.richtext.editor.view.CoverPaintState
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.TbFloatAnimation
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarAnimation
import com.oplus.screenshot.editor.R as ScreenshotEditorR
import com.oplus.screenshot.editor.widget.EditorToolBar
import com.ixlalor.note.R as OneplusR
import kotlin.jvm.functions.Function0

/**
 * Deferred lookup selected by [kind] and applied to [target].
 */
class RichEditLookupFunction(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : Function0<Any?> {

    /**
     * The unchecked-cast suppression covers kind 1, where only the erased Function0 type can be
     * checked and not its Unit result. The opt-in covers the unsigned view of the array in the
     * fallback branch.
     */
    @Suppress("UNCHECKED_CAST")
    @OptIn(ExperimentalUnsignedTypes::class)
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                (target as NoteViewRichEditActivity).transformHelper
            }

            1 -> {
                WVNoteViewEditFragmentCoverPaint.coverTouchInterceptorLambda(target as Function0<Unit>)
            }

            2 -> {
                (target as WVDragDropShadow).mPaint
            }

            3 -> {
                TodoListFragment.rvContentLambda(target as TodoListFragment)
            }

            4 -> {
                (target as HandPaintNoteFragment).viewModel
            }

            5 -> {
                (target as NewPaintEditPresenter).scaleIndicator
            }

            6 -> {
                (target as CoverDoodlePresenter).returnOutOfCanvas()
            }

            // Kind 7 hides the card's loading state and yields Unit.
            7 -> {
                (target as CombinedCardStateUiHelper).dismissCardLoading()
                Unit
            }

            8 -> {
                CutoutActivity.cutoutLambda(target as CutoutActivity)
            }

            9 -> {
                // Kind 9 finds the loading button inside the capsule view, clears its background
                // and loading text, and sets its text size to 12 with unit code 1. The same button
                // is reconfigured and returned on every call.
                val view: View = target as CapsuleTextView
                val button = view.findViewById<COUILoadingButton>(R.id.progress_capsule_tv_title_loading)
                button.background = null
                button.setLoadingText(null)
                button.setTextSize(1, 12.0f)
                button
            }

            10 -> {
                // Kind 10 upcasts to Fragment and returns the host activity; requireActivity
                // throws if the panel is not attached.
                val fragment: Fragment = target as NoteSelectPanelFragment
                val activity = fragment.requireActivity()
                activity
            }

            // Kind 11 builds a label from the builder's current text; an empty builder gives just
            // the prefix.
            11 -> {
                "appendText:" + (target as SpannableStringBuilder)
            }

            // Kind 12 builds the floating-menu table keyed by item id, each key equal to the id
            // given to its item. The target is only type-checked and never read.
            12 -> {
                target as NoteFloatingToolbarManager
                val map = HashMap<Int, FloatingMenuItem>()
                // Labels come from the application-wide resources, not from the manager.
                val resources = MyApplication.myApplication.resources

                val linkItem = FloatingMenuItem(11, resources.getString(OneplusR.string.block_show_as_link))
                // menuType splits the items into two groups: ids 9, 11, 16, 17, 18 and 22 get 0,
                // and ids 1 to 8 get 1.
                linkItem.menuType = 0
                map[11] = linkItem

                val dividerItem = FloatingMenuItem(9, resources.getString(OneplusR.string.toolbar_divider_style))
                dividerItem.menuType = 0
                map[9] = dividerItem

                // Entry 16 appears when matting, image enhancement, chart or style support is
                // present, while entry 22 needs chart or style support. For example, with only
                // matting supported the map has 16 but not 22. Both entries use the same label.
                val aiPaintSupported = AiPaintManager.isChartSupport() || AiPaintManager.isStyleSupport()
                if (AIExtractManager.isMattingSupport() || AIExtractManager.isImgEnhanceSupport() || aiPaintSupported) {
                    val aiImageItem = FloatingMenuItem(16, resources.getString(OneplusR.string.ai_image))
                    aiImageItem.menuType = 0
                    map[16] = aiImageItem
                }
                if (aiPaintSupported) {
                    val aiPaintItem = FloatingMenuItem(22, resources.getString(OneplusR.string.ai_image))
                    aiPaintItem.menuType = 0
                    map[22] = aiPaintItem
                }

                val bigImageItem = FloatingMenuItem(6, resources.getString(OneplusR.string.switch_to_big_img))
                bigImageItem.menuType = 1
                map[6] = bigImageItem

                val smallImageItem = FloatingMenuItem(7, resources.getString(OneplusR.string.switch_to_small_img))
                smallImageItem.menuType = 1
                map[7] = smallImageItem

                val saveItem = FloatingMenuItem(4, resources.getString(OneplusR.string.save))
                saveItem.menuType = 1
                map[4] = saveItem

                // AiPaintManager.init runs after the support checks above, so those checks see the
                // manager's state from before this call.
                AiPaintManager.init(MyApplication.application)

                val copyItem = FloatingMenuItem(1, resources.getString(OneplusR.string.doodle_copy))
                copyItem.menuType = 1
                map[1] = copyItem

                val cutItem = FloatingMenuItem(3, resources.getString(OneplusR.string.doodle_cut))
                cutItem.menuType = 1
                map[3] = cutItem

                val pasteItem = FloatingMenuItem(2, resources.getString(OneplusR.string.doodle_paste))
                pasteItem.menuType = 1
                map[2] = pasteItem

                val shareItem = FloatingMenuItem(5, resources.getString(OneplusR.string.rich_note_share))
                shareItem.menuType = 1
                map[5] = shareItem

                val deleteItem = FloatingMenuItem(8, resources.getString(OneplusR.string.doodle_delete))
                deleteItem.menuType = 1
                map[8] = deleteItem

                val paperItem = FloatingMenuItem(17, resources.getString(OneplusR.string.rich_note_paper))
                paperItem.menuType = 0
                map[17] = paperItem

                val clipItem = FloatingMenuItem(18, resources.getString(OneplusR.string.clip))
                clipItem.menuType = 0
                map[18] = clipItem

                // The map holds 12 entries when no AI feature is supported, 13 with only matting
                // or enhancement, and 14 when chart or style is supported.
                map
            }

            13 -> {
                // Kind 13 returns the view configuration for the given context.
                ViewConfiguration.get(target as Context)
            }

            14 -> {
                (target as BounceLayout).screenHeight
            }

            // Kind 15 resolves dp_5 to whole pixels through the paint view's own resources, so the
            // value follows that context's density; getDimensionPixelSize rounds.
            15 -> {
                (target as CoverPaintState).paintView.context.resources.getDimensionPixelSize(EditorR.dimen.dp_5)
            }

            // Kinds 16 and 17 replay two different animation types and return Unit.
            16 -> {
                (target as TbFloatAnimation).replayAnimation()
                Unit
            }

            17 -> {
                (target as ToolbarAnimation).replayAnimation()
                Unit
            }

            18 -> {
                // Kind 18 returns the target unchanged and fails only if it is not a String.
                target as String
            }

            19 -> {
                val view: View = target as EditorToolBar
                // Kind 19 truncates the margin toward zero with toInt, unlike the rounding pixel
                // lookup in kind 15.
                view.resources.getDimension(ScreenshotEditorR.dimen.top_menu_margin).toInt()
            }

            else -> {
                (target as ShortArray).asUShortArray().iterator()
            }
        }
    }
}
