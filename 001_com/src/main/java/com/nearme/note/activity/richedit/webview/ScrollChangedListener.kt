/*
 * Keeps the editor's overlays in step with web view scrolling and, when run as a Runnable, ends
 * the scroll through the fragment. Each vertical change records the delta on the fragment, hides
 * open call-content tips and updates the divider and time bar. It then either scrolls and redraws
 * the visible paint canvas by that delta or hands the delta to the presenter to record.
 */
package com.nearme.note.activity.richedit.webview

import android.graphics.Rect
import android.util.Log
import android.view.View
import app.support.common.fragment.ViewAliveCheck
import com.nearme.note.common.setAudioOriginalTipsShow
import com.nearme.note.common.setCallContentTipsFlagEnable
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.ScrollListener2
import com.oplus.notes.webview.container.web.WVJBWebView
import com.oplus.richtext.editor.view.CoverPaintView

private const val TAG = "WVNoteViewEditFragment"

internal class ScrollChangedListener(val fragment: WVNoteViewEditFragment) : ScrollListener2, Runnable {

    override fun onScrollChanged(oldScrollX: Int, oldScrollY: Int, scrollX: Int, scrollY: Int) {
            val dy = scrollY - oldScrollY
            val dx = scrollX - oldScrollX
            // A purely horizontal scroll (dy 0) changes nothing; dx is only logged.
            if (dy != 0) {
                fragment.lastScrollDy = dy
                with(fragment.mCallContentTipsManager) {
                    // 收起提示tips
                    if (anchorView?.visibility == View.VISIBLE && popupWindow?.isShowing == true) {
                        dismiss()
                        setAudioOriginalTipsShow()
                        setCallContentTipsFlagEnable()
                    }
                }
                fragment.mRectScrollY += dy
                // State 1 is set once per scroll; while it stays 1, later deltas skip this second
                // dismiss.
                if (fragment.scrollState != 1) {
                    fragment.scrollState = 1
                    fragment.mCallContentTipsManager.dismiss()
                }

                fragment.updateDividerLine(scrollY)
                // newDy is used only in the log below.
                val newDy = dy.toFloat() + fragment.updateTimeBarAndErrorTipsTranslationY(dy)
                val paintView: CoverPaintView? = fragment.mPaintView
                val newPaintPresenter = fragment.newPaintPresenter
                //画笔可见且画布可滚动时，白板跟随页面滚动并重绘
                if (ViewAliveCheck.isFragmentReady(fragment) && paintView != null && paintView.visibility == View.VISIBLE
                    && newPaintPresenter != null && newPaintPresenter.canvasCanScroll()) {
                    val scrollYTop: Int = oldScrollY
                    val remainingScroll: Int =
                        (fragment.mRichRecyclerView as? WVJBWebView)?.scrollRemaining ?: 0
                    // For example, dy 40 with 300 px of scroll remaining gives 340. A view that is
                    // not a WVJBWebView counts as 0 remaining.
                    val scrollYBottom = dy + remainingScroll
                    paintView.setWebScrollValues(scrollYTop, scrollYBottom) // 设置Web滚动值
                    // The canvas receives the negated delta, so it moves against the page scroll.
                    paintView.scrollFromGesture(-dy) // 根据手势滚动
                    //重绘
                    val rectF = paintView.rendRect
                    val rect = Rect()
                    // roundOut grows the float render rect to the enclosing integer rect, so
                    // partly covered edge pixels are redrawn as well.
                    rectF.roundOut(rect)
                    paintView.paintVisibleRect = rect
                    paintView.redraw(paintView.paintVisibleRect, fromScroll = true)
                    fragment.newPaintPresenter?.resetPaintScrollOffset()
                } else {
                    // When the canvas can't follow, the delta is recorded by the presenter instead
                    // of moving the canvas.
                    fragment.newPaintPresenter?.recordWebViewScrollYWhenInsertOrLoadPaint(dy)
                }
                NoteLoggers.untitledLogger.log(
                    3,
                    TAG,
                    "onScrollChanged dy=$dy, newDy=$newDy dx=" + dx + ", scrollY:" + scrollY
                )
            }
        }

    /**
     * 作为 Runnable 执行时调用 scrollend
     */
    override fun run() {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "IScrollChangedListener call scrollEnd()")
            fragment.scrollend()
        }
}
