/*
 * Turns skin JSON into a Skin object and reads files as text. It also unpacks zip archives into a
 * folder, rejecting any entry whose path resolves outside that folder.
 */
package com.nearme.note.skin.core

import android.os.Build
import com.google.gson.Gson
import com.nearme.note.skin.bean.Skin
import dalvik.system.ZipPathValidator
import logging.LogHolder
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipFile

class SkinParser {

    companion object {
        const val TAG = "SkinParser"
    }

    /**
     * Returns null instead of throwing when the content cannot be parsed as a Skin.
     */
    fun parser(content: String): Skin? {
        return try {
            val skin = Gson().fromJson(content, Skin::class.java)
            skin
        } catch (e: Exception) {
            LogHolder.detailLogger.error(TAG, "parser : ${e.message}")
            null
        }
    }

    fun readSkin(file: String): String {
        return File(file).readText()
    }

    /**
     * 解压缩文件
     * @param zipPath 压缩文件路径
     * @param descDir 解压缩到目录
     */
    fun unZipFile(zipPath: String, descDir: String) {
        val file = File(zipPath)
        unZipFile(file, descDir)
    }

    /**
     * 解压缩文件
     * @param zipFile 压缩文件
     * @param descDir 解压缩到目录
     */
    fun unZipFile(zipFile: File, descDir: String) {
        // On Android 14 and later this clears the platform's zip-entry path callback, leaving
        // isInsideDir as the only path check here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ZipPathValidator.clearCallback()
        }
        val zip = ZipFile(zipFile)
        val enumeration = zip.entries()
        // The canonical form of the target folder is the reference that every entry path is
        // compared against.
        val basePath = File(descDir).canonicalPath

        while (enumeration.hasMoreElements()) {
            val entry = enumeration.nextElement()
            val diskFileName = entry.name
            val file = zip.getInputStream(entry)
            val fileName = "$descDir${File.separator}$diskFileName"
            // An entry such as "../x" resolves outside basePath. It closes the archive and aborts
            // with an IOException, while files extracted earlier stay on disk.
            if (!isInsideDir(basePath, File(fileName))) {
                file.close()
                zip.close()
                throw IOException("Invalid zip entry: $diskFileName")
            }
            // A folder entry such as "res/" yields its own path here, so mkdirs creates it and the
            // isDirectory check below skips it.
            val dir = fileName.substring(0, fileName.lastIndexOf('/'))
            val file1 = File(dir)
            if (!file1.exists()) {
                file1.mkdirs()
            }
            val file2 = File(fileName)

            if (file2.isDirectory) {
                continue
            }

            val fos = FileOutputStream(fileName)

            val size = 1024
            val buf = ByteArray(size)
            var len = -1
            // Copies in 1 KB chunks until read returns -1 at the end of the entry.
            while (file.read(buf).also { len = it } > 0) {
                fos.write(buf, 0, len)
            }

            file.close()
            fos.close()
        }
        zip.close()
    }

    private fun isInsideDir(basePath: String, target: File): Boolean {
        val targetPath = target.canonicalPath
        // The separator stops a sibling folder from matching, so "/data/skinX/a" is rejected when
        // the base is "/data/skin".
        return targetPath == basePath || targetPath.startsWith(basePath + File.separator)
    }
}
