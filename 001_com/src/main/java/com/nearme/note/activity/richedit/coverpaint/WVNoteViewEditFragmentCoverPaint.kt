package com.nearme.note.activity.richedit.coverpaint

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.nearme.note.util.CaptureScreenUtils
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.view.helper.UiHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.WebEditorContainer
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WVNoteViewEditFragmentCoverPaint {

    /**
     * Called when the visibility check is cancelled. It only writes a log line at level 5 and
     * ignores the throwable.
     */
    object CancelLoggingCallback : Function1<Throwable?, Unit> {
        override fun invoke(th: Throwable?) {
            NoteLoggers.untitledLogger.println(5, "WVNoteViewEditFragmentCoverPaint", "checkTopPlayViewVisible canceled")
        }
    }

    /**
     * Equality and hash follow the wrapped function. Two adapters around the same function compare
     * equal, so removing an observer by a new wrapper still matches the one that was added.
     */
    class ObserverFunctionAdapter(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
        override fun equals(other: Any?): Boolean {
            return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
        }

        override fun getFunctionDelegate(): Function<*> {
            return function
        }

        override fun hashCode(): Int {
            return getFunctionDelegate().hashCode()
        }

        override fun onChanged(value: Any?) {
            function.invoke(value)
        }
    }

    /**
     * Forwards the save result to the owner's statistics, together with the activity given at
     * construction.
     */
    class SaveStatisticCallback(
        private val owner: WVNoteViewEditFragmentCoverPaint,
        activity: FragmentActivity,
    ) : Function1<Boolean, Unit>{
        private val activity: Activity = activity

        override fun invoke(booleanValue: Boolean) {
            owner.setSaveStatistic(activity, booleanValue)
        }
    }

    /**
     * Callback for one screenshot run. The paths list receives the page files that onCaptureEnd
     * merges, and originWidth is the width restored after a widened capture.
     */
    class CaptureCallbackImpl(private val owner: WVNoteViewEditFragmentCoverPaint, private val changeWebViewWidth: Boolean, private val webViewContainer: WebEditorContainer, private val tableFullWidth: Int, private val paths: ArrayList<String>, private val originWidth: Int) : WVCaptureScreenHelperCoverPaint.CaptureCallback{

        override fun onCaptureCancel() {
            owner.updatePaintsTipsShowStatus(true)
            owner.mPaintView?.showCanvasBounds(true)
            // Unregisters the scroll listener set in onCaptureStart. Every end path (cancel, end
            // and error) does this.
            webViewContainer.removeScrollListener(owner.scrollChangedListener)
            val fakeCurrentScreen = owner.mFakeCurrentScreen
            if (fakeCurrentScreen != null) {
                // 0 is View.VISIBLE. This undoes the hiding done when the capture started and
                // drops the snapshot bitmap.
                owner.mSkinLayout?.setVisibility(0)
                owner.mRichLinearLayout?.setVisibility(0)
                fakeCurrentScreen.visibility = View.GONE
                fakeCurrentScreen.setImageBitmap(null as Bitmap?)
            }
        }

        override fun onCaptureEnd(captureCount: Int) {
            // The fragment may have been detached while capturing. Touching its views or
            // lifecycleScope then would be invalid, so the result is dropped.
            if (!owner.isAdded) {
                return
            }
            NoteLoggers.untitledLogger.log("WVNoteViewEditFragmentCoverPaint", "CoverPaintSaveNote:Screenshot end")
            owner.updatePaintsTipsShowStatus(true)
            owner.mPaintView?.showCanvasBounds(true)
            webViewContainer.removeScrollListener(owner.scrollChangedListener)
            // The merge needs a context for the dark mode check, so nothing is merged without one.
            if (owner.context != null) {
                var bitmap: Bitmap? = null
                owner.lifecycleScope.launch {
                    // Merge the captured pages into one long image off the main thread
                    withContext(Dispatchers.IO) {
                        NoteLoggers.untitledLogger.log("WVNoteViewEditFragmentCoverPaint", "CoverPaintSaveNote:insert")
                        bitmap = CaptureScreenUtils.mergeAndSaveImagesAsLongBitmap(
                            captureCount,
                            paths,
                            DarkModeUtil.isDarkMode(owner.context)
                        )
                    }
                    // Runs on the lifecycle scope's dispatcher after the IO merge has returned, so
                    // the runnable is posted only once the merged bitmap is ready.
                    owner.view?.post(CoverPaintRunnable(owner, 0))
                    owner.lifecycleScope.launch {
                        NoteLoggers.untitledLogger.log("WVNoteViewEditFragmentCoverPaint", "CoverPaintSaveNote:handleInsertAndSave")
                        val mergedBitmap = bitmap
                        // A null result from the merge skips the insert and save entirely.
                        if (mergedBitmap != null) {
                            owner.handleInsertAndSave(mergedBitmap)
                        }
                    }
                }
            }
        }

        override fun onCaptureError(e: Exception) {
            owner.runner?.dismiss(true)
            owner.updatePaintsTipsShowStatus(true)
            owner.mPaintView?.showCanvasBounds(true)
            webViewContainer.removeScrollListener(owner.scrollChangedListener)
            val fakeCurrentScreen = owner.mFakeCurrentScreen
            if (fakeCurrentScreen != null) {
                owner.mSkinLayout?.setVisibility(0)
                owner.mRichLinearLayout?.setVisibility(0)
                fakeCurrentScreen.visibility = View.GONE
                fakeCurrentScreen.setImageBitmap(null as Bitmap?)
            }
        }

        override fun onCaptureFinish() {
            // Puts back the width saved before capture, but only if onCaptureStart widened it.
            if (changeWebViewWidth) {
                val mRichRecyclerView = owner.mRichRecyclerView
                if (mRichRecyclerView != null) {
                    val layoutParams = mRichRecyclerView.layoutParams
                    layoutParams.width = originWidth
                    mRichRecyclerView.layoutParams = layoutParams
                }
            }
            owner.webViewContainer?.checkFlagAsync(null, false)
        }

        override fun onCaptureStart(
            callback: Function1<CoroutineScope, Unit>
        ) {
            if (!owner.isAdded) {
                return
            }
            NoteLoggers.untitledLogger.println(3, "WVNoteViewEditFragmentCoverPaint", "onCaptureStart")
            if (changeWebViewWidth) {
                val mRichRecyclerView = owner.mRichRecyclerView
                if (mRichRecyclerView != null) {
                    val layoutParams = mRichRecyclerView.layoutParams
                    // The full table width is given in dp and converted to pixels, so wide tables
                    // are captured without horizontal clipping.
                    layoutParams.width = UiHelper.dp2px(tableFullWidth.toFloat())
                    mRichRecyclerView.layoutParams = layoutParams
                    // Start capturing only after the web view has been laid out at the new width
                    mRichRecyclerView.addOnLayoutChangeListener(object :
                        View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            view: View?,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            NoteLoggers.untitledLogger.println(3, "WVNoteViewEditFragmentCoverPaint", "onCaptureStart onLayoutChange oldWidth=" + (oldRight - oldLeft) + " newWidth=" + (right - left))
                            mRichRecyclerView.removeOnLayoutChangeListener(this)
                            // Waits 100 ms after the width-driven layout before capturing, so the
                            // capture starts only after that layout has happened. The listener
                            // removes itself first, so later layouts never start a second capture.
                            mRichRecyclerView.postDelayed({ callback.invoke(owner.lifecycleScope) }, 100)
                        }
                    })
                }
            }
            // Paint tips and canvas bounds are hidden for the capture. Every end path shows them
            // again.
            owner.updatePaintsTipsShowStatus(false)
            owner.mPaintView?.showCanvasBounds(false)
            webViewContainer.setScrollListener(owner.scrollChangedListener)
            // Search results are cleared and the view status restored, so search highlighting does
            // not appear in the captured image.
            if (!owner.searchList.isEmpty()) {
                owner.mOnEditCompleteListener?.invoke(true)
                owner.restoreViewStatus()
                owner.mAdapter?.setSharePicture(true)
                owner.removeForegroundColorSpan()
            }
            // A snapshot of the current screen is shown over the real content while the capture
            // scrolls the web view. The user sees a still page instead of the scrolling.
            val captureCurrentScreen = owner.wvCaptureScreenHelper.captureCurrentScreen(owner.mEditFrame)
            if (captureCurrentScreen != null) {
                val fakeCurrentScreen = owner.mFakeCurrentScreen
                if (fakeCurrentScreen != null) {
                    // 4 is View.INVISIBLE. The real layouts keep their size and position under the
                    // snapshot, which GONE would not.
                    owner.mSkinLayout?.setVisibility(4)
                    owner.mRichLinearLayout?.setVisibility(4)
                    fakeCurrentScreen.setImageBitmap(captureCurrentScreen)
                    fakeCurrentScreen.visibility = View.VISIBLE
                }
            }
            // When the width was changed, the capture is started from the layout listener above
            // instead. Calling it here as well would capture twice, once at the old width.
            if (!changeWebViewWidth) {
                callback.invoke(owner.lifecycleScope)
            }
        }

    }

}
