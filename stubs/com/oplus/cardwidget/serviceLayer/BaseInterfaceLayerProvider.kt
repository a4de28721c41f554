// Stand-in for the card widget SDK's base provider layer (outside SDK, not in the tree), written from its one
// caller, the SDK's own step merged into com.google.common.util.concurrent.n: a value handed on to its callback.
package com.oplus.cardwidget.serviceLayer

abstract class BaseInterfaceLayerProvider {
    companion object {
        @JvmStatic
        fun invokeCallback(value: Any?, callback: (Any?) -> Any?) {
            callback(value)
        }
    }
}
