/*
 * Acts as the client entry point for tap sharing. It checks whether the device can share,
 * registers and unregisters event callbacks, and decodes share data delivered in an Intent.
 * Registration work is passed as supplier objects to a single-thread executor, so on and off
 * requests run one at a time in submission order. buildClient describes the calling app in
 * protobuf form, and parseResult converts raw reply bytes into a SealedResult, mapping failures to
 * error codes instead of throwing.
 */
package zenlanex

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.os.TransactionTooLargeException
import com.oplus.interconnect.share.InternalShareAgentClient
import com.oplus.interconnect.share.InternalSharedData
import com.oplus.interconnect.share.SealedResult
import com.oplus.interconnect.share.sdk.Share
import com.oplus.interconnect.share.sdk.ShareEventCallback
import com.oplus.interconnect.share.sdk.data.ResultCode
import com.oplus.interconnect.share.sdk.data.ShareEvent
import com.oplus.interconnect.share.sdk.data.SharedData
import com.oplus.interconnect.share.sdk.data.SharedRecord
import com.oplus.interconnect.share.sdk.data.TaskResult
import com.oplus.interconnect.share.sdk.data.toMimeType
import watermelon.LogLevel
import watermelon.Logger2
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors

/**
 * 分享SDK客户端
 *
 * 仅支持 [supportedBrands] 中的厂商
 */
class ShareClientImpl(@JvmField val context: Context) : Share {
    @JvmField
    val logger = Logger2.create("ShareClient")
    /**
     * One worker thread is shared by on and off, so a registration and a later unregistration
     * cannot run out of order.
     */
    val executor = Executors.newSingleThreadExecutor()

    companion object {
        // Throws if the bytes are not a valid InternalSharedData message, so callers must catch.
        // Each protobuf record becomes a SharedRecord with its type mapped to a MIME type.
        fun parseSharedData(bs: ByteArray): SharedData {
            val internalData: InternalSharedData = InternalSharedData.parseFrom(bs)
            val shareData = SharedData(
                internalData.recordsList.map {
                    SharedRecord(
                        it.type.toMimeType(),
                        it.content,
                        it.uri,
                        it.extras.toByteArray()
                    )
                }.toMutableList(),
                internalData.packageNamesList,
                internalData.name,
                internalData.isReShare
            )
            return shareData
        }
    }

    val supportedBrands = listOf("OPPO", "OnePlus", "realme")

    fun buildClient() : InternalShareAgentClient {
        return InternalShareAgentClient.newBuilder()
            .setAgentId(System.identityHashCode(this).toString())
            .setPkg(context.packageName)
            .setPid(Process.myPid())
            .setAppName(try {
                    // If the label lookup fails, the app name is sent as an empty string instead
                    // of failing the whole build.
                    context.packageManager.getApplicationLabel(context.applicationInfo).toString()
            } catch (e : Exception) {
                logger.log("get app name error, ${e.message}", LogLevel.ERROR)
                ""
            }).build()
    }

    fun parseResult(function: () -> ByteArray): SealedResult {
        return try {
            SealedResult.parseFrom(function())
        } catch (transactionTooLargeException: TransactionTooLargeException){
            logger.log("TransactionTooLargeException： $transactionTooLargeException", LogLevel.ERROR)
            SealedResult.newBuilder().setResultCode(ResultCode.PARAMETER_ERROR.value).build()
        }catch (e: Exception) {
            logger.log("not support share $e", LogLevel.ERROR)
            SealedResult.newBuilder().setResultCode(ResultCode.INTERNAL_ERROR.value).build()
        }
    }

    /**
     * Brand matching ignores case, so a BRAND of "oneplus" matches. The first matching brand
     * decides the answer. The result is true only if the queried package is installed and its
     * metadata holds the share key; a missing package or missing metadata returns false after
     * logging.
     */
    fun isBrandSupported(): Boolean {
        val currentBrand = Build.BRAND
        for(brand in supportedBrands) {
            if(brand.equals(currentBrand, ignoreCase = true)) {
                try {
                    val applicationInfo = context.packageManager.getApplicationInfo(
                        "com.heytap.accessory",
                        PackageManager.GET_META_DATA
                    )
                    val metaData = applicationInfo.metaData
                    if (metaData != null && metaData.containsKey("oplus_interconnect_share")) {
                        return true
                    }
                } catch (_: Exception) {
                }
                logger.log("meta data not exist", LogLevel.ERROR)
                return false
            }
        }
        logger.log("device brand not support", LogLevel.ERROR)
        return false
    }

    /**
     * 注册事件, 目前仅支持注册onAgentFound事件
     *
     * @param event ShareEvent
     * @param callback ShareEventCallback
     * @return [TaskResult]
     */
    override fun on(event: ShareEvent, callback: ShareEventCallback): CompletableFuture<TaskResult> {
        return CompletableFuture.supplyAsync(RegisterEventSupplier(this, event, callback), executor)
    }

    /**
     * 取消注册事件, 目前仅支持取消注册onAgentFound事件
     *
     * @param event ShareEvent
     * @return [TaskResult]
     */
    @SuppressLint("NewApi")
    override fun off(event: ShareEvent): CompletableFuture<TaskResult> {
        return CompletableFuture.supplyAsync(UnregisterEventSupplier(this, event), executor)
    }

    /**
     * 获取分享数据信息集合
     *
     * @param intent Intent
     * @return [SharedData]
     */
    override fun getSharedData(intent: Intent): SharedData? {
        // A missing extra gives null without any parsing, and a malformed payload is logged and
        // also gives null.
        val data: ByteArray? = intent.getByteArrayExtra("share_data")
        logger.log("getSharedData: $data", LogLevel.DEBUG)
        return try {
            data?.let { parseSharedData(it) }
        } catch (e : Exception) {
            logger.log("getSharedData: ${e.message}", LogLevel.ERROR)
            return null
        }
    }

    override fun isTapShareAvailable(): Boolean {
        return isBrandSupported()
    }
}
