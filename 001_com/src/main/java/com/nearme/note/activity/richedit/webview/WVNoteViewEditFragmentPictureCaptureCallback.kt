/*
 * Adapts the web-view editor fragment to a screen-capture lifecycle, forwarding each event first
 * to an optional external callback and then adjusting the fragment's views. onCaptureStart
 * detaches the scroll listener, clears search highlighting, and covers the editor with a still
 * bitmap. It can also widen the recycler view to the table width before letting the capture run.
 * onCaptureFinish puts the width back, and onCaptureEnd, onCaptureCancel and onCaptureError
 * reattach the scroll listener and show the canvas bounds again. With captureType 0, a progress
 * runner is shown and the result opens a share activity; other types report straight to
 * onActivityResult.
 */
package com.nearme.note.activity.richedit.webview

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.SaveImageAndShare
import com.nearme.note.activity.edit.ShareImageHorizontalScrollActivity
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.statistics.OplusTrack
import kotlinx.coroutines.CoroutineScope
import java.util.ArrayList
import java.util.HashMap

/**
 * paths and originWidth are held only to be used after the capture: paths goes into the share
 * intent, and originWidth restores the recycler view's width.
 */
class WVNoteViewEditFragmentPictureCaptureCallback(
    private val fragment: WVNoteViewEditFragment,
    private val externalCallback: WVCaptureScreenHelper.CaptureCallback?,
    private val changeWebViewWidth: Boolean,
    private val captureType: Int,
    private val iWebViewContainer: NoteWebViewBridge,
    private val tableFullWidth: Int,
    private val paths: ArrayList<String?>,
    private val originWidth: Int
) : WVCaptureScreenHelper.CaptureCallback {

    override fun onCaptureStart(callback: Function1<CoroutineScope, Unit>) {
        // When the fragment is detached, nothing is forwarded and the capture callback is never
        // invoked.
        if (!fragment.isAdded) return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onCaptureStart")
        externalCallback?.onCaptureStart(callback)
        // When widening, the capture callback is handed to a layout-change listener instead of
        // being invoked at the end, so it is tied to the re-layout at the new width.
        if (changeWebViewWidth) {
            fragment.mRichRecyclerView?.let { view ->
                val params = view.getLayoutParams()
                params.width = UiHelper.dp2px(tableFullWidth.toFloat())
                view.setLayoutParams(params)
                view.addOnLayoutChangeListener(
                    CaptureStartLayoutListener(view, callback, fragment)
                )
            }
        }
        if (captureType == 0) {
            fragment.runner?.show(fragment.getString(R.string.save_share_image))
        }
        fragment.mPaintView?.showCanvasBounds(false)
        iWebViewContainer.removeScrollChangedListener(fragment.scrollChangedListener)
        // A non-empty search list means matches are highlighted, so the spans are removed before
        // the screenshot is taken.
        if (!fragment.searchList.isEmpty()) {
            val listener = fragment.mOnEditCompleteListener
            if (listener != null) {
                listener.invoke(true)
            }
            fragment.restoreViewStatus()
            fragment.mAdapter?.setSharePicture(true)
            fragment.removeForegroundColorSpan()
        }
        // Taken before the editor layout is hidden, so the bitmap shows what the user currently
        // sees.
        val captureCurrentScreen = fragment.wvCaptureScreenHelper
            .captureCurrentScreen(fragment.mEditFrame)
        val richEditor = fragment.mRichEditor
        if (richEditor != null) {
            val toolbar = richEditor.mToolbar
            if (toolbar != null) {
                val toolbarView3 = toolbar.toolbarView3
                if (toolbarView3 != null) {
                    toolbarView3.setBackgroundColor(
                        fragment.requireContext().getColor(R.color.note_navigation_bar_color)
                    )
                }
            }
        }
        // Cover the editor with a still image of the current screen while capturing
        if (captureCurrentScreen != null) {
            // The layout is hidden only when both the bitmap and the image view exist; otherwise
            // the live editor stays visible during capture.
            val fakeCurrentScreenHelper = fragment.mFakeCurrentScreen
            if (fakeCurrentScreenHelper != null) {
                val linearLayout = fragment.mRichLinearLayout
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.INVISIBLE)
                }
                fakeCurrentScreenHelper.setImageBitmap(captureCurrentScreen)
                fakeCurrentScreenHelper.visibility = View.VISIBLE
            }
        }
        // Without widening, the capture runs at once on the fragment's lifecycleScope.
        if (!changeWebViewWidth) {
            callback.invoke(fragment.lifecycleScope)
        }
    }

    override fun onCaptureFinish() {
        externalCallback?.onCaptureFinish()
        // This method has no isAdded guard, unlike start and end, so the width is restored even on
        // a detached fragment.
        if (changeWebViewWidth) {
            fragment.mRichRecyclerView?.let { view ->
                val params = view.getLayoutParams()
                params.width = originWidth
                view.setLayoutParams(params)
            }
        }
        fragment.webViewContainer?.restoreAfterCapture(null, false)
    }

    override fun onCaptureEnd(saveImgList: List<String>) {
        if (!fragment.isAdded) return
        externalCallback?.onCaptureEnd(saveImgList)
        fragment.runner?.dismiss(true)
        fragment.mPaintView?.showCanvasBounds(true)
        // End reports 2, while cancel and error report 1.
        fragment.webViewContainer?.notifyCaptureResult(2, null)
        // Each terminal path reattaches the listener that onCaptureStart removed.
        iWebViewContainer.addScrollChangedListener(fragment.scrollChangedListener)
        if (captureType == 0) {
            val intent: Intent
            if (changeWebViewWidth) {
                val screenWidth = UiHelper.getScreenWidthDirectly(fragment.requireContext())
                val padding = fragment.requireContext().getResources()
                    .getDimensionPixelSize(R.dimen.dp_24)
                val picWidth = fragment.mRichRecyclerView?.getMeasuredWidth() ?: 0
                // For example, with a screen width of 1080 and padding of 72, a 1200 px picture
                // exceeds 1008 and opens the horizontal-scroll viewer, while a 900 px picture uses
                // SaveImageAndShare.
                val picWidthMoreThanScreen = picWidth > screenWidth - padding
                NoteLoggers.untitledLogger.log(
                    3,
                    "WVNoteViewEditFragment",
                    "onCaptureEnd screenWidth=" + screenWidth + " padding=" + padding +
                        " picWidth=" + picWidth + " picWidthMoreThanScreen=" + picWidthMoreThanScreen
                )
                // Without widening, the picture cannot exceed the screen, so only the widened case
                // checks the width.
                intent = if (picWidthMoreThanScreen) {
                    Intent(
                        fragment.requireContext(),
                        ShareImageHorizontalScrollActivity::class.java
                    )
                } else {
                    Intent(fragment.requireContext(), SaveImageAndShare::class.java)
                }
            } else {
                intent = Intent(fragment.requireContext(), SaveImageAndShare::class.java)
            }
            fragment.putIntentParaForShare(intent, saveImgList.size, paths)
            fragment.startActivityForResult(intent, 6)
            fragment.requireActivity().overridePendingTransition(
                R.anim.coui_open_slide_enter,
                R.anim.coui_open_slide_exit
            )
            fragment.mViewModel.statisticShareByPicture(
                fragment.getContext(),
                fragment.webViewContainer
            )
        } else {
            // For other capture types no activity is launched; the fragment gets request 6 with
            // -1, Activity.RESULT_OK, as if the share screen had returned.
            fragment.onActivityResult(6, -1, null)
        }
        val decorView = fragment.getView()
        // Posted only when the fragment still has a view, running 300 ms later.
        decorView?.postDelayed(WVNoteViewEditLaunchRunnable(fragment, 1), 300L)
        // A paintShareTime of 0 means no start time was recorded, so no elapsed time is reported.
        if (fragment.paintShareTime != 0L) {
            val appContext = MyApplication.appContext
            val time = System.currentTimeMillis() - fragment.paintShareTime
            val map = HashMap<String, String>()
            map["key_paint_share_use_pic_time"] = java.lang.String.valueOf(time)
            OplusTrack.onCommon(appContext, "2001033", "event_paint_share_use_pic_time", map)
        }
    }

    override fun onCaptureCancel() {
        externalCallback?.onCaptureCancel()
        fragment.mPaintView?.showCanvasBounds(true)
        fragment.webViewContainer?.notifyCaptureResult(1, null)
        iWebViewContainer.addScrollChangedListener(fragment.scrollChangedListener)
        // Undoes the cover from onCaptureStart; clearing the bitmap drops the image view's
        // reference to the screenshot.
        val fakeScreen = fragment.mFakeCurrentScreen
        if (fakeScreen != null) {
            val linearLayout = fragment.mRichLinearLayout
            if (linearLayout != null) {
                linearLayout.setVisibility(View.VISIBLE)
            }
            fakeScreen.visibility = View.GONE
            fakeScreen.setImageBitmap(null)
        }
        // Cancel also scrolls to the top, which error does not; cancel leaves the runner shown,
        // while error dismisses it.
        fragment.handleScrollToTop()
    }

    override fun onCaptureError(e: Exception) {
        externalCallback?.onCaptureError(e)
        fragment.runner?.dismiss(true)
        fragment.mPaintView?.showCanvasBounds(true)
        fragment.webViewContainer?.notifyCaptureResult(1, null)
        iWebViewContainer.addScrollChangedListener(fragment.scrollChangedListener)
        val fakeScreen = fragment.mFakeCurrentScreen
        if (fakeScreen != null) {
            val linearLayout = fragment.mRichLinearLayout
            if (linearLayout != null) {
                linearLayout.setVisibility(View.VISIBLE)
            }
            fakeScreen.visibility = View.GONE
            fakeScreen.setImageBitmap(null)
        }
    }
}
