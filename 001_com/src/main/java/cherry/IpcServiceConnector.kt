package cherry

import android.content.Context
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel

/**
 * The connection to the system's share service. That service is not on this host, so no
 * interface is connected and requests get no answer.
 */
class IpcServiceConnector {
    /** A request to the share service: its answer, or null when it gave none. */
    fun interface IpcInterface {
        fun request(action: String, method: String, data: ByteArray, extra: Bundle): ByteArray?
    }

    private var ipcInterface: IpcInterface? = null

    fun getIpcInterface(context: Context): IpcInterface? = ipcInterface

    fun release(context: Context) {
        ipcInterface = null
    }

    /** Hands the service's calls back to [callback]: an action, its data and extras. */
    class CallbackBinder(private val callback: RequestCallback) : Binder() {
        fun asBinder(): IBinder = this

        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags)
            }
            val action = data.readString().orEmpty()
            val bytes = data.createByteArray() ?: ByteArray(0)
            val extra = data.readBundle(javaClass.classLoader)
            val handled = callback(action, bytes, extra)
            reply?.writeInt(if (handled) 1 else 0)
            return true
        }
    }
}
