/*
 * Bridges an Android lifecycle to a cover doodle paint view and its presenter, forwarding each
 * event to the view. On create it registers the controller, scroll and save listeners and then
 * initialises the view with a page count. On destroy it removes the controller listener and tears
 * the view down. Start and stop toggle the presenter's stop flag, and start also picks one
 * correction step for the doodle. The isPaused flag, set on stop, makes the next resume redraw the
 * view once.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.nearme.note.main.UIConfigMonitor
import com.nearme.note.view.helper.UiHelper
import com.oplus.notes.webview.container.api.UndoManager2
import com.oplus.richtext.editor.view.CoverPaintView
import com.valberen.vfxsdk.doodleengine.stylusapi.PaintViewListener
import com.valberen.vfxsdk.doodleengine.stylusapi.SaveListener
import com.valberen.vfxsdk.doodleengine.stylusapi.ScrollListener

class CoverDoodleLifeCyclerCoverPaint(
    val mPaintView: CoverPaintView?,
    val mCoverDoodlePresenter: CoverDoodlePresenterCoverPaint?,
    val mSaveListener: SaveListener,
    val mController: PaintViewListener,
    val mScrollController: ScrollListener,
    val mWebUndoManager: UndoManager2? = null
) : LifecycleEventObserver {

    companion object {
        private const val TAG = "CoverDoodleLifeCycler"
    }

    /**
     * Fold state seen at the last fold change, compared on each start. Because it starts as true,
     * the first start on a foldable device that is not in open folding mode scrolls the doodle to
     * the top.
     */
    var isFoldOpen = true
    /**
     * Fixed page count handed to the view's onCreate.
     */
    private val totalPage = 30
    /**
     * Set only on stop, not on pause, so a pause followed by a resume without a stop does not
     * force a redraw.
     */
    private var isPaused = false

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    Log.i(TAG, "ON_CREATE")
                    mPaintView?.addListener(mController)
                    mPaintView?.setScrollListener(mScrollController)
                    mPaintView?.setSaveListener(mSaveListener)
                    mPaintView?.onCreate(totalPage)
                }

                Lifecycle.Event.ON_START -> {
                    Log.i(TAG, "ON_START")
                    mPaintView?.onStart()
                    mCoverDoodlePresenter?.isStop = false
                        // The branches run in priority order: a pending restart correction comes
                        // first, then a return from share, which skips correction entirely. Each
                        // flag is cleared here, so it affects only one start.
                        if (mCoverDoodlePresenter != null && mCoverDoodlePresenter!!.isNeedRestartCorrect) {
                            mCoverDoodlePresenter!!.correctDoodleRestart()
                            mCoverDoodlePresenter!!.isNeedRestartCorrect = false
                        } else if (mCoverDoodlePresenter != null && mCoverDoodlePresenter!!.isBackFromShare) {
                            mCoverDoodlePresenter!!.isBackFromShare = false
                        } else {
                            // On a foldable device, the current fold mode is compared with the
                            // last one seen. For example, if isFoldOpen is true and the device is
                            // now folded, the doodle scrolls to the top and isFoldOpen becomes
                            // false. If the mode is unchanged, the doodle is corrected instead.
                            if (UiHelper.isDeviceFold()) {
                                val nowIsFoldOpen = UIConfigMonitor.isFoldingModeOpen()
                                if (nowIsFoldOpen == isFoldOpen) {
                                    // 涂鸦自行更正时机
                                    mCoverDoodlePresenter?.correctingDoodle()
                                } else {
                                    // 涂鸦回到顶部
                                    mCoverDoodlePresenter?.scrollToTop()
                                    isFoldOpen = nowIsFoldOpen
                                }
                            } else {
                                // 涂鸦自行更正时机
                                mCoverDoodlePresenter?.correctingDoodle()
                            }
                        }
                }

                Lifecycle.Event.ON_RESUME -> {
                    Log.i(TAG, "ON_RESUME")
                    mPaintView?.onResume()
                    // Redraws once on the first resume after a stop.
                    if (isPaused) {
                        isPaused = false
                        mPaintView?.invalidate()
                    }
                }

                Lifecycle.Event.ON_PAUSE -> {
                    Log.i(TAG, "ON_PAUSE")
                    mPaintView?.onPause()
                }

                Lifecycle.Event.ON_STOP -> {
                    Log.i(TAG, "ON_STOP")
                    mPaintView?.onStop()
                    isPaused = true
                    mCoverDoodlePresenter?.isStop = true
                }

                Lifecycle.Event.ON_DESTROY -> {
                    Log.i(TAG, "ON_DESTROY")
                    Log.i(TAG, "mPaintView?.isStrokeEmpty" + mPaintView?.isContentEmpty())
                    Log.i(TAG, "mUndoManager.isUndoAvailable()" + mWebUndoManager?.canUndo())
                    // Emergency save is disabled only when the content is empty and an undo
                    // manager exists and reports nothing to undo. With a null mWebUndoManager,
                    // canUndo() yields null, which is not false, so emergency save stays enabled.
                    if (mPaintView?.isContentEmpty() == true && mWebUndoManager?.canUndo() == false) {
                        mPaintView?.disableEmergencySave()
                    }
                    mPaintView?.removeListener(mController)
                    mPaintView?.onDestroy()
                }

                else -> {}
            }
        }

}
