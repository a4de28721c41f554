/*
 * Kotlin extension helpers for the note app: splitting file names, creating files with their
 * parent folders, reading EXIF rotation and size, checking whether a Context can still serve Glide
 * loads, deep-copying Parcelables, thread-aware LiveData updates, replacing a color's alpha,
 * looking up the app icon and running a dialog's loading animation. The helpers are independent
 * except that glideWithAvailable relies on isAvailableForGlide, pictureInfo on exifOrientation,
 * and createFile on createDirectory. Several return a fallback (0, null, an empty string or the
 * original object) on null input or failure instead of throwing.
 */
package com.nearme.note.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import android.media.ExifInterface
import android.os.Build
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import android.widget.TextView

import androidx.annotation.IntRange
import androidx.core.graphics.drawable.IconCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

import com.nearme.note.MyApplication
import com.ixlalor.note.R
import com.oplus.anim.EffectiveAnimationView
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.TimeFormatUtils

import java.io.File

/**
 * 偏移滚动的距离
 */
fun TextView.calculateTextScrollOffset(startIndex: Int?): Int {
    // Logs at error level on every call; a null startIndex is treated as offset 0.
    NoteLoggers.untitledLogger.error("RichSearchText", "calculateTextScrollOffset startIndex:$startIndex")
    val line = layout?.getLineForOffset(startIndex ?: 0)
    // Without a layout the Rect stays empty, so the result is 0; otherwise it is the bottom pixel
    // of the line holding startIndex.
    return Rect().also {
        if (line != null) { layout.getLineBounds(line, it) }
    }.bottom
}

/**
 * String.sub("."),
 */
fun String.subName(): String {
    // Cuts at the last dot, e.g. "a.b.txt" gives "a.b"; with no dot the whole string is returned
    // unchanged.
    return this.substring(0, lastIndexOf(".").run { if (this < 0) return this@subName else this })
}

/**
 * String.sub("."), "没有返回"",
 */
fun String.suffix(): String {
    // "a.b.txt" gives "txt"; a trailing dot gives "" and no dot at all also gives "".
    return this.substring(lastIndexOf(".").run { if (this < 0) return "" else this + 1 })
}


/**
 * 文件夹不存在会创建
 */
fun File.createDirectory(): File? {
    // mkdirs is tried only when the path is missing; null signals that the directory could not be
    // made.
    if (!this.exists() && !this.mkdirs()) {
        NoteLoggers.untitledLogger.error("BundleParamsUtil", "create directory error. path=" + path)
        return null
    }
    return this
}

/**
 * 文件不存在会创建
 */
fun File.createFile(): File? {
    // A file with no parent path also yields null here, because the safe call skips
    // createDirectory.
    if (this.parentFile?.createDirectory() == null) {
        return null
    }
    if (!this.exists() && !this.createNewFile()) {
        NoteLoggers.untitledLogger.error("BundleParamsUtil", "create file error. path=" + path)
        return null
    }
    return this
}

/**
 * A null duration is formatted as 0 ms.
 */
fun Long?.durationInMsFormatTimeExclusive(leastOneSecond: Boolean = false): String =
    TimeFormatUtils.formatDuration(MyApplication.application, this ?: 0, leastOneSecond)


/**
 * Order is [rotation degrees, width, length]; a null ExifInterface gives [0, 0, 0].
 */
fun ExifInterface?.pictureInfo(): IntArray =
    intArrayOf(
        exifOrientation(),
        this?.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0) ?: 0,
        this?.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0) ?: 0
    )

fun ExifInterface?.exifOrientation(): Int {
    // Only the three pure rotations map to degrees; flips, transposes and undefined all become 0.
    return when (this?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90
        ExifInterface.ORIENTATION_ROTATE_180 -> 180
        ExifInterface.ORIENTATION_ROTATE_270 -> 270
        else -> 0
    }
}

fun Context.glideWithAvailable(): com.bumptech.glide.RequestManager? {
    return if (isAvailableForGlide()) {
        com.bumptech.glide.Glide.with(this)
    } else {
        null
    }
}

fun Context?.isAvailableForGlide(): Boolean {
    val context = this ?: return false
    // Find the Activity context in all ContextWrappers from the current
    // context
    val visitedContexts: MutableSet<Context> = LinkedHashSet()
    var activityContext: Context? = context
    // The visited set stops the walk if a wrapper chain loops back on itself; the walk ends at the
    // first Activity or at a non-wrapper context.
    while (activityContext != null && activityContext !in visitedContexts) {
        visitedContexts.add(activityContext)
        if (activityContext is Activity) {
            break
        } else {
            activityContext = (activityContext as? ContextWrapper)?.baseContext
        }
    }

    // Only a live Activity context is usable
    val activity = activityContext as? Activity ?: return false
    // A chain that reaches no Activity, such as the application context, returns false above.
    return !activity.isDestroyed && !activity.isFinishing
}

/**
 * Deep-copies by writing the object to a Parcel and reading it back; on any failure the receiver
 * itself is returned, not a copy.
 */
fun <T : Parcelable> T.newInstance(): T {
    var result: Parcelable? = null
    var parcel: Parcel? = null
    kotlin.runCatching {
        val obtained = Parcel.obtain()
        obtained.writeParcelable(this, 0)
        obtained.setDataPosition(0)
        parcel = obtained
        result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            obtained.readParcelable(javaClass.classLoader, javaClass)
        } else {
            @Suppress("DEPRECATION")
            obtained.readParcelable(javaClass.classLoader)
        }
    }.onFailure {
        NoteLoggers.untitledLogger.errorWithThrowable("Extensions", "deepCopy e:", it)
    }
    parcel?.recycle()
    @Suppress("UNCHECKED_CAST")
    return result as? T ?: this
}

fun Context.filesDirAbsolutePath() = MyApplication.myApplication.filesDirAbsolutePath

fun filesDirAbsolutePath() = MyApplication.myApplication.filesDirAbsolutePath

fun File?.notNullAndExists(): Boolean {
    return this?.exists() ?: false
}

fun <T> MutableLiveData<T>.postValueSafe(value: T) {
    // On the main thread the value is set synchronously; from other threads it is posted for later
    // delivery.
    if (Looper.getMainLooper()?.thread?.id == Thread.currentThread().id) {
        setValue(value)
    } else {
        postValue(value)
    }
}

val MutableLiveData<Long>.valueWithDefault: Long
    get() {
        return value ?: 0L
    }

fun Int.minusColorAlpha(@IntRange(from = 0, to = 255) alpha:Int): Int {
    // Shifting left then unsigned right by 8 clears the top byte before the new alpha is ORed in,
    // e.g. 0x80FF0000 with 255 gives 0xFFFF0000.
    return (this shl 8 ushr 8) or (alpha shl 24)
}

fun Context.getApplicationIcon(getLocal: Boolean = false): IconCompat {
    if (getLocal) {
        return IconCompat.createWithResource(this, R.drawable.ic_launcher_nearme_note)
    }
    try {
        val packageManager = this.packageManager
        val packageName = this.packageName
        val drawable = packageManager.getApplicationIcon(packageName)
        return IconCompat.createWithBitmap(drawable.toBitmap())
    } catch (throwable: Throwable) {
        // Any Throwable, not only a missing package, falls through to the bundled icon below.
        NoteLoggers.untitledLogger.log(Log.DEBUG, "getApplicationIcon", "PackageManager.NameNotFoundException")
    }
    return IconCompat.createWithResource(this, R.drawable.ic_launcher_nearme_note)
}

fun PopupWindow?.safeDismiss() {
    // Does nothing when the window is null or already hidden.
    if (this?.isShowing == true) {
        this.dismiss()
    }
}

fun Fragment.isNotRemind(permission: String): Boolean {
    // True whenever the system reports that no permission rationale should be shown.
    return !shouldShowRequestPermissionRationale(permission)
}

fun Activity.isNotRemind(permission: String): Boolean {
    return !shouldShowRequestPermissionRationale(permission)
}

inline fun Dialog.startRotatingAnimation(loadingText: String = "") {
    this.setCanceledOnTouchOutside(false)
    window?.decorView?.let { decorView ->
        val tips = decorView.findViewById<TextView>(R.id.progress_tips)
        tips?.text = loadingText
        val rotatingView = decorView.findViewById<EffectiveAnimationView>(R.id.progress)
        decorView.viewTreeObserver?.apply {
            // The animation plays only while the decor view is attached; on detach it pauses and
            // the listener unregisters itself.
            addOnWindowAttachListener(object : ViewTreeObserver.OnWindowAttachListener {
                override fun onWindowAttached() {
                    rotatingView?.playAnimation()
                }

                override fun onWindowDetached() {
                    rotatingView?.pauseAnimation()
                    decorView.viewTreeObserver?.removeOnWindowAttachListener(this)
                }
            })
        }
    }
}
