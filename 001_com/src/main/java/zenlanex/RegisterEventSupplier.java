/*
 * Registers the share client for one event over IPC and turns the outcome into a TaskResult that
 * holds a result code. get first checks brand support and returns UNAVAILABLE_ERROR, with no IPC,
 * when that check fails. Otherwise it builds register params from the client descriptor and the
 * event's value. It then hands them, together with a handler that wraps the caller's callback, to
 * the client's parseResult.
 */
package zenlanex;

import com.oplus.interconnect.share.SealedResult;
import com.oplus.interconnect.share.ShareRegisterParams;
import com.oplus.interconnect.share.sdk.ShareEventCallback;
import com.oplus.interconnect.share.sdk.data.ResultCode;
import com.oplus.interconnect.share.sdk.data.ShareEvent;
import com.oplus.interconnect.share.sdk.data.TaskResult;

import watermelon.LogSink;
import watermelon.Logger2;

import java.util.function.Supplier;

public final class RegisterEventSupplier implements Supplier<TaskResult> {
    public final ShareClientImpl client;
    public final ShareEvent event;
    public final ShareEventCallback callback;

    public RegisterEventSupplier(ShareClientImpl shareClientImpl, ShareEvent shareEvent, ShareEventCallback shareEventCallback) {
        this.client = shareClientImpl;
        this.event = shareEvent;
        this.callback = shareEventCallback;
    }

    @Override
    public final TaskResult get() {
        TaskResult taskResult;
        Logger2 logger = this.client.logger;
        logger.log("on", LogSink.Level.INFO);
        try {
            // No registration is attempted on an unsupported brand, so in that case the callback
            // is never handed to a ShareEventHandler.
            if (!this.client.isBrandSupported()) {
                taskResult = new TaskResult(ResultCode.UNAVAILABLE_ERROR.getValue());
            } else {
                ShareRegisterParams.Builder newBuilder = ShareRegisterParams.newBuilder();
                newBuilder.setClient(this.client.buildClient());
                newBuilder.setEvent(this.event.getValue());
                ShareRegisterParams build = newBuilder.build();
                ShareClientImpl shareClient = this.client;
                SealedResult parseResult = shareClient.parseResult(new ShareInvoker(shareClient, build, new ShareEventHandler(this.client, this.callback)));
                Logger2 resultLogger = this.client.logger;
                resultLogger.log("sealedResult: " + parseResult.getResultCode(), LogSink.Level.DEBUG);
                return new TaskResult(parseResult.getResultCode());
            }
            return taskResult;
        } catch (Exception e) {
            Logger2 errorLogger = this.client.logger;
            errorLogger.log("ipcRequestOn: " + e.getMessage(), LogSink.Level.ERROR);
            return new TaskResult(ResultCode.INTERNAL_ERROR.getValue());
        }
    }
}
