/*
 * Captures every item of a RichRecyclerView as PNG files in a private capture directory, one file
 * per item or per slice of an item taller than the list. captureScreenOfListView empties the
 * directory, resets the counters and posts a ScrollCaptureRunnable, which visits one adapter
 * position per run. Each item is either drawn whole and written through saveBitmapAsync, or handed
 * to clipLargeItem, which slices it on a single-thread executor and queues ClipItemSaveTask
 * writes. sCurrentIndex, sAppendItemCount, sSaveDoneCount and wholeListHeight are shared by these
 * three parts, and sSaveDoneCount must reach zero before the runnable reports the end. For items
 * with many slices, getBitmap stops allocating after a few bitmaps and waits on a lock and
 * condition until a saved slice is handed back through sBitmapPool.
 */
package com.nearme.note.util

import com.oplus.note.logger.NoteLoggers
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.RichAdapter
import com.ixlalor.note.R
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.RichEditText
import com.oplus.richtext.editor.view.RichRecyclerView
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.ceil
import kotlin.math.min

class CaptureScreenHelper {
    /**
     * Fresh bitmaps getBitmap may still allocate for a pooled item before it must wait for a
     * reused one: cores minus one, so 8 cores give 7. On a single-core device this starts at 0,
     * and clipLargeItem then raises it to 5.
     */
    private var sMaxCacheCaptureNum = Runtime.getRuntime().availableProcessors() - 1

    /**
     * Either CAPTURE_DEFAULT_STATE or CAPTURE_RUNNING_STATE; setIsRunning re-posts the runnable
     * only in the running state.
     */
    internal var state = CAPTURE_DEFAULT_STATE

    /**
     * Adapter position the runnable will capture next; getCropHeight and clipLargeItem compare it
     * with the last index to detect the final item.
     */
    internal var sCurrentIndex = 0

    /**
     * Extra files made by slicing: each sliced item adds its slice count minus one, so a file
     * index is the adapter position plus the slices added before it.
     */
    internal var sAppendItemCount = 0

    /**
     * While false, a run of the scroll runnable does nothing and does not re-post itself, so the
     * chain pauses until setIsRunning posts it again.
     */
    internal var isRunning = true

    /**
     * Sum of captured pixel heights, added to from the main thread and from the slicing executor,
     * hence atomic.
     */
    internal val wholeListHeight = AtomicInteger(0)

    /**
     * Files still to be written: starts at the item count, grows by each extra slice, and drops
     * when a save finishes or an item is skipped.
     */
    internal val sSaveDoneCount = AtomicInteger()

    /**
     * Reusable slice bitmaps keyed by height and held weakly, so the garbage collector may still
     * free them; getCacheBitmap then allocates anew.
     */
    internal var sBitmapPool: ConcurrentHashMap<Int, WeakReference<Bitmap>>? = null

    /**
     * Non-null once a capture has been started; resetIfNeed resets only in that case.
     */
    private var smoothRunnable: Runnable? = null

    /**
     * Single-thread executor, so oversize items are sliced one after another in capture order;
     * created on demand and dropped when capture ends.
     */
    internal var singleExecutors: ExecutorService? = null

    private val sReentrantLock = ReentrantLock(true)

    private val sCondition = sReentrantLock.newCondition()

    /**
     * Lock, condition and this count form a counting semaphore: each pooled bitmap adds one, each
     * waiter takes one, so a signal sent before anyone waits is not lost.
     */
    private var sCacheSignalCount = 0

    /**
     * Resolves to the parent of filesDir plus "/capture/", or to the package's data path when that
     * parent is empty; it ends with a separator because getCaptureFilePath appends the file name
     * directly.
     */
    val capturePath: String by lazy {
        val application = MyApplication.appContext
        val parent = application.filesDir.parent
        if (TextUtils.isEmpty(parent)) {
            "/data/data/" + application.packageName + CAPTURE_DEFAULT_PATH
        } else {
            parent + CAPTURE_DEFAULT_PATH
        }
    }

    /**
     * Set by the runnable when the last item is skipped and the item before it is an image.
     */
    var endIsPicture = false

    /**
     * Returns without capturing when the view or adapter is missing; with zero items
     * onCaptureStart has already been called but nothing is posted. The layout manager state is
     * saved first so the runnable can restore the user's position afterwards.
     */
    fun captureScreenOfListView(
        listView: RichRecyclerView?,
        callback: CaptureViewCallback,
        paintView: CoverPaintView? = null,
    ) {
        if (listView == null) return
        val adapter = listView.adapter ?: return
        callback.onCaptureStart()
        val size = adapter.itemCount
        sSaveDoneCount.set(size)
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "Auto scroll item count: $size")
        if (size <= 0) return
        val savedState = listView.localLayoutManager.onSaveInstanceState()
        if (adapter is RichAdapter) {
            listView.adapter = adapter
        }
        // Removes files from an earlier capture so stale files with higher indices are not left
        // beside the new ones.
        restoreCaptureDirectory()
        listView.localLayoutManager.scrollToPosition(0)
        sCurrentIndex = 0
        wholeListHeight.set(0)
        // Width and height are read once; every child is measured at this width and slices are
        // sized from this height.
        val defaultWidth: Int = listView.width
        val listViewHeight: Int = listView.height
        val lastIndex = adapter.itemCount - 1
        val largeItems: MutableList<RecyclerView.ViewHolder> = ArrayList()
        // Layout direction comes from the default locale and is applied to each child before
        // drawing.
        val isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
        if (singleExecutors == null) {
            singleExecutors = Executors.newSingleThreadExecutor()
        }
        smoothRunnable = ScrollCaptureRunnable(this, size, largeItems, callback, listView, adapter, paintView, defaultWidth, isRtl, listViewHeight, lastIndex, savedState)
        state = CAPTURE_RUNNING_STATE
        // One frame's delay lets the scroll to position 0 take effect before the first run.
        listView.postDelayed(smoothRunnable, sDelayTime)
    }

    private fun resetListView(view: ListView) {
        // scroll back to the first item
        view.setSelection(0)
    }


    /**
     * Cuts a view into ceil(height / maxOneCaptureHeight) slices drawn on the given executor.
     * Example: height 2500 and max 1000 give 3 slices of 1000, 1000 and 500, drawn with the canvas
     * shifted up by 0, 1000 and 2000; sAppendItemCount and sSaveDoneCount each grow by 2. A null
     * executor draws nothing, though the counters have already been raised.
     */
    fun clipLargeItem(services: ExecutorService?, childView: View, maxOneCaptureHeight: Int, finalIndex: Int = -1, type: Int = -1) {
        var height = childView.measuredHeight
        // type 2 is a text item
        if (sCurrentIndex == finalIndex && type == 2 && childView is FrameLayout) {
            childView.findViewById<EditText>(R.id.text)?.let {
                height = it.layout.height + it.paddingTop
            }
        }
        val width = childView.measuredWidth
        val heightRatio = ceil(height * 1.0f / maxOneCaptureHeight).toInt()
        // These are copied before the task runs, because the main thread advances sCurrentIndex
        // and sAppendItemCount before the executor draws the slices.
        val originalAppendItemCount = sAppendItemCount
        sAppendItemCount += heightRatio - 1
        val index = sCurrentIndex

        // The item itself was already counted in the initial item count, so only the extra slices
        // are added.
        sSaveDoneCount.getAndAdd(heightRatio - 1)
        if (enableBitmapPool(heightRatio)) {
            if (sBitmapPool == null) {
                sBitmapPool = ConcurrentHashMap<Int, WeakReference<Bitmap>>()
            }
        }
        // getBitmap allocates freshly only while this is above zero, so a zero start would make
        // the first pooled slice wait with nothing to wait for.
        if (sMaxCacheCaptureNum == 0) {
            sMaxCacheCaptureNum = 5
        }
        val parentCanvas = Canvas()
        parentCanvas.save()
        services?.execute(Runnable {
            var remainHeightOfOversizeItem = height
            for (i in index until index + heightRatio) {
                val cropHeight = min(remainHeightOfOversizeItem, maxOneCaptureHeight)
                // For items with at least 10 slices this call may block the executor thread until
                // a saved slice is signalled.
                val itemBitmap = getBitmap(width, cropHeight, heightRatio)
                parentCanvas.setBitmap(itemBitmap)
                // Clearing is needed because a pooled bitmap still holds the pixels of the slice
                // it carried before.
                parentCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                parentCanvas.translate(0f, (-(height - remainHeightOfOversizeItem)).toFloat())
                childView.draw(parentCanvas)
                parentCanvas.restoreToCount(1)
                remainHeightOfOversizeItem -= cropHeight
                wholeListHeight.getAndAdd(cropHeight)
                val currentCaptureIndex = i + originalAppendItemCount
                NoteLoggers.defaultLogger.log(
                    Log.DEBUG,
                    TAG, ("clipLargeItem: remainHeightOfOversizeItem："
                            + remainHeightOfOversizeItem + "   maxOneCaptureHeight ："
                            + maxOneCaptureHeight + " currentCaptureIndex :" + currentCaptureIndex
                            + "   heightRatio ："
                            + heightRatio + "  originalAppendItemCount：" + originalAppendItemCount)
                )
                // Each slice is written on the disk IO executor; ClipItemSaveTask then returns the
                // bitmap to the pool or recycles it.
                AppExecutors.getInstance().executeTaskInDiskIO(
                    ClipItemSaveTask(
                        this,
                        itemBitmap,
                        currentCaptureIndex,
                        heightRatio,
                    )
                )
            }
        })
    }

    /**
     * Called after a bitmap is put back into sBitmapPool; wakes one thread blocked in
     * awaitCacheBitmap.
     */
    fun signalCacheBitmap() {
        sReentrantLock.lock()
        try {
            sCacheSignalCount++
            sCondition.signal()
        } finally {
            sReentrantLock.unlock()
        }
    }

    /**
     * Blocks until at least one pooled bitmap is announced, then claims it. If interrupted, it
     * returns without claiming one, and getCacheBitmap then allocates if the pool has no bitmap of
     * that height.
     */
    fun awaitCacheBitmap() {
        sReentrantLock.lock()
        try {
            while (sCacheSignalCount == 0) {
                sCondition.await()
            }
            sCacheSignalCount--
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } finally {
            sReentrantLock.unlock()
        }
    }

    /**
     * Items under 10 slices always get a new bitmap. From 10 up, the first sMaxCacheCaptureNum
     * calls allocate, and each later call waits for a saved slice and reuses it; with 7 allowed,
     * the 8th slice waits.
     */
    fun getBitmap(width: Int, height: Int, heightRatio: Int): Bitmap {
        return if (heightRatio >= BITMAP_POOL_ENABLE_THRESHOLD) {
            if (sMaxCacheCaptureNum == 0) {
                awaitCacheBitmap()
                getCacheBitmap(width, height)
            } else {
                --sMaxCacheCaptureNum
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            }
        } else {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }
    }

    /**
     * Removes the entry so no other call reuses the same bitmap, and allocates when no entry
     * exists or the weak reference was cleared. Only the height is matched; widths agree because
     * every child is measured at the same exact width.
     */
    fun getCacheBitmap(width: Int, height: Int): Bitmap {
        val pool = sBitmapPool
        return pool?.get(height)?.let { bitmap ->
            pool.remove(height, bitmap)
            bitmap.get() ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    }

    private fun resetSmoothRunnable() {
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "resetSmoothRunnable")
        smoothRunnable = null
        singleExecutors = null
    }

    /**
     * Writes the bitmap to the file for index itemCount and recycles it on the disk IO executor;
     * onResult then lowers the pending-save count.
     */
    internal fun saveBitmapAsync(itemBitmap: Bitmap, capturePath: String, itemCount: Int, saveDoneCount: AtomicInteger) {
        AppExecutors.getInstance().executeTaskInDiskIO(object : AppExecutors.Task<Int> {

            override fun execute(): Int {
                saveBitmap(itemBitmap, getCaptureFilePath(capturePath, itemCount))
                if (!itemBitmap.isRecycled) {
                    itemBitmap.recycle()
                }
                return itemCount
            }

            override fun onResult(result: Int) {
                saveDoneCount.decrementAndGet()
            }
        })
    }

    /**
     * Returns the visible text height of the final text item, or 0, meaning no crop. The runnable
     * passes lastIndex, so only the last position can match.
     */
    fun getCropHeight(childView: View, type: Int, index: Int): Int {
        // type 2 is a text item
        if (sCurrentIndex == index && type == 2 && childView is FrameLayout) {
            // crop the last text item to its text height
            val text = childView.findViewById<EditText>(R.id.text)
            if (text != null) {
                return text.layout.height + text.paddingTop
            }
        }
        return 0
    }

    /**
     * Keeps the top height rows; height must not exceed the bitmap's height, or
     * Bitmap.createBitmap throws.
     */
    fun cropLastTextIfNeed(lastPictureCapture: Bitmap, height: Int): Bitmap {
        if (height == 0) {
            return lastPictureCapture
        }
        return Bitmap.createBitmap(lastPictureCapture, 0, 0, lastPictureCapture.width, height)
    }

    /**
     * An unspecified height makes the view report its full content height rather than the part on
     * screen, which decides whether it must be sliced.
     */
    internal fun relayoutChildView(childView: View, defaultWidth: Int) {
        val widthSpec = MeasureSpec.makeMeasureSpec(defaultWidth, MeasureSpec.EXACTLY)
        val heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        childView.measure(widthSpec, heightSpec)
        childView.layout(0, 0, childView.measuredWidth, childView.measuredHeight)
    }

    /**
     * Returns null for a missing or zero-sized view. A view that is not visible gives a
     * transparent bitmap of its size, and the full measured height is added to wholeListHeight
     * even when the result is cropped. The result is an immutable copy.
     */
    fun getNormalItem(childView: View?, type: Int, index: Int): Bitmap? {
        if (childView == null) return null
        val width: Int = childView.measuredWidth
        val height: Int = childView.measuredHeight
        if (width <= 0 || height <= 0) return null
        val itemBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val normalCanvas = Canvas(itemBitmap)
        if (childView.visibility == View.VISIBLE) {
            childView.draw(normalCanvas)
        }
        val bitmap = cropLastTextIfNeed(itemBitmap, getCropHeight(childView, type, index))
        wholeListHeight.getAndAdd(height)
        return bitmap.copy(Bitmap.Config.ARGB_8888, false)
    }

    /**
     * Example: index 3 gives the capture path followed by "capture3.png".
     */
    fun getCaptureFilePath(capturePath: String, currentCaptureIndex: Int): String {
        return "$capturePath$CAPTURE_PIC_NAME$currentCaptureIndex$PNG"
    }

    /**
     * An existing file is overwritten, because FileOutputStream truncates it even when
     * createNewFile returns false; failures are only logged. PNG is lossless, so the quality value
     * has no effect.
     */
    fun saveBitmap(bitmap: Bitmap, filePathName: String) {
        runCatching {
            with(File(filePathName)) {
                createNewFile()
                FileOutputStream(this).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                }
            }
        }.onFailure {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "saveBitmap failure $filePathName  error:" + it.message)
        }
    }

    /**
     * True while the item's RichEditText is still linkifying; the runnable then retries after one
     * frame instead of drawing half-formatted text.
     */
    internal fun isLinkifying(listView: RichRecyclerView, index: Int): Boolean {
        val childView = listView.localLayoutManager.findViewByPosition(index)
        val richEditText = childView?.findViewById<EditText>(R.id.text)
        return richEditText is RichEditText && richEditText.mIsLinkifying
    }

    /**
     * Items cut into 10 or more slices use the pool and the allocation limit.
     */
    fun enableBitmapPool(heightRatio: Int): Boolean {
        return heightRatio >= BITMAP_POOL_ENABLE_THRESHOLD
    }

    /**
     * Leaves the directory existing and empty; any exception is swallowed.
     */
    fun restoreCaptureDirectory() {
        runCatching {
            val parentDir = File(capturePath)
            if (!parentDir.exists()) {
                parentDir.mkdirs()
            } else {
                parentDir.listFiles()?.forEach { file ->
                    file?.deleteRecursively()
                }
            }
        }
    }

    /**
     * Passing true resumes a paused capture by re-posting the runnable; passing false only pauses
     * it at its next run.
     */
    fun setIsRunning(listView: RichRecyclerView?, running: Boolean) {
        isRunning = running
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "CAPTURE_STATE: --$state")
        if (smoothRunnable != null && state == CAPTURE_RUNNING_STATE && listView != null) {
            listView.postDelayed(this.smoothRunnable, sDelayTime)
        }
    }

    fun resetRunningState() {
        isRunning = true
    }

    fun setStopCapture(listView: RichRecyclerView?, running: Boolean) {
        isRunning = running
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "dialog is dissmiss")
    }

    /**
     * Acts only when a capture has been started since the last reset.
     */
    fun resetIfNeed() {
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "resetIfNeed")
        if (smoothRunnable != null) {
            resetSmoothRunnable()
            resetCaptureFiled()
        }
    }

    /**
     * Resets counters, the allocation limit and the pool for the next capture; state and isRunning
     * are left as they are.
     */
    internal fun resetCaptureFiled() {
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "resetCaptureFiled")
        sCurrentIndex = 0
        wholeListHeight.set(0)
        sAppendItemCount = 0
        sSaveDoneCount.set(0)
        sMaxCacheCaptureNum = Runtime.getRuntime().availableProcessors() - 1
        sBitmapPool?.let {
            it.clear()
            sBitmapPool = null
        }
    }

    /**
     * Returns a copy of the view's drawing cache, or null when the view or its cache is missing.
     */
    fun captureCurrentScreen(view: View?): Bitmap? {
        if (view == null) return null
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache()
        if (view.drawingCache == null) return null
        val bitmap = Bitmap.createBitmap(view.drawingCache, 0, 0, view.measuredWidth, view.measuredHeight)
        view.isDrawingCacheEnabled = false
        return bitmap
    }

    /**
     * The returned bitmap belongs to the view's drawing cache, which stays enabled.
     */
    fun getViewDrawingCache(childView: View, width: Int): Bitmap {
        childView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        childView.layout(0, 0, childView.measuredWidth, childView.measuredHeight)
        childView.isDrawingCacheEnabled = true
        childView.buildDrawingCache()
        return childView.drawingCache
    }

    /**
     * Stacks the bitmaps top to bottom in RGB_565, which has no alpha, and recycles each input, so
     * callers must not use them afterwards. Pixels past h are cut off.
     */
    fun createListBitmap(bitmaps: List<Bitmap>, w: Int, h: Int): Bitmap? {
        if (w <= 0 || h <= 0) return null
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        var top = 0
        bitmaps.forEach { upBitmap ->
            canvas.drawBitmap(upBitmap, 0f, top.toFloat(), paint)
            top += upBitmap.height
            upBitmap.recycle()
        }
        return bitmap
    }

    /**
     * onCaptureEnd receives the item count plus the extra slices, one more than the highest file
     * index.
     */
    interface CaptureViewCallback {
        fun onCaptureStart()
        fun onCaptureEnd(totalCount: Int)
    }

    companion object {

        internal const val TAG = "CaptureScreenHelper"

        /**
         * Delay in milliseconds before an image item is captured.
         */
        internal const val WAIT_ITEM_APPEAR_TIME = 500

        /**
         * Delay in milliseconds between checks that all pending saves have finished.
         */
        internal const val WAIT_SAVE_TASK_DONE_TIME = 200

        private const val BITMAP_POOL_ENABLE_THRESHOLD = 10

        /**
         * About one frame at 60 Hz, in milliseconds.
         */
        internal const val sDelayTime = 16L

        /**
         * Delay in milliseconds before the saved scroll position is restored after capture ends.
         */
        const val WAIT_SHARE_PAGE_APPEARED = 300L

        private const val CAPTURE_PIC_NAME = "capture"

        private const val PNG = ".png"

        private const val CAPTURE_DEFAULT_PATH = "/capture/"

        // ----------------------- capture state machine  start ----------
        internal const val CAPTURE_DEFAULT_STATE = 0

        private const val CAPTURE_RUNNING_STATE = 1
        // ----------------------- capture state machine  end   ----------
    }
}
