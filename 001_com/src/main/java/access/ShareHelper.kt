package access

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

/**
 * Lets the apps that carry out a share read the shared files.
 */
class ShareHelper {
    /** Grants [packageName] read access to [uri]; a package that is not installed is skipped. */
    fun grantAccess(context: Context, packageName: String, uri: String) {
        runCatching {
            context.grantUriPermission(packageName, Uri.parse(uri), Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }.onFailure {
            Log.w("ShareHelper", "grantAccess to $packageName failed: ${it.message}")
        }
    }
}
