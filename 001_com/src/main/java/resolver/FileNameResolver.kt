package resolver

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

/**
 * Finds the display name of the file a content Uri points at.
 */
class FileNameResolver {
    var context: Context? = null
    var uri: Uri? = null

    /** The provider's display name, else the Uri's last path segment; empty without either. */
    fun resolve(): String {
        val uri = uri ?: return ""
        val name = context?.contentResolver?.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
        return name ?: uri.lastPathSegment ?: ""
    }
}
