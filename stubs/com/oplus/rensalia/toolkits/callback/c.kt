// Stand-in for the AI unit SDK's user-notice callback com.oplus.rensalia.toolkits.callback.c (under the obfuscated
// name its callers use), heard while the notice before an AIGC job shows: a() the switch state, b() the notice UI
// state, onError() an error code.
package com.oplus.rensalia.toolkits.callback

interface c {
    fun a(onSwitch: Int)

    fun b(onUI: Int)

    fun onError(errCode: Int)
}
