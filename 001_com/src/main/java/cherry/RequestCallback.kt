/*
 * Wraps a handler lambda as a three-argument function object, and each invoke forwards its
 * arguments and result unchanged.
 */
package cherry

import android.os.Bundle

class RequestCallback(
    val handler: (action: String, data: ByteArray, acAuth: Bundle?) -> Boolean
) : (String, ByteArray, Bundle?) -> Boolean {
    override fun invoke(action: String, reqData: ByteArray, extra: Bundle?): Boolean {
        return handler.invoke(action, reqData, extra)
    }
}
