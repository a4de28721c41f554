/*
 * Stores a downloaded config as a plain file at a path built with type 2. The temp file is copied
 * as-is when the ConfigData content string is non-empty and gunzipped otherwise.
 * ContentHandleCloudTask fills that string from the item's content, or "" when the content is
 * absent. process runs decompress and then onConfigure. onConfigure only checks the file exists
 * and is readable before reporting step 4. The returned absolute path is produced whether or not
 * anything was written.
 */
package com.heytap.nearx.tangramconfig.datasource.task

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
import java.sql.SQLException
import java.util.concurrent.atomic.AtomicBoolean
import okio.BufferedSink
import okio.GzipSource

internal class FileHandleCloudTask(
    private val dirConfig: DirConfig,
    private val data: SourceDownRet,
    private val stat: TaskStat? = null
) : ICloudStepTask<SourceDownRet, String> {

    /**
     * This flag is claimed in decompress and cleared in onConfigure only when the config file
     * exists.
     */
    private var isInitializing = AtomicBoolean(false)

    private val configItem: ConfigData by lazy { data.updateConfig!! }

    private val logic by lazy { FileHandleCloudLogic(this) }

    @Throws(IOException::class)
    fun execute(): String = logic.execute()
    fun enqueue(callback: Callback<String>) = logic.enqueue(callback)


    /**
     * Always returns the target File. Invalid data or a failed copy simply leaves it absent or
     * stale.
     */
    private fun decompress(inData: SourceDownRet): File {
        val configFile = File(configName())
        if (inData.isDataValid) {
            stat?.setStep(2)
            val isStart = isInitializing.compareAndSet(false, true)
            // This call skips writing when another run holds the flag and the file is already
            // there. It deletes its own temp file instead.
            if (!isStart && configFile.exists()) {
                File(inData.tempConfigFile).let { if (it.exists()) it.delete() }
                return configFile
            }
            try {
                val content = configItem.content
                // A non-empty content string selects the raw copy. An empty one means the temp
                // file is gzip and must be inflated.
                if (content != null && content.isNotEmpty()) {
                    //不压缩直接保存
                    val localFile: BufferedSink = configFile.toSink().toBuffer()
                    val source = File(inData.tempConfigFile!!).toSource()
                    localFile.writeAll(source)
                    localFile.flush()
                    localFile.close()
                    source.close()
                } else {
                    //解压文件
                    val localFile: BufferedSink = configFile.toSink().toBuffer()
                    val gzipSource: GzipSource = File(inData.tempConfigFile!!).toSource().toGzip()
                    localFile.writeAll(gzipSource)
                    localFile.flush()
                    localFile.close()
                    gzipSource.close()
                }


                // The temp file is deleted only after whichever copy branch ran has closed its
                // streams.
                File(inData.tempConfigFile).delete()
                //删除原文件
            } catch (e: Exception) {
                stat?.onException(e)
            }
        }
        return configFile
    }

    /**
     * Sets steps 3 and 4 on stat and never reports failure back to process. Step 4 carries the
     * path only when the file is readable.
     */
    private fun onConfigure(configFile: File) {
        if (configFile.exists()) {
            stat?.setStep(3)
            try {
                configFile.setWritable(true)
                isInitializing.set(false)
                if (configFile.canRead()) {
                    stat?.setStep(4, configName())
                }
            } catch (e: SQLException) {
                stat?.onException(e)
            }
        }
    }

    /**
     * 返回配置文件路径
     *
     * @return `String`
     */
    private fun configName(): String {
        // The type argument is fixed at 2 here, unlike the database task, which passes configType.
        return dirConfig.filePath(configItem.configId, configItem.configVersion, 2)
    }

    /**
     * 返回配置项ID
     *
     * @return `String`
     */
    override fun configId(): String {
        return configItem.configId
    }

    override fun process(): String {
        val configFile = decompress(data)
        onConfigure(configFile)
        val configFileData = configFile.absolutePath
        return configFileData
    }
}
