/*
 * Captures a web editor page as a series of PNG slices in a "capture" directory under the app's
 * data directory, and also saves single bitmaps of a view or a table. captureWebView marks a
 * capture as running and passes control to the callback, which supplies a coroutine scope.
 * doCaptureWebView then starts one producer and one saver coroutine per CPU core. The producer
 * scrolls the WebView step by step and draws each visible band into a bitmap; the savers take
 * these bitmaps from a shared channel and write them to disk. The producer and outside scrolling
 * code share webViewCaptureMutex through pauseCaptureWebView and resumeCaptureWebView. Closing the
 * channel with CaptureSuccessCause ends the savers, while cancelCapture cancels it with
 * CaptureCancelCause.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.View
import com.heytap.tbl.webkit.WebView
import com.nearme.note.MyApplication
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webviewcoverpaint.container.api.WebEditorContainer
import com.oplus.richtext.editor.view.CoverPaintView
import com.nearme.note.util.ConfigUtils
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class WVCaptureScreenHelperCoverPaint {

    companion object {
        private const val TAG = "WVCaptureScreenHelper"

        /**
         * Wait after each scroll so the WebView has settled before the next band is drawn.
         */
        private const val BITMAP_PRODUCER_DELAY_TIME = 500L
        private const val BITMAP_COMPRESS_QUALITY = 100
    }

    /**
     * Resolved once, on first use, as the parent of filesDir. If that parent is empty it falls
     * back to "/data/data/<package>". It ends in "/capture/" so slice file names can be appended
     * directly.
     */
    private val capturePath: String by lazy {
        val context = MyApplication.getAppContext()

        val cacheDir = context.filesDir
        val path = cacheDir.parent

        (if (TextUtils.isEmpty(path)) "/data/data/" + context.packageName else path) + "/capture/"
    }

    /**
     * The producer holds this for each slice step, and pauseCaptureWebView holds it from outside.
     * While another caller holds it, the producer can neither scroll nor draw, so outside
     * scrolling and slice drawing never interleave.
     */
    private val webViewCaptureMutex: Mutex = Mutex()

    /**
     * Shared by the single producer and every saver. A closed channel cannot carry a new capture,
     * so initBitmapSaverChannel replaces it when needed.
     */
    private var bitmapSaverChannel: Channel<Pair<Bitmap, String>>? = null

    private var coverDoodlePresenter: CoverDoodlePresenterCoverPaint? = null

    /**
     * Number of saver coroutines started for each capture.
     */
    private val cpuCores: Int = Runtime.getRuntime().availableProcessors()

    /**
     * Set in captureWebView and cleared only in doCaptureWebView's finally block. It gates
     * cancelCapture and pauseCaptureWebView.
     */
    private var isWebViewCaptureRunning = false

    /**
     * Volatile because cancelCapture can write it from another thread. The capture coroutine reads
     * it only after every saver has joined.
     */
    @Volatile
    private var isCaptureCancelled = false

    /**
     * Creates the directory if it is missing, or empties it if it exists, so old slices do not mix
     * with the new numbering. Any I/O failure is swallowed by runCatching.
     */
    private fun clearCapturePath() {
        runCatching {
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
     * Runs the whole capture in one coroutine of the caller's scope. It measures the editors,
     * starts the savers and then the producer, and waits for the producer's step count. It then
     * joins every saver so all files are written before the callback is told the result.
     */
    private fun doCaptureWebView(
        scope: CoroutineScope,
        webViewContainer: WebEditorContainer,
        webView: WebView,
        isTitleEmpty: Boolean,
        paintView: CoverPaintView?,
        callback: CaptureCallback?
    ) {
        scope.launch {
            try {
                // 获取标题与内容编辑器的高度
                val editorPair = coverDoodlePresenter?.getTitleAndContentEditorHeight(
                    webViewContainer, webView.scale
                )
                // If the presenter is null or returns nothing, both heights are 0. The producer's
                // loop then never runs and the capture ends with a count of 0.
                val titleEditorHeight = editorPair?.first ?: 0
                val contentEditorHeight = editorPair?.second ?: 0
                NoteLoggers.untitledLogger.d(
                    TAG, "doCaptureWebView editorsHeight=$editorPair"
                )
                // Image animation is off for the whole capture and set back on in
                // the finally block, so every exit path, whether success, cancel or error,
                // restores it.
                webViewContainer.enableImageAnimation(null, false)

                // These steps must run before any coroutine starts: the directory is emptied, the
                // channel is made usable, and the flag is reset so a cancel from an earlier run
                // does not mark this one.
                clearCapturePath()
                initBitmapSaverChannel()
                isCaptureCancelled = false
                // 启动多个消费者不断从通道中读取并进行保存
                val consumers = ArrayList<Job>(cpuCores)
                // Savers are launched before the producer, so the first send already has
                // receivers.
                repeat(cpuCores) {
                    consumers.add(startBitmapSaverConsumer(scope))
                }
                // 启动webView截屏生成，这里进行webView截屏生成动作
                val producer = startBitmapSaverProducer(
                    scope,
                    webView,
                    titleEditorHeight,
                    contentEditorHeight,
                    isTitleEmpty,
                    paintView
                )

                // 等待截屏生成完成
                val produceSize = producer.await()
                // 等待所有保存任务结束
                consumers.forEach { coroutine ->
                    coroutine.join()
                }
                // A cancel can make the savers exit early without an exception reaching this
                // coroutine. This flag is what turns such a run into onCaptureCancel instead of
                // onCaptureEnd.
                if (isCaptureCancelled) {
                    throw CaptureCancelCause()
                }
                NoteLoggers.untitledLogger.i(TAG, "capture end, result:$produceSize")
                // The producer leaves the WebView at the last slice's offset, so every exit path
                // scrolls it back to the top.
                webView.scrollTo(0, 0)
                callback?.onCaptureEnd(produceSize)
            } catch (cause: CaptureCancelCause) {
                // 用户主动取消截屏
                NoteLoggers.untitledLogger.w(
                    TAG, "captureWebView user cancel capture"
                )
                webView.scrollTo(0, 0)
                callback?.onCaptureCancel()
            } catch (cause: Exception) {
                // 其他异常
                NoteLoggers.untitledLogger.w(
                    TAG, "captureWebView exception:${cause.message}"
                )
                webView.scrollTo(0, 0)
                callback?.onCaptureError(cause)
            } finally {
                // Runs after whichever of end, cancel or error was reported.
                callback?.onCaptureFinish()
                webViewContainer.enableImageAnimation(null, true)
                isWebViewCaptureRunning = false
            }
        }
    }

    /**
     * Keeps the current channel only if it is open for both send and receive. Otherwise it makes a
     * buffered one, so the producer can queue slices ahead of slower savers.
     */
    private fun initBitmapSaverChannel() {
        val isAvailable = bitmapSaverChannel?.let {
            !(it.isClosedForSend || it.isClosedForReceive)
        } ?: false

        if (!isAvailable) {
            // 通道不存在或已关闭时，重新创建默认容量的缓冲通道（BUFFERED）
            bitmapSaverChannel = Channel(Channel.BUFFERED)
        }
    }

    /**
     * Compresses to PNG on the IO dispatcher; PNG is lossless, so the quality value has no effect.
     * Failures are logged and returned as a failed Result rather than thrown, so one bad file does
     * not stop a saver.
     */
    private suspend fun saveBitmap(bitmap: Bitmap, savePath: String): Result<Boolean> {
        return withContext(Dispatchers.IO) {
            runCatching {
                val file = File(savePath)
                file.createNewFile()
                file.outputStream().use {
                    bitmap.compress(Bitmap.CompressFormat.PNG, BITMAP_COMPRESS_QUALITY, it)
                }
            }.onFailure {
                NoteLoggers.untitledLogger.w(
                    TAG, "saveBitmap fail! err:${it.message}"
                )
            }
        }
    }

    private fun startBitmapSaverConsumer(scope: CoroutineScope): Job {
        // 消费者一共启动cpuCores个，同时从通道中读取bitmap并保存。
        return scope.launch(Dispatchers.Default) {
            try {
                while (true) {
                    val channel = bitmapSaverChannel ?: continue
                    // Suspends until a slice arrives. After the producer closes the channel and
                    // the buffer drains, receive throws CaptureSuccessCause, which ends the loop
                    // normally. A cancel throws CaptureCancelCause instead, and because that is a
                    // CancellationException the saver ends as cancelled.
                    val pair = channel.receive()
                    pair?.let { saveBitmap(it.first, it.second) }
                }
            } catch (cause: CaptureSuccessCause) {
                // 生产者关闭通道，保存结束
            }
        }
    }

    /**
     * Walks down the content in viewport-sized steps, drawing each step into its own bitmap. It
     * returns the number of steps taken, which includes any steps that produced no bitmap.
     */
    private fun startBitmapSaverProducer(
        scope: CoroutineScope,
        webView: WebView,
        titleHeight: Int,
        contentHeight: Int,
        isTitleEmpty: Boolean,
        paintView: CoverPaintView?
    ): Deferred<Int> {
        // 生产者只有一个，另外通过 webViewCaptureMutex 将webView截屏生成与滚动隔离。
        return scope.async {
            // scrollY不为0，则webView没有在初始位置
            if (webView.scrollY != 0) {
                // 直接将webView滚回到初始位置
                webView.scrollTo(0, 0)
                // 等待webView滑动动画结束
                delay(BITMAP_PRODUCER_DELAY_TIME)
            }
            // webView内容高度
            val webViewHeight = titleHeight + contentHeight
            // 剩余未截取的高度
            var remainingHeight = webViewHeight
            // captureIndex names each file and counts the steps. captureScrollY is where the
            // WebView should be for the current step.
            var captureIndex = 0
            var captureScrollY = 0
            // 每次截取的最大高度
            val measuredHeight =
                paintView?.measuredHeight ?: webView.measuredHeight
            val webViewWidth = webView.measuredWidth
            // A single Canvas is rebound to each new slice bitmap. The save taken right after it
            // lets restoreToCount undo each step's translation.
            val webViewCanvas = Canvas()
            // 保存画布状态，每次绘制后恢复
            val canvasCount = webViewCanvas.save()
            NoteLoggers.untitledLogger.d(
                TAG,
                "startBitmapSaverProducer measuredHeight=$measuredHeight webViewWidth=$webViewWidth"
            )
            // Example with title 100, content 2300 and viewport 1000, so the total is 2400. Step 0
            // draws 1000, leaving 1400, and scrollY becomes 1000. Step 1 draws 1000, leaving 400,
            // and scrollY becomes 1400. Step 2 draws 400, leaving 0. Three slices result,
            // translated by 0, -1000 and -2000 respectively.
            while (remainingHeight > 0) {/******************** 锁住webView滚动 ********************/
                webViewCaptureMutex.withLock {
                    NoteLoggers.untitledLogger.d(TAG, "captureIndex:$captureIndex")
                    // Checked again under the lock because whoever held a pause may have scrolled
                    // the WebView. The position is forced back and allowed to settle before
                    // drawing.
                    if (captureScrollY != webView.scrollY) { // 再次判断webView是否停止，是否回滚
                        NoteLoggers.untitledLogger.w(
                            TAG,
                            "captureScrollY not match! captureScrollY:$captureScrollY, viewScrollY:${webView.scrollY}"
                        )
                        // 手动强制设置滚动位置
                        webView.scrollTo(0, captureScrollY)
                        // 等待webView滑动动画结束
                        delay(BITMAP_PRODUCER_DELAY_TIME)
                    }
                    /**
                     * 标题为空判断的条件为isTitleEmpty，内容判断用到了paintView?.isContentEmpty()。
                     * 将两种判断分离。
                     */
                    val needNotDrawTitle =
                        (captureIndex == 0 && isTitleEmpty && (paintView == null || paintView.isContentEmpty()))
                    // needNotDrawTitle applies only to the first step when the title is empty and
                    // there is no paint view or its content is empty.
                    val isSupportOverlayPaint = ConfigUtils.isSupportOverlayPaintInCoverPaint
                    // 标题为空并且需要覆盖划线，清空遮罩
                    val needClearCoverTitle =
                        captureIndex == 0 && isTitleEmpty && isSupportOverlayPaint

                    // 绘制高度，取剩余高度与测量高度的最小值
                    val drawHeight = remainingHeight.coerceAtMost(measuredHeight)
                    // In that case the title band is cut from the top. Example: drawHeight 1000
                    // with title 100 gives a 900-pixel bitmap, and translating by -100 shows
                    // content from 100 to 1000. remainingHeight still drops by the full 1000.
                    val height2Draw =
                        drawHeight.let { tempDrawH: Int ->
                            if (needNotDrawTitle) { //如果不需要绘制标题，则少截掉与标题同等的高度
                                tempDrawH - titleHeight
                            } else {
                                //如果需要绘制标题，则不用考虑
                                tempDrawH
                            }
                        }
                    // 宽度与绘制高度>0才有绘制的必要
                    val webViewBitmap =
                        if (webViewWidth > 0 && height2Draw > 0) Bitmap.createBitmap(
                            webViewWidth,
                            height2Draw,
                            Bitmap.Config.ARGB_8888
                        ) else null

                    webViewBitmap?.also { webViewCanvas.setBitmap(it) }
                    // 每次绘制前清屏
                    webViewCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                    // 根据偏移更新需要展示webView的位置
                    webViewCanvas.translate(
                        0f,
                        -if (needNotDrawTitle) {
                            // 如果不需要绘制标题则需要加上标题的高度来进行偏移，
                            // 上移比例要与上面height2Draw 比例一致
                            titleHeight.toFloat()
                        } else {
                            // 按已截取的高度向上偏移
                            (webViewHeight - remainingHeight).toFloat()
                        }
                    )
                    // 进行真正的webView绘制
                    webView.draw(webViewCanvas)
                    // 恢复画布状态，进行下一次绘制
                    webViewCanvas.restoreToCount(canvasCount)
                    // 标题为空清除标题区域
                    if (needClearCoverTitle && !needNotDrawTitle) {
                        // When the title is empty, overlay paint is supported and the title was
                        // not cut away, the band from 0 to titleHeight is cleared to transparent.
                        // This happens after the translation is undone, so it uses bitmap
                        // coordinates.
                        webViewCanvas.clipRect(0, 0, webViewWidth, titleHeight)
                        webViewCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                    }

                    // 保存路径：capture0.png、capture1.png、capture2.png ...
                    val savePath = "${capturePath}capture${captureIndex}.png"
                    // 将bitmap与存储的路径加入到Channel中，后续会有Saver进行bitmap存储工作
                    if (webViewBitmap != null) {
                        // When no bitmap was created because the width or height was not positive,
                        // nothing is queued. The index and scroll position still advance.
                        bitmapSaverChannel?.send(Pair(webViewBitmap, savePath))
                    }

                    // 生成次数
                    captureIndex++
                    // 扣减剩余高度
                    remainingHeight -= drawHeight
                    // 累加下一次截屏的滚动位置
                    captureScrollY += remainingHeight.coerceAtMost(drawHeight)
                    // 将webView滚动到下一次截屏的位置
                    webView.scrollTo(0, captureScrollY)
                }
                // 等待webView滑动动画结束
                delay(BITMAP_PRODUCER_DELAY_TIME)
            }

            // Closing, rather than cancelling, lets the savers drain every queued slice before
            // receive reports CaptureSuccessCause.
            bitmapSaverChannel?.close(CaptureSuccessCause())

            captureIndex
        }
    }

    /**
     * Acts only while a capture is running. Cancelling the channel drops queued slices and makes
     * pending sends and receives throw CaptureCancelCause.
     */
    fun cancelCapture() {
        if (isWebViewCapturing()) {
            isCaptureCancelled = true
            bitmapSaverChannel?.cancel(CaptureCancelCause())
        }
    }

    /**
     * Copies the view's drawing cache into a new bitmap of its measured size. Returns null for a
     * null view or a missing cache.
     */
    fun captureCurrentScreen(panelView: View?): Bitmap? {
        panelView ?: return null
        panelView.isDrawingCacheEnabled = true
        panelView.buildDrawingCache()
        if (panelView.drawingCache == null) return null

        return Bitmap.createBitmap(
            panelView.drawingCache, 0, 0, panelView.measuredWidth, panelView.measuredHeight
        ).also {
            panelView.isDrawingCacheEnabled = false
        }
    }

    /**
     * Returns without doing anything if the WebView or presenter is null. Otherwise the capture
     * begins only when onCaptureStart calls the given lambda with a scope.
     */
    fun captureWebView(
        coverDoodlePresenter: CoverDoodlePresenterCoverPaint?,
        webViewContainer: WebEditorContainer,
        panelView: WebView?,
        isTitleEmpty: Boolean,
        coverView: CoverPaintView?,
        callback: CaptureCallback?
    ) {
        if (panelView == null || coverDoodlePresenter == null) {
            return
        }

        this.coverDoodlePresenter = coverDoodlePresenter

        isWebViewCaptureRunning = true
        NoteLoggers.untitledLogger.i(TAG, "capture start")
        // 通过回调提供协程作用域后开始截屏
        callback?.onCaptureStart { coroutineScope ->
            doCaptureWebView(
                coroutineScope,
                webViewContainer,
                panelView,
                isTitleEmpty,
                coverView,
                callback
            )
        }
    }

    fun isWebViewCapturing() = isWebViewCaptureRunning

    /**
     * Suspends until the mutex is free, so a caller pausing mid-step waits for that slice to
     * finish. The producer then stops at its next step until resumeCaptureWebView is called. The
     * lock is taken only while a capture is running.
     */
    suspend fun pauseCaptureWebView() {
        // 尝试锁住截屏的WebView操作
        kotlin.runCatching {
            if (isWebViewCapturing()) {
                webViewCaptureMutex.lock()
                NoteLoggers.untitledLogger.d(TAG, "pauseCaptureWebView")
            }
        }.onFailure { exception ->
            NoteLoggers.untitledLogger.w(
                TAG, "pauseCaptureWebView fail! err:${exception.message}"
            )
        }
    }

    /**
     * Unlocks whenever the mutex is locked, even after the capture has ended, so a pause is still
     * released. Any exception from unlock is logged, not thrown.
     */
    fun resumeCaptureWebView() {
        // 解锁截屏的WebView操作
        kotlin.runCatching {
            if (isWebViewCapturing() || webViewCaptureMutex.isLocked) {
                if (webViewCaptureMutex.isLocked) {
                    webViewCaptureMutex.unlock()
                    NoteLoggers.untitledLogger.d(TAG, "resumeCaptureWebView")
                }
            }
        }.onFailure { exception ->
            NoteLoggers.untitledLogger.w(
                TAG, "resumeCaptureWebView fail! err:${exception.message}"
            )
        }
    }

    /**
     * Empties the directory and writes the table image as capture0.png, the same name the first
     * web slice uses.
     */
    suspend fun saveTableScreenShotBitmap(screenShotTableBitmap: Bitmap) {
        val savePath = capturePath + "capture0.png"
        clearCapturePath()
        saveBitmap(screenShotTableBitmap, savePath)
    }

    /**
     * onCaptureStart supplies the scope. One of end, cancel or error follows, and onCaptureFinish
     * comes last.
     */
    interface CaptureCallback {
        fun onCaptureStart(callback: (coroutineScope: CoroutineScope) -> Unit)

        fun onCaptureEnd(captureCount: Int)

        fun onCaptureCancel()

        fun onCaptureError(cause: Exception)

        fun onCaptureFinish()
    }

    /**
     * Subclasses CancellationException, so cancelling the channel with it ends the savers as
     * cancelled rather than failed.
     */
    inner class CaptureCancelCause : CancellationException("Capture cancel by user")

    /**
     * 截屏生产动作全部结束时，通过关闭通道通知保存协程结束
     */
    inner class CaptureSuccessCause : Throwable("Capture success")

}
