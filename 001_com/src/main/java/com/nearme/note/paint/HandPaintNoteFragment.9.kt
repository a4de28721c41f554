package com.nearme.note.paint

import android.graphics.RectF
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.textview.COUITextView
import com.nearme.note.activity.richedit.webview.HandPaintToolKitHelper
import com.nearme.note.paint.popup.NewHandPaintLongPressPopupWindow
import com.nearme.note.paint.popup.NewHandPaintLongPressPopupWindow.ButtonType
import com.nearme.note.paint.share.ShareHandPaintHelper
import com.nearme.note.paint.view.HandPaintNoteFrameLayout
import com.nearme.note.util.NavigateUtils
import com.ixlalor.note.R
import com.oplus.note.ai_extract.manager.AIExtractManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.view.dialog.DelayDialogRunner
import com.oplus.note.view.dialog.DelayDialogRunnerFactory
import com.valberen.vfxsdk.doodleengine.PaintView
import kotlinx.coroutines.launch
import kotlin.math.abs

class HandPaintNoteFragment : Fragment() {

    private lateinit var pageNumTv: COUITextView

    private var content: HandPaintNoteFrameLayout? = null

    internal var paintView: PaintView? = null

    private var paintPagePopupWindow: NewHandPaintLongPressPopupWindow? = null

    private var pasteMenuLastDismissTime: Long = 0L

    internal var skinWindow: HandPaintSkinPopupWindow? = null

    private var shareHandPaintHelper: ShareHandPaintHelper? = null

    private var popToolKit: HandPaintToolKitHelper? = null

    private var hasSaved = false

    internal var adapter: HandPaintNoteBgAdapter? = null

    internal var recyclerView: RecyclerView? = null

    internal var toolbarManager: HandPaintNoteToolbarManager? = null

    private fun prepareSaveAndLoad(fragment: HandPaintNoteFragment, f1: RectF, item: HandPaintItem) {
        fragment.popToolKit?.mToolkitWindow?.toolkit?.manualRulerClick(false)
        // 0 is View.VISIBLE; the view must be visible before the scale reset so the reset applies
        // to it.
        fragment.paintView?.visibility = 0
        fragment.scrollAndScaleHelper.resetScale(f1)
        item.refreshSkin?.let { fragment.updatePenColorForSkin(it) }
    }

    private fun finishSaveAndLoad(
        fragment: HandPaintNoteFragment,
        item: HandPaintItem,
        position: Int,
        rectF: RectF,
        click: Boolean,
        onFinished: (() -> Unit)?,
        loadResult: HandPaintNoteSaver.LoadResult,
    ) {
        fragment.onLoadFinished(loadResult, item)
        // In non-paint mode the paint view is hidden (8 is View.GONE); otherwise it is shown and
        // given the loaded page's render rect.
        if (!fragment.isPaintViewMode()) {
            fragment.paintView?.visibility = 8
        } else {
            fragment.paintView?.visibility = 0
            fragment.applyRendRect(loadResult.dataPath, position, rectF, click)
        }
        // An empty dataPath marks the page as having no saved drawing.
        fragment.content?.setPaintEditState(true, loadResult.dataPath.isEmpty())
        item.refreshSkin?.let { fragment.updateTextBackgroundModeForSkin(it) }
        onFinished?.invoke()
    }

    private suspend fun saveOnce(triggerSync: Boolean = false) {
        // Saving runs at most once per fragment instance; hasSaved is set before the save call, so
        // a second call made while the first is still suspended is also skipped.
        if (hasSaved) {
            NoteLoggers.untitledLogger.log(
                3,
                "HandPaintNoteFragment",
                "saveOnce: skip save because hasSaved=true"
            )
            return
        }
        hasSaved = true
        savePaintAndPaintNote(triggerSync)
    }

    private fun saveSkinPictureIfNeeded(item: HandPaintItem?) {
        if (item == null) {
            return
        }
        // Only the skin picture is saved; the strokes are left untouched.
        paintSaver.saveSkinPictureOnly(lifecycleScope, item)
    }

    private fun createSavingDialog(fragment: HandPaintNoteFragment): DelayDialogRunner? {
        val ctx = fragment.context ?: return null
        // The dialog appears only if work lasts past the first delay, which avoids a flash for
        // fast saves.
        return DelayDialogRunnerFactory.create(
            ctx,
            500L,
            500L,
            true,
            fragment.viewLifecycleOwner
        )
    }

    private fun createScaleIndicator(fragment: HandPaintNoteFragment): NewPaintScaleIndicator? {
        return fragment.paintView?.let {
            NewPaintScaleIndicator(it)
        }
    }

    private fun createScrollAndScaleHelper(fragment: HandPaintNoteFragment): HandPaintScrollAndScaleHelper {
        // Both views must exist first; calling this earlier fails with an IllegalStateException.
        val paintView = fragment.paintView ?: error("Invoke this after paint view and recycler view init.")
        val recyclerView = fragment.recyclerView ?: error("Invoke this after paint view and recycler view init.")
        val callback = ScrollAndScaleCallback(fragment)
        return HandPaintScrollAndScaleHelper(paintView, recyclerView, callback = callback)
    }

    private fun scrollForDelete(itemRectF: RectF) {
        NoteLoggers.untitledLogger.log(3, "HandPaintNoteFragment", "scrollForDelete start")
        if (itemRectF.isEmpty) {
            return
        }
        // Without a laid-out top item there is no margin reference, so nothing is scrolled.
        val topItemView = topItemView ?: return
        val paintScaleValue = scrollAndScaleHelper.getPaintScaleValue()
        // The margin is scaled by the current paint scale so it is in the same units as itemRectF.
        val topMargin = (adapter?.getItemMargin(topItemView) ?: 0) * paintScaleValue
        val scrollY = topMargin - itemRectF.top
        NoteLoggers.untitledLogger.log(3, "HandPaintNoteFragment", "scrollForDelete scrollY:$scrollY")
        // Offsets under one pixel are ignored to avoid a no-op scroll.
        if (abs(scrollY) < 1.0f) {
            return
        }
        scrollAndScaleHelper.scrollContent(contentScrollY = scrollY, isDeleteScene = true)
    }

    private fun scrollToPosition(position: Int) {
        val paintView = paintView ?: return
        val recyclerView = recyclerView ?: return
        val adapter = adapter ?: return
        // Out-of-range positions are ignored; valid indices are 0 up to getDataSize() - 1.
        if (position < 0 || position >= adapter.getDataSize()) {
            return
        }
        val currentPosition = adapter.getEditPosition()
        val currentRect = paintView.getRendRect() ?: RectF()
        NoteLoggers.untitledLogger.log(
            3,
            "HandPaintNoteFragment",
            "scrollToPosition currentRendRect: $currentPosition -> $position"
        )
        // An empty render rect means there is no layout to measure from yet.
        if (currentRect.isEmpty) {
            return
        }
        val topItemView = topItemView ?: return
        val paintScaleValue = scrollAndScaleHelper.getPaintScaleValue()
        val topMargin = adapter.getItemMargin(topItemView) * paintScaleValue
        val itemHeight = topItemView.getHeight() * paintScaleValue
        var scrollY = 0f
        // When the target page differs, the scroll moves by whole scaled item heights. For
        // example, with scale 2, item height 500, top margin 10 and current top 40, moving from
        // page 1 to page 3 gives 10 - 2 * 1000 - 40 = -2030.
        if (position != currentPosition) {
            val rectDiff = position - currentPosition
            scrollY = topMargin - rectDiff * itemHeight - currentRect.top
        } else {
            scrollY = topMargin - currentRect.top
        }
        NoteLoggers.untitledLogger.log(
            3,
            "HandPaintNoteFragment",
            "scrollToPosition scaleValue: $paintScaleValue, topMargin: $topMargin, scrollY: $scrollY"
        )
        scrollAndScaleHelper.scrollContent(scrollY)
        // The target item's rect is only valid after the scroll is laid out, so loading it is
        // posted to the next frame.
        if (position != currentPosition) {
            recyclerView.post { scrollToPositionDeferred(this, position) }
        }
    }

    private fun scrollToPositionDeferred(fragment: HandPaintNoteFragment, i2: Int) {
        val itemRect = fragment.getItemRect(i2)
        NoteLoggers.untitledLogger.log(
            3,
            "HandPaintNoteFragment",
            "scrollToPosition enter: ${i2}, $itemRect"
        )
        if (itemRect.isEmpty) {
            return
        }
        fragment.saveAndLoad(i2, itemRect, true)
    }

    private fun setRenderRectBoundsFromPaintView() {
        val location = IntArray(2)
        content?.getLocationOnScreen(location)
        val startX = location[0]
        val startY = location[1]
        val width = content?.getWidth()
        val height = content?.getHeight()
        // Both sizes are null only when content is null, in which case no render rect is reported.
        if (width == null || height == null) {
            return
        }
        AIExtractManager.updateRenderRect(startX, startY, width, height)
    }

    internal fun shareHandPaintProcess(items: List<HandPaintItem>?) {
        val arrayList = ArrayList<HandPaintItem>()
        // A null list is treated as empty, and a copy is passed so the caller's list is not
        // shared.
        arrayList.addAll(items ?: ArrayList())
        NoteLoggers.untitledLogger.log(
            5,
            "HandPaintNoteFragment",
            "shareHandPaintProcess adapter:" + adapter + " dataList:" + arrayList.size + "."
        )
        val helper = shareHandPaintHelper
        // The helper is created only once, on the first share, and stays null while the fragment
        // has no activity; later calls refresh its data and title instead.
        if (helper == null) {
            val activity = activity
            val helper2 = if (activity != null) {
                val requireContext = requireContext()
                val lifecycleScope = lifecycleScope
                ShareHandPaintHelper(requireContext, activity, lifecycleScope, arrayList)
            } else {
                null
            }
            shareHandPaintHelper = helper2
        } else {
            val mTitle = toolbarManager?.getTitle() ?: ""
            helper.updateDataPaintData(arrayList, mTitle)
        }
        shareHandPaintHelper?.showChooseShareNoteDialog()
    }

    private fun shareNote() {
        val ctx = context
        // Without a context no progress dialog is shown, but the share coroutine still runs.
        val saving = ctx?.let {
            DelayDialogRunnerFactory.create(
                it,
                cancelable = false,
                lifecycleOwner = viewLifecycleOwner
            )
        }
        saving?.show2(getString(R.string.save_share_image))
        lifecycleScope.launch(
            block = ShareNoteCoroutine(saving, this)
        )
    }

    private fun createSharedViewModelOwner(fragment: HandPaintNoteFragment): ViewModelStoreOwner {
        // The activity is used as owner so view models are shared with other fragments of the same
        // activity.
        return fragment.requireActivity()
    }

    private fun shouldSetNavigationBarHeightToZero(): Boolean {
        val isMultiWindow = isInMultiWindowMode()
        val isFreeform = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        val isFullScreenGesture = NavigateUtils.isFullScreenNavigationGesture(activity)
        return isMultiWindow || isFreeform || isFullScreenGesture
    }

    private fun showPage(currentPage: Int, forceRefresh: Boolean = false, isFromStart: Boolean = false) {
        pageNumTv.visibility = 0
        // Any pending hide is cancelled first, so a newly shown number is not hidden by an earlier
        // timer.
        pageNumTv.removeCallbacks(hidePageRun)
        // Only shows started from a scroll start schedule the auto-hide after 2 seconds.
        if (isFromStart) {
            pageNumTv.postDelayed(hidePageRun, 2000L)
        }
        // When the page is unchanged and text is already shown, the text is left alone unless
        // forceRefresh is set; an empty label is always filled.
        if (currentPageNumber == currentPage && !forceRefresh) {
            val text = pageNumTv.text
            if (text != null && text.length > 0) {
                return
            }
        }
        // Pages are shown as "current / total"; the total is "null" when there is no adapter.
        pageNumTv.text = "$currentPage / ${adapter?.getDataSize()}"
        skinWindow?.updateSelectedSkinForCurrentPage(currentPage)
    }

    internal fun showPopupPasteMenu(eventX: Float, eventY: Float) {
        val context = context ?: return
        val paintView = paintView
        if (paintView == null) return
        if (!paintView.canShowPastePopup()) {
            return
        }
        val buttonList = arrayListOf(ButtonType.PASTE)
        val newPopupWindow = NewHandPaintLongPressPopupWindow.Builder
            .init(context, paintView)
            .setButtonClickListener { buttonType: ButtonType ->
                if (buttonType == ButtonType.PASTE) {
                    pasteImageFromClipboardOrFallback(eventX, eventY)
                }
            }
            .build()
        paintPagePopupWindow = newPopupWindow
        // The dismiss time is recorded here and compared against the 150 ms window before the next
        // show.
        newPopupWindow?.setOnDismissListener { recordPasteMenuDismissTime(this) }
        // A dismiss within the last 150 ms suppresses showing again, so the same long press that
        // closed the menu does not reopen it at once.
        if (System.currentTimeMillis() - pasteMenuLastDismissTime > 150L) {
            paintPagePopupWindow?.show(eventX, eventY, buttonList)
        }
    }

    private fun recordPasteMenuDismissTime(fragment: HandPaintNoteFragment) {
        fragment.pasteMenuLastDismissTime = System.currentTimeMillis()
    }

    private fun showSkinWindowForNewNote() {
        // The window needs an attached context, so a detached fragment shows nothing.
        if (!isAdded || context == null) return

        val pageForNew = currentPageNumber
        // A negative index, meaning no current page, falls back to the first page.
        val currentIndex = currentPageIndex.takeIf { it >= 0 } ?: 0
        val thumb = adapter?.getItem(currentIndex)
        // Pages without a skin default to "whiteboard", and that value is written back to the item
        // before the window opens.
        val thumbSkin = thumb?.refreshSkin ?: "whiteboard"
        // With multi-window, freeform or gesture navigation, the skin window is laid out without
        // navigation bar height.
        val isAdapt = shouldSetNavigationBarHeightToZero()

        adapter?.updateItemSkin(currentIndex, thumbSkin)
        hideKeyboard()
        content?.let {
            skinWindow?.showSkinWindow(it, thumbSkin, isAdapt, needUpdateAllNote = true, pageForNew)
        }
    }

    private fun showToolPopWindow() {
        if (!isAdded || context == null) {
            NoteLoggers.untitledLogger.log(
                3,
                "HandPaintNoteFragment",
                "showToolPopWindow skip isAdded=${isAdded}"
            )
            return
        }
        popToolKit?.showToolkit()
    }
}
