// Stand-in for the seedling card SDK (outside SDK, not in the tree); see the comment below.
package com.oplus.pantanal.seedling.file

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/** Stand-in for the seedling SDK's file-sharing helper. */
object FileShareHelper {
    /** A content uri for the file at [path], served by the FileProvider with [authority]. */
    @JvmStatic
    fun getShareFileUriByAuthority(path: String, context: Context, authority: String): Uri =
        FileProvider.getUriForFile(context, authority, File(path))
}
