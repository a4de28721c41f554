/*
 * Copies images into the shared media collection, builds downscaled preview bitmaps, makes share
 * URIs and formats durations. Public entry points delegate to variants: one path inserts a pending
 * MediaStore row, streams bytes into it and then clears the pending flag, and the other writes a
 * file directly and registers it through updateMediaStore. Thumbnail creation first reads a
 * rotation, width and height triple from EXIF, falls back to a bounds-only decode for the size,
 * then decodes with a sample size and scales to the screen width. Each of these steps reopens its
 * source, because every read consumes the stream.
 */
package com.nearme.note.activity.edit

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import androidx.core.content.FileProvider
import com.nearme.note.MyApplication
import com.nearme.note.util.FileUtil
import com.nearme.note.util.ThumbnailUtils
import com.nearme.note.util.exifOrientation
import com.nearme.note.util.pictureInfo
import com.nearme.note.view.helper.UiHelper
import com.oplus.note.logger.NoteLoggers
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

@Deprecated("use MediaStoreHelper")
object MediaUtils {
    private const val TAG = "MediaUtils"
    /**
     * Shared by saveBitmap and insertLocalShareImgFromR. Because PNG is lossless, Bitmap.compress
     * ignores the quality value below.
     */
    private val COMPRESS_FORMAT = Bitmap.CompressFormat.PNG
    private const val COMPRESS_QUALITY = 80

    @JvmStatic
    fun insertCameraImg(destPath: String, activity: Activity): Boolean {
        // Always routes to the MediaStore insert variant and passes the activity along, which is
        // used only to send the scan broadcast.
        return insertCameraImgFromQ(destPath, activity)
    }

    @VisibleForTesting
    fun insertCameraImgFromP(destPath: String): Boolean {
        val milliSeconds = System.currentTimeMillis()
        // The target path is built from the timestamp. File.copyTo without overwrite throws if
        // that file already exists, and runCatching turns that into false.
        val targetPath = FileUtil.createCameraJpegNamePath(MyApplication.application, milliSeconds)
        return runCatching {
            val sourceFile = File(destPath)
            val destFile = File(targetPath)
            sourceFile.copyTo(destFile)
            // Registers the copied file with the same timestamp that named it, so the name and
            // DATE_TAKEN agree.
            updateMediaStore(targetPath, milliSeconds)
            NoteLoggers.untitledLogger.error("MediaUtils", "insertCameraImgFromP success")
            true
        }.onFailure { NoteLoggers.untitledLogger.error(TAG, "insertCameraImgFromP ${it.message}") }
            .getOrDefault(false)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    @VisibleForTesting
    fun insertCameraImgFromQ(destPath: String, activity: Activity): Boolean {
        if (destPath.isEmpty()) return false

        val contentUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        val contentValues = ContentValues()
        val timeMills = System.currentTimeMillis()
        val displayName = FileUtil.createCameraJpegName(MyApplication.application, timeMills)
        contentValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, timeMills)
        contentValues.put(MediaStore.Images.ImageColumns.DESCRIPTION, "note")
        contentValues.put(MediaStore.Images.ImageColumns.IS_PRIVATE, false)
        // IS_PENDING 1 keeps the new row hidden from other apps until the bytes are written. It is
        // reset to 0 after the copy.
        contentValues.put(MediaStore.Images.ImageColumns.IS_PENDING, 1)
        contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, displayName)
        contentValues.put(MediaStore.Images.ImageColumns.TITLE, displayName)
        contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera")
        // DATE_ADDED and DATE_MODIFIED are in seconds while DATE_TAKEN is in milliseconds. For
        // example, 1700000000123 ms gives 1700000000.
        val timeSeconds = timeMills / 1000
        contentValues.put(MediaStore.Images.ImageColumns.DATE_ADDED, timeSeconds)
        contentValues.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, timeSeconds)

        val resolver = MyApplication.application.contentResolver
        return try {
            val uri = resolver.insert(contentUri, contentValues) ?: return false
            // If openOutputStream returns null, nothing is copied, yet the row is still un-pended
            // and true is returned.
            resolver.openOutputStream(uri)?.use { outputStream ->
                FileInputStream(File(destPath)).use { inputStream ->
                    inputStream.copyTo(outputStream)
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "insertCameraImgFromQ save success")
                }
            }
            contentValues.clear()
            contentValues.put(MediaStore.Images.ImageColumns.IS_PENDING, 0)
            resolver.update(uri, contentValues, null, null)
            activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            true
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, e.message)
            false
        }
    }

    @JvmStatic
    fun insertLocalShareImg(bitmap: Bitmap): Boolean {
        return insertLocalShareImgFromQ(bitmap)
    }

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.Q)
    fun insertLocalShareImgFromR(bp: Bitmap?): Uri? {
        // A null bitmap returns null before any row is inserted.
        bp ?: return null

        val uri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)

        val contentValues = ContentValues()
        val timeMills = System.currentTimeMillis()
        val displayName = FileUtil.createShareName(MyApplication.appContext, timeMills)
        NoteLoggers.notesLogger.error(TAG, displayName)
        contentValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, timeMills)
        contentValues.put(MediaStore.Images.ImageColumns.DESCRIPTION, "note")
        contentValues.put(MediaStore.Images.ImageColumns.IS_PRIVATE, false)
        contentValues.put(MediaStore.Images.ImageColumns.IS_PENDING, 1)
        contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, displayName)
        contentValues.put(MediaStore.Images.ImageColumns.TITLE, displayName)
        contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Notes")
        contentValues.put(MediaStore.Images.ImageColumns.DATE_ADDED, (timeMills / 1000))
        contentValues.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, (timeMills / 1000))
        contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png")

        val resolver = MyApplication.application.contentResolver
        // A null insert result means no row exists, so there is nothing to write or un-pend.
        val saveUri = resolver.insert(uri, contentValues) ?: return null

        runCatching {
            resolver.openOutputStream(saveUri)?.use {
                bp.compress(COMPRESS_FORMAT, COMPRESS_QUALITY, it)
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "insertLocalShareImgFromR saveBitmap OVER.")
            }
        }.onFailure {
            NoteLoggers.untitledLogger.error(TAG, "insertLocalShareImgFromR ${it.message}")
            // runCatching is inline, so this return exits insertLocalShareImgFromR itself. The
            // pending flag then stays 1 on the inserted row.
            return null
        }
        contentValues.clear()
        contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
        // Clearing IS_PENDING is what makes the saved image visible. The returned URI points to
        // that row.
        MyApplication.application.contentResolver.update(saveUri, contentValues, null, null)
        return saveUri
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    @VisibleForTesting
    fun insertLocalShareImgFromQ(bp: Bitmap): Boolean {
        // Collapses the URI result to success or failure for callers that only need a Boolean.
        return insertLocalShareImgFromR(bp) != null
    }

    @VisibleForTesting
    fun insertLocalShareImgFromP(bp: Bitmap): Boolean {
        val milliSeconds = System.currentTimeMillis()
        val shareName = FileUtil.createShareNamePath(MyApplication.appContext, milliSeconds)
        val success = saveBitmap(shareName, bp)
        // The MediaStore row is added only after the PNG was written, using the timestamp that
        // named the file.
        if (success) updateMediaStore(shareName, milliSeconds)
        return success
    }

    @JvmStatic
    fun saveBitmap(destPath: String?, bitmap: Bitmap?): Boolean {
        // An empty or null path, or a null bitmap, returns false without touching the file system.
        if (TextUtils.isEmpty(destPath) || bitmap == null) return false

        return try {
            val file = File(destPath)
            // Missing parent folders are created first, so a path in a new directory still works.
            // An existing file is opened again and truncated by FileOutputStream.
            if (!file.parentFile.exists()) file.parentFile.mkdirs()
            if (!file.exists()) file.createNewFile()

            val fos = FileOutputStream(file)
            bitmap.compress(COMPRESS_FORMAT, COMPRESS_QUALITY, fos)
            fos.close()
            NoteLoggers.notesLogger.log(Log.VERBOSE, TAG, "saveBitmap OVER.")
            true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            false
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 获取文件路径对应的缩略图
     */
    fun getThumbBitmapFromPath(path: String): Bitmap? {
        return runCatching {
            val file = File(path)
            // The EXIF read yields an array whose index 0 is passed on as the rotation value and
            // whose indexes 1 and 2 are the width and height.
            val pictureInfo = FileInputStream(file).use { getExifPictureInfo(it) }
            if (!checkExifPictureInfo(pictureInfo)) {
                // When EXIF lacks a size, a bounds-only decode fills indexes 1 and 2 and keeps
                // index 0. A new stream is opened because the previous one was consumed.
                val bitmapInfo = FileInputStream(file).use { getExifPictureInfoFromBitmap(it) }
                pictureInfo[1] = bitmapInfo[0]
                pictureInfo[2] = bitmapInfo[1]
            }
            if (checkExifPictureInfo(pictureInfo)) {
                FileInputStream(file).use {
                    createThumbBitmap(it, pictureInfo[0], pictureInfo[1], pictureInfo[2])
                }
            } else {
                // Still no usable size after the fallback means the file cannot be sized, so no
                // decode is attempted.
                null
            }
        }.onFailure { NoteLoggers.untitledLogger.error(TAG, "getThumbBitmapFromPath ${it.message}") }.getOrNull()
    }

    /**
     * 获取uri对应的缩略图
     */
    fun getThumbBitmapFromUri(uri: Uri): Bitmap? {
        val resolver = MyApplication.application.contentResolver
        return runCatching {
            // The default triple stays all zeros if openInputStream returns null. The check then
            // fails, the fallback cannot fill it either, and null is returned.
            var pictureInfo = intArrayOf(0, 0, 0)
            resolver.openInputStream(uri)?.use { inputStream ->
                pictureInfo = getExifPictureInfo(inputStream)
            }
            if (!checkExifPictureInfo(pictureInfo)) {
                resolver.openInputStream(uri)?.use { inputStream ->
                    val bitmapInfo = getExifPictureInfoFromBitmap(inputStream)
                    pictureInfo[1] = bitmapInfo[0]
                    pictureInfo[2] = bitmapInfo[1]
                }
            }
            if (checkExifPictureInfo(pictureInfo)) {
                resolver.openInputStream(uri)?.use { inputStream ->
                    createThumbBitmap(inputStream, pictureInfo[0], pictureInfo[1], pictureInfo[2])
                }
            } else {
                null
            }
        }.onFailure { NoteLoggers.untitledLogger.error(TAG, "getThumbBitmapFromUri ${it.message}") }.getOrNull()
    }

    fun getThumbBitmapFromInputStream(inputStream: InputStream): Bitmap? {
        // Decodes at full size with no sampling or rotation handling, and closes the caller's
        // stream in every case.
        return runCatching { inputStream.use { stream -> BitmapFactory.decodeStream(stream) } }
            .onFailure { NoteLoggers.untitledLogger.error(TAG, "getThumbBitmapFromInputStream ${it.message}") }.getOrNull()
    }

    private fun checkExifPictureInfo(pictureInfo: IntArray?): Boolean {
        // Only a 3-element array with a nonzero width and height passes. Index 0 may be any value,
        // including 0.
        return when {
            pictureInfo == null -> false
            pictureInfo.size != 3 -> false
            pictureInfo[1] == 0 -> false
            pictureInfo[2] == 0 -> false
            else -> true
        }
    }

    /**
     * 读取图片exif中的角度和宽高
     */
    private fun getExifPictureInfo(inputStream: InputStream): IntArray {
        return runCatching { ExifInterface(inputStream).pictureInfo() }
            .onFailure { NoteLoggers.untitledLogger.error(TAG, "pictureInfo ${it.message}") }.getOrDefault(intArrayOf(0, 0, 0))
    }

    private fun createThumbBitmap(inputStream: InputStream, i: Int, w: Int, h: Int): Bitmap? {
        var screenWidth = UiHelper.getScreenWidth()
        // Falls back to measuring the screen directly when the cached width is 0.
        if (screenWidth == 0) {
            screenWidth = UiHelper.getScreenWidthDirectly(MyApplication.appContext)
        }
        var bitMap = inputStream.use {
            // When i is 0 or 180 the width is compared to the screen, otherwise the height. For
            // example, with w 4000 and screenWidth 1080, 4000/1080 is 3, which convertSampleSize
            // turns into 2, so the decode is about 2000 wide.
            val opt = BitmapFactory.Options().apply { inSampleSize = convertSampleSize((if (i == 0 || i == 180) w else h) / screenWidth) }
            BitmapFactory.decodeStream(it, null, opt)
        } ?: return null
        var needScale: Float
        // Bitmaps 150 px wide or less with i equal to 0 are returned as decoded. Continuing the
        // example, 1080/2000 gives needScale 0.54.
        if (bitMap.width > 150 || i != 0) {
            needScale = if (bitMap.getWidth() > 150) {
                screenWidth.toFloat() / bitMap.getWidth()
            } else {
                1.0f
            }
            // No ThumbnailUtils pass when the bitmap is already no wider than the screen and i is
            // 0.
            if (needScale >= 1.0f && i == 0) {
                return bitMap
            }
            val scaledBitmap = ThumbnailUtils.getScaledBitmap4(bitMap, needScale, needScale, i)
            // The decoded bitmap is recycled once the scaled copy exists, so only the returned
            // bitmap stays usable.
            bitMap.recycle()
            bitMap = scaledBitmap
        }
        return bitMap
    }

    // 采样率取不大于它的偶数, 不大于0时取1
    private fun convertSampleSize(sampleSize: Int): Int {
        return if (sampleSize <= 0) {
            1
        } else {
            var size = sampleSize
            // Clears the lowest bit by decrementing, so 5 becomes 4 and 6 stays 6.
            while (size and 1 == 1) {
                size--
            }
            size
        }
    }

    private fun getExifPictureInfoFromBitmap(inputStream: InputStream): IntArray {
        val pictureInfo = IntArray(2)
        // inJustDecodeBounds reads only the header into outWidth and outHeight without allocating
        // pixels. Both stay at their default before decodeStream runs.
        val opt = BitmapFactory.Options().apply { this.inJustDecodeBounds = true }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getExifPictureInfoFromBitmap ${opt.outWidth} ${opt.outHeight}")
        BitmapFactory.decodeStream(inputStream, null, opt)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getExifPictureInfoFromBitmap ${opt.outWidth} ${opt.outHeight}")
        pictureInfo[0] = opt.outWidth
        pictureInfo[1] = opt.outHeight
        // Returns a 2-element array of width then height, unlike the 3-element EXIF triple.
        return pictureInfo
    }

    /**
     * 把path路径对应的图片信息存入MediaStore.Images.Media.EXTERNAL_CONTENT_URI表
     */
    fun updateMediaStore(fullFilePath: String, mills: Long) {
        runCatching {
            val file = File(fullFilePath)
            // Only an existing regular file gets a row. Missing paths and directories are skipped
            // silently.
            if (file.isFile) {
                val values = ContentValues(7).apply {
                    put(MediaStore.Images.ImageColumns.TITLE, file.name)
                    put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.name)
                    put(MediaStore.Images.ImageColumns.DATE_TAKEN, mills)
                    put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
                    put(MediaStore.Images.ImageColumns.DATE_MODIFIED, mills / 1000)
                    put(MediaStore.Images.ImageColumns.DATE_ADDED, mills / 1000)
                    // The EXIF orientation is stored with the row, and it is 0 when it cannot be
                    // read.
                    put(MediaStore.Images.ImageColumns.ORIENTATION, getPicExifOrientation(file))
                    // DATA holds the absolute path, which links this row to the file written
                    // outside MediaStore.
                    put(MediaStore.MediaColumns.DATA, fullFilePath)
                    put(MediaStore.MediaColumns.SIZE, file.length())
                }
                MyApplication.application.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            }
        }.onFailure { NoteLoggers.untitledLogger.error(TAG, "updateMediaStore ${it.message}") }
    }

    private fun getPicExifOrientation(imgFile: File): Int {
        // Any EXIF failure, such as an unreadable or non-image file, yields orientation 0.
        return runCatching { ExifInterface(imgFile).exifOrientation() }.getOrElse { 0 }
    }

    @JvmStatic
    fun getImageToShare(context: Context?, fileName: String?): Uri? {
        if (TextUtils.isEmpty(fileName)) return null
        return runCatching {
            val file = File(fileName)
            val newAuthority = "com.ixlalor.note.fileprovider"
            // A null context makes !! throw, and a file outside the provider's configured paths
            // makes getUriForFile throw. runCatching maps both to null.
            FileProvider.getUriForFile(context!!, newAuthority, file)
        }.getOrNull()
    }

    /**
     * 获取时长 00:00
     */
    fun getTimeFromDuration(duration: Int): String {
        if (duration <= 0) return "00:00"
        // Whole seconds are rounded up by adding 1. For example, 61500 ms gives 62 seconds, which
        // becomes "01:02", and 1000 ms gives 2 seconds.
        val totalSeconds = duration / 1000 + 1
        // Values of five minutes or more are capped, so 299000 ms gives 300 seconds and "05:00".
        if (totalSeconds >= 5 * 60) return "05:00"

        val minute = if (totalSeconds == 0) 0 else (totalSeconds / 60)
        val second = totalSeconds % 60
        // Each field is zero-padded to two digits, so 7 minutes and 5 seconds gives "07:05".
        val minuteStr = if (minute >= 10) "$minute" else "0$minute"
        val secondStr = if (second >= 10) "$second" else "0$second"
        return buildString {
            append(minuteStr)
            append(":")
            append(secondStr)
        }
    }
}
