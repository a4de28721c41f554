/*
 * Zero-argument factory that returns one of eight results chosen by kind. They are: attach tag and
 * contact name patterns, a collection insert result, the OperationSPUtil preferences, a new cloud
 * sync agent, the downloader instance for the app context, a default paint attachment, or the
 * system property API. No target is stored, so each case gets its result only from static calls or
 * constructors.
 */
package com.nearme.note.activity.richedit.aigc;

import com.nearme.note.activity.richedit.mark.MarkRenameDialog;
import com.nearme.note.thirdlog.AIGCCollectManager;
import com.nearme.note.util.MyAppUtil;
import com.nearme.note.util.OperationSPUtil;
import com.oplus.cloudkit.CloudSyncAgent;
import com.oplus.cloudkit.SyncManager;
import com.oplus.compat.api.SystemPropertyCompatV2;
import com.oplus.compat.core.ApiInvoker;
import com.oplus.compat.core.Registry2;
import com.oplus.note.downloader.api.DoodleManager;
import com.oplus.note.downloader.core.NoteDownloader;
import com.oplus.note.repo.note.entity.PaintAttachment;
import com.oplus.screenshot.common.feature.SystemPropertiesUtil;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public final class IndexedDependencyProvider implements Function0 {
    /**
     * Values 0 to 6 pick a specific case. Every other value, negatives included, falls to the
     * system property case.
     */
    public final int kind;

    public IndexedDependencyProvider(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (kind) {
            case 0:
                return AIGCTextResultParser.getAttachTagRegex3();
            case 1:
                return MarkRenameDialog.getContactNamePattern();
            case 2:
                return AIGCCollectManager.insertAiGraphicsCollectionOnRestart();
            case 3:
                return OperationSPUtil.getPreferences();
            case 4:
                {
                    Lazy richNoteTracker = SyncManager.richNoteTracker;
                    // Each invoke builds a new CloudSyncAgent, and nothing in this class caches
                    // it.
                    return new CloudSyncAgent();
                }
            case 5:
                {
                    Lazy paragraphRepoLazy = DoodleManager.paragraphRepoLazy;
                    return NoteDownloader.companion.getInstance(MyAppUtil.getContext());
                }
            case 6:
                return PaintAttachment.createDefault();
            default:
                {
                    Lazy propertiesCompat = SystemPropertiesUtil.propertiesCompat;
                    ApiInvoker invoker = Registry2.get(SystemPropertyCompatV2.class);
                    // Returns null when the registry has no invoker for SystemPropertyCompatV2, so
                    // a caller of this kind must handle null.
                    return invoker != null ? (SystemPropertyCompatV2) invoker.getApi() : null;
                }
        }
    }
}
