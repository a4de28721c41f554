/*
 * Unregisters the share client from one event over IPC, then releases the lazily obtained service
 * for the client's context. It reports the result code as a TaskResult, and any failure along the
 * way becomes INTERNAL_ERROR.
 */
package zenlanex;

import com.oplus.interconnect.share.SealedResult;
import com.oplus.interconnect.share.ShareRegisterParams;
import com.oplus.interconnect.share.sdk.data.ResultCode;
import com.oplus.interconnect.share.sdk.data.ShareEvent;
import com.oplus.interconnect.share.sdk.data.TaskResult;

import cherry.ServiceHolder;
import watermelon.LogSink;
import watermelon.Logger2;

import java.util.function.Supplier;

public final class UnregisterEventSupplier implements Supplier<TaskResult> {
    public final ShareClientImpl client;
    public final ShareEvent event;

    public UnregisterEventSupplier(ShareClientImpl shareClientImpl, ShareEvent shareEvent) {
        this.client = shareClientImpl;
        this.event = shareEvent;
    }

    @Override
    public final TaskResult get() {
        TaskResult taskResult;
        ShareClientImpl shareClient = this.client;
        Logger2 logger = shareClient.logger;
        try {
            ShareRegisterParams.Builder newBuilder = ShareRegisterParams.newBuilder();
            newBuilder.setClient(shareClient.buildClient());
            newBuilder.setEvent(this.event.getValue());
            SealedResult parseResult = shareClient.parseResult(new UnregisterShareAgentCall(shareClient, newBuilder.build()));
            logger.log("sealedResult: " + parseResult.getResultCode(), LogSink.Level.DEBUG);
            // Release happens only after the unregister call and its parse have both succeeded. If
            // either one throws, the service is not released.
            ServiceHolder.Companion.getLazyService().getValue().release(shareClient.context);
            taskResult = new TaskResult(parseResult.getResultCode());
            return taskResult;
        } catch (Exception e) {
            Logger2 errorLogger = this.client.logger;
            errorLogger.log("ipcRequestOff: " + e.getMessage(), LogSink.Level.ERROR);
            return new TaskResult(ResultCode.INTERNAL_ERROR.getValue());
        }
    }
}
