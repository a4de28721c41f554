/*
 * A Glide DataFetcher for DocThumbEntity that never delivers a bitmap. loadData resolves the
 * thumbnail callback lazily, fails the load when that callback is null, and otherwise completes
 * with null. On the first load of a given model, it stores a per-model flag in the
 * OnlyRetrieveFromCache preferences and calls the callback's onLoaded. cancel may run on another
 * thread; it sets a volatile flag that realLoadData checks before any preference work.
 */
package com.oplus.note.glide

import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.oplus.note.doc.thumbnail.api.ThumbnailCallback
import com.oplus.note.logger.NoteLoggers.untitledLogger

class DocThumbnailFetcher(
    private val context: Context,
    private val thumbModel: DocThumbEntity,
    width: Int,
    height: Int
) : DataFetcher<Bitmap> {

    /**
     * Read only once, at the start of realLoadData, so a cancel that arrives after that check does
     * not stop the load or the onLoaded call.
     */
    @Volatile
    private var isCancelled: Boolean = false

    private val valueLazy = lazy { SsrmBridgeCompHolder.ssrmBridge.thumbnailCallback }

    /**
     * This is per instance, and DocThumbnailModelLoader builds a new fetcher for each load, so in
     * practice it is the persisted preference flag that gates onLoaded.
     */
    private var isFirstLoad = true

    override fun getDataClass(): Class<Bitmap> {
        return Bitmap::class.java
    }

    override fun cleanup() {
    }

    override fun cancel() {
        untitledLogger.log(Log.DEBUG, "DocThumbnailFetcher", "cancel")
        isCancelled = true
    }

    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Bitmap>) {
        // The lazy value is resolved once per fetcher, on the first load, and then reused.
        val loader = valueLazy.value
        if (loader == null) {
            callback.onLoadFailed(UnsupportedOperationException("loader is null"))
            return
        }

        realLoadData(loader, callback)
    }

    private fun realLoadData(loader: ThumbnailCallback, callback: DataFetcher.DataCallback<in Bitmap>) {
        untitledLogger.log(Log.DEBUG, "DocThumbnailFetcher", "realLoadData: $thumbModel")
        if (isCancelled) {
            untitledLogger.log(Log.DEBUG, "DocThumbnailFetcher", "loadData: isCancelled: ${thumbModel.uri}")
            callback.onDataReady(null)
            return
        }

        // 只在第一次加载时，是从快照中获取图片；否则直接返回 null
        val onlyRetrieveFromCache = context.getSharedPreferences("OnlyRetrieveFromCache", Context.MODE_PRIVATE)
            .getBoolean(thumbModel.hashCode().toString(), false)
        // The flag is stored per model hash and persisted, so only the first load of a model ever
        // triggers onLoaded; every load, the first included, completes with null.
        if (isFirstLoad && !onlyRetrieveFromCache) {
            isFirstLoad = false

            // commit writes the flag synchronously on the loading thread before onLoaded runs, and
            // the key is the model's data-class hashCode as a string.
            context.getSharedPreferences("OnlyRetrieveFromCache", Context.MODE_PRIVATE).edit().let {
                it.putBoolean(thumbModel.hashCode().toString(), true)
                it.commit()
            }

            loader.onLoaded()
            callback.onDataReady(null)
        } else {
            callback.onDataReady(null)
        }
    }

}
