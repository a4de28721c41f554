/*
 * Drives the editor's visible state around a screenshot capture for sharing. onCaptureStart shows
 * a progress runner and hides paint hints and canvas bounds. It covers the live layout with a
 * frozen bitmap and may widen the recycler view before handing the fragment's lifecycle scope to
 * the capture callback. onCaptureEnd undoes this and launches a share activity. onCaptureError and
 * onCaptureCancel restore the views without sharing, and onCaptureFinish puts back the original
 * width. The scroll listener added at start is removed by the end, error and cancel paths.
 */
package com.nearme.note.activity.richedit.coverpaint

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
import com.oplus.notes.webviewcoverpaint.container.api.WebEditorContainer
import com.oplus.statistics.OplusTrack

import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.CoroutineScope

class PictureCaptureCallback(
    private val fragment: WVNoteViewEditFragmentCoverPaint,
    private val changeWebViewWidth: Boolean,
    private val container: WebEditorContainer,
    private val tableFullWidth: Int,
    private val mSelectedImagePath: ArrayList<String>,
    private val originWidth: Int,
) : WVCaptureScreenHelperCoverPaint.CaptureCallback {

    /**
     * When the width changes, callback runs only after the next layout pass plus 100 ms, so
     * capture sees the widened view; otherwise it runs synchronously at the end of this method.
     */
    override fun onCaptureStart(callback: (CoroutineScope) -> Unit) {
        if (!fragment.isAdded) return
        NoteLoggers.logger.log(Log.DEBUG, TAG, "onCaptureStart")
        if (changeWebViewWidth) {
            fragment.mRichRecyclerView?.apply {
                // tableFullWidth is treated as dp and converted to pixels; reassigning
                // layoutParams makes the view lay out again, which fires the listener below.
                layoutParams.width = UiHelper.dp2px(tableFullWidth.toFloat())
                this.layoutParams = layoutParams

                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        NoteLoggers.logger.log(
                            3,
                            TAG, "onCaptureStart onLayoutChange oldWidth=${oldRight - oldLeft}" +
                                " newWidth=${right - left}"
                        )
                        // The listener removes itself so only the first layout after the resize
                        // starts the capture; leaving it attached would invoke callback again on
                        // every later layout.
                        removeOnLayoutChangeListener(this)
                        postDelayed(
                            {
                                callback(fragment.lifecycleScope)
                            },
                            100
                        )
                    }
                })
            }
        }

        fragment.runner?.show(fragment.getString(R.string.save_share_image))
        fragment.updatePaintsTipsShowStatus(false)
        fragment.mPaintView?.showCanvasBounds(false)
        container.addScrollListener(fragment.scrollChangedListener)
        // These steps run only when searchList is non-empty, just before the screen is frozen.
        if (fragment.searchList.isNotEmpty()) {
            fragment.mOnEditCompleteListener?.invoke(true)
            fragment.restoreViewStatus()
            fragment.mAdapter?.setSharePicture(true)
            fragment.removeForegroundColorSpan()
        }

        // The frozen bitmap hides the skin and content layouts so resizing is not visible on
        // screen; if capture returns null, the real views stay visible.
        val bitmap = fragment.wvCaptureScreenHelper.captureCurrentScreen(fragment.mEditFrame)
        bitmap?.let {
            fragment.mFakeCurrentScreen?.apply {
                fragment.mSkinLayout?.visibility = View.INVISIBLE
                fragment.mRichLinearLayout?.visibility = View.INVISIBLE
                setImageBitmap(bitmap)
                visibility = View.VISIBLE
            }
        }
        // 如果要切换宽度，宽度切换完成后再callback
        if (!changeWebViewWidth) {
            callback(fragment.lifecycleScope)
        }
    }

    override fun onCaptureEnd(captureCount: Int) {
        if (!fragment.isAdded) return
        fragment.runner?.dismiss(true)
        fragment.updatePaintsTipsShowStatus(true)
        fragment.mPaintView?.showCanvasBounds(true)
        container.removeScrollListener(fragment.scrollChangedListener)
        // The horizontal-scroll activity is chosen only when the width was changed and the
        // measured image is wider than the screen minus padding.
        val fromWhatChooseSave = if (changeWebViewWidth) {
            val screenWidth = UiHelper.getScreenWidthDirectly(fragment.requireContext())
            val padding = fragment.requireContext().resources.getDimensionPixelSize(R.dimen.dp_24)
            // A null recycler view gives width 0, which never exceeds the threshold and so selects
            // SaveImageAndShare.
            val imageWidth = fragment.mRichRecyclerView?.measuredWidth ?: 0
            // Example: screen width 1080 and padding 72 give a threshold of 1008, so a
            // 1200-pixel-wide image opens the horizontal-scroll activity.
            val picWidthMoreThanScreen = imageWidth > (screenWidth - padding)
            NoteLoggers.logger.log(
                3,
                TAG,
                "onCaptureEnd screenWidth=${screenWidth} padding=${padding} " +
                    "picWidth=${imageWidth} picWidthMoreThanScreen=${picWidthMoreThanScreen}"
            )
            if (picWidthMoreThanScreen) {
                Intent(fragment.requireContext(), ShareImageHorizontalScrollActivity::class.java)
            } else {
                Intent(fragment.requireContext(), SaveImageAndShare::class.java)
            }
        } else {
            Intent(fragment.requireContext(), SaveImageAndShare::class.java)
        }
        // The capture count and the selected image paths are put on the intent before it starts
        // with request code 6.
        fragment.putIntentParaForShare(fromWhatChooseSave, captureCount, mSelectedImagePath)
        fragment.startActivityForResult(fromWhatChooseSave, 6)
        fragment.requireActivity()
            .overridePendingTransition(R.anim.coui_open_slide_enter, R.anim.coui_open_slide_exit)
        // The frozen image keeps covering the layout for 300 ms after the share activity launches,
        // then restoreCaptureViews brings back the real views.
        fragment.view?.postDelayed({ fragment.restoreCaptureViews() }, 300)

        // 记录图片分享使用时长
        if (fragment.paintShareTime != 0L) {
            val context = MyApplication.appContext
            val useTime = System.currentTimeMillis() - fragment.paintShareTime
            val map = HashMap<String, String>()
            map["key_paint_share_use_pic_time"] = useTime.toString()
            OplusTrack.onCommon(context, "2001033", "event_paint_share_use_pic_time", map)
        }
    }

    /**
     * Unlike onCaptureEnd, there is no isAdded check here, and the real views are restored
     * immediately rather than after a delay.
     */
    override fun onCaptureError(e: Exception) {
        fragment.runner?.dismiss(true)
        fragment.updatePaintsTipsShowStatus(true)
        fragment.mPaintView?.showCanvasBounds(true)
        container.removeScrollListener(fragment.scrollChangedListener)
        fragment.mFakeCurrentScreen?.apply {
            fragment.mSkinLayout?.visibility = View.VISIBLE
            fragment.mRichLinearLayout?.visibility = View.VISIBLE
            visibility = View.GONE
            setImageBitmap(null)
        }
    }

    /**
     * This path resets the width to originWidth, which is assigned as pixels. It then asks the
     * container to recompute the table display width.
     */
    override fun onCaptureFinish() {
        if (changeWebViewWidth) {
            fragment.mRichRecyclerView?.apply {
                layoutParams.width = originWidth
                this.layoutParams = layoutParams
            }
        }
        fragment.webViewContainer?.getTableFullDisplayWidth(null, false)
    }

    override fun onCaptureCancel() {
        fragment.updatePaintsTipsShowStatus(true)
        fragment.mPaintView?.showCanvasBounds(true)
        container.removeScrollListener(fragment.scrollChangedListener)
        fragment.mFakeCurrentScreen?.apply {
            fragment.mSkinLayout?.visibility = View.VISIBLE
            fragment.mRichLinearLayout?.visibility = View.VISIBLE
            visibility = View.GONE
            setImageBitmap(null)
        }
    }

    companion object {
        /**
         * Logs from this callback appear under the fragment's tag.
         */
        private const val TAG = "WVNoteViewEditFragmentCoverPaint"

        /**
         * This extension performs the same fake-screen teardown as the error and cancel paths, for
         * the delayed call in onCaptureEnd.
         */
        private fun WVNoteViewEditFragmentCoverPaint.restoreCaptureViews() {
            mFakeCurrentScreen?.apply {
                mSkinLayout?.visibility = View.VISIBLE
                mRichLinearLayout?.visibility = View.VISIBLE
                visibility = View.GONE
                setImageBitmap(null)
            }
        }
    }
}
