/*
 * Captures a rich-text WebView as a series of PNG slices written to a capture folder under the
 * app's data directory. captureWebView hands the work to a scope supplied by the callback.
 * doCaptureWebView then samples the editor heights, clears the folder, opens a buffered channel
 * and starts one saver consumer per CPU core. The producer scrolls the WebView one screen at a
 * time, draws each slice into a new bitmap and sends it with its file name over the channel, which
 * the consumers drain to disk. The producer closes the channel with a success cause to end the
 * consumers, while cancelCapture cancels it with a cancel cause instead. A mutex held around each
 * slice lets pauseCaptureWebView and resumeCaptureWebView halt the producer between slices.
 */
package com.nearme.note.activity.richedit.webview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.heytap.tbl.webkit.WebView
import com.nearme.note.MyApplication
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.ScreenUtil
import com.nearme.note.view.helper.UiHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.richtext.editor.view.CoverPaintView
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Capture state lives on the instance and is shared by every call on it: the channel, the running
 * and cancel flags, the mutex and the header height.
 */
class WVCaptureScreenHelper {

    companion object {
        private const val TAG = "WVCaptureScreenHelper"

        /** The lazy body of the capture folder's path. */
        @JvmStatic
        fun defaultCapturePath(): String = MyApplication.appContext.let {
            // Uses the parent of filesDir, falling back to /data/data/<package> when that is
            // empty; the trailing slash lets slice file names be appended directly.
            val baseDir = it.filesDir.parent
            "${if (TextUtils.isEmpty(baseDir)) "/data/data/${it.packageName}" else baseDir}/capture/"
        }
        /**
         * Wait after a scroll so the WebView can redraw, and between slices while the captured
         * height is still below the expected height.
         */
        private const val BITMAP_PRODUCER_DELAY_TIME = 500L
        /**
         * PNG is lossless, so Bitmap.compress ignores this quality value.
         */
        private const val BITMAP_COMPRESS_QUALITY = 100
        /**
         * Three samples spaced 120 ms apart, so each stable height takes about 240 ms to measure.
         */
        private const val EDITOR_HEIGHT_SAMPLE_COUNT = 3
        private const val EDITOR_HEIGHT_SAMPLE_INTERVAL = 120L

        // 截屏类型
        const val CAPTURE_TYPE_PIC_SHARE = 0          // 图片分享
        /**
         * Expected heights in the producer: touch-share thumbnails stop once the captured height
         * reaches the WebView width, main-page thumbnails stop at the screen height, and picture
         * share captures the whole height.
         */
        const val CAPTURE_TYPE_THUMB_TOUCHSHARE = 1   // 触屏分享缩略图
        const val CAPTURE_TYPE_THUMB_MAIN_PAGE = 2    // 主页缩略图
    }

    /**
     * Lazy, so the application context is first read when a capture or save actually needs the
     * folder.
     */
    private val capturePath by lazy { defaultCapturePath() }

    /**
     * Pixel height of a top placeholder. It is added to the total height to capture and shifted
     * out of the first slice.
     */
    private var headerHolderHeight: Int = 0

    // capture consumer thread count
    private val cpuCores: Int = Runtime.getRuntime().availableProcessors()

    /**
     * Carries (bitmap, file path) pairs from the producer to the consumers; it is replaced by
     * initBitmapSaverChannel whenever it is absent or closed.
     */
    private var bitmapSaverChannel: Channel<Pair<Bitmap, String>>? = null

    /**
     * Set before the scope work is requested and cleared in doCaptureWebView's finally block;
     * cancelCapture and pauseCaptureWebView act only while it is true.
     */
    private var isWebViewCaptureRunning: Boolean = false
    val isWebViewCapturing: Boolean
        get() = isWebViewCaptureRunning

    /**
     * Written by cancelCapture from the caller's thread and read by the capture coroutine after
     * the consumers have joined, hence volatile.
     */
    @Volatile
    private var isCaptureCancelled = false

    /**
     * Held by the producer for the duration of one slice; pauseCaptureWebView takes it to block
     * the next slice.
     */
    private val webViewCaptureMutex = Mutex()

    /**
     * Draws the view at its measured size with its background removed, so the bitmap holds only
     * the content. The background is put back afterwards. A view that has not been measured has
     * zero size, which Bitmap.createBitmap rejects with an exception.
     */
    fun captureCurrentScreen(view: View?): Bitmap? {
        if (view == null) {
            return null
        }
        val bak = view.background
        view.background = null
        val bitmap =
            Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        val c = Canvas(bitmap)
        view.draw(c)
        view.background = bak
        return bitmap
    }

    /**
     * A null view only logs. Otherwise the running flag is set and the capture lambda is passed to
     * onCaptureStart. Nothing is captured until the callback invokes that lambda with a scope, so
     * the callback decides which dispatcher and lifetime the capture uses.
     */
    fun captureWebView(
        webViewContainer: NoteWebViewBridge,
        view: WebView?,
        isEmptyTitle: Boolean,
        coverPaintView: CoverPaintView?,
        type: Int,
        bgColor: Int? = null,
        callback: CaptureCallback?
    ) {
        if (view == null) {
            NoteLoggers.untitledLogger.d(TAG, "captureWebView is null.")
            return
        }

        isWebViewCaptureRunning = true

        NoteLoggers.untitledLogger.i(TAG, "capture start")
        callback?.onCaptureStart { scope ->
            doCaptureWebView(scope, webViewContainer, view, isEmptyTitle, coverPaintView, type, bgColor, callback)
        }
    }

    private fun doCaptureWebView(
        scope: CoroutineScope,
        webViewContainer: NoteWebViewBridge,
        webView: WebView,
        isTitleEmpty: Boolean,
        paintView: CoverPaintView?,
        captureType: Int,
        touchShareBgColor: Int?,
        callback: CaptureCallback?
    ) {
        // Order matters here. Heights are sampled before the toolbar is disabled. The folder is
        // cleared, the channel is opened and the cancel flag is reset before the consumers start,
        // and the producer is awaited before the consumers are joined.
        scope.launch {
            try {
                val (titleEditorHeight, contentEditorHeight) =
                    getStableTitleAndContentEditorHeight(webViewContainer, webView.scale)
                NoteLoggers.untitledLogger.d(
                    TAG,
                    "doCaptureWebView editorsHeight=(${titleEditorHeight}, ${contentEditorHeight})"
                )
                webViewContainer.setToolbarEnabled(null, false)
                clearCapturePath()
                initBitmapSaverChannel()
                isCaptureCancelled = false
                // One consumer per core pulls from the same channel on Dispatchers.Default, so
                // slices are compressed in parallel and possibly out of order.
                val jobList = List(cpuCores) {
                    startBitmapSaverConsumer(scope)
                }
                val captureResultImagPaths = startBitmapSaverProducer(
                    scope,
                    webView,
                    titleEditorHeight,
                    contentEditorHeight,
                    isTitleEmpty,
                    paintView,
                    captureType,
                    touchShareBgColor
                ).await()
                // Joining after the producer finishes ensures every queued slice has been written,
                // or dropped by a cancel, before the paths are reported.
                jobList.forEach {
                    it.join()
                }
                // A cancel that arrives after the last send is detected only here, through the
                // volatile flag.
                if (isCaptureCancelled) {
                    throw CaptureCancelCause()
                }
                NoteLoggers.untitledLogger.i(
                    TAG,
                    "capture end, result:${captureResultImagPaths.size}"
                )
                webView.scrollTo(0, 0)
                callback?.onCaptureEnd(captureResultImagPaths)
            } catch (e: CaptureCancelCause) {
                NoteLoggers.untitledLogger.w(TAG, "captureWebView user cancel capture")
                webView.scrollTo(0, 0)
                callback?.onCaptureCancel()
            } catch (e: Exception) {
                NoteLoggers.untitledLogger.w(TAG, "captureWebView exception:${e.message}")
                webView.scrollTo(0, 0)
                callback?.onCaptureError(e)
            } finally {
                callback?.onCaptureFinish()
                webViewContainer.setToolbarEnabled(null, true)
                isWebViewCaptureRunning = false
            }
        }
    }

    /**
     * 多次采样，取标题和正文编辑器高度的最大值
     * */
    private suspend fun getStableTitleAndContentEditorHeight(
        webViewContainer: NoteWebViewBridge,
        scale: Float
    ): Pair<Int, Int> {
        var maxTitleEditorHeight = 0
        var maxContentEditorHeight = 0
        // For example, samples (150, 2900), (150, 3000) and (150, 2950) give (150, 3000). No delay
        // follows the last sample.
        repeat(EDITOR_HEIGHT_SAMPLE_COUNT) { index ->
            val editorsHeight = getTitleAndContentEditorHeight(webViewContainer, scale)
            val (titleEditorHeight, contentEditorHeight) = editorsHeight
            maxTitleEditorHeight = maxOf(maxTitleEditorHeight, titleEditorHeight)
            maxContentEditorHeight = maxOf(maxContentEditorHeight, contentEditorHeight)
            NoteLoggers.untitledLogger.d(
                TAG,
                "editorHeightSample[$index]=(${titleEditorHeight}, ${contentEditorHeight}) " +
                        "max=(${maxTitleEditorHeight},${maxContentEditorHeight})"
            )
            if (index < EDITOR_HEIGHT_SAMPLE_COUNT - 1) {
                delay(EDITOR_HEIGHT_SAMPLE_INTERVAL)
            }
        }
        return Pair(maxTitleEditorHeight, maxContentEditorHeight)
    }

    // 对WebView的内容高度进行多次采样，取最大值
    private suspend fun getStableWebViewContentHeight(webView: WebView): Int {
        var maxWebViewContentHeight = 0
        repeat(EDITOR_HEIGHT_SAMPLE_COUNT) { index ->
            val webViewContentHeight = (webView.contentHeight * webView.scale).toInt()
            maxWebViewContentHeight = maxOf(maxWebViewContentHeight, webViewContentHeight)
            NoteLoggers.untitledLogger.d(
                TAG,
                "webViewContentHeightSample[$index]=${webViewContentHeight} " +
                        "max=${maxWebViewContentHeight}"
            )
            if (index < EDITOR_HEIGHT_SAMPLE_COUNT - 1) {
                delay(EDITOR_HEIGHT_SAMPLE_INTERVAL)
            }
        }
        // The result is never shorter than the view itself: with 2200 sampled and a measured
        // height of 2000, it returns 2200, while a short note returns the full view height.
        return maxOf(maxWebViewContentHeight, webView.measuredHeight)
    }

    /**
     * 获取标题编辑器和正文编辑器的高度
     * @param webViewContainer WebView容器实例
     * @return Pair<title, content>
     *     title：标题区域的高度
     *     content：文本正文区域的总高度
     * */
    private suspend fun getTitleAndContentEditorHeight(
        webViewContainer: NoteWebViewBridge,
        scale: Float
    ): Pair<Int, Int> {
        // Suspends until the bridge calls back with a JSON float array. Index 0 is the title
        // height and index 1 is the content height; a missing entry becomes 0. Each value is
        // converted with UiHelper.dp2px using the WebView scale.
        return suspendCancellableCoroutine { continuation ->
            webViewContainer.getEditorsHeight { str ->
                val list =
                    Gson().fromJson<List<Float>>(str, object : TypeToken<List<Float>>() {}.type)
                continuation.resume(
                    Pair(
                        UiHelper.dp2px(list.getOrNull(0) ?: 0f, scale),
                        UiHelper.dp2px(list.getOrNull(1) ?: 0f, scale)
                    )
                )
            }
            // Cancelling only logs; the bridge request itself is left alone.
            continuation.invokeOnCancellation {
                NoteLoggers.untitledLogger.w(
                    "CoverDoodlePresenter",
                    "getTitleAndContentEditorHeight canceled"
                )
            }
        }
    }

    /**
     * Returns a Deferred that resolves to the slice paths in capture order. Each loop pass, under
     * the mutex, restores the expected scroll position, builds one bitmap of at most one view
     * height, draws the WebView into it with a negative vertical offset, queues it for saving and
     * scrolls on. The loop stops when the height runs out or a thumbnail has reached its expected
     * height.
     */
    private fun startBitmapSaverProducer(
        scope: CoroutineScope,
        webView: WebView,
        titleHeight: Int,
        contentHeight: Int,
        isTitleEmpty: Boolean,
        paintView: CoverPaintView?,
        captureType: Int,
        touchShareBgColor: Int?
    ): Deferred<ArrayList<String>> {
        return scope.async {
            //清空当前view偏移
            if (webView.scrollY != 0) {
                // Starting from the top keeps the first slice's scroll position at 0, which the
                // mismatch check below relies on.
                webView.scrollTo(0, 0)
                delay(BITMAP_PRODUCER_DELAY_TIME)
            }

            val measuredHeight = webView.measuredHeight
            val webViewWidth = webView.measuredWidth
            val editorsTotalHeight =
                headerHolderHeight + titleHeight + contentHeight
            val webViewContentHeight = getStableWebViewContentHeight(webView)
            //取“输入框高度”和“WebView元素高度”的最大值，以输入框高度为基准，WebView高度作为兜底防御
            val totalHeight = maxOf(editorsTotalHeight, webViewContentHeight)

            val expectedImgTotalHeight = when (captureType) {
                CAPTURE_TYPE_THUMB_TOUCHSHARE -> {
                    webViewWidth
                }

                CAPTURE_TYPE_THUMB_MAIN_PAGE -> {
                    ScreenUtil.getScreenHeight()
                }

                else -> {
                    totalHeight
                }
            }

            var currentImgTotalHeight = 0

            var remainHeight = totalHeight
            var captureIndex = 0
            var lastCaptureScrollY = 0
            val canvas = Canvas()
            // One canvas is reused for every slice. The save count taken here lets restoreToCount
            // undo each slice's translate.
            val saveCanvas = canvas.save()
            NoteLoggers.untitledLogger.d(
                TAG,
                "startBitmapSaverProducer measuredHeight=${measuredHeight} webViewWidth=${webViewWidth} " +
                        "editorsTotalHeight=$editorsTotalHeight webViewContentHeight=${webViewContentHeight} " +
                        "totalHeight=$totalHeight"
            )
            val captureResultImagPaths = arrayListOf<String>()
            while (remainHeight > 0) {
                // Holding the lock for the whole slice means a pause takes effect only between
                // slices, never midway through drawing.
                webViewCaptureMutex.withLock {
                    NoteLoggers.untitledLogger.d(TAG, "captureIndex:$captureIndex")
                    // Something such as user scrolling during a pause may have moved the WebView,
                    // so it is scrolled back and given time to redraw.
                    if (lastCaptureScrollY != webView.scrollY) {
                        NoteLoggers.untitledLogger.w(
                            TAG,
                            "captureScrollY not match! captureScrollY:$lastCaptureScrollY, viewScrollY:${webView.scrollY}"
                        )
                        webView.scrollTo(0, lastCaptureScrollY)
                        delay(BITMAP_PRODUCER_DELAY_TIME)
                    }
                    // The title band is dropped from the first slice when the title is empty and
                    // there is no drawing in the paint view. If it is not dropped but overlay
                    // paint is supported, needClipTitle clears that band to transparent instead.
                    val needDeleteTitle = (captureIndex == 0) && isTitleEmpty &&
                            (paintView == null || paintView.isContentEmpty())
                    val needClipTitle = (captureIndex == 0) && isTitleEmpty &&
                            ConfigUtils.isSupportOverlayPaint
                    val captureHeight = minOf(remainHeight, measuredHeight)
                    val captureImgName = "${capturePath}capture${captureIndex}.png"
                    captureResultImagPaths.add(captureImgName)
                    // For example, measuredHeight 2000, totalHeight 3150, titleHeight 150 and
                    // header 0 with the title deleted give captureHeight 2000 and a first bitmap
                    // 1850 high, drawn at offset -150.
                    var realCaptureHeight =
                        if (needDeleteTitle) {
                            captureHeight - titleHeight
                        } else {
                            captureHeight
                        }
                    if (captureIndex == 0) {
                        realCaptureHeight -= headerHolderHeight
                    }
                    currentImgTotalHeight += realCaptureHeight
                    // A zero width or a non-positive height yields no bitmap, so nothing is sent
                    // for that slice.
                    val bitmap: Bitmap? = if (webViewWidth > 0 && realCaptureHeight > 0) {
                        Bitmap.createBitmap(
                            webViewWidth,
                            realCaptureHeight,
                            Bitmap.Config.ARGB_8888
                        )
                    } else {
                        null
                    }
                    bitmap?.let { canvas.setBitmap(it) }
                    // A touch-share thumbnail with a nonzero colour gets that colour as a
                    // background; every other case starts transparent.
                    if (captureType == CAPTURE_TYPE_THUMB_TOUCHSHARE && touchShareBgColor != null && touchShareBgColor != 0) {
                        canvas.drawColor(touchShareBgColor)
                    } else {
                        canvas.drawColor(0, PorterDuff.Mode.CLEAR)
                    }

                    // The offset is the height already consumed. Continuing the example, after the
                    // first slice remainHeight is 1150, so the second slice draws at -(3150 -
                    // 1150) = -2000 and is 1150 high.
                    var canvasDrawOffsetY: Float =
                        if (needDeleteTitle) {
                            -titleHeight.toFloat()
                        } else {
                            -(totalHeight - remainHeight).toFloat()
                        }

                    // On the first slice the header placeholder is also shifted above the bitmap,
                    // matching the height removed from realCaptureHeight.
                    if (captureIndex == 0) {
                        canvasDrawOffsetY -= headerHolderHeight
                    }

                    canvas.translate(0f, canvasDrawOffsetY)

                    webView.draw(canvas)
                    // Undoes the translate before the title clip, so the clip rectangle is in
                    // bitmap coordinates.
                    canvas.restoreToCount(saveCanvas)
                    if (needClipTitle && !needDeleteTitle) {
                        canvas.clipRect(0, 0, webViewWidth, titleHeight)
                        canvas.drawColor(0, PorterDuff.Mode.CLEAR)
                    }
                    // send can suspend when the buffered channel is full, and the mutex stays held
                    // while it waits. After a cancel, it throws the cancel cause.
                    bitmap?.let { bitmapSaverChannel?.send(Pair(it, captureImgName)) }
                    captureIndex++
                    remainHeight -= captureHeight
                    // Advances the scroll by the next slice's height: 0, then 1150 in the example.
                    lastCaptureScrollY +=
                        minOf(remainHeight, captureHeight)
                    webView.scrollTo(0, lastCaptureScrollY)
                }
                //已截取高度未达预期，等待后继续截取
                if (currentImgTotalHeight < expectedImgTotalHeight) {
                    delay(BITMAP_PRODUCER_DELAY_TIME)
                } else {
                    NoteLoggers.untitledLogger.d(
                        TAG,
                        "currentImgTotalHeight[$currentImgTotalHeight] >= expectedImgTotalHeight[$expectedImgTotalHeight]"
                    )
                    break
                }
            }
            // Consumers still drain the bitmaps already buffered; after that, their receive throws
            // this cause, which ends their loops.
            bitmapSaverChannel?.close(CaptureSuccessCause())
            captureResultImagPaths
        }
    }

    /**
     * Writes one bitmap as capture0.png after emptying the folder; the save result is not
     * returned.
     */
    suspend fun saveTableScreenShotBitmap(bitmap: Bitmap) {
        val captureImgName = "${capturePath}capture0.png"
        clearCapturePath()
        saveBitmap(bitmap, captureImgName)
    }

    /**
     * Only acts while a capture is running. Cancelling the channel discards any bitmaps still
     * buffered and makes further send and receive calls throw the cancel cause.
     */
    fun cancelCapture() {
        if (isWebViewCapturing) {
            isCaptureCancelled = true
            bitmapSaverChannel?.cancel(CaptureCancelCause())
        }
    }

    /**
     * Creates the folder if needed, otherwise deletes everything inside it; any I/O failure is
     * swallowed by runCatching.
     */
    private fun clearCapturePath() {
        kotlin.runCatching {
            val dir = File(capturePath)
            if (!dir.exists()) {
                dir.mkdirs()
            } else {
                dir.listFiles()?.forEach {
                    it?.deleteRecursively()
                }
            }
        }
    }

    /**
     * Loops forever on receive and saves each pair. A close with CaptureSuccessCause is caught as
     * a normal exit; a cancel cause ends the job as a cancellation.
     */
    private fun startBitmapSaverConsumer(scope: CoroutineScope): Job {
        return scope.launch(
            context = Dispatchers.Default
        ) {
            try {
                while (true) {
                    var channel: Channel<Pair<Bitmap, String>>? = bitmapSaverChannel
                    while (channel == null) {
                        channel = bitmapSaverChannel
                    }
                    val receive = channel.receive()
                    saveBitmap(receive.first, receive.second)
                }
            } catch (e: CaptureSuccessCause) {
                //抓捕成功，退出
            }
        }
    }

    /**
     * Writes on Dispatchers.IO. The Result holds compress's boolean on success, and any failure is
     * logged and returned rather than thrown.
     */
    private suspend fun saveBitmap(bitmap: Bitmap, savePath: String): Result<Boolean> {
        return withContext(Dispatchers.IO) {
            val runCatching = runCatching {
                val file = File(savePath)
                file.createNewFile()
                file.outputStream().use { outStream ->
                    bitmap.compress(
                        Bitmap.CompressFormat.PNG,
                        BITMAP_COMPRESS_QUALITY,
                        outStream
                    )
                }
            }
            runCatching.exceptionOrNull()?.let {
                NoteLoggers.untitledLogger.w(TAG, "saveBitmap fail! err:${it.message}")
            }
            runCatching
        }
    }

    /**
     * Because every capture closes or cancels the channel, the next capture always finds it closed
     * and gets a fresh buffered one.
     */
    private fun initBitmapSaverChannel() {
        val bitmapSaver = bitmapSaverChannel
        if (bitmapSaver == null || bitmapSaver.isClosedForSend || bitmapSaver.isClosedForReceive) {
            bitmapSaverChannel = Channel<Pair<Bitmap, String>>(Channel.BUFFERED)
        }
    }

    /**
     * Implementations must call the workStart lambda given to onCaptureStart with a scope;
     * otherwise no capture runs and the running flag stays set.
     */
    interface CaptureCallback {
        fun onCaptureStart(workStart: (CoroutineScope) -> Unit)
        fun onCaptureEnd(saveImgList: List<String>)
        fun onCaptureCancel()
        fun onCaptureFinish()
        fun onCaptureError(e: Exception)
    }

    /**
     * Extends Throwable rather than Exception, and is used as the channel's close cause to signal
     * a normal end.
     */
    inner class CaptureSuccessCause() : Throwable("Capture success")

    /**
     * As a CancellationException, it makes the coroutines that throw it count as cancelled rather
     * than failed.
     */
    inner class CaptureCancelCause() : CancellationException("Capture cancel by user")

    /**
     * Takes the mutex so the producer blocks before its next slice. The Mutex is not reentrant, so
     * a second pause suspends until resumeCaptureWebView unlocks it.
     */
    suspend fun pauseCaptureWebView() {
        try {
            if (isWebViewCaptureRunning) {
                webViewCaptureMutex.lock()
                NoteLoggers.untitledLogger.d(TAG, "pauseCaptureWebView")
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.w(TAG, "pauseCaptureWebView fail! err:${e.message}")
        }
    }

    /**
     * Unlocks whenever the mutex is locked, whichever coroutine holds it, including the producer
     * mid-slice.
     */
    fun resumeCaptureWebView() {
        try {
            if (webViewCaptureMutex.isLocked) {
                webViewCaptureMutex.unlock()
                NoteLoggers.untitledLogger.d(TAG, "resumeCaptureWebView")
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.w(TAG, "resumeCaptureWebView fail! err:${e.message}")
        }
    }

    /**
     * 用于更新顶部占位item高度信息
     */
    fun updateHeaderPlaceHolderHeight(height: Int) {
        // Read only when a capture computes its total height and first slice, so a change applies
        // to the next capture.
        headerHolderHeight = height
    }

}
