/*
 * Decodes a thumbnail bitmap from a URI string and passes it to an ImageView through a handler on
 * the main looper. Callers may set sampleSize, or targetWidth and targetHeight, before call runs;
 * these choose how the companion loadBitmap decodes and also form the cache key. call tries a
 * decode under a 500 ms timeout, then asks FileUriPermissionProxy for permission and tries once
 * more. On success the bitmap is posted and returned with its key; otherwise an optional
 * placeholder is posted and null is reported.
 */
package com.oplus.support.dmp.aiask.work

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Looper
import android.widget.ImageView

import androidx.exifinterface.media.ExifInterface

import com.oplus.dmp.sdk.aiask.FileUriPermissionProxy
import com.oplus.dmp.sdk.aiask.toInt
import com.oplus.dmp.sdk.common.log.Logger
import com.oplus.support.dmp.aiask.utils.getExifRotation
import com.oplus.support.dmp.aiask.utils.loadBitmap
import com.oplus.support.dmp.aiask.utils.rotateBitmap

import java.lang.ref.WeakReference

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

class ThumbnailJob(
    val context: Context,
    val uriStr: String,
    val grantFlag: Boolean,
    placeholderId: Int?,
    imageView: ImageView
) :
    WorkJob<ThumbnailJob.ThumbnailProductWrapper?> {

    companion object {
        /**
         * With sampleSize left at -1, the image is decoded to the target size, or to 256 by 256
         * when either target dimension is still -1; otherwise the image is decoded with that
         * inSampleSize and rotated by its EXIF orientation.
         */
        private fun loadBitmap(job: ThumbnailJob, context: Context, uri: Uri): Bitmap? {
            return if (job.sampleSize == -1) {
                if (job.targetWidth != -1 &&
                    job.targetHeight != -1
                ) {
                    context.applicationContext.loadBitmap(uri, job.targetWidth, job.targetHeight)
                } else {
                    context.applicationContext.loadBitmap(uri, 256, 256)
                }
            } else {
                with(context.applicationContext) {
                    val options = BitmapFactory.Options()
                    options.inSampleSize = job.sampleSize
                    options.inJustDecodeBounds = false
                    // The URI is opened twice: use closes the first stream after it is read for
                    // the EXIF orientation, and the second stream is decoded; if the first stream
                    // is null, the result is null.
                    contentResolver.openInputStream(uri)?.let { exifStream ->
                        val orientation = exifStream.use { ExifInterface(it).getExifRotation() }
                        val inputStream = contentResolver.openInputStream(uri)
                        if (inputStream == null) {
                            Logger.d("ImgLoadUtil", "cannot open file:${Logger.pii(uri)}")
                            null
                        } else {
                            BitmapFactory.decodeStream(inputStream, null, options)?.let {
                                inputStream.close()
                                it.rotateBitmap(orientation)
                            }
                        }
                    }
                }
            }
        }
    }

    private val placeholderId = placeholderId

    val imageViewRef = WeakReference(imageView)
    private val uiHandler = ThumbnailHandler(this, Looper.getMainLooper())
    var sampleSize = -1
    var targetWidth = -1
    var targetHeight = -1

    init {
        // The tag holds only a weak reference back to this job, so the view does not keep the job
        // reachable.
        imageView.tag = JobHolder().apply {
            this.jobRef = WeakReference(this@ThumbnailJob)
        }
    }

    override fun call(onCompleted: (ThumbnailProductWrapper?) -> Unit) {
        var imageView = imageViewRef.get()
        // If the view has already been collected, there is nothing to update, so completion
        // reports null at once.
        if (imageView == null) {
            onCompleted(null)
            return
        }
        val uri = Uri.parse(uriStr)
        val bitmapCache = runCatching {
            runBlocking {
                // A timeout or any thrown exception yields null, which sends control to the
                // permission retry below.
                withTimeoutOrNull(500) { loadBitmap(this@ThumbnailJob, context, uri) }
            }
        }.getOrNull()
        // Retry after granting read permission on the uri
        val bitmap = bitmapCache ?: runCatching {
            runBlocking {
                withTimeoutOrNull(500) {
                    val targetUri = uri
                    val result = FileUriPermissionProxy()
                        .authPermission(
                            arrayListOf(targetUri),
                            arrayListOf(grantFlag.toInt()),
                            true
                        )
                    // A null or empty grant result means no permission was obtained, so no second
                    // decode is tried.
                    if (result.isNullOrEmpty()) {
                        null
                    } else {
                        loadBitmap(this@ThumbnailJob, context, uri)
                    }
                }
            }
        }.getOrNull()
        if (bitmap != null) {
            uiHandler.obtainMessage(
                1,
                UpdateImgMsgEntry(
                    imageView,
                    BitmapDrawable(context.resources, bitmap)
                )
            ).sendToTarget()
            onCompleted(ThumbnailProductWrapper(bitmap, "$uri$sampleSize$targetWidth$targetHeight"))
        } else {
            Logger.d("ThumbnailLoader", "load img error")
            // If there is no placeholderId, or no drawable for it, nothing is posted to the view.
            placeholderId?.let {
                context.getDrawable(it)?.apply {
                    uiHandler.obtainMessage(
                        2,
                        UpdateImgMsgEntry(imageView, this)
                    ).sendToTarget()
                }
            }
            onCompleted(null)
        }
    }

    /**
     * This always reports that the job was not cancelled.
     */
    override fun cancel(): Boolean {
        return false
    }

    data class ThumbnailProductWrapper(val bitmap: Bitmap, val cacheKey: String)

    data class UpdateImgMsgEntry(
        val imageView: ImageView,
        val bitmapDrawable: Drawable,
        val type: Int = 0
    )

    class JobHolder(var jobRef: WeakReference<ThumbnailJob>? = null)

    data class ScaleSize(val width: Int, val height: Int)
}
