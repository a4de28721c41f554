/*
 * Wraps a resume-share request as a no-argument call that serializes the params, sends them
 * through IpcCaller under "resumeShare" and returns the raw reply bytes.
 */
package zenlanex

import android.os.Bundle
import cherry.IpcCaller
import com.oplus.interconnect.share.ResumeShareParams

class ResumeShareCall(private val shareAgent: ShareAgentImpl, private val params: ResumeShareParams): () -> ByteArray {
    override fun invoke(): ByteArray {
        return IpcCaller.call(
            shareAgent.context,
            "resumeShare",
            params.toByteArray(),
            Bundle(),
            10
        )
    }
}
