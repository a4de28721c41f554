package com.nearme.note.activity.richedit.webview

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.ui.window.MessageBuilder
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.ToolbarMenuItemHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.main.MainActivity
import com.ixlalor.note.R
import com.oplus.note.ai_extract.manager.AIExtractManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.statistic.SpecifyNotebookStatistic
import com.oplus.note.utils.DateFormatUtils
import com.oplus.note.utils.ToastUtils2
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.toolbar.content.AigcToolbarContent
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import java.util.Calendar

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback, DialogFactory.DialogOnClickListener, IDownloadListener {

    private val logTag = "WVNoteViewEditFragment"

    private var mRemindSettingDialog: AlertDialog? = null

    private var twoPane = false

    private var mNavigationBarInsetsBottom: Int = 0

    private var isModifyNoteStatistic: Boolean = false
    private var webViewContainer: NoteWebViewBridge? = null
    private var mRichRecyclerView: WebView? = null

    private var mPaintView: CoverPaintView? = null
    private var mToolBarLayout: RelativeLayout? = null

    private var mRichEditor: WVRichEditor? = null

    private fun setPaintViewAndRecyclerViewMarginBottom() {
        setPaintViewMarginBottom()
        // When the line height is above 1.0 and MessageBuilder is not enabled for this fragment,
        // only the paint view margin is updated. The web view margin is left as it is. A missing
        // container counts as 1.0, which does not skip.
        if ((webViewContainer?.getLineHeight() ?: 1.0f) > 1.0f && !MessageBuilder.isEnabled(this)) {
            return
        }
        val recyclerLayoutParams = mRichRecyclerView?.layoutParams
        if (recyclerLayoutParams is ConstraintLayout.LayoutParams) {
            // Recycled notes show no toolbar, so only the navigation bar inset is reserved below
            // the content.
            if (isRecycledNote()) {
                recyclerLayoutParams.bottomMargin = mNavigationBarInsetsBottom
                mRichRecyclerView?.layoutParams = recyclerLayoutParams
            } else {
                // While the aigc menu is hiding, its bar height is ignored
                val aigcToolAnimating = runCatching {
                    (mRichEditor?.mAigcBar?.getMenuView()?.getTag(R.id.aigc_menu_hide_animating) as? Boolean) ?: false
                }.getOrDefault(false)
                // A bar that is animating out is treated as height zero, so the margin follows the
                // larger of the toolbar and the AIGC bar only while that bar stays shown.
                val aigcBarHeight = if (aigcToolAnimating) 0 else (mRichEditor?.mAigcBar?.getToolbarView3()?.height ?: 0)
                val toolbarHeight = mRichEditor?.mToolbar?.getToolbarView3()?.height ?: 0
                // For example, a 48 px inset with a 120 px toolbar and a 160 px AIGC bar gives a
                // margin of 208 px.
                val marginHeight =
                    mNavigationBarInsetsBottom + maxOf(toolbarHeight, aigcBarHeight)
                NoteLoggers.noteLogger.d(
                    logTag,
                    "setPaintViewAndRecyclerViewMarginBottom: marginHeight=$marginHeight, " +
                        "mNavigationBarInsetsBottom=$mNavigationBarInsetsBottom aigcToolAnimating=$aigcToolAnimating" +
                        " aigcToolBarHeight=$aigcBarHeight"
                )
                // In state nine the web view takes no bottom margin, so the value passed to the
                // scrollbar offset is zero too.
                val recyclerViewMinusBottomMargin =
                    if (mRichEditor?.mToolbar?.uiMode?.isStateNine() == true) 0 else marginHeight
                recyclerLayoutParams.bottomMargin = recyclerViewMinusBottomMargin
                mRichRecyclerView?.layoutParams = recyclerLayoutParams
                mRichEditor?.wvScrollbarView?.updateBottomOffset(recyclerViewMinusBottomMargin)
                NoteLoggers.noteLogger.d(logTag) { "setPaintViewAndRecyclerViewMarginBottom paintPopHeight=$recyclerViewMinusBottomMargin" }
            }
        }
    }

    private fun setPaintViewMarginBottom() {
        var marginBottom = mNavigationBarInsetsBottom
        val paintViewLp = mPaintView?.layoutParams
        // For recycled notes the bottom margin is just the navigation bar inset, and the overlay
        // and toolbar rules below are skipped.
        if (isRecycledNote()) {
            if (paintViewLp is ConstraintLayout.LayoutParams) {
                mRichEditor?.setPaintViewInitMargin(marginBottom)
                paintViewLp.bottomMargin = marginBottom
                mPaintView?.layoutParams = paintViewLp
                mPaintView?.updateBottomMargin(marginBottom)
            }
            return
        }
        if (paintViewLp is ViewGroup.MarginLayoutParams) {
            // Only when the paint view's top differs from the web view's top is the top margin
            // copied from it. This keeps the overlay aligned with the content.
            mPaintView?.takeIf { it.top == mRichRecyclerView?.top!! } ?: run {
                paintViewLp.topMargin = mRichRecyclerView?.top!!
            }
            val isMainActivity = activity is MainActivity
            // In two-pane mode this is the host's bottom offset. In single-pane mode it is
            // replaced below.
            var mainPaneToolbarVisible = if (isMainActivity) getBottomOffset() else 0
            if (!twoPane) {
                mainPaneToolbarVisible =
                    if (isToolbarVisibleWhenInOverlayMode()) {
                        // The inset plus whichever is taller, the toolbar or the visible part of
                        // the AIGC bar.
                        marginBottom + mRichEditor?.mToolbar?.getToolbarView3()?.height!!.coerceAtLeast(
                            (mRichEditor?.mAigcBar as? AigcToolbarContent)?.getVisibleHeight() ?: 0
                        )
                    } else {
                        mNavigationBarInsetsBottom
                    }
            }
            // In landscape full-screen table mode the margin stays at the plain inset.
            if (!isLandAllScreenTable()) {
                marginBottom = mainPaneToolbarVisible
            }
            // A large top tool in two-pane MainActivity overrides the earlier values with the
            // host's bottom offset.
            if (twoPane && isMainActivity && ToolbarMenuItemHelper.isLargeTopTool(activity, twoPane, webFragmentWidth)) {
                marginBottom = getBottomOffset()
            }
            // This check runs last, so a zero margin here wins over every value chosen above.
            if (shouldSetNavigationBarHeightToZero() && !isToolbarVisibleWhenInOverlayMode()) {
                marginBottom = 0
            }
            // The layout params, the editor's initial margin and the view's own bottom margin are
            // all set to the same value, so they stay in step.
            paintViewLp.bottomMargin = marginBottom
            mRichEditor?.setPaintViewInitMargin(marginBottom)
            mPaintView?.layoutParams = paintViewLp
            mPaintView?.updateBottomMargin(marginBottom)

            NoteLoggers.noteLogger.d(logTag) { "setPaintViewAndRecyclerViewMarginBottom: marginBottom=$marginBottom" }
            // The line height counts as 1.0 when there is no container, so this forced height
            // update only runs when a container reports a value below 1.0.
            if (isInMultiWindowMode() && twoPane && (webViewContainer?.getLineHeight() ?: 1.0f) < 1.0f
            ) {
                mRichEditor?.forceUpdateHeight(false)
            }
        }
    }

    private fun setReminderTimeInfo(alarmTime: Long) {
        val dialog = mRemindSettingDialog ?: return
        val time = dialog.findViewById<TextView>(R.id.dialog_reminder_time_text)
        val expired = dialog.findViewById<TextView>(R.id.dialog_reminder_time_expired)
        val calendar = Calendar.getInstance()

        time?.let {
            it.text = DateFormatUtils.formatDateTime(activity, alarmTime, true)
        }
        // The expired label is shown when the current time is already past the alarm time.
        calendar.timeInMillis = alarmTime
        expired?.let {
            it.visibility = if (Calendar.getInstance().after(calendar)) View.VISIBLE else View.GONE
        }
    }

    private fun setRenderRectBoundsFromPaintView() {
        // The render rect is given in screen coordinates, shifted down by the toolbar layout's
        // height. In free-form mode no horizontal screen offset is added.
        val offsetY = mToolBarLayout?.height ?: 0
        val paintViewLocation = IntArray(2)
        mPaintView?.getLocationOnScreen(paintViewLocation)
        val offsetX =
            if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)) 0 else paintViewLocation[0]
        mPaintView?.rendRect?.let { rect ->
            AIExtractManager.updateRenderRect(
                left = rect.left.toInt() + offsetX,
                top = rect.top.toInt() + offsetY,
                width = rect.width().toInt(),
                height = rect.height().toInt()
            )
        }
    }

    private fun setRichEditMenuItemClickAble(isClickable: Boolean) {
        // The rich menu items are only swapped out in two-pane mode. Both toolbar copies must
        // exist, or nothing changes.
        if (!twoPane) {
            return
        }
        val index0 = mRichEditor?.getToolbarView3()?.getMenuById(R.id.menu_rich)
        val index1 = mRichEditor?.getToolbarView2()?.getMenuById(R.id.menu_rich)
        if (index0 == null || index1 == null) {
            return
        }
        if (!isClickable) {
            // While generation runs, taps on either rich menu item show a toast instead. Passing
            // true clears both listeners.
            runOnUiIfAlive {
                index0.post {
                    index0.setOnClickListener {
                        ToastUtils2.showFragmentToastWithDuration(
                            this,
                            R.string.generating_and_not_support_edit,
                            0
                        )
                    }
                }
                index0.post {
                    index1.setOnClickListener {
                        ToastUtils2.showFragmentToastWithDuration(
                            this,
                            R.string.generating_and_not_support_edit,
                            0
                        )
                    }
                }
            }
        } else {
            index0.setOnClickListener(null)
            index1.setOnClickListener(null)
        }
    }

    fun setSaveStatistic(isModify: Boolean) {
        val currentActivity = activity ?: return
        // The report is sent at most once for this fragment instance. Later calls, whatever their
        // isModify value, are ignored.
        if (!isModifyNoteStatistic) {
            isModifyNoteStatistic = true
            val intent = currentActivity.intent
            SpecifyNotebookStatistic.reportSpecifyNotebookCard(
                currentActivity,
                intent,
                isModify
            )
        }
    }

    private fun setSelected(selected: Boolean, fromSearch: Boolean) {
        if (isRecycledNote()) {
            return
        }
        // This runs posted on the web view, so a call made before it is attached has no effect
        // until it is.
        mRichRecyclerView?.post {
            // Media plays from position 0 when selected from search and pauses when deselected.
            // Outside search, FFmpeg is closed unless MessageBuilder is enabled.
            if (fromSearch) {
                mRichEditor?.parseShowKeyword(selected)
                if (selected) {
                    webViewContainer?.mediaPlay(0)
                } else {
                    webViewContainer?.mediaPause()
                }
            } else if (!MessageBuilder.isEnabled(this)) {
                mRichEditor?.closeFFMPeg()
            }
        }
    }

}
