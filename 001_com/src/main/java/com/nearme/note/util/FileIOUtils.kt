package com.nearme.note.util

import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.charset.Charset

/**
 * Reading and writing whole files.
 */
object FileIOUtils {
    /** The file's text in the given charset (the default charset for null), or null when it cannot be read. */
    @JvmStatic
    fun readFile2String(file: File?, charsetName: String?): String? {
        if (file == null || !file.isFile) return null
        return runCatching {
            file.readText(if (charsetName.isNullOrEmpty()) Charset.defaultCharset() else Charset.forName(charsetName))
        }.getOrNull()
    }

    @JvmStatic
    fun readFile2String(filePath: String?, charsetName: String?): String? =
        readFile2String(filePath?.let { File(it) }, charsetName)

    /** True when the file exists, or was created together with its parent folders. */
    @JvmStatic
    fun createOrExistsFile(file: File?): Boolean {
        if (file == null) return false
        if (file.exists()) return file.isFile
        val parent = file.parentFile
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false
        return runCatching { file.createNewFile() }.getOrDefault(false)
    }

    /**
     * Writes the bytes through a file channel, appending or replacing, and forcing them to the
     * disk when asked. True when every byte was written.
     */
    @JvmStatic
    fun writeFileFromBytesByChannel(filePath: String?, bytes: ByteArray?, append: Boolean, isForce: Boolean): Boolean {
        if (filePath == null || bytes == null) return false
        val file = File(filePath)
        if (!createOrExistsFile(file)) return false
        return runCatching {
            FileOutputStream(file, append).channel.use { channel ->
                val buffer = ByteBuffer.wrap(bytes)
                while (buffer.hasRemaining()) {
                    channel.write(buffer)
                }
                if (isForce) channel.force(true)
            }
            true
        }.getOrDefault(false)
    }
}
