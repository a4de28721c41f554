package androidx.core.view

import android.os.Bundle
import com.oplus.note.logger.Logger2

/**
 * The app's own outlined helpers, not an androidx class.
 */
object h {
    /** A Bundle that holds value under key. */
    @JvmStatic
    fun a(key: String, value: String?): Bundle = Bundle().apply { putString(key, value) }

    /** Logs prefix followed by value at level under tag. */
    @JvmStatic
    fun b(prefix: String, value: Any?, logger: Logger2, level: Int, tag: String) {
        logger.log(level, tag, prefix + value)
    }
}
