/*
 * Queues skin and paragraph-style downloads by priority and tracks those in flight. Each kind has
 * its own priority queue, drained by looping worker threads that start on first use. A repeat
 * request for a summary already in skinTasks or paraTasks only rebinds the caller's callback on
 * its listener; otherwise a new task is queued. When a transfer ends, the download callbacks
 * remove those entries and the ids in queuedIds. The listeners forward results to a weakly held
 * caller callback and keep percent-progress maps.
 */
package com.oplus.note.downloader.core

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.nearme.note.util.MyAppUtil
import com.google.gson.Gson
import com.oplus.cloud.utils.PrefUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.protocol.RequestCallback
import com.oplus.note.repo.paragraph.bean.ParaStyle
import com.oplus.note.repo.paragraph.bean.ParaStyleSummary
import com.oplus.note.repo.skin.bean.Skin
import com.oplus.note.repo.skin.bean.SkinSummary
import com.oplus.note.repo.skin.core.SkinRepoStub
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class NoteDownloader(private val context: Context) {

    /**
     * Downloads are put on the queue, not submitted to the executor, whose threads only run the
     * take-and-run loops.
     */
    data class PriorityExecutor(
        val executor: ExecutorService,
        val queue: PriorityBlockingQueue<Pair<DownloadPriority, () -> Unit>>,
    )

    companion object {

        @SuppressLint("StaticFieldLeak")
        private var instance: NoteDownloader? = null

        @JvmField
        internal var baseUrl: String? = null

        /**
         * Prefers baseUrl when it is set; when it is null, falls back to the "base_url"
         * preference.
         */
        internal fun getBaseUrl(): String {
            return baseUrl ?: PrefUtils.getString(MyAppUtil.context, "base_url", "")
        }

        /**
         * The three endless loops below fill all three threads, so at most three skin tasks run at
         * once. The comparator takes the pair whose priority has the larger ordinal first. The 8
         * is only a starting capacity: the queue grows, so put never blocks.
         */
        private val skinExecutor: Lazy<PriorityExecutor> = lazy {
            PriorityExecutor(
                ThreadPoolExecutor(
                    3,
                    3,
                    10,
                    TimeUnit.SECONDS,
                    SynchronousQueue()
                ),
                PriorityBlockingQueue<Pair<DownloadPriority, () -> Unit>>(8) { a, b ->
                    b.first.ordinal - a.first.ordinal
                }
            ).apply {
                // Each loop blocks in take() until a task arrives, runs it on this thread and
                // waits again; it never exits.
                repeat(3) {
                    executor.execute {
                        while (true) {
                            queue.take().second.invoke()
                        }
                    }
                }
            }
        }

        /**
         * Same scheme with two loops: the pool may grow to five threads, but only the two looping
         * ones run tasks, so at most two paragraph styles download at once.
         */
        private val paraExecutor: Lazy<PriorityExecutor> = lazy {
            PriorityExecutor(
                ThreadPoolExecutor(
                    2,
                    5,
                    10,
                    TimeUnit.SECONDS,
                    SynchronousQueue()
                ),
                PriorityBlockingQueue<Pair<DownloadPriority, () -> Unit>>(8) { a, b ->
                    b.first.ordinal - a.first.ordinal
                }
            ).apply {
                repeat(2) {
                    executor.execute {
                        while (true) {
                            queue.take().second.invoke()
                        }
                    }
                }
            }
        }

        /**
         * Double-checked creation; only the application context is stored, so the static instance
         * holds no activity.
         */
        fun getInstance(context: Context): NoteDownloader {
            return instance ?: synchronized(this) {
                instance ?: NoteDownloader(context.applicationContext).apply {
                    instance = this
                }
            }
        }
    }

    private val skinRepository = SkinRepoStub()

    /** Reads a skin's stored skin.json text, as ResponseHelper reads a downloaded one. */
    val skinParser = SkinParser()

    class SkinParser {
        fun parse(detail: String): Skin = Gson().fromJson(detail, Skin::class.java)
    }
    /**
     * downloadSkin only reads this map; SkinDownloadCallback removes the entry when a transfer
     * ends. Lookups go by SkinSummary equality.
     */
    val skinTasks = ConcurrentHashMap<SkinSummary, SkinListener>()
    /**
     * A plain HashMap, shared with the skin board (getDownList) and written from the listener
     * callbacks on worker threads; every access holds the map's own lock.
     */
    private val skinProgress = HashMap<SkinSummary, Int>()

    /**
     * 已入队的 ID
     */
    val queuedIds = mutableSetOf<String>()

    /**
     * Paragraph-style counterpart of skinTasks; ParaStyleCallback removes the entry when a
     * transfer ends.
     */
    val paraTasks =
        ConcurrentHashMap<ParaStyleSummary, ParaStyleListener>()

    private val paraProgress =
        HashMap<ParaStyleSummary, Int>()

    /**
     * 下载段落样式
     */
    fun downloadParaStyle(
        paraStyleSummary: ParaStyleSummary,
        filePath: String,
        callback: RequestCallback<ParaStyle>?,
        isManual: Boolean,
        forceRefreshForTest: Boolean,
        isSilentMode: Boolean
    ) {
        // A task for an equal summary is already known: swap in the new callback, held weakly, and
        // the new summary object, and queue nothing. A null callback leaves the listener as it
        // was.
        if (paraTasks.containsKey(paraStyleSummary)) {
            callback?.let { cb ->
                paraTasks[paraStyleSummary]?.apply {
                    this.callbackRef = WeakReference(cb)
                    this.paraSummary = paraStyleSummary
                }
            }
            return
        }

        // queuedIds is shared with skin requests; the download callbacks remove the id when the
        // transfer ends.
        if (isManual) {
            queuedIds.add(paraStyleSummary.id)
        }

        // HIGH for manual requests, LOW otherwise; the task also gets the priority, while the
        // queue orders entries by its ordinal.
        val priority = if (isManual) DownloadPriority.HIGH else DownloadPriority.LOW
        val thread = ParaStyleDownloadTask(
            paraStyleSummary,
            this,
            callback,
            priority,
            filePath,
            forceRefreshForTest,
            isSilentMode
        )

        paraExecutor.value.run {
            queue.put(Pair(priority, thread))
        }
    }

    /**
     * 下载皮肤
     */
    fun downloadSkin(
        skinSummary: SkinSummary,
        filePath: String,
        callback: RequestCallback<Skin>?,
        isManual: Boolean
    ) {
        NoteLoggers.networkLogger.log(
            Log.DEBUG,
            "NetworkRequest",
            "[SkinDownloader] downloadSkin | id=${skinSummary.id}|manual=$isManual"
        )
        NoteLoggers.untitledLogger.log(Log.DEBUG, "Downloader", "downSkin skinSummary id :${skinSummary.id},  condition :${skinSummary.condition}")
        // 检查是否已在下载队列中
        if (skinTasks.containsKey(skinSummary)) {
            // 更新回调
            callback?.let { cb ->
                skinTasks[skinSummary]?.apply {
                    this.skinCallbackRef = WeakReference(cb)
                    this.skinSummary = skinSummary
                }
            }
            return
        }

        // Same rules as downloadParaStyle, except that the skin task itself is not given the
        // priority; only its queue entry is.
        if (isManual) {
            queuedIds.add(skinSummary.id)
        }

        val priority = if (isManual) DownloadPriority.HIGH else DownloadPriority.LOW
        val thread = SkinDownloadTask(skinSummary, this, callback, filePath)

        skinExecutor.value.run {
            queue.put(Pair(priority, thread))
        }
    }

    /** The skins being downloaded now. */
    fun getDownloadingSkin(): Set<SkinSummary> = skinTasks.keys

    /** The progress in percent of each skin download that has reported some: the live map, used under its lock. */
    fun getDownList(): HashMap<SkinSummary, Int> = skinProgress

    /** Hash codes of the ids of the skins the user asked to download and that are still queued. */
    fun getNewDownManualSkinHashCodeSet(): Set<Int> = queuedIds.mapTo(HashSet()) { it.hashCode() }

    /** Hands a running skin download's results to [callback]. */
    fun attachListener(skinSummary: SkinSummary, callback: RequestCallback<Skin>?) {
        // Unlike the rebinding in downloadSkin, this replaces the reference even when callback is
        // null, after which no caller hears the results; an unknown summary changes nothing.
        skinTasks[skinSummary]?.skinCallbackRef = WeakReference(callback)
    }

    /**
     * 拉取摘要列表
     */
    fun fetchSummaryList(url: String) {
        val summaryListUrl = "$url/enum/v1/child"

        // A url of X requests X/enum/v1/child. Anything thrown while starting the request is
        // logged and dropped, and the reply goes to SummaryListCallback.
        try {
            SkinDownloader.instance.downloadSkinList(
                summaryListUrl,
                context,
                SummaryListCallback()
            )
        } catch (t: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable("Downloader", "downSummaryList error: ", t)
        }
    }

    /**
     * Inner, so its callbacks can write the downloader's skinProgress. The caller's callback is
     * held weakly, so the listener never keeps it alive, and a repeat request replaces both
     * fields.
     */
    inner class SkinListener(
        callback: RequestCallback<Skin>?,
        summary: SkinSummary
    ) : RequestCallback<Skin> {
        var skinCallbackRef = WeakReference(callback)
        var skinSummary = summary

        override fun onSuccess(skin: Skin) {
            skinCallbackRef.get()?.onSuccess(skin)
            synchronized(skinProgress) { skinProgress.remove(skinSummary) }
            // 发送广播
            val intent = Intent("oplus.intent.action.DOWNLOAD_SKIN_COMPLETE")
            // LocalBroadcastManager delivers only within this process; failures send no broadcast.
            LocalBroadcastManager.getInstance(MyAppUtil.context).sendBroadcast(intent)
        }

        override fun onFailure(exception: Exception?) {
            skinCallbackRef.get()?.onFailure(exception)
            synchronized(skinProgress) { skinProgress.remove(skinSummary) }
        }

        override fun onProgress(downloaded: Long, total: Long) {
            skinCallbackRef.get()?.onProgress(downloaded, total)
            // Long arithmetic keeps downloaded * 100 from overflowing before toInt; the division
            // truncates, so 2047 of 2048 bytes gives 204700 / 2048 = 99.
            val progress = (downloaded * 100 / total).toInt()
            synchronized(skinProgress) { skinProgress[skinSummary] = progress }
        }
    }

    inner class ParaStyleListener(
        callback: RequestCallback<ParaStyle>?,
        summary: ParaStyleSummary
    ) : RequestCallback<ParaStyle> {
        var callbackRef = WeakReference(callback)
        var paraSummary = summary

        override fun onSuccess(paraStyle: ParaStyle) {
            callbackRef.get()?.onSuccess(paraStyle)
            paraProgress.remove(paraSummary)
        }

        override fun onFailure(exception: Exception?) {
            callbackRef.get()?.onFailure(exception)
            paraProgress.remove(paraSummary)
        }

        override fun onProgress(downloaded: Long, total: Long) {
            // Progress is recorded only while the caller's callback is reachable; once it is
            // collected, paraProgress stops changing for this summary.
            val callback = callbackRef.get()
            callback?.let { cb ->
                cb.onProgress(downloaded, total)
                val progress = (downloaded * 100 / total).toInt()
                paraProgress[paraSummary] = progress
            }
        }

    }
}
