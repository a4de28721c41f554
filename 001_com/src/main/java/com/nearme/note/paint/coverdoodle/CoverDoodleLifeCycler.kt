/*
 * Relays Android lifecycle events to the cover paint view and decides which presenter correction
 * runs each time the screen starts. ON_CREATE attaches the listeners and creates the view, and
 * ON_DESTROY detaches the controller and destroys it. Two pieces of state carry over between
 * events: isPaused, set on stop and read on resume, and isFoldOpen, compared on each start. The
 * presenter's isStop flag is also kept in step with the start and stop events.
 */
package com.nearme.note.paint.coverdoodle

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

/**
 * The view and the presenter are nullable, so every call forwarded to them does nothing when they
 * are null.
 */
class CoverDoodleLifeCycler(
    val mPaintView: CoverPaintView?,
    val mCoverDoodlePresenter: CoverDoodlePresenter?,
    val mSaveListener: SaveListener,
    val mController: PaintViewListener,
    val mScrollController: ScrollListener,
    val mWebUndoManager: UndoManager2? = null
) : LifecycleEventObserver {
    private val TAG = "CoverDoodleLifeCycler"
    /**
     * This is set on ON_STOP and cleared on the next ON_RESUME, so the view is redrawn only when a
     * resume follows a stop, not after a pause alone.
     */
    private var isPaused = false
    /**
     * This page count is passed to the paint view's onCreate.
     */
    private val totalPage = 30
    /**
     * This starts as true, so on a foldable device that starts folded, the first ON_START scrolls
     * to the top instead of correcting, unless an earlier branch returns first.
     */
    var isFoldOpen = true

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                Log.i(TAG, "ON_CREATE")
                // The listeners are attached before onCreate, and the controller is removed again
                // in ON_DESTROY.
                mPaintView?.addListener(mController)
                mPaintView?.setScrollListener(mScrollController)
                mPaintView?.setSaveListener(mSaveListener)
                mPaintView?.onCreate(totalPage, false, CoverPaintView.fromLifecycleOwner(source))
            }

            Lifecycle.Event.ON_START -> {
                Log.i(TAG, "ON_START")
                mPaintView?.onStart()
                mCoverDoodlePresenter?.isStop = false
                // Only one start path runs: a pending restart correction, a return from sharing,
                // or the fold or normal correction below. The first two clear their flags, so each
                // fires once.
                if (mCoverDoodlePresenter?.isNeedRestartCorrect == true) {
                    mCoverDoodlePresenter?.correctDoodleRestart()
                    mCoverDoodlePresenter?.isNeedRestartCorrect = false
                    return
                }
                if (mCoverDoodlePresenter?.isBackFromShare == true) {
                    mCoverDoodlePresenter?.isBackFromShare = false
                    return
                }
                if (UiHelper.isDeviceFold()) {
                    val tempOpen = UIConfigMonitor.isFoldingModeOpen()
                    // If the fold state changed while stopped, the view scrolls to the top and the
                    // new state is recorded, skipping the correction this time.
                    if (tempOpen != isFoldOpen) {
                        //scrollTop
                        mCoverDoodlePresenter?.scrollToTop()
                        isFoldOpen = tempOpen
                        return
                    } else {
                        mCoverDoodlePresenter?.correctingDoodle()
                    }
                } else {
                    mCoverDoodlePresenter?.correctingDoodle()
                }

            }

            Lifecycle.Event.ON_RESUME -> {
                Log.i(TAG, "ON_RESUME")
                mPaintView?.onResume()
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
                // Emergency save is disabled only when the view is empty and the undo manager
                // exists and reports nothing to undo. A null manager gives null, not false, so
                // emergency save stays enabled.
                if (mPaintView?.isContentEmpty() == true && (mWebUndoManager?.canUndo() == false)) {
                    mPaintView?.disableEmergencySave()
                }
                mPaintView?.removeListener(mController)
                mPaintView?.onDestroy()
            }

            else -> {
            }
        }
    }
}
