/*
 * Loads thumbnails into image views through a shared bitmap pool and a lazily created work
 * session. A request builds a cache key from its uri, sample size and container size, and shows a
 * pooled bitmap if one is found. On a miss it submits a job keyed by the uri, and the shared
 * callback later stores the finished bitmap under the job's own cache key. The pool and session
 * are global state, so release clears and drops both. A later load creates a new session, but the
 * pool stays null until it is assigned again.
 */
package com.oplus.support.dmp.aiask.work

import android.content.Context
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.oplus.dmp.sdk.common.log.Logger
import kotlin.concurrent.read

object ThumbnailLoader {
    var workSession: WorkSession? = null
    var bitmapPool: LruBitmapPool<String>? = null

    class ThumbnailRequest(val context: Context) {
        /**
         * Always -1 and only read by toString.
         */
        private val requestId: Int = -1
        var uri: String? = null
        var view: ImageView? = null
        var inSampleSize = -1
        var containerWidth: Int = -1
        var containerHeight: Int = -1

        fun loadInto(imageView: AppCompatImageView) {
            this.view = imageView
            // A null uri does nothing beyond recording the view.
            uri?.let {
                // For example, uri "a" with sample size 2 and no container size gives "a2-1-1".
                val key = StringBuilder().append(it)
                    .append(inSampleSize)
                    .append(containerWidth)
                    .append(containerHeight)
                    .toString()
                // Cached bitmaps that were recycled come back as null
                val reuse = bitmapPool?.get(key)

                if (reuse != null) {
                    imageView.setImageBitmap(reuse)
                } else {
                    if (workSession == null) {
                        workSession = WorkSession("ThumbnailManager", -1, 0)
                    }
                    // Sample size takes priority. Container size is used only when both dimensions
                    // are set; otherwise the job gets neither.
                    val job: ThumbnailJob = if (inSampleSize != -1) {
                        ThumbnailJob(context, it, false, null, imageView).apply { sampleSize = inSampleSize }
                    } else if (containerWidth != -1 && containerHeight != -1) {
                        ThumbnailJob(context, it, false, null, imageView).apply {
                            targetWidth = containerWidth
                            targetHeight = containerHeight
                        }
                    } else {
                        Logger.d("ThumbnailManager") {
                            "loadThumbnail:auto scale and crop"
                        }
                        ThumbnailJob(context, it, false, null, imageView)
                    }

                    // Results reach the pool only through poolCallback; if bitmapPool is null,
                    // finished bitmaps are not cached.
                    workSession?.submit(it, job, poolCallback)
                    Logger.d("ThumbnailManager") {
                        "loadThumbnail:${workSession},request:${this}"
                    }
                }

            }
        }

        override fun toString(): String {
            return "ThumbnailRequest(mRequestId=$requestId, mUri=$uri, mView=$view, mPlaceHolder=null, mInSampleSize=$inSampleSize, mContainerWidth=$containerWidth, mContainerHeight=$containerHeight)"
        }

    }

    /**
     * Cancels all submitted work and empties the pool before dropping the references.
     */
    fun release() {
        Logger.d("ThumbnailManager") {
            "Thumbnail loader release:workSession=$workSession,cache size=${bitmapPool?.let { pool -> pool.lock.read { pool.mLruCache.size() } }}"
        }
        bitmapPool?.clearAll()
        bitmapPool = null
        workSession?.cancelAll()
        workSession = null
    }

    // Puts finished thumbnails into the pool unless a usable one is already cached
    private val poolCallback = object : WorkFinishListener<ThumbnailJob.ThumbnailProductWrapper?> {
        override fun onFinished(result: ThumbnailJob.ThumbnailProductWrapper?) {
            // A null result is ignored, so nothing is cached for it.
            val product = result ?: return
            val key = product.cacheKey
            val reuse = bitmapPool?.get(key)

            if (reuse == null) {
                bitmapPool?.put(key, product.bitmap)
            }
        }
    }

}
