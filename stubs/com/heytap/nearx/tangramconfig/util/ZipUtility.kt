// Stand-in for the cloud config SDK's packing helper (com.heytap.nearx.tangramconfig.util, not in the tree): it packs a
// config's content file into the temporary file that the database and file tasks unpack, gzip-compressed, as they
// read it (through GzipSource).
package com.heytap.nearx.tangramconfig.util

import java.io.File
import java.util.zip.GZIPOutputStream

object ZipUtility {
    @JvmStatic
    fun zipFile(source: File, targetPath: String) {
        File(targetPath).parentFile?.mkdirs()
        source.inputStream().use { input ->
            GZIPOutputStream(File(targetPath).outputStream()).use { input.copyTo(it) }
        }
    }
}
