/*
 * Registers a share agent with the remote IPC service. It sends the serialized register params
 * together with a binder that lets the service call the handler back. It returns the service's
 * reply, or a serialized IPC_ERROR result when no interface is available or the request returns
 * null.
 */
package zenlanex

import android.os.Bundle
import cherry.IpcCaller
import cherry.IpcServiceConnector
import cherry.RequestCallback
import cherry.ServiceHolder
import com.oplus.interconnect.share.SealedResult
import com.oplus.interconnect.share.ShareRegisterParams
import com.oplus.interconnect.share.sdk.data.ResultCode
import watermelon.LogLevel

class ShareInvoker(
    val shareClient: ShareClientImpl,
    val params: ShareRegisterParams,
    val handler: (action: String, data: ByteArray, extra: Bundle?) -> Boolean
) :  () -> ByteArray {
    override fun invoke(): ByteArray {
        val context = shareClient.context
        val register = params.toByteArray()
        val extra = Bundle()

        val callback: (String, ByteArray, Bundle?) -> Boolean = { action, data, bundle ->
            handler(action, data, bundle)
        }
        // The interface comes from the process-wide connector and may be null, which skips the
        // request.
        val ipcInterface = ServiceHolder.lazyService.value.getIpcInterface(context)
        IpcCaller.logger.log("remote request ---async---. ${ipcInterface != null}", LogLevel.DEBUG)
        if (ipcInterface != null) {
            // These extras mark the request as asynchronous and in the Share scope. The wrapped
            // callback binder lets the remote side invoke handler across processes.
            extra.putString("scope", "Share")
            extra.putBoolean("is-async", true)
            // 回调通过binder交给远端服务
            extra.putBinder(
                "call_process_binder",
                IpcServiceConnector.CallbackBinder(RequestCallback(callback)).asBinder()
            )
            // The second argument is empty, and the register bytes are the payload.
            val result = ipcInterface.request("registerShareAgent", "", register, extra)
            if (result != null) return result
        }

        // An IPC_ERROR result is encoded in the same byte form as a normal reply, so callers parse
        // both paths the same way.
        return SealedResult.newBuilder().setResultCode(ResultCode.IPC_ERROR.value).build().toByteArray()
    }
}
