/*
 * Finds, and optionally deletes, files in a paint note's directory whose names start with none of
 * the note's attachment ids and none of the ids registered as pending inserts. Callers register an
 * id with addPendingInsert before writing the attachment to the database and remove it afterwards,
 * so a cleanup running on a worker thread leaves that file alone. The public check and cleanup
 * methods both go through the private dryRun method, and the batch variants key each result by
 * paint note id.
 */
package com.nearme.note.model

import androidx.annotation.WorkerThread
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintNoteWithAttachments
import java.io.File
import java.util.Collections

/**
 * PaintNoteWithAttachments 和附件文件的清理工具类
 * 集中管理所有附件文件清理逻辑，实现单一职责和防御性插入保护
 */
object PaintNoteWithAttachmentsCleaner {
    
    /**
     * Prefix for the log messages written by this object.
     */
    private const val TAG = "PaintNoteWithAttachmentsCleaner"
    
    /**
     * 孤立文件清理结果
     */
    data class CleanupResult(
        val orphanedFiles: List<String>,
        val deletedFiles: List<String>
    ) {
        /**
         * 获取实际操作的文件列表
         * 如果有删除的文件，返回删除的文件；否则返回孤立的文件（检查模式）
         */
        val files: List<String>
            get() = if (deletedFiles.isNotEmpty()) deletedFiles else orphanedFiles
        
        /**
         * 获取孤立文件与已删除文件的总数
         */
        val count: Int
            get() = (orphanedFiles + deletedFiles).size
        
        /**
         * 判断是否有文件被处理
         */
        val hasFiles: Boolean
            get() = count > 0
    }
    
    /**
     * 正在插入的附件ID集合（防御性插入保护）
     * 用于保护正在插入到数据库过程中的附件文件，防止被误删
     */
    private val pendingInsertIds = Collections.synchronizedSet(mutableSetOf<String>())
    
    /**
     * 添加正在插入的附件ID（在插入数据库前调用）
     * @param attachmentId 附件ID
     */
    fun addPendingInsert(attachmentId: String) {
        // The set is synchronized because ids may be added or removed on other threads while a
        // cleanup iterates it; shouldDeleteFile holds the set's lock while it loops.
        pendingInsertIds.add(attachmentId)
        NoteLoggers.intervalLogger.e {
            "$TAG: 添加待插入附件保护: $attachmentId"
        }
    }
    
    /**
     * 移除正在插入的附件ID（插入数据库后调用）
     * @param attachmentId 附件ID
     */
    fun removePendingInsert(attachmentId: String) {
        // Until this is called, every file whose name starts with the id survives all cleanups and
        // checks.
        pendingInsertIds.remove(attachmentId)
        NoteLoggers.intervalLogger.e {
            "$TAG: 移除待插入附件保护: $attachmentId"
        }
    }
    
    /**
     * 检查孤立的附件文件（不删除）
     * @param note PaintNoteWithAttachments对象
     * @return CleanupResult 包含孤立的文件路径列表
     */
    @WorkerThread
    fun checkOrphanedFiles(note: PaintNoteWithAttachments): CleanupResult {
        // In check mode only the orphaned list is filled, so files and count report what a cleanup
        // would delete right now.
        return cleanupOrphanedFiles(note, dryRun = true)
    }
    
    /**
     * 清理孤立的附件文件
     * @param note PaintNoteWithAttachments对象
     * @return CleanupResult 包含被删除的文件列表
     */
    @WorkerThread
    fun cleanupOrphanedFiles(note: PaintNoteWithAttachments): CleanupResult {
        return cleanupOrphanedFiles(note, dryRun = false)
    }
    
    /**
     * 内部方法：清理或检查孤立的附件文件
     * @param note PaintNoteWithAttachments对象
     * @param dryRun true为检查模式（不删除），false为删除模式
     * @return CleanupResult 包含孤立文件列表和被删除的文件列表
     */
    private fun cleanupOrphanedFiles(note: PaintNoteWithAttachments, dryRun: Boolean): CleanupResult {
        // A missing path, or a path that is not a directory, gives an empty result rather than an
        // error.
        val noteDir = File(note.absolutePath())
        if (!noteDir.exists() || !noteDir.isDirectory) {
            return CleanupResult(emptyList(), emptyList())
        }
        
        // 构建当前附件的ID列表（用于识别不属于此笔记的文件）
        val currentAttachmentIds = note.attachments?.map { it.id }?.toSet() ?: emptySet()
        
        val orphanedFiles = mutableListOf<String>()
        val deletedFiles = mutableListOf<String>()
        // listFiles returns null when the directory cannot be read, which is treated like an empty
        // directory.
        val files = noteDir.listFiles() ?: return CleanupResult(emptyList(), emptyList())
        
        // 遍历目录中的所有文件，检查是否属于当前笔记
        // 通过检查文件名是否以当前笔记的附件ID开头来判断文件是否属于当前笔记
        for (file in files) {
            // Subdirectories are never deleted, and their contents are not scanned.
            if (shouldDeleteFile(file, currentAttachmentIds)) {
                val filePath = file.absolutePath
                // This is also recorded in delete mode, but that list is dropped on return, so
                // only the deleted list reaches the caller.
                orphanedFiles.add(filePath)
                
                if (!dryRun) {
                    // 删除模式：执行删除
                    try {
                        // When delete returns false, the file is logged and left out of
                        // deletedFiles, so a cleanup result can list fewer files than a prior
                        // check found.
                        if (file.delete()) {
                            deletedFiles.add(filePath)
                            NoteLoggers.intervalLogger.e {
                                "$TAG: 删除孤立附件文件: ${file.name}"
                            }
                        } else {
                            NoteLoggers.paintLogger.w(TAG, "无法删除文件: ${file.name}")
                        }
                    } catch (e: Throwable) {
                        // Catching Throwable keeps one failed deletion from stopping the loop over
                        // the remaining files.
                        NoteLoggers.paintLogger.errorWithThrowable(TAG, "删除文件失败: ${file.name}", e)
                    }
                }
            }
        }
        
        // Each mode fills exactly one list, so count equals the orphaned total in check mode and
        // the deleted total in cleanup mode.
        return if (dryRun) {
            CleanupResult(orphanedFiles, emptyList())
        } else {
            CleanupResult(emptyList(), deletedFiles)
        }
    }
    
    /**
     * 判断文件是否应该被删除
     * 需要检查：
     * 1. 不是文件夹
     * 2. 文件名不以正在插入的附件ID开头（防御性插入保护）
     * 3. 文件名不以当前笔记的任何附件ID开头
     * @param file 要检查的文件
     * @param currentAttachmentIds 当前笔记的附件ID列表
     * @return true表示应该删除，false表示应该保留
     */
    private fun shouldDeleteFile(file: File, currentAttachmentIds: Set<String>): Boolean {
        if (file.isDirectory) {
            return false
        }
        
        val fileName = file.name
        
        // 防御性插入保护：检查文件名是否以正在插入的附件ID开头
        synchronized(pendingInsertIds) {
            // Iterating a synchronized set needs the manual lock above; otherwise a concurrent add
            // or remove could break the loop.
            for (pendingId in pendingInsertIds) {
                if (fileName.startsWith(pendingId) || fileName == pendingId) {
                    // 文件正在插入，不能删除
                    return false
                }
            }
        }
        
        // 关键检查：检查文件名是否以当前笔记的任何附件ID开头
        for (attachmentId in currentAttachmentIds) {
            // Ownership is decided by name prefix: with attachment ids {"abc"}, "abc.png" and
            // "abc_thumb" are kept, while "xyz.png" returns true.
            if (fileName.startsWith(attachmentId) || fileName == attachmentId) {
                // 文件名以当前笔记的某个附件ID开头或等于附件ID，说明文件属于当前笔记，不应该删除
                return false
            }
        }
        
        // 文件既不在正在插入列表中，也不属于当前笔记的任何附件
        // 说明文件可能属于其他笔记或者是旧的/孤立的，应该删除
        return true
    }
    
    /**
     * 批量清理多个笔记的孤立文件
     * @param notes PaintNoteWithAttachments 列表
     * @return Map<笔记ID, CleanupResult> 包含每个笔记的清理结果
     */
    @WorkerThread
    fun cleanupOrphanedFilesBatch(notes: List<PaintNoteWithAttachments>): Map<String, CleanupResult> {
        val results = mutableMapOf<String, CleanupResult>()
        for (note in notes) {
            // Notes are cleaned one after another on the calling thread; a repeated note id keeps
            // only the last result in the map.
            results[note.paintNote.id] = cleanupOrphanedFiles(note)
        }
        return results
    }
    
    /**
     * 批量检查多个笔记的孤立文件（不删除）
     * @param notes PaintNoteWithAttachments 列表
     * @return Map<笔记ID, CleanupResult> 包含每个笔记的检查结果
     */
    @WorkerThread
    fun checkOrphanedFilesBatch(notes: List<PaintNoteWithAttachments>): Map<String, CleanupResult> {
        val results = mutableMapOf<String, CleanupResult>()
        for (note in notes) {
            // Check-only counterpart of the batch cleanup above, so no files are touched.
            results[note.paintNote.id] = checkOrphanedFiles(note)
        }
        return results
    }
}
