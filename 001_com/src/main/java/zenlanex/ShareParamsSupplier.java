/*
 * Starts a share of data shown as a card. get grants access to every URI found in the shared data
 * and the card options. It then builds ShareParams from the agent's client descriptor, the
 * converted data, and card params built from the CardOptions, sends them through the agent's
 * parseResult with a ShareCall, and returns the result code. Each optional card field has a
 * fallback, so the card message always carries a description, an extras map, and button, thumbnail
 * and card-content params. Exceptions are not caught here.
 */
package zenlanex;

import android.content.Context;

import com.oplus.interconnect.share.InternalSharedButtonParams;
import com.oplus.interconnect.share.InternalSharedCardContentParams;
import com.oplus.interconnect.share.InternalSharedCardParams;
import com.oplus.interconnect.share.InternalSharedThumbnailParams;
import com.oplus.interconnect.share.SealedResult;
import com.oplus.interconnect.share.ShareParams;
import com.oplus.interconnect.share.sdk.data.ButtonOptions;
import com.oplus.interconnect.share.sdk.data.ButtonOptionsKt;
import com.oplus.interconnect.share.sdk.data.CardContent;
import com.oplus.interconnect.share.sdk.data.CardContentKt;
import com.oplus.interconnect.share.sdk.data.CardOptions;
import com.oplus.interconnect.share.sdk.data.SharedData;
import com.oplus.interconnect.share.sdk.data.TaskResult;
import com.oplus.interconnect.share.sdk.data.ThumbnailContent;
import com.oplus.interconnect.share.sdk.data.ThumbnailContentKt;

import access.ShareHelper;
import watermelon.LogSink;
import watermelon.Logger2;

import java.util.Iterator;
import java.util.Map;
import java.util.function.Supplier;

import kotlin.collections.MapsKt;

public final class ShareParamsSupplier implements Supplier<TaskResult> {
    public final ShareAgentImpl helper;
    public final CardOptions cardOptions;
    public final SharedData sharedData;

    public ShareParamsSupplier(ShareAgentImpl shareAgentImpl, SharedData sharedData, CardOptions cardOptions) {
        this.helper = shareAgentImpl;
        this.sharedData = sharedData;
        this.cardOptions = cardOptions;
    }

    @Override
    public final TaskResult get() {
        // Both the data and the card options feed the URI list, so a URI named only in the card
        // options is granted too.
        Iterator<String> it = ShareAgentImpl.collectUris(this.sharedData, this.cardOptions).iterator();
        while (it.hasNext()) {
            String next = it.next();
            ShareHelper shareHelper = this.helper.tracker;
            Context context = this.helper.context;
            // Each URI is granted to the same three fixed package names before any request is
            // built.
            shareHelper.grantAccess(context, "com.heytap.accessory", next);
            shareHelper.grantAccess(context, "com.coloros.oshare", next);
            shareHelper.grantAccess(context, "com.ixlalor.oshare", next);
        }
        ShareParams.Builder newBuilder = ShareParams.newBuilder();
        newBuilder.setClient(this.helper.buildClient());
        newBuilder.setData(ShareAgentImpl.toInternalData(this.sharedData));
        InternalSharedCardParams.Builder newBuilder2 = InternalSharedCardParams.newBuilder();
        // Card type, title and title alignment are read with no null fallback, unlike the optional
        // fields below.
        newBuilder2.setType(this.cardOptions.getCardType().getValue());
        newBuilder2.setTitle(this.cardOptions.getTitle());
        String description = this.cardOptions.getDescription();
        // Protobuf builder setters reject null, so a missing description is sent as an empty
        // string.
        if (description == null) {
            description = "";
        }
        newBuilder2.setDescription(description);
        Map<String, String> extraData = this.cardOptions.getExtraData();
        // A missing extras map becomes an empty map, which adds no extras.
        if (extraData == null) {
            extraData = MapsKt.emptyMap();
        }
        newBuilder2.putAllExtras(extraData);
        ButtonOptions buttonOptions = this.cardOptions.getButtonOptions();
        // A null button option, or one whose conversion returns null, falls back to the default
        // button params. The thumbnail and card-content fields below follow the same rule.
        if (buttonOptions != null) {
            InternalSharedButtonParams internalButtonParams = ButtonOptionsKt.toInternalButtonParams(buttonOptions);
            if (internalButtonParams != null) {
                newBuilder2.setButtonParams(internalButtonParams);
            } else {
                newBuilder2.setButtonParams(InternalSharedButtonParams.getDefaultInstance());
            }
        } else {
            newBuilder2.setButtonParams(InternalSharedButtonParams.getDefaultInstance());
        }
        ThumbnailContent thumbnail = this.cardOptions.getThumbnail();
        if (thumbnail != null) {
            InternalSharedThumbnailParams internalThumbnailParams = ThumbnailContentKt.toInternalThumbnailParams(thumbnail);
            if (internalThumbnailParams != null) {
                newBuilder2.setThumbnailContentParams(internalThumbnailParams);
            } else {
                newBuilder2.setThumbnailContentParams(InternalSharedThumbnailParams.getDefaultInstance());
            }
        } else {
            newBuilder2.setThumbnailContentParams(InternalSharedThumbnailParams.getDefaultInstance());
        }
        CardContent cardContent = this.cardOptions.getCardContent();
        if (cardContent != null) {
            InternalSharedCardContentParams internalCardContentParams = CardContentKt.toInternalCardContentParams(cardContent);
            if (internalCardContentParams != null) {
                newBuilder2.setCardContentParams(internalCardContentParams);
            } else {
                newBuilder2.setCardContentParams(InternalSharedCardContentParams.getDefaultInstance());
            }
        } else {
            newBuilder2.setCardContentParams(InternalSharedCardContentParams.getDefaultInstance());
        }
        // The card is built and set on the request only after every one of its fields is filled,
        // so later changes to the card builder would not reach the request.
        newBuilder2.setTitleAlignment(this.cardOptions.getTitleAlignment().getValue());
        newBuilder.setCard(newBuilder2.build());
        ShareParams build = newBuilder.build();
        Logger2 logger = this.helper.logger;
        // This log carries no payload; it only marks that the share call is starting.
        logger.log("ipcShare: ", LogSink.Level.DEBUG);
        ShareAgentImpl agent = this.helper;
        SealedResult parseResult = agent.parseResult(new ShareCall(agent, build));
        Logger2 resultLogger = this.helper.logger;
        resultLogger.log("share sealedResult: " + parseResult, LogSink.Level.DEBUG);
        // Only the reply's result code reaches the caller; the full SealedResult is only logged.
        return new TaskResult(parseResult.getResultCode());
    }
}
