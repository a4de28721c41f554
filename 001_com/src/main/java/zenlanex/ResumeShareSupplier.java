/*
 * Resumes a share of the given data. get first grants URI access to three fixed package names for
 * every URI collected from the shared data. It then builds resume params from the client
 * descriptor and the converted data, runs them through the agent's parseResult with a
 * ResumeShareCall, logs the result and returns its code. Nothing is caught here, so a failing
 * grant or a failing call reaches the caller.
 */
package zenlanex;

import android.content.Context;

import com.oplus.interconnect.share.ResumeShareParams;
import com.oplus.interconnect.share.SealedResult;
import com.oplus.interconnect.share.sdk.data.SharedData;
import com.oplus.interconnect.share.sdk.data.TaskResult;

import access.ShareHelper;
import watermelon.LogSink;
import watermelon.Logger2;

import java.util.Iterator;
import java.util.function.Supplier;

public final class ResumeShareSupplier implements Supplier<TaskResult> {
    public final ShareAgentImpl helper;
    public final SharedData sharedData;

    public ResumeShareSupplier(ShareAgentImpl shareAgentImpl, SharedData sharedData) {
        this.helper = shareAgentImpl;
        this.sharedData = sharedData;
    }

    @Override
    public final TaskResult get() {
        // Card options are passed as null, so only URIs from the shared data are granted. An empty
        // collection means no grants are made.
        Iterator<String> it = ShareAgentImpl.collectUris(this.sharedData, null).iterator();
        while (it.hasNext()) {
            String next = it.next();
            ShareHelper shareHelper = this.helper.tracker;
            Context context = this.helper.context;
            shareHelper.grantAccess(context, "com.heytap.accessory", next);
            shareHelper.grantAccess(context, "com.coloros.oshare", next);
            shareHelper.grantAccess(context, "com.ixlalor.oshare", next);
        }
        ResumeShareParams.Builder newBuilder = ResumeShareParams.newBuilder();
        newBuilder.setClient(this.helper.buildClient());
        newBuilder.setData(ShareAgentImpl.toInternalData(this.sharedData));
        ResumeShareParams build = newBuilder.build();
        ShareAgentImpl agent = this.helper;
        SealedResult parseResult = agent.parseResult(new ResumeShareCall(agent, build));
        Logger2 logger = this.helper.logger;
        logger.log("resumeShare sealedResult: " + parseResult, LogSink.Level.DEBUG);
        return new TaskResult(parseResult.getResultCode());
    }
}
