// Stand-in for the AI unit SDK's authorization callback com.oplus.rensalia.toolkits.callback.a_2 (under the
// obfuscated name its callers use): a() hears a refused authorization, onSuccess() a granted one.
package com.oplus.rensalia.toolkits.callback

interface a_2 {
    fun a()

    fun onSuccess()
}
