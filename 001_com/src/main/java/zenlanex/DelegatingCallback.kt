/*
 * Wraps a (name, data, extras) -> Boolean function in a named class, forwarding each call and
 * returning its result unchanged.
 */
package zenlanex

import android.os.Bundle

class DelegatingCallback(private val delegate: (String, ByteArray, Bundle) -> Boolean) : (String, ByteArray, Bundle) -> Boolean {
    override fun invoke(name: String, data: ByteArray, extra: Bundle): Boolean {
        return delegate(name, data, extra)
    }
}
