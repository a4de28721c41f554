/*
 * Wraps one of two deferred jobs as a Supplier chosen by kind. Kind 0 casts the target to
 * AINoteRewriteClient, destroys it and yields Unit; any other kind casts the target to a Sequence
 * and returns it as a Java Stream. A target of the wrong type makes the cast throw
 * ClassCastException.
 */
package com.oplus.rensalia.note

import com.oplus.rensalia.nlp.client.AINoteRewriteClient
import java.util.function.Supplier
import kotlin.streams.asStream

class ClientTaskSupplier(private val target: Any, private val kind: Int) : Supplier<Any?> {
    override fun get(): Any? {
        return when (kind) {
            // 0: 销毁客户端
            0 -> {
                target as AINoteRewriteClient
                target.destroy()
                Unit
            }

            // Sequence
            else -> {
                target as Sequence<*>
                target.asStream()
            }
        }
    }
}
