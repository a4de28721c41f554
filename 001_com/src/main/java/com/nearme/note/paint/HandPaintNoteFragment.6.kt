package com.nearme.note.paint

import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.textview.COUITextView
import com.nearme.note.activity.richedit.webview.HandPaintToolKitHelper
import com.nearme.note.paint.view.HandPaintNoteFrameLayout
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintAttachment
import com.valberen.vfxsdk.doodleengine.EffectType
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.PaintView
import com.ixlalor.note.R
import common.log.helper.LogHelper

/**
 * Hosts the hand-paint note: a RecyclerView of page backgrounds under a PaintView, with toolbar,
 * toolkit, skin window and stylus routing.
 */
class HandPaintNoteFragment : Fragment() {
    private var noteId: String? = null
    private var twoPane = false
    private var savedDarkMode = false
    private var content: HandPaintNoteFrameLayout? = null
    private lateinit var toolbarContainer: View
    private var toolkitContainer: FrameLayout? = null
    private lateinit var pageNumTv: COUITextView

    var paintView: PaintView? = null

    var recyclerView: RecyclerView? = null

    var adapter: HandPaintNoteBgAdapter? = null

    var toolbarManager: HandPaintNoteToolbarManager? = null

    private var popToolKit: HandPaintToolKitHelper? = null

    private var screenShotHelper:ScreenShotHelper? = null

    var skinWindow: HandPaintSkinPopupWindow? = null

    /**
     * Holds the same array passed to the layout manager, so writing its single slot later changes
     * the base visible height the layout manager sees without rebuilding it.
     */
    private var cachedBaseVisibleHeightRef: IntArray? = null

    private fun initRecyclerViewCallback(rv: RecyclerView, recyclerViewHeight: Int) {
        adapter = HandPaintNoteBgAdapter(rv.width, twoPane)
        rv.adapter = adapter

        val parentHeight = (rv.parent as? View)?.height ?: 0
        // A one-element array acts as a shared mutable box. The parent height is preferred; it
        // falls back to the RecyclerView height when the parent is missing or not yet measured
        // (height 0).
        val baseVisibleHeightRef = intArrayOf(if (parentHeight > 0) parentHeight else recyclerViewHeight)
        cachedBaseVisibleHeightRef = baseVisibleHeightRef

        // Returns after the adapter is set but before the layout manager exists, so a detached
        // fragment leaves the list without a layout manager and without data.
        val context = context ?: return
        val layoutManager = HandPaintNoteLayoutManager(context, rv, baseVisibleHeightRef, getScrollAndScaleHelper(), paintView)
        rv.layoutManager = layoutManager
        rv.layoutParams.also {
            // Doubles the measured height; for example, a 1200 px RecyclerView becomes 2400 px
            // tall.
            it.height = recyclerViewHeight * 2
            rv.layoutParams = it
        }
        // With no item animator, page and skin updates apply at once with no change animation.
        rv.itemAnimator = null
        initData()
    }

    private fun initScreenShotHelper() {
        val context = this.context ?: return
        screenShotHelper =  ScreenShotHelper(context, lifecycleScope, noteId, object: ScreenshotCallback{
            override fun onScreenshotReceived(attachment: PaintAttachment, rect: Rect) {
                NoteLoggers.untitledLogger.log(3, "HandPaintNoteFragment", "onScreenshotReceived: $attachment")
                insertPaintImageAction(attachment);
            }
        })
    }

    private fun initScrollAndScale() {
        getScrollAndScaleHelper().init()
        getScrollAndScaleHelper().setPageChangeListener { pageIndex ->
            showPage(pageIndex, isShow = true)
        }
        // Lets the scale indicator go down to half size. The indicator is configured before it is
        // handed to the helper.
        getScaleIndicator()?.updateMinScaleThreshold(0.5f)
        getScrollAndScaleHelper().setScaleIndicator(getScaleIndicator())
    }

    private fun initSkinWindow() {
        // Runs only once: an existing window is reused, and without a context nothing is created.
        skinWindow ?: run {
            context ?: return
            runCatching {
                val context = requireContext()
                HandPaintSkinPopupWindow(context).apply {
                    setSkinUpdateHandler(object : HandPaintSkinPopupWindow.SkinUpdateHandler {
                        override fun isCreateMode(): Boolean {
                            return viewModel.isCreateSkinwindow
                        }

                        override fun onComplete(isCreateMode: Boolean) {
                            if (isCreateMode) {
                                viewModel.isCreateSkinwindow = false
                            }
                        }

                        override fun shouldSetNavigationBarHeightToZero(): Boolean =
                            this@HandPaintNoteFragment.shouldSetNavigationBarHeightToZero()

                        override fun getAnchorView(): View? = content

                        override fun getCurrentWebBgType(): String? =
                            getWebBgTypeByPage(getCurrentPageIndex())

                        override fun getWebBgTypeByPage(pageIndex: Int): String? =
                            this@HandPaintNoteFragment.adapter?.getItem(pageIndex)?.refreshSkin

                        // Create mode repaints every visible page's skin view only. Otherwise only
                        // the current page's item changes, and only when its index is within 0
                        // until dataSize.
                        override fun updateSkin(webBgTypeStr: String, isCreateMode: Boolean) {
                            if (isCreateMode) {
                                this@HandPaintNoteFragment.adapter?.updateAllVisibleSkinViewsOnly(recyclerView, webBgTypeStr)
                            } else {
                                val curPage = getCurrentPageIndex()
                                val dataCount = this@HandPaintNoteFragment.adapter?.dataSize ?: 0
                                if (curPage in 0..<dataCount) {
                                    this@HandPaintNoteFragment.adapter?.updateItemSkin(curPage, webBgTypeStr)
                                }
                            }
                            updateTextBackgroundModeForSkin(webBgTypeStr)
                            updatePenColorForSkin(webBgTypeStr)
                            // Saves using the item at the current page, after the skin and the
                            // text and pen colours are updated.
                            saveSkinPictureIfNeeded(this@HandPaintNoteFragment.adapter?.getItem(getCurrentPageIndex()))
                        }
                    })

                    setOnSkinWindowItemClickListener(object : HandPaintSkinPopupWindow.OnSkinWindowItemClickListener {
                        override fun onWindowHide() {
                            // The dark-mode state is captured when the window hides, not when each
                            // item is clicked.
                            savedDarkMode = skinWindow?.darkModeState ?: false
                        }
                    })
                    skinWindow = this
                    updateAnchorContentView(content)
                }
            }.onFailure { e ->
                LogHelper.e("initSkinWindow error: ", e.message, NoteLoggers.untitledLogger, "HandPaintNoteFragment")
            }
        }
    }

    private fun initTitleBar(view: View) {
        toolbarContainer = view.findViewById(R.id.toolbar_container)
        toolbarManager = HandPaintNoteToolbarManager(this, toolbarContainer, twoPane).also {
            it.setNavigationOnClickListener { onBackPressed() }
        }
    }

    private fun initToolkit(rootView: View) {
        val bundle = arguments
        // Recycled notes get no toolkit at all.
        if (bundle != null && bundle.getBoolean("extra_is_recycle")) {
            toolkitContainer?.visibility = View.GONE
        } else {
            toolkitContainer?.visibility = View.VISIBLE
            // The toolkit needs a finished layout. If layout is still pending, creation waits for
            // the next layout pass, and the listener removes itself so it runs once.
            if (rootView.isLaidOut && !rootView.isLayoutRequested) {
                // Creates the helper only once; later calls only show it again.
                if (popToolKit == null) {
                    val handPaintToolKitHelper = HandPaintToolKitHelper(
                        requireActivity(),
                        this,
                        paintView,
                        toolkitContainer = toolkitContainer
                    )
                    handPaintToolKitHelper.setListener(createScreenshotListener())
                    handPaintToolKitHelper.initToolkit()
                    popToolKit = handPaintToolKitHelper
                }
                popToolKit?.showToolkit()
            } else {
                rootView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        rootView.removeOnLayoutChangeListener(this)
                        if (popToolKit == null) {
                            val handPaintToolKitHelper = HandPaintToolKitHelper(
                                requireActivity(),
                                this@HandPaintNoteFragment,
                                paintView,
                                toolkitContainer = toolkitContainer
                            )
                            handPaintToolKitHelper.setListener(createScreenshotListener())
                            handPaintToolKitHelper.initToolkit()
                            popToolKit = handPaintToolKitHelper

                        }
                        popToolKit?.showToolkit()
                    }
                })
            }
        }
    }

    private fun initTouchEventListener() {
        content?.setNoteTouchListener(object : HandPaintNoteFrameLayout.HandPaintNoteTouchListener {

            private var stylusEndWidthUp = true
            private var touchPaintPressure = 0.5f

            override fun executeEvent(ev: MotionEvent?) {
                ev ?: return
                paintView?.onTouchEvent(ev)
            }

            // Returns true when the events were kept (not recycled) because the pen stroke is still in progress
            override fun excuteStylusEvents(stylus: List<MotionEvent>): Boolean {
                // Resets first so that an empty or paintless batch still counts as ended, and a
                // later excuteStylusUp does nothing.
                stylusEndWidthUp = true
                if (stylus.isEmpty()) return false
                val paintView = paintView
                val currentPaint = paintView?.currentPaint ?: return false
                val event = stylus.last()
                // The batch ends the stroke only if its last event is UP or CANCEL.
                stylusEndWidthUp = event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL
                val isPenPaint = currentPaint.mType == Paint.Type.PEN
                NoteLoggers.untitledLogger.log(3, "HandPaintNoteFragment", "excuteStylusEvents endWidthUp: $stylusEndWidthUp, pen: $isPenPaint")
                // Pen strokes still in progress keep their events unrecycled, because the caller
                // may replay them through reWritePen. Every other batch is recycled here after
                // dispatch.
                val recycleLast = !stylusEndWidthUp && isPenPaint
                paintView ?: return recycleLast
                // Remembers the paint's own pressure sensitivity so it can be restored when the
                // stroke ends.
                touchPaintPressure = currentPaint.mSenson
                // During the stroke, speed effect is turned off and pen pressure is pinned at 0.5.
                // The saved values go back only after UP or CANCEL, here or in excuteStylusUp.
                paintView.setWriteEffect(Paint.Type.PEN, EffectType.SPEED, 0.0f)
                if (isPenPaint) {
                    paintView.setWriteEffect(Paint.Type.PEN, EffectType.PRESSURE, 0.5f)
                }
                stylus.forEach {
                    paintView.onTouchEvent(it)
                    if (!recycleLast) it.recycle()
                }
                if (stylusEndWidthUp) {
                    paintView.setWriteEffect(Paint.Type.PEN, EffectType.SPEED, 0.5f)
                    if (isPenPaint) {
                        paintView.setWriteEffect(Paint.Type.PEN, EffectType.PRESSURE, touchPaintPressure)
                    }
                }
                return recycleLast
            }

            override fun excuteStylusUp() {
                // Hides the page number 2 s after any stylus up, even if the effects were already
                // restored.
                pageNumTv.postDelayed(hidePageRun, 2000)
                // Restores the effects only for a stroke that ended without an UP or CANCEL in its
                // last batch.
                if (stylusEndWidthUp) return
                NoteLoggers.untitledLogger.log(3, "HandPaintNoteFragment", "excuteStylusEvents excuteStylusUp")
                stylusEndWidthUp = true
                paintView?.setWriteEffect(Paint.Type.PEN, EffectType.SPEED, 0.5f)
                if (paintView?.currentPaint?.mType == Paint.Type.PEN) {
                    paintView?.setWriteEffect(Paint.Type.PEN, EffectType.PRESSURE, touchPaintPressure)
                }
            }

            override fun excuteStylusMove() = showPage(currentPageNumber, isRemovePageRunnable = true, isShow = false)

            override fun clickItem(pointF: PointF) {
                if (!isPaintViewMode) {
                    NoteLoggers.untitledLogger.log(3, "HandPaintNoteFragment", "phone or higherversion is not load paint")
                    return
                }
                // With no adapter, page 0 is treated as the edit position.
                val editPosition = adapter?.editPosition ?: 0
                val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager ?: return
                var firstItemPosition = layoutManager.findFirstVisibleItemPosition()
                val lastItemPosition = layoutManager.findLastVisibleItemPosition()
                if (firstItemPosition == -1 || lastItemPosition == -1 || firstItemPosition > lastItemPosition) {
                    return
                }
                // Walks the visible positions from first to last. The position just past the data
                // is the add button. A click on any other non-edited page saves the current one
                // and loads that page.
                while (true) {
                    val isEditPosition = firstItemPosition == editPosition
                    val atAddTextPosition = !isEditPosition && adapter?.run { firstItemPosition == dataSize } == true
                    if (atAddTextPosition) {
                        addItemIfClickOnButton(firstItemPosition, pointF)
                        return
                    }
                    val itemRect = getItemRect(firstItemPosition)
                    if (!isEditPosition && !itemRect.isEmpty && itemRect.contains(pointF.x, pointF.y)){
                        saveAndLoad(firstItemPosition, itemRect, true)
                        return
                    }
                    if (firstItemPosition == lastItemPosition) {
                        return
                    }
                    firstItemPosition++
                }
            }

            override fun hasItemAtPoint(pointY: Float): Boolean {
                val editPosition = adapter?.editPosition ?: 0
                // With no adapter, the answer is always false.
                val dataCount = adapter?.dataSize ?: return false
                val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager ?: return false
                val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
                val lastItemPosition = layoutManager.findLastVisibleItemPosition()
                if (firstItemPosition == -1 || lastItemPosition == -1 || firstItemPosition > lastItemPosition) {
                    return false
                }
                for (currentPosition in firstItemPosition..lastItemPosition) {
                    if (currentPosition == editPosition) {
                        // Skip the currently edited item
                        continue
                    }
                    val itemRect = getItemRect(currentPosition)
                    if (itemRect.isEmpty) {
                        continue
                    }
                    if (itemRect.top <= pointY && itemRect.bottom >= pointY) {
                        // Return true only for data items, not for the add button after them
                        return currentPosition < dataCount
                    }
                }
                return false
            }

            override fun touchOutRend(event: MotionEvent): Boolean {
                val dataCount = adapter?.dataSize
                // Touches in the load-more area count as outside the render rect, and so do
                // touches above or below it. An empty or missing rect also counts as outside.
                if (dataCount != null && isPointInLoadMoreHitArea(dataCount, event.x, event.y)) {
                    return true
                }
                val paintView = paintView
                val rendRect = paintView?.rendRect
                if (rendRect != null && !rendRect.isEmpty && !(event.y < rendRect.top) && !(event.y > rendRect.bottom)) {
                    return false
                }
                return true
            }

            override fun reWritePen(stylus: List<MotionEvent>) {
                NoteLoggers.untitledLogger.log(3, "HandPaintNoteFragment", "excuteStylusEvents reWritePen")
                // Removes the stroke drawn so far and redraws it from the kept events, recycling
                // them this time.
                paintView?.undo()
                stylus.forEach {
                    paintView?.onTouchEvent(it)
                    it.recycle()
                }
            }

            override fun sizeChange(oldWidth: Int, h: Int) {
                // A negative edit position means no page is being edited, so no relayout is
                // scheduled.
                val index = adapter?.run { editPosition } ?: return
                if (index < 0) {
                    return
                }
                val scale = getScrollAndScaleHelper().paintScale
                // Captures the edited page and current scale now, so they can be reapplied on the
                // RecyclerView's next layout after the size change.
                recyclerView?.addOnLayoutChangeListener(OnNextLayoutListener(index, scale, oldWidth, h))
            }
        })
    }
}
