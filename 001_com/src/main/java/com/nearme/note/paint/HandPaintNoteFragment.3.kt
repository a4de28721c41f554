package com.nearme.note.paint

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.webview.HandPaintToolKitHelper
import com.nearme.note.paint.view.HandPaintNoteFrameLayout
import com.nearme.note.util.MyAppUtil
import com.oplus.note.logger.NoteLoggers
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.data.ScreenshotParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HandPaintNoteFragment : Fragment() {

    private var adapter: HandPaintNoteBgAdapter? = null
    private var content: HandPaintNoteFrameLayout? = null
    private var paintView: PaintView? = null
    private var popToolKit: HandPaintToolKitHelper? = null
    private var recyclerView: RecyclerView? = null
    private var screenShotHelper: ScreenShotHelper? = null
    private var noteId: String? = null

    private val dragHelper by lazy {
        HandPaintDragHelper(this, { getPaintViewForDrag() }, { getContentForDrag() })
    }

    private fun createNewEmptyHandPaintItem(skin: String? = null): HandPaintItem {
        // The new page's index equals the current page count, so with 3 pages it becomes index 3.
        val pageSize = adapter?.dataSize ?: 0
        // Skin priority: explicit argument, then the last page's skin, then "whiteboard". For
        // example, with pages ending in a grid skin and no argument, the new page gets the grid
        // skin.
        val resolvedSkin = skin ?: adapter?.dataList?.lastOrNull()?.refreshSkin
            ?: "whiteboard"
        val item = HandPaintItem.createEmptyItem(pageSize, noteId)
        item.updateSkin(resolvedSkin)
        saveSkinPictureIfNeeded(item)
        return item
    }

    private fun createScreenshotListener(): (Function1<ScreenshotParams?, Unit>) -> Unit = { callback ->
        onScreenshotRequested(callback)
    }

    private fun onScreenshotRequested(callback: Function1<ScreenshotParams?, Unit>) {
        checkActivePage {
            runScreenshotStart(callback)
        }
    }

    private fun runScreenshotStart(callback: Function1<ScreenshotParams?, Unit>) {
        // The receiver is registered before the screenshot starts so the result for paintView is
        // not missed.
        popToolKit?.screenShotHelper?.registerReceiver(paintView, isInMultiWindowMode())
        callback(popToolKit?.onScreenshotStart())
    }

    private fun onAiPaintBitmap(rect: RectF, layers: Int, bitmap: Bitmap?) {
        if (bitmap != null) {
            // The timestamp keeps repeated AI paint saves for the same note from overwriting one
            // another in the cache directory.
            val fileName = "temp_aipaint_${System.currentTimeMillis()}.png"
            val filePath = "${MyApplication.appContext.cacheDir.absolutePath}/$noteId/$fileName"
            // A negative editPosition, meaning no page is in edit mode, falls back to page 0 for
            // picking the skin and background colour.
            val editPos = adapter?.editPosition?.let { if (it < 0) 0 else it } ?: 0
            val skin = adapter?.getItem(editPos)?.refreshSkin ?: "whiteboard"
            val bgColor = HandPaintSkinBgUtils.getBgColorBySkin(skin)
            val padding = resources.getDimensionPixelSize(com.ixlalor.note.R.dimen.dp_16)
            lifecycleScope.launch(Dispatchers.IO) {
                saveAiPaintBitmap(filePath, bitmap, this@HandPaintNoteFragment, padding, skin, bgColor, rect, layers)
            }
        } else {
            NoteLoggers.untitledLogger.error("HandPaintNoteFragment", "dealAIPaint: saveSelectObjToBitmap returned null bitmap")
        }
    }

    private suspend fun deleteMultiPage(
        currentPos: Int,
        loadItem: HandPaintItem,
        newEditPosition: Int,
        preRect: RectF?
    ) {
        // 仅当 currentPos 不是当前 editPosition 时才先保存当前编辑页
        val needDefensiveSave = adapter?.let { currentPos != it.editPosition } ?: true
        // When the removed page is the one being edited, saving it first is skipped; any save
        // failure is swallowed so deletion still proceeds.
        if (needDefensiveSave) {
            try {
                paintSaver.save(lifecycleScope, adapter?.editItem, false)
            } catch (e: Throwable) {
                // ignore
            }
        }

        // The paint view is reset before removal so strokes of the outgoing page are not carried
        // onto the page loaded next.
        resetPainView()

        adapter?.removeItem(currentPos)

        // 优先复用调用方提供的 preRect
        var itemRectAfterRemove: RectF = if (preRect != null && !preRect.isEmpty) preRect
            else awaitItemRect(newEditPosition)
        // An empty rect means the target item has no laid-out bounds, so scrolling and loading are
        // skipped and nothing is saved here.
        if (itemRectAfterRemove.isEmpty) return

        scrollForDelete(itemRectAfterRemove)
        // The rect is resolved again after scrolling because the scroll moves the item; the
        // pre-scroll rect is only a fallback.
        val freshRect = resolveItemRect(newEditPosition, itemRectAfterRemove)
        NoteLoggers.untitledLogger.log(
            4,
            "HandPaintNoteFragment",
            "deleteMultiPage itemRectAfterRemove:$itemRectAfterRemove freshRect:$freshRect"
        )

        loadPageAfterDelete(loadItem, newEditPosition, freshRect, newEditPosition + 1)

        savePaintAndPaintNote()
    }

    private suspend fun deleteSinglePage(currentPos: Int) {
        NoteLoggers.untitledLogger.log(4, "HandPaintNoteFragment", "deleteSinglePage")

        // Deleting the only page leaves an empty list, so a fresh page reusing the removed page's
        // skin is appended and loaded at position 0.
        resetPainView()
        val backgroundSkin = adapter?.getItem(currentPos)?.refreshSkin
        adapter?.removeItem(currentPos)

        val newItem = createNewEmptyHandPaintItem(backgroundSkin)
        adapter?.insertItemToLast(newItem)

        val itemRectF = awaitItemRect(0)
        loadPageAfterDelete(newItem, 0, itemRectF, 1)

        savePaintAndPaintNote()
    }

    private fun onDownloadNoteTipClick(tip: COUIDefaultTopTips, view: View) {
        mUiHelper.checkJumpToDownloadNote(tip.context, this)
    }

    private fun onHideDiffTipClick(view: View) {
        val context = MyAppUtil.getContext()
        if (context == null) {
            NoteLoggers.untitledLogger.log(3, "SharedPreferencesUtil", "putHideTipsNotEditPaintNote")
        } else {
            val editor = context.getSharedPreferences("show_not_edit_paint_note_tips", Context.MODE_PRIVATE).edit()
            editor.putBoolean("paint_note_$noteId", false)
            // commit writes synchronously, so the hidden flag is stored before the tips are
            // removed.
            editor.commit()
        }
        removeDiffVersionTips()
    }

    private fun getPaintViewForDrag(): PaintView? = paintView

    private fun getContentForDrag(): View? = content

    private fun exitEditMode() {
        val rv = recyclerView
        val editPosition = adapter?.editPosition ?: -1
        // Without an edit position or a list there is no view holder to animate, so edit mode is
        // left and the paint view reset immediately.
        if (editPosition < 0 || rv == null) {
            adapter?.exitEditMode()
            resetPainViewAfterExit()
            return
        }

        val viewHolder = rv.findViewHolderForAdapterPosition(editPosition)
        adapter?.exitEditMode(viewHolder, editPosition) {
            resetPainViewAfterExit()
        } ?: run {
            adapter?.exitEditMode()
            resetPainViewAfterExit()
        }
    }

    private fun resetPainViewAfterExit() {
        resetPainView()
    }

    // 返回可见项中顶部不低于 dropY 的最后一项位置，没有则返回 -1
    private fun findHitPositionByDropY(layoutManager: LinearLayoutManager, dropY: Float): Int {
        val firstPosition = layoutManager.findFirstVisibleItemPosition()
        val lastPosition = layoutManager.findLastVisibleItemPosition()
        if (firstPosition == -1 || lastPosition == -1) {
            NoteLoggers.untitledLogger.log(3, "HandPaintNoteFragment", "findHitPositionByDropY: no visible items")
            return -1
        }
        var hitPosition = -1
        for (i in firstPosition..lastPosition) {
            val itemRect = getItemRect(i)
            if (itemRect.isEmpty) continue
            NoteLoggers.untitledLogger.log(
                3,
                "HandPaintNoteFragment",
                "findHitPositionByDropY: i=$i top=${itemRect.top} bottom=${itemRect.bottom} dropY=$dropY"
            )
            // The negated comparison also stops on a NaN dropY, returning the last item whose top
            // was already passed, or -1 when the first non-empty item is above nothing.
            if (!(dropY >= itemRect.top)) {
                return hitPosition
            }
            hitPosition = i
        }
        return hitPosition
    }

}
