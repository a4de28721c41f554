/*
 * Dispatches on kind and casts target and both arguments to match. Kind 0 moves selection to a
 * notebook item in the fragment, kind 1 drives the toolbar animation's editor progress, and any
 * other kind runs a toolbar mode change from p1 (old mode) to p2 (new mode). A kind that does not
 * fit target's type ends in a ClassCastException. The mode change notifies the delegate, adjusts
 * the keyboard, padding, height, container visibility and special state, starts the animation, and
 * then inflates the extra and block panels the first time they are needed.
 */
package com.oplus.note.notebook.internal

import android.util.Log
import android.view.View
import com.nearme.note.util.ifIsActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.toolbar.ToolbarState
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarAnimation
import com.oplus.richtext.editor.view.toolbar.content.TraditionToolbarController
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarBlockPanel
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarExtraPanel

// Two-argument callback shared by the notebook list and the rich-text toolbar; [kind] selects the behaviour.
internal class NotebookCallback(
    private val target: Any,
    private val kind: Int,
) : (Any?, Any?) -> Unit {

    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> (target as NotebookFragment).let { nf ->
                val self = p1 as NotebookItem?; val block = p2 as () -> Unit
                // The currently selected item is read before the selection moves; with a null p1
                // the fragment exits instead.
                val selected = nf.adapter?.items?.firstOrNull { it.selected }
                val src = self?.let { listOf(it) } ?: emptyList()
                if (src.isEmpty()) {
                    nf.exitFragment()
                } else {
                    val y = FlagCallback(
                        selected,
                        block, nf, self,
                    )
                    nf.itemManipulator.selectItems(selected, src, false, y)
                }
            }
            // p1 is ignored here; p2 must be a Float.
            1 -> (target as ToolbarAnimation).showEditorWithProgress(p2 as Float, false, false)
            else -> (target as TraditionToolbarController).let { tbc ->
                @Suppress(
                    "CognitiveComplexMethod",
                    "CyclomaticComplexMethod",
                    "LongMethod",
                )
                val oldMod = p1 as Int
                val mod = p2 as Int

                NoteLoggers.untitledLogger.log(Log.DEBUG, "TraditionToolbar", "Set isToolbarModeCallbackExecuting to true")
                tbc.isToolbarModeCallbackExecuting = true
                NoteLoggers.untitledLogger.log(Log.INFO, "TraditionToolbar", "toolbar callback modeType ($oldMod, $mod)")

                // The delegate receives the new mode first and the old mode second.
                tbc.delegate?.onStateChange(mod, oldMod)

                if (oldMod == 3 && ((mod == 4) || (mod == 1))) {
                    tbc.setImeVisible2(true)
                }

                if (mod == 4 && oldMod != 3) {
                    tbc.updatePaddingBottom()
                    tbc.notifyHeightChanged()
                }

                // For example, (1, 9) skips this height notice, while (1, 4) gets one here and
                // another from the mode-4 check above.
                if (oldMod == 1 && mod != 9) {
                    tbc.notifyHeightChanged()
                }

                if (mod == 1 && oldMod == 5) {
                    tbc.notifyHeightChanged()
                }

                NoteLoggers.untitledLogger.log(Log.DEBUG, "TraditionToolbar", "${tbc.isContainerHidden}")

                // Leaving mode 6 hides the container. Otherwise the container is shown unless
                // isContainerHidden is set or the change is from 3 to 1, in which case its
                // visibility is left as it was.
                if (oldMod == 6) {
                    tbc.getContainer().visibility = View.GONE
                } else if (
                    !tbc.isContainerHidden && ((oldMod != 3) || (mod != 1))
                ) {
                    tbc.getContainer().visibility = View.VISIBLE
                }

                // The leaving check wins, so a change from 4 to 7 posts a false state, and so does
                // 7 to 7.
                if ((oldMod == 7) || (oldMod == 4)) {
                    tbc.updateSpecialState(
                        ToolbarState(100, false, null),
                    )
                } else if ((mod == 7) || (mod == 4)) {
                    tbc.updateSpecialState(
                        ToolbarState(100, true, null),
                    )
                }

                // Only on entering mode 9, and only when the context is an activity, the extra
                // panel's popup is dismissed in a later pass posted to the decor view.
                if ((mod == 9) && (oldMod != 9)) {
                    tbc.context.ifIsActivity {
                        it.window.decorView.post {
                            tbc.extraPanel?.dismissPopup()
                        }
                    }
                }

                // The toolbar view is given the old mode, not the new one.
                tbc.toolbarView.setToolbarUiModeType(oldMod)

                tbc.startTbAnimation(oldMod, mod)
                val currentSeen = tbc.uiMode

                // The extra panel is inflated from primaryStub only once. Its doodle button is
                // shown unless pendingInsetsFlag is true, so a null flag counts as shown.
                if (currentSeen.isStateSeven && tbc.extraPanel == null) {
                    tbc.extraPanel =
                        tbc.primaryStub?.inflate() as? ToolbarExtraPanel
                    tbc.extraPanel?.shouldShowExtraDoodleButton =
                        tbc.pendingInsetsFlag != true
                    tbc.extraPanel?.setOnOptionClickListener(tbc.optionListener)
                    tbc.extraPanel?.setToolbarUiMode(currentSeen)
                    tbc.extraPanel?.setToolbarCallback(tbc.toolbarCallback)
                    tbc.extraPanel?.setToolbarView(tbc.toolbarView)
                    tbc.bindExtraPanel()
                }

                tbc.initExtraPanelPopup()

                // In the call that inflates the block panel, initBlockPanelPopup is skipped. It
                // runs in every other case, including while the panel is still null outside state
                // nine.
                if (currentSeen.isStateNine && tbc.blockPanel == null) {
                    val v = tbc.secondaryStub?.inflate()
                    tbc.blockPanel = v as? ToolbarBlockPanel
                    tbc.blockPanel?.setOnOptionClickListener(tbc.optionListener)
                    tbc.blockPanel?.traditionToolbar = tbc
                    tbc.updateToolbarWidth()
                } else {
                    tbc.initBlockPanelPopup()
                }
            }
        }
    }
}
