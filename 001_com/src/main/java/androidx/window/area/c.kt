/*
 * Feeds each rear-display status into the controller, then emits the controller's refreshed list
 * of window areas to the producer channel.
 */
package androidx.window.area

import androidx.window.extensions.core.util.function.Consumer
import kotlinx.coroutines.channels.ProducerScope

class c(
    val controller: WindowAreaControllerImpl,
    val producerScope: ProducerScope<List<WindowAreaInfo>>
) : Consumer<Int> {
    override fun accept(t: Int) {
        val status = t
        controller.updateRearDisplayAvailability(status)

        // toList sends a snapshot of the map's values, and a failed trySend goes unreported.
        producerScope.channel.trySend(controller.currentWindowAreaInfoMap.values.toList())
    }
}
