/*
 * Extracts every entry of a zip file under a destination directory, rejecting any entry whose
 * canonical path resolves outside that directory before writing it. Directories are created on
 * demand and file contents are copied through a 1 KB buffer.
 */
package com.oplus.note.utils

import android.os.Build
import dalvik.system.ZipPathValidator
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipFile
import kotlin.jvm.Throws

object ZipUtils {

    @JvmStatic
    @Throws(IOException::class)
    fun unzip(zipFile: File, descDir: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ZipPathValidator.clearCallback()
        }
        val zip = ZipFile(zipFile)
        val baseDir = File("$descDir${File.separator}").canonicalPath
        // The prefix ends with a separator so a sibling such as /data/out2 does not pass the check
        // for /data/out.
        val basePrefix = if (baseDir.endsWith(File.separator)) baseDir else "$baseDir${File.separator}"
        val entries = zip.entries()
        while (entries.hasMoreElements()) {
            val entry = entries.nextElement()
            val zipEntryName = entry.name
            var outPath = "$descDir${File.separator}$zipEntryName"
            val targetPath = File(outPath).canonicalPath
            // Canonicalising resolves ../ segments, so an entry named ../x lands outside the base
            // and aborts the whole extraction with an IOException.
            if (targetPath != baseDir && !targetPath.startsWith(basePrefix)) {
                zip.close()
                throw IOException("Zip entry is outside of the target dir: $zipEntryName")
            }
            val `in` = zip.getInputStream(entry)
            // 判断路径是否存在,不存在则创建文件路径
            var file = File(
                outPath.substring(
                    0,
                    outPath.lastIndexOf('/')
                )
            )

            if (!file.exists()) {
                file.mkdirs()
            }
            // 判断文件全路径是否为文件夹,如果是上面已经创建,不需要解压
            if (File(outPath).isDirectory) {
                continue
            }

            //写入文件内容
            val out = FileOutputStream(outPath)
            val buf1 = ByteArray(1024)
            var len: Int

            // read returns -1 at end of stream, which ends the copy loop.
            while (`in`.read(buf1).also { len = it } > 0) {
                out.write(buf1, 0, len)
            }

            `in`.close()
            out.close()
        }
        zip.close()
    }
}
