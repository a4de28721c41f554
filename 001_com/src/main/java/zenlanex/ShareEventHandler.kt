/*
 * Receives event callbacks by method name and decodes agent-found events from protobuf bytes. It
 * then hands the app's ShareEventCallback a new ShareAgentImpl built from the reported client
 * fields and the share client's context.
 */
package zenlanex

import android.os.Bundle
import com.oplus.interconnect.share.InternalShareAgentClient
import com.oplus.interconnect.share.ShareAgentEvent
import com.oplus.interconnect.share.sdk.ShareEventCallback
import watermelon.LogLevel

class ShareEventHandler(private val shareClient: ShareClientImpl, private val callback: ShareEventCallback): (String, ByteArray, Bundle) -> Boolean {
    override fun invoke(
        methodName: String,
        bytes: ByteArray,
        extra: Bundle
    ): Boolean {
        shareClient.logger.log(
            "receive event callback: $methodName",
            LogLevel.INFO
        )
        when (methodName) {
            "onShareAgentFound" -> {
                // A parse failure here is not caught and propagates to whoever invoked this
                // handler.
                val agentEvent: ShareAgentEvent = ShareAgentEvent.parseFrom(bytes)
                if (agentEvent.type == ShareAgentEvent.EventType.AGENT_FOUND) {
                    val client: InternalShareAgentClient = agentEvent.client
                    callback.onAgentFound(
                        ShareAgentImpl(
                            shareClient.context,
                            client.agentId,
                            client.pkg,
                            client.pid,
                            client.appName
                        )
                    )
                } else {
                    // Other event types never reach the callback; they are only logged.
                    shareClient.logger.log(
                        "agent event error: ${agentEvent.type}",
                        LogLevel.ERROR
                    )
                }
            }

            else -> {
                shareClient.logger.log(
                    "unknown callback method",
                    LogLevel.WARNING
                )
            }
        }
        // True is returned for every method name and event type, including unknown or rejected
        // ones.
        return true
    }
}
