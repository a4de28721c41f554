package cherry

import android.content.Context
import android.os.Bundle
import com.oplus.interconnect.share.SealedResult
import com.oplus.interconnect.share.sdk.data.ResultCode
import watermelon.LogLevel
import watermelon.Logger2

/**
 * Requests to the system's share service. Without a connected service the answer is a sealed
 * result with IPC_ERROR.
 */
object IpcCaller {
    @JvmStatic
    val logger: Logger2 = Logger2.create("IpcCaller")

    /** Sends [action] with [data] and waits for the answer; [interval] is how long the caller allows. */
    @JvmStatic
    fun call(context: Context, action: String, data: ByteArray, extra: Bundle?, interval: Int): ByteArray {
        val ipcInterface = ServiceHolder.lazyService.value.getIpcInterface(context)
        logger.log("remote request $action, interval $interval, connected ${ipcInterface != null}", LogLevel.DEBUG)
        return ipcInterface?.request(action, "", data, extra ?: Bundle())
            ?: SealedResult.newBuilder().setResultCode(ResultCode.IPC_ERROR.value).build().toByteArray()
    }

    /** Sends [action] without waiting on the service's side. */
    @JvmStatic
    fun send(context: Context, action: String, data: ByteArray, extra: Bundle, interval: Int): ByteArray {
        extra.putBoolean("is-async", true)
        return call(context, action, data, extra, interval)
    }
}
