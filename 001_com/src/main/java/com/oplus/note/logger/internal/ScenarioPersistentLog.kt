/*
 * Persists the log lines of one scenario to size-rotated files inside that scenario's own
 * directory. The level methods fill a pooled LogInfo and send it into logChannel from a coroutine
 * on the Default dispatcher. The IO coroutine started in init drains the channel, formats each
 * entry and hands it to writeToFile. writeToFile asks resolveLogFile for a target path. When that
 * path differs from currentFile, it closes the writer, records the new path and prunes older files
 * before appending. writer and currentFile form the shared state that closeWriter resets.
 */
package com.oplus.note.logger.internal

import android.os.Process
import android.util.Log
import com.oplus.note.card.note.utils.FileOrPathFunction2
import com.oplus.note.card.note.utils.MultiModeFunction2
import com.oplus.note.logger.LogScenario
import com.oplus.note.logger.NoteLoggers
import java.io.BufferedWriter
import java.io.File
import java.io.FileFilter
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * 单个场景的持久化引擎。
 *
 * ### 文件命名
 *
 * - 主目录名: [LogScenario.logDirName]
 * - 日志文件: `{logFilePrefix}_{dateTime}.log`
 * - 日期格式: `yyyy-MM-dd_HH-mm-ss`
 *
 * ### 清理策略
 *
 * 切换写入文件时，扫描目录执行：
 * 1. 删除超过保留时间的旧文件（基于 [LogScenario.retentionMillis]）
 * 2. 最多保留 3 个文件
 */
class ScenarioPersistentLog(file: File?, val scenario: LogScenario) {

    /**
     * Matches on the name prefix only, so any file starting with logFilePrefix counts for lookup
     * and pruning, whatever its extension. It is inner so that it can read scenario.
     */
    private inner class LogFileFilter : FileFilter {
        override fun accept(file: File): Boolean =
            file.name.startsWith(
                scenario.logFilePrefix)
        }

    /**
     * These members are shared by every instance of the class, which is why each formatter call
     * takes the formatter's lock.
     */
    companion object LogInfoPool {
        /**
         * SimpleDateFormat is not thread-safe. Both formatters are used in format() and
         * resolveLogFile() only while holding the formatter's own lock.
         */
        internal val TIMESTAMP_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT)
        /**
         * Produces paths shaped like "<prefix>_yyyy-MM-dd_HH-mm-ss.log", with resolution to the
         * second.
         */
        private val FILE_NAME_FORMAT = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.ROOT)

        // 定义池，大小 64
        internal val LOG_INFO_POOL = ObjectPool { LogInfo() }
    }
    /**
     * Opened lazily for currentFile and null after closeWriter. A null currentFile makes the next
     * resolveLogFile scan the directory.
     */
    private var writer: BufferedWriter? = null
    private var currentFile: Path? = null

    // Channel 线程安全，支持背压
    internal val logChannel = Channel<LogInfo>(Channel.BUFFERED)
    // Worker Scope 封装
    private val scope = CoroutineScope(Dispatchers.Default)

    // 日志目录
    private var logDir: Path? = null

    /**
     * A mutable record reused through LOG_INFO_POOL. The level methods overwrite every field
     * except pid, which is fixed when the object is built.
     */
    internal class LogInfo {
        var tag: String = ""
        var level: String = ""
        var message: String = ""
        var throwable: Throwable? = null
        var timestamp = Date()
        val pid: Int = Process.myPid()
        var tid: Int = Process.myTid()

        /**
         * Without a throwable this yields "<timestamp> <pid> <tid> <level> <tag>  <message> \n",
         * with two spaces after the tag and a space before the newline. With a throwable, the
         * stack trace text follows the message.
         */
        fun format(): String {
            // 有异常则需要展示异常信息
            if (throwable != null) {
                val tr = Log.getStackTraceString(throwable)
                val line = StringBuilder()
                line.append(synchronized(TIMESTAMP_FORMAT) { TIMESTAMP_FORMAT.format(timestamp) }).append(" ")
                line.append(pid).append(" ")
                line.append(tid).append(" ")
                line.append(level).append(" ")
                line.append(tag).append("  ")
                line.append(message).append(" ")
                line.append(tr).append("\n")
                return line.toString()
            } else {
                // 没有异常时使用另一种格式
                val line = StringBuilder()
                line.append(synchronized(TIMESTAMP_FORMAT) { TIMESTAMP_FORMAT.format(timestamp) }).append(" ")
                line.append(pid).append(" ")
                line.append(tid).append(" ")
                line.append(level).append(" ")
                line.append(tag).append("  ")
                line.append(message).append(" ").append("\n")
                return line.toString()
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LogInfo) return false
            if (tag != other.tag) return false
            if (level != other.level) return false
            if (message != other.message) return false
            if (throwable != other.throwable) return false
            if (timestamp != other.timestamp) return false
            if (pid != other.pid) return false
            return tid == other.tid
        }

        /**
         * Combines the same seven fields as equals with the 31 multiplier, so equal entries hash
         * alike.
         */
        override fun hashCode(): Int {
            var result = tag.hashCode()
            result = 31 * result + level.hashCode()
            result = 31 * result + message.hashCode()
            result = 31 * result + (throwable?.hashCode() ?: 0)
            result = 31 * result + timestamp.hashCode()
            result = 31 * result + pid
            result = 31 * result + tid.hashCode()
            return result
        }

        override fun toString(): String = "LogInfo(tag=$tag, level=$level, msg=$message, tr=$throwable, " +
            "data=$timestamp, pid=$pid, tid=$tid)"
    }

    // --- 简单的对象池实现 ---
    internal class ObjectPool<T>(private val factory: () -> T) {
        private val pool = java.util.concurrent.ConcurrentLinkedQueue<T>()
        val size: Int get() = pool.size
        /**
         * Falls back to the factory when the queue is empty, so acquire never waits and never
         * returns null.
         */
        fun acquire(): T = pool.poll() ?: factory()
        fun offer(item: T) = pool.offer(item)
        init { repeat(64) { val item = acquire(); if (pool.size < 64) pool.offer(item) } }
    }

    // --- 生命周期管理 ---

    init {
        // If the step before logDir is assigned fails, logDir stays null and writeToFile then
        // returns without writing anything. A null file makes File(file, name) resolve the name on
        // its own.
        try {
            val dir = File(file, scenario.logDirName)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            logDir = dir.toPath()
            NoteLoggers.untitledLogger.i("ScenarioPersistentLog",
                "initPersistent: ${scenario.scenarioName}, dir: ${dir.absolutePath}")
            // 启动 IO 协程处理 Channel 消息
            CoroutineScope(Dispatchers.IO).launch {
                // Launched after logDir is set, so the first drained entry already has a
                // directory.
                startChannel()
            }
        } catch (t: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable("ScenarioPersistentLog", "initPersistent ERROR: ${scenario.scenarioName}", t)
        }
    }

    /** 直接写入文件 */
    internal fun writeToFile(log: String) {
        val dir = logDir
        if (dir == null) return
        try {
            val toWriteFile = resolveLogFile()
            if (toWriteFile != null) {
                // True on the first write, because currentFile starts null even when an existing
                // file is reused. It is also true after the current file reaches maxFileSize.
                if (toWriteFile != currentFile) {
                    // 删除日志文件
                    dir.toFile()?.let {
                        // Closes the old stream and records the target before pruning. A freshly
                        // named file does not exist yet, so the directory listing only sees
                        // earlier files.
                        closeWriter(toWriteFile)
                        // Pruning errors are swallowed so that a failed delete never stops the
                        // line from being written.
                        try {
                            deleteOldFiles(it)
                        } catch (e: Throwable) {
                            // ignore
                        }
                    }
                }
                // Reuses the open writer. After rotation or a failure, the writer is null and a
                // new one opens in append mode, creating the file if it is absent.
                val writer = writer ?: Files.newBufferedWriter(
                    toWriteFile,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND
                )
                this.writer = writer
                writer.write(log)
                // Flushing every line puts it on disk without waiting for close, at the cost of
                // one write per entry.
                writer.flush()
            }
        } catch (e: IOException) {
            // Drops the writer and clears currentFile so the next call re-resolves the file from
            // the directory. The failed line is not retried.
            closeWriter(null)
            NoteLoggers.untitledLogger.warnWithThrowable("ScenarioPersistentLog", "Failed to write: ${currentFile}", e)
        }
    }

    private suspend fun startChannel() {
        // Suspends while the channel is empty and ends only once the channel is closed. Entries
        // are written in the order received.
        for (log in logChannel) {
            writeToFile(log.format())
        }
    }

    // --- 日志记录逻辑 ---

    fun verbose(tag: String, msg: String) {
        // Every field is reset, including throwable and tid, so nothing leaks from the object's
        // earlier use. The timestamp records the call time, not the write time.
        val log = LOG_INFO_POOL.acquire().apply { // 从池中获取
            this.level = "V"
            this.tag = tag
            this.message = msg
            this.throwable = null
            this.timestamp = Date()
            this.tid = Process.myTid()
        }
        // Sending in a new coroutine keeps the caller from suspending when the buffer is full.
        scope.launch {
            logChannel.send(log)
        }
    }

    fun info(tag: String, msg: String) {
        val log = LOG_INFO_POOL.acquire().apply {
            this.level = "I"
            this.tag = tag
            this.message = msg
            this.throwable = null
            this.timestamp = Date()
            this.tid = Process.myTid()
        }
        scope.launch {
            logChannel.send(log)
        }
    }

    fun warn(tag: String, msg: String) {
        val log = LOG_INFO_POOL.acquire().apply {
            this.level = "W"
            this.tag = tag
            this.message = msg
            this.throwable = null
            this.timestamp = Date()
            this.tid = Process.myTid()
        }
        scope.launch {
            logChannel.send(log)
        }
    }

    fun debug(tag: String, msg: String) {
        val log = LOG_INFO_POOL.acquire().apply {
            this.level = "D"
            this.tag = tag
            this.message = msg
            this.throwable = null
            this.timestamp = Date()
            this.tid = Process.myTid()
        }
        scope.launch {
            logChannel.send(log)
        }
    }

    /**
     * Like the other four level methods, this sets throwable to null, so these entries always take
     * format's branch without a stack trace.
     */
    fun error(tag: String, msg: String) {
        val log = LOG_INFO_POOL.acquire().apply {
            this.level = "E"
            this.tag = tag
            this.message = msg
            this.throwable = null
            this.timestamp = Date()
            this.tid = Process.myTid()
        }
        scope.launch {
            logChannel.send(log)
        }
    }

    // --- 辅助功能 ---

    fun closeWriter(newFile: Path?) {
        val writer = writer
        // A close failure is only logged. writer and currentFile are reset either way.
        try {
            writer?.close()
        } catch (e: IOException) {
            NoteLoggers.untitledLogger.warnWithThrowable("ScenarioPersistentLog", "Failed to close: ${currentFile}", e)
        }
        this.writer = null
        currentFile = newFile
    }


    /**
     * 清理旧文件。
     *
     * 排序后保留首个文件，删除：
     * - 超过保留时间的旧文件
     * - 超出数量限制的文件
     */
    private fun deleteOldFiles(f: File): Boolean {
        val names = f.listFiles(LogFileFilter())
        var deleted = false
        if (names != null) {
            Arrays.sort(names, FunctionComparator(FileOrPathFunction2(1)))
            val retentionMs = scenario.retentionMillis
            // Starting at 1 means the first file after sorting is never deleted, whatever its age.
            var i = 1
            // 跳过排在首位的文件
            val length = names.size
            while (i < length) {
                val file = names[i]
                // With five sorted files, indices 1 and 2 go only when their last-modified time is
                // older than retentionMillis, while 3 and 4 go regardless. A delete() that returns
                // false leaves deleted unchanged.
                if ((System.currentTimeMillis() - file.lastModified() > retentionMs ||
                        i >= 3) && file.delete()
                ) {
                    deleted = true
                    NoteLoggers.untitledLogger.debug("ScenarioPersistentLog",
                        "Deleted old file: ${scenario.scenarioName}, ${file.name}")
                }
                i++
            }
        }
        return deleted
    }

    /**
     * 解析当前写入的日志文件。
     *
     * 检查当前文件大小，如果达到 [LogScenario.maxFileSize] 则创建新文件。
     */
    private fun resolveLogFile(): Path? {
        var result = currentFile
        val dir = logDir
        if (result == null && dir != null) {
            // On a cold start this takes the first prefix-matching file after sorting with the
            // comparator built from MultiModeFunction2(1). That file is appended to, rather than
            // starting a new one.
            val names = dir.toFile()?.listFiles(LogFileFilter())
            if (names != null) {
                Arrays.sort(
                    names, FunctionComparator(
                        MultiModeFunction2(1)
                    )
                )
                val first = names.firstOrNull()
                result = first?.toPath()
            }
        }
        if (result != null) {
            // 检查文件大小是否超限
            if (result.toFile().length() < scenario.maxFileSize)
                return result
        }
        // 创建新的日志文件
        val dateTime = synchronized(FILE_NAME_FORMAT) { FILE_NAME_FORMAT.format(Date()) }
        // Null only when logDir is null, in which case writeToFile skips the write.
        return dir?.resolve("${scenario.logFilePrefix}_$dateTime.log")
    }
}
