/*
 * Sends an unregisterShareAgent request through IpcCaller.send, with the serialized register
 * params and an empty extras bundle, and returns the reply bytes unchanged.
 */
package zenlanex

import android.os.Bundle
import cherry.IpcCaller
import com.oplus.interconnect.share.ShareRegisterParams

/**
 * 取消Share注册任务
 *
 */
class UnregisterShareAgentCall(
    val shareClient: ShareClientImpl,
    val params: ShareRegisterParams
) : () -> ByteArray {
    override fun invoke(): ByteArray {
        val context = shareClient.context
        val result = IpcCaller.send(
            context = context,
            action = "unregisterShareAgent",
            data = params.toByteArray(),
            extra = Bundle(),
            interval = 2 * 5
        )
        return result
    }
}
