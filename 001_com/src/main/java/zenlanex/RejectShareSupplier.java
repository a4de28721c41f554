/*
 * Declines a share. get builds reject params from the agent's client descriptor and the reason's
 * value. It sends their serialized bytes through IpcCaller.call under the method name rejectShare,
 * using the agent's context. It then parses the reply as a SealedResult, whose result code becomes
 * the TaskResult.
 */
package zenlanex;

import com.oplus.interconnect.share.RejectShareParams;
import com.oplus.interconnect.share.SealedResult;
import com.oplus.interconnect.share.sdk.data.RejectReason;
import com.oplus.interconnect.share.sdk.data.TaskResult;

import cherry.IpcCaller;
import watermelon.LogSink;
import watermelon.Logger2;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.UncheckedIOException;
import java.util.function.Supplier;

public final class RejectShareSupplier implements Supplier<TaskResult> {
    public final ShareAgentImpl helper;
    public final RejectReason reason;

    public RejectShareSupplier(ShareAgentImpl shareAgentImpl, RejectReason rejectReason) {
        this.helper = shareAgentImpl;
        this.reason = rejectReason;
    }

    @Override
    public final TaskResult get() {
        RejectShareParams.Builder newBuilder = RejectShareParams.newBuilder();
        newBuilder.setClient(this.helper.buildClient());
        newBuilder.setReason(this.reason.getValue());
        RejectShareParams build = newBuilder.build();
        // Any exception from the IPC call or from parsing reaches the caller; a parse failure as
        // an UncheckedIOException.
        SealedResult parseFrom;
        try {
            // The reply bytes are parsed in full before any result exists, so a malformed reply
            // produces no TaskResult at all.
            parseFrom = SealedResult.parseFrom(IpcCaller.call(this.helper.context, "rejectShare", build.toByteArray(), null, 42));
        } catch (InvalidProtocolBufferException e) {
            throw new UncheckedIOException(e);
        }
        TaskResult taskResult = new TaskResult(parseFrom.getResultCode());
        Logger2 logger = this.helper.logger;
        // The log shows the TaskResult's own string form, not the raw SealedResult.
        logger.log("reject share sealedResult: " + taskResult, LogSink.Level.DEBUG);
        return taskResult;
    }
}
