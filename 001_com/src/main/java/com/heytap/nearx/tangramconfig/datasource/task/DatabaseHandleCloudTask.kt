/*
 * Turns a downloaded config file into an on-disk SQLite database. It gunzips the temp file named
 * in the incoming SourceDownRet to a path built from the config's id, version and type. It then
 * opens that file read-only to confirm it is a usable database. process runs decompress and then
 * onConfigure. The isInitializing flag is set by decompress and cleared by onConfigure. The result
 * pairs the open check with the database path, and execute/enqueue route through a lazily built
 * DatabaseHandleCloudLogic.
 */
package com.heytap.nearx.tangramconfig.datasource.task

import android.database.sqlite.SQLiteDatabase
import com.heytap.nearx.tangramconfig.api.Callback
import com.heytap.nearx.tangramconfig.api.ICloudStepTask
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.bean.toBuffer
import com.heytap.nearx.tangramconfig.bean.toGzip
import com.heytap.nearx.tangramconfig.bean.toSink
import com.heytap.nearx.tangramconfig.bean.toSource
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import com.heytap.nearx.tangramconfig.stat.TaskStat
import java.io.File
import java.io.IOException
import android.database.SQLException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.Pair
import okio.BufferedSink
import okio.GzipSource

internal class DatabaseHandleCloudTask(
    private val dirConfig: DirConfig,
    private val data: SourceDownRet,
    private val stat: TaskStat? = null
) : ICloudStepTask<SourceDownRet, Pair<Boolean, String>> {

    /**
     * This flag is claimed by compareAndSet in decompress and cleared in onConfigure, so a caller
     * arriving while it is set can reuse an existing database file.
     */
    private var isInitializing = AtomicBoolean(false)

    /**
     * Reading this throws NullPointerException on first access if the incoming data has no
     * updateConfig.
     */
    private val configItem: ConfigData by lazy { data.updateConfig!! }

    private val logic by lazy { DatabaseHandleCloudLogic(this) }

    @Throws(IOException::class)
    fun execute(): Pair<Boolean, String> = logic.execute()
    fun enqueue(callback: Callback<Pair<Boolean, String>>) = logic.enqueue(callback)


    /**
     * Returns the database file when it was written or reused. Returns null when the data is
     * invalid or the copy threw.
     */
    private fun decompress(inData: SourceDownRet): File? {
        if (inData.isDataValid) {
            stat?.setStep(2)
            val isStart = isInitializing.compareAndSet(false, true)
            val databaseFile = File(databasePath())
            // Another run holds the flag and the file already exists, so this call drops its own
            // temp file instead of overwriting the database.
            if (!isStart && databaseFile.exists()) {
                File(inData.tempConfigFile).let { if (it.exists()) it.delete() }
                return databaseFile
            }
            // 创建父目录
            val tempDatabaseFile = databaseFile.parentFile
            if (tempDatabaseFile != null && !tempDatabaseFile.exists()) {
                tempDatabaseFile.mkdirs()
            }

            // The sink is flushed and closed before the temp file is deleted, so a failed copy
            // keeps the compressed source.
            try {
                val localFile: BufferedSink = databaseFile.toSink().toBuffer()
                val gzipSource: GzipSource = File(inData.tempConfigFile!!).toSource().toGzip()
                localFile.writeAll(gzipSource)
                localFile.flush()
                localFile.close()
                gzipSource.close()
                //删除原文件
                File(inData.tempConfigFile).delete()
                return databaseFile
            } catch (e: Exception) {
                stat?.onException(e)
            }
        }
        return null
    }

    /**
     * Returns true only if the file exists and SQLite opens it. A missing file, a closed handle or
     * an SQLException all give false.
     */
    private fun onConfigure(databaseFile: File): Boolean {
        if (databaseFile.exists()) {
            stat?.setStep(3)
            try {
                databaseFile.setWritable(true)
                // A read-only open is enough to prove that the decompressed bytes form a database
                // SQLite accepts. It is closed right after.
                val sqLiteDatabase = SQLiteDatabase.openDatabase(databaseFile.absolutePath, null, SQLiteDatabase.OPEN_READONLY)
                isInitializing.set(false)
                if (sqLiteDatabase.isOpen) {
                    sqLiteDatabase.close()
                    stat?.setStep(4, databasePath())
                    return true
                }
            } catch (e: SQLException) {
                isInitializing.set(false)
                stat?.onException(e)
            }
        }
        return false
    }

    /**
     * 返回数据库文件路径
     *
     * @return `String`
     */
    private fun databasePath(): String {
        // Both decompress and process call this with the same inputs, so the written file and the
        // returned path match.
        return dirConfig.filePath(configItem.configId, configItem.configVersion, configItem.configType)
    }

    /**
     * 返回配置项ID
     *
     * @return `String`
     */
    override fun configId(): String {
        return configItem.configId
    }

    override fun process(): Pair<Boolean, String> {
        val decompressFile = decompress(data)
        val onConfiguredSuccess = decompressFile?.let { onConfigure(it) } ?: false
        // The path is returned even when the boolean is false, so callers must check the flag
        // first.
        return Pair(onConfiguredSuccess, databasePath())
    }
}
