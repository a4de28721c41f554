package com.oplus.migrate.utils

import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream

/**
 * File copies for backup, restore and old-data migration.
 */
object FileCopyUtils {

    @JvmStatic
    fun copyFile(srcPath: String, destPath: String) {
        val dest = File(destPath)
        prepareFile(dest)
        File(srcPath).copyTo(dest, overwrite = true)
    }

    /** Copies from a descriptor that the backup host opened; a null descriptor copies nothing. */
    @JvmStatic
    fun copyFile(src: FileDescriptor?, dest: File) {
        if (src == null) return
        FileInputStream(src).use { input ->
            dest.outputStream().use { input.copyTo(it) }
        }
    }

    @JvmStatic
    fun copyDirectory(src: File, dest: File) {
        src.copyRecursively(dest, overwrite = true)
    }

    /** Makes the parent folders, so that the file can be written. */
    @JvmStatic
    fun prepareFile(file: File) {
        file.parentFile?.mkdirs()
    }

    @JvmStatic
    fun prepareTarget(file: File) {
        prepareFile(file)
    }

    @JvmStatic
    fun createFile(file: File) {
        prepareFile(file)
        if (!file.exists()) {
            file.createNewFile()
        }
    }
}
