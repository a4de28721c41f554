/*
 * Verifies and stores downloaded config content as one step of the config update pipeline. The
 * content step takes an UpdateConfigItem, writes its content bytes to a raw temp path and runs
 * ZipUtility.zipFile on that file into a second temp path. It then returns a SourceDownRet
 * carrying the second path and a ConfigData copied from the item. execute hands the work to a
 * lazily built ContentHandleCloudLogic that is given this task. checkAndCopyFile is a separate
 * path. It parses a framed file, checks the content's signature against publicKey and copies the
 * content out.
 */
package com.heytap.nearx.tangramconfig.datasource.task

import android.util.Log
import com.heytap.baselib.utils.SignatureUtils
import com.heytap.nearx.tangramconfig.api.ICloudStepTask
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem
import com.heytap.nearx.tangramconfig.bean.toBuffer
import com.heytap.nearx.tangramconfig.bean.toSink
import com.heytap.nearx.tangramconfig.bean.toSource
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import com.heytap.nearx.tangramconfig.stat.TaskStat
import com.heytap.nearx.tangramconfig.util.ZipUtility
import java.io.File
import java.io.IOException
import kotlin.Pair
import okio.ByteString

internal class ContentHandleCloudTask(
    private val dirConfig: DirConfig,
    private val stat: TaskStat? = null,
    private val configItem: UpdateConfigItem,
    private val publicKey: String = ""
) : ICloudStepTask<UpdateConfigItem, SourceDownRet> {

    /**
     * Built on the first execute call and handed this task. execute only forwards to it and lets
     * its IOException escape.
     */
    private val logic by lazy { ContentHandleCloudLogic(this) }

    @Throws(IOException::class)
    fun execute(): SourceDownRet = logic.execute()

    /**
     * Returns (true, written path) only when filePath is non-null, the header parses and the
     * signature verifies. Every other outcome, including any thrown error, gives (false, null).
     */
    private fun checkAndCopyFile(filePath: String?): Pair<Boolean, String?> {
        if (filePath != null) {
            try {
                Log.e("CloudConfig", "checkAndCopyFile Const.STEP_VERIFY : 1")
                stat?.setStep(1)
                var source = File(filePath).toSource().toBuffer()
                Log.e("CloudConfig", "checkAndCopyFile Const.STEP_VERIFY : 000")

                // 解析文件头，随后校验内容签名
                val magic = source.readShort().toInt()
                val fileType = source.readShort()
                        .toInt()
                val contentLen = source.readInt()

                val signLen = source.readShort()
                        .toInt()
                val sign: ByteArray = source.readByteArray(signLen.toLong())
                val realLen = source.readInt()
                val fileName = source.readByte()
                // contentLen counts from the signLen field through the schema, so the 2-byte
                // signLen, the sign, the 4-byte realLen and the 1-byte field are subtracted. For
                // example, contentLen 300 with signLen 128 leaves 300-2-128-5 = 165 schema bytes.
                val schema: ByteArray = source.readByteArray((contentLen - 2 - signLen - 5).toLong())

                val content: ByteArray = source.readByteArray()


                source.close()
                Log.e("CloudConfig", "checkAndCopyFile Const.STEP_VERIFY : 111")
                // The content must verify against publicKey with the sign bytes before anything
                // is written.
                val ret = SignatureUtils.verify(content, publicKey, sign)
                // Step -101 records a signature failure. The downloaded file at filePath is not
                // deleted on this path.
                if (!ret) {
                    stat?.setStep(-101)
                    stat?.onException(IllegalArgumentException("配置项文件头部签名校验失败....请检查下载配置项文件是否正常"))
                    return Pair(false, null)
                }
                Log.e("CloudConfig", "checkAndCopyFile Const.STEP_VERIFY : 222")

                // realLen from the header fills the version slot of the target path, with the
                // "temp_config" suffix.
                val configFileName = dirConfig.filePath(configId(), realLen, endfix = "temp_config")
                Log.e("CloudConfig", "checkAndCopyFile configFileName : $configFileName")
                val targetSource = File(configFileName).toSink().toBuffer()
                targetSource.write(content)
                targetSource.flush()
                targetSource.close()


                // The download is removed only after the content sink is flushed and closed, so
                // any earlier failure leaves it on disk.
                File(filePath).delete()



                Log.e("CloudConfig", "checkAndCopyFile 111 configFileName : $configFileName")
                return Pair(true, configFileName)
            } catch (e: Exception) {
                Log.e("CloudConfig", "checkAndCopyFile Exception : $e")
                stat?.onException(e)
                return Pair(false, null)
            }
        }
        return Pair(false, null)
    }

    /**
     * With a null config_code this gives the string "null", while process and writeToFile throw on
     * the same field.
     */
    override fun configId(): String = configItem.config_code.toString()

    override fun process(): SourceDownRet {
        // The file is written before ConfigData is built. If type, version or config_version is
        // null, the !! below throws after the temp file already exists.
        val (isSuccess, configFileName) = writeToFile(configItem.content)

        return SourceDownRet(
            isSuccess,
            configFileName,
            ConfigData(
                configItem.config_code!!,
                configItem.type!!,
                configItem.version!!,
                configItem.config_version!!,
                configItem.content?.toString() ?: ""
            )
        )
    }


    /**
     * use closes the sink even when the write throws.
     */
    fun writeByteStringToFile(byteString: ByteString, filePath: String) {
        val targetSource = File(filePath).toSink().toBuffer()
        targetSource.use {
            it.write(byteString)
        }
    }


    /**
     * Returns a success flag that is always true together with the second-stage path. Any error
     * from writing or zipping propagates as an exception instead.
     */
    internal fun writeToFile(content: ByteString): Pair<Boolean, String> {

        val tempFileNameZ = dirConfig.filePath(configItem.config_code!!, configItem.version!!, endfix = "temp_un_file")
        val configFileName = dirConfig.filePath(configItem.config_code!!, configItem.version!!, endfix = "temp_file")
        Log.e("CloudConfig", "writeToFile configFileName : $configFileName")
        Log.e("CloudConfig", "writeToFile content : $content")
        Log.e("CloudConfig", "writeToFile content.toByteArray() : ${content.toByteArray()}")

        val targetSourceZ = File(tempFileNameZ)
        val targetSource = targetSourceZ.toSink().toBuffer()
        targetSource.use {
            it.write(content)
        }


        // The raw bytes are passed through ZipUtility.zipFile into the "temp_file" path that later
        // steps read.
        ZipUtility.zipFile(targetSourceZ, configFileName)

        // The raw "temp_un_file" copy is only an intermediate and is removed once zipping returns.
        targetSourceZ.let { if (it.exists()) it.delete() }

        File(configFileName).let {
            if (it.exists()) {
                Log.e("CloudConfig", "checkAndCopyFile ${it.exists()}")
            }
        }

        return Pair(true, configFileName)
    }
}
