/*
 * Saves a bitmap as a PNG into the shared Pictures/Paint folder through MediaStore. saveImage
 * hands off to the MediaStore routine, which builds a timestamped name and inserts a pending row.
 * It then streams the compressed bitmap into that row and clears the pending flag so that other
 * apps can see the file. A failed insert is only logged, and a FileNotFoundException while writing
 * is printed and the row stays pending.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import com.valberen.vfxsdk.logger.AppLogger
import java.io.FileNotFoundException
import java.util.Calendar

class MediaUtils {
    companion object {
        private val TAG = "PAINT:MediaUtils"

        private val IMAGE_EXT_BEFORE = ".png"

        private val TEN = 10

        private val COMPRESS_QUALITY = 80

        /**
         * Pads values below ten to two characters, so 7 becomes "07" while 12 stays "12".
         */
        private fun addZero(time: Int): String {
            return if (time < 10) "0${time}" else time.toString()
        }

        /**
         * Produces "Paint" followed by the year and then month, day, hour, minute and second, each
         * padded to two digits, plus ".png". Names have one-second resolution, so two saves within
         * the same second get the same display name.
         */
        private fun createShareName(dateToken: Long): String {
            val date = Calendar.getInstance()
            date.timeInMillis = dateToken
            return "Paint" +
                date.get(Calendar.YEAR) +
                addZero(date.get(Calendar.MONTH) + 1) +
                addZero(date.get(Calendar.DAY_OF_MONTH)) +
                addZero(date.get(Calendar.HOUR_OF_DAY)) +
                addZero(date.get(Calendar.MINUTE)) +
                addZero(date.get(Calendar.SECOND)) + IMAGE_EXT_BEFORE
        }

        @RequiresApi(Build.VERSION_CODES.Q)
        @SuppressLint("Recycle")
        private fun saveImageFormQ(context: Context, bitmap: Bitmap) {
            // Targets the images collection on the primary external volume.
            val extVolumeUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            val values = ContentValues()
            val timeMillis = System.currentTimeMillis()
            val fileName = createShareName(timeMillis)
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Paint")
            values.put(MediaStore.Images.Media.DATE_TAKEN, timeMillis)
            values.put(MediaStore.Images.Media.DESCRIPTION, "paint")
            values.put(MediaStore.Images.Media.IS_PRIVATE, false)
            values.put(MediaStore.Images.Media.TITLE, fileName)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            // DATE_ADDED and DATE_MODIFIED are stored in seconds, hence the division by 1000,
            // while DATE_TAKEN keeps milliseconds.
            values.put(MediaStore.Images.Media.DATE_ADDED, timeMillis / 1000L)
            values.put(MediaStore.Images.Media.DATE_MODIFIED, timeMillis / 1000L)
            // A pending entry stays hidden from other apps until the flag is cleared after the
            // bytes are written.
            values.put(MediaStore.Images.Media.IS_PENDING, 1)
            val contentResolver = context.contentResolver
            val insertUri = contentResolver.insert(extVolumeUri, values)
            if (insertUri != null) {
                try {
                    val os = contentResolver.openOutputStream(insertUri)
                    // PNG is lossless, so the quality argument has no effect on the output; use
                    // closes the stream even if compress throws.
                    os!!.use { bitmap.compress(Bitmap.CompressFormat.PNG, COMPRESS_QUALITY, it) }
                    // Clearing the values first makes the update touch only IS_PENDING, which
                    // publishes the finished file.
                    values.clear()
                    values.put(MediaStore.Images.Media.IS_PENDING, 0)
                    contentResolver.update(insertUri, values, null, null)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            } else {
                AppLogger.PAINT.d(TAG, "insertImage failed, insert to media store failed.")
            }
        }

        /**
         * Public entry point that delegates straight to the MediaStore routine.
         */
        fun saveImage(context: Context, bitmap: Bitmap) {
            saveImageFormQ(context, bitmap)
        }
    }
}
