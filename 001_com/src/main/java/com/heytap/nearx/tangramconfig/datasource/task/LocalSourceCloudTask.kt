/*
 * Reads a packed config from a stream, parses its header and payload, and decides whether to
 * install it. It skips the package when it is already marked as handled or when a local file with
 * an equal or higher check code exists; otherwise it verifies the signature and writes the payload
 * to a temp file. process() runs this check and wraps the resulting trace in a SourceDownRet,
 * while enqueue and execute hand the work to a lazily built logic object that receives this task.
 * configId() returns an empty string until process has parsed the header.
 */
package com.heytap.nearx.tangramconfig.datasource.task

import com.heytap.baselib.utils.SignatureUtils
import com.heytap.nearx.tangramconfig.api.Callback
import com.heytap.nearx.tangramconfig.api.ICloudStepTask
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.bean.ConfigTrace
import com.heytap.nearx.tangramconfig.bean.toBuffer
import com.heytap.nearx.tangramconfig.bean.toSink
import com.heytap.nearx.tangramconfig.bean.toSource
import com.heytap.nearx.tangramconfig.datasource.DirConfig

import java.io.File
import java.io.InputStream

/**
 * @description 本地资源配置反馈-反馈器
 */
class LocalSourceCloudTask(
    private val dirConfig: DirConfig,
    private val inputStream: InputStream,
    private val publicKey: String = "",
    private val newTrace: (configId: String) -> ConfigTrace
) : ICloudStepTask<InputStream, SourceDownRet> {

    private val logic by lazy {
        LocalSourceCloudTaskLogic(
            this
        )
    }
    private var configId = ""

    private fun checkAndCopyStream(inputStream: InputStream?) = try {
        inputStream!!.let {
            val sourceBuffer = it.toSource().toBuffer()
            val packageLength = sourceBuffer.readShort()
            val version = sourceBuffer.readShort().toInt()
            val length = sourceBuffer.readInt()
            val cfgIdLength = sourceBuffer.readShort().toInt()
            val cfgIdArray = sourceBuffer.readByteArray(cfgIdLength.toLong())
            val checkCode = sourceBuffer.readInt()
            val cfgType = sourceBuffer.readByte().toInt()
            // The signature length is length minus the 2-byte id length, the id bytes and 5 bytes
            // for the check code and type; for example, length 100 with a 10-byte id leaves 83
            // bytes.
            val preSign = sourceBuffer.readByteArray(length - 2 - cfgIdLength - 5L)
            // All remaining bytes are the payload that is verified and written.
            val dataArray = sourceBuffer.readByteArray()
            sourceBuffer.close()
            configId = String(cfgIdArray, Charsets.UTF_8)
            if (dirConfig.isAssetsHandled(configId, checkCode)) {
                return@let null
            }
            val localMaxCheckCode = dirConfig.configVersion(configId)
            val localMacFile = dirConfig.filePath(configId, localMaxCheckCode, cfgType)
            // If the local check code is 5 and the packaged one is 4, the local file is kept, and
            // null is returned after the trace is updated.
            if (localMaxCheckCode >= checkCode && File(localMacFile).exists()) {
                //本地更新的
                newTrace(configId).apply {
                    configType = cfgType
                    configVersion = localMaxCheckCode
                    configPath = localMacFile
                }
                return@let null
            } else {
                //比较公钥
                val isValid = SignatureUtils.verify(dataArray, publicKey, preSign)
                if (!isValid) {
                    return@let null
                }
                //替换文件
                val tempFilePath = dirConfig.filePath(configId, checkCode, endfix = "temp_config")
                val sinkBuffer = File(tempFilePath).toSink().toBuffer()
                sinkBuffer.write(dataArray)
                sinkBuffer.flush()
                sinkBuffer.close()
                newTrace(configId).apply {
                    configType = cfgType
                    configVersion = checkCode
                    configPath = tempFilePath
                    // Marking the package as handled makes the isAssetsHandled check return early
                    // on later runs.
                    dirConfig.markAssetsHandled(configId, checkCode)
                }
            }
        }
    } catch (e: Exception) {
        // Any read, parse or write failure becomes null, which process reports as a failed result.
        null
    } finally {
        inputStream!!.close()
    }

    override fun configId(): String {
        return configId
    }

    override fun process(): SourceDownRet {
        val trace = checkAndCopyStream(inputStream)
        return if (trace == null) {
            SourceDownRet(false, "", null)
        } else {
            SourceDownRet(
                true,
                trace.configPath,
                configData = ConfigData(
                    trace.configId,
                    trace.configType,
                    trace.configVersion,
                    0,
                    null
                )
            )
        }
    }

    fun enqueue(callback: Callback<SourceDownRet>) = logic.enqueue(callback)

    fun execute() = logic.execute()
}
