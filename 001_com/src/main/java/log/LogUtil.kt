package log

import android.util.Log

/**
 * Writes a message under a tag at debug level.
 */
object LogUtil {
    @JvmStatic
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
