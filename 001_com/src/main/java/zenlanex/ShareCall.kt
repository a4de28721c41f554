/*
 * Wraps a share request as a no-argument call that serializes the params, sends them through
 * IpcCaller as "startShare" and returns the raw reply bytes.
 */
package zenlanex

import android.os.Bundle
import cherry.IpcCaller
import com.oplus.interconnect.share.ShareParams

class ShareCall(private val shareAgent: ShareAgentImpl, private val params: ShareParams): () -> ByteArray {
    override fun invoke(): ByteArray {
        return IpcCaller.call(
            shareAgent.context,
            "startShare",
            params.toByteArray(),
            Bundle(),
            10
        )
    }
}
