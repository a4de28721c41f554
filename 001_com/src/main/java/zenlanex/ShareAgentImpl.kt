/*
 * Stands for one discovered share target, identified by agent id, package, pid and app name, and
 * turns share, reject and resume requests into asynchronous tasks. Each request hands a supplier
 * object to CompletableFuture.supplyAsync with no executor, so it runs on the common ForkJoin
 * pool. The companion helpers convert SDK share data into the protobuf InternalSharedData form and
 * gather every URI it references. buildClient describes this agent in protobuf form, and
 * parseResult turns raw reply bytes into a SealedResult.
 */
package zenlanex

import android.content.Context
import com.oplus.interconnect.share.InternalShareAgentClient
import com.oplus.interconnect.share.InternalSharedData
import com.oplus.interconnect.share.InternalSharedRecord
import com.oplus.interconnect.share.SealedResult
import com.oplus.interconnect.share.sdk.ShareAgent
import com.oplus.interconnect.share.sdk.data.CardOptions
import com.oplus.interconnect.share.sdk.data.RejectReason
import com.oplus.interconnect.share.sdk.data.ResultCode
import com.oplus.interconnect.share.sdk.data.SharedData
import com.oplus.interconnect.share.sdk.data.TaskResult
import access.ShareHelper
import watermelon.LogLevel
import watermelon.Logger2
import java.util.concurrent.CompletableFuture

class ShareAgentImpl(
    @JvmField val context: Context,
    val agentId: String,
    val packageName: String,
    val pid: Int,
    val appName: String
) : ShareAgent {
    @JvmField
    val logger = Logger2.create("ShareAgent")
    @JvmField
    val tracker = ShareHelper()

    companion object {
        @JvmStatic
        fun collectUris(sharedData: SharedData, cardOptions: CardOptions?) : java.util.ArrayList<String> {
            val results = java.util.ArrayList<String>()
            sharedData.records.map {
                if(!it.uri.isNullOrEmpty()) {
                    results.add(it.uri)
                }
            }
            cardOptions?.thumbnail?.thumbnailList?.map {
                if(!it.uri.isNullOrEmpty()) {
                    results.add(it.uri)
                }
            }
            cardOptions?.cardContent?.textLines?.map {
                if(it.icon != null && it.icon?.uri != null && it.icon?.uri?.isNotEmpty() == true) {
                    results.add(it.icon!!.uri)
                }
            }
            return results
        }

        @JvmStatic
        fun toInternalData(data: SharedData): InternalSharedData {
            val internalData = InternalSharedData.newBuilder()
            // Null optional fields become empty strings, empty bytes or an empty list, because
            // protobuf builder setters reject null.
            internalData.name = data.geSharedDataName() ?: ""
            internalData.addAllRecords(
                data.records.map {
                    InternalSharedRecord.newBuilder().apply {
                        type = it.type.value
                        content = it.content ?: ""
                        extras = com.google.protobuf.ByteString.copyFrom(it.extraData ?: byteArrayOf())
                        uri = it.uri ?: ""
                    }.build()
                }
            )
            internalData.addAllPackageNames(
                data.pkgNames ?: listOf()
            )
            internalData.isReShare = data.sharedDataIsReShare

            return internalData.build()
        }
    }

    fun buildClient() : InternalShareAgentClient {
        return InternalShareAgentClient.newBuilder()
            .setAgentId(agentId)
            .setPkg(packageName)
            .setPid(pid)
            .setAppName(appName)
            .build()
    }

    /**
     * Any exception, whether thrown by the call itself or by parsing its reply, is logged and
     * turned into an INTERNAL_ERROR result, so callers always receive a SealedResult.
     */
    fun parseResult(function: () -> ByteArray): SealedResult {
        return try {
            SealedResult.parseFrom(function())
        } catch (e: Exception) {
            logger.log("not support share $e", LogLevel.ERROR)
            SealedResult.newBuilder().setResultCode(ResultCode.INTERNAL_ERROR.value).build()
        }
    }

    override fun share(data: SharedData, cardOptions: CardOptions?): CompletableFuture<TaskResult> {
        return CompletableFuture.supplyAsync(ShareParamsSupplier(this, data, cardOptions))
    }

    override fun rejectShare(reason: RejectReason): CompletableFuture<TaskResult> {
        return CompletableFuture.supplyAsync(RejectShareSupplier(this, reason))
    }

    override fun resumeShare(data: SharedData): CompletableFuture<TaskResult> {
        return CompletableFuture.supplyAsync(ResumeShareSupplier(this, data))
    }
}
