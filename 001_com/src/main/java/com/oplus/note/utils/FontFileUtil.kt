/*
 * Walks a directory tree, keeps the first regular file found under each file name, and turns those
 * files into FontFileInfo entries whose path is relative to the app's files directory.
 * collectUniqueFiles does the recursive walk and shares one name set and one result list across
 * all its calls. getUniqueFontFiles checks the root first and then maps the collected files.
 */
package com.oplus.note.utils

import android.util.Log
import com.nearme.note.util.MyAppUtil
import com.oplus.note.logger.NoteLoggers
import java.io.File
import java.io.IOException

/**
 * 递归获取给定目录下的所有文件（按文件名去重），并转换成 FontFileInfo 对象列表。
 * @param rootPath 起始目录的路径
 */
fun getUniqueFontFiles(rootPath: String): List<FontFileInfo> {
    val fileFilter = FilterPredicate(0)
    if (rootPath.isBlank()) {
        return emptyList()
    }
    val directory = File(rootPath)
    if (!directory.exists() || !directory.isDirectory || !directory.canRead()) {
        return emptyList()
    }
    val duplicateFilter = HashSet<String>()
    val fileList = ArrayList<File>()
    collectUniqueFiles(fileFilter, duplicateFilter, fileList, directory)
    return try {
        fileList.map {
            // 计算相对路径
            val relativePath = it.canonicalPath.replace(MyAppUtil.context.filesDir.canonicalPath, "")
            NoteLoggers.untitledLogger.log(Log.DEBUG, "FontFileUtil", "getUniqueFilesRecursive  $relativePath")
            FontFileInfo(fontFamily = it.nameWithoutExtension, path = relativePath)
        }
    } catch (e: IOException) {
        emptyList()
    }
}

fun collectUniqueFiles(
    fileFilter: (File) -> Boolean,
    duplicateFilter: HashSet<String>,
    fileList: ArrayList<File>,
    directory: File
) {
    val files = directory.listFiles() ?: return // 如果无法获取文件列表则直接返回
    for (file in files) {
        if (file.isDirectory && file.canRead()) {
            collectUniqueFiles(fileFilter, duplicateFilter, fileList, file)
        } else if (fileFilter.invoke(file) && !duplicateFilter.contains(file.name)) {
            duplicateFilter.add(file.name)
            fileList.add(file)
        }
    }
}
