/*
 * Zero-argument provider that returns one of ten results chosen by kind: nine numbered cases and a
 * default. Most cases return an object from a static getter or a new instance. Kind 5 only returns
 * Unit. Two cases depend on the device: kind 7 computes a support flag from feature settings, and
 * the default returns the system property API or null.
 */
package com.nearme.note.activity.richedit.aigc;

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragmentUiHelper$startCutoutOperation$1;
import com.nearme.note.main.todo.TodoFragment;
import com.nearme.note.thirdlog.AIGCCollectManager;
import com.oplus.cloudkit.CloudSyncClient;
import com.oplus.cloudkit.SyncManager;
import com.oplus.compat.api.SystemPropertyCompat;
import com.oplus.compat.core.ApiInvoker;
import com.oplus.compat.core.Registry2;
import com.oplus.note.downloader.api.DoodleManager;
import com.oplus.note.os.OsConfigurations;
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy;
import com.oplus.note.repo.paragraph.core.ParaStyleDaoHolder;
import com.oplus.richtext.editor.view.CoverPaintView;
import com.oplus.screenshot.common.feature.SystemPropertiesUtil;
import unnamed.TouchStateHelper;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class IndexedFeatureProvider implements Function0 {
    /**
     * Values 0 to 8 pick a specific case. Any other value falls to the system property default.
     */
    public final int kind;

    public IndexedFeatureProvider(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        // Starts false and is changed only in kind 7. Every other case returns without reading it.
        boolean supported = false;
        switch (kind) {
            case 0:
                return AIGCTextResultParser.getAttachTagRegex2();
            case 1:
                return WVNoteViewEditFragmentUiHelper$startCutoutOperation$1.insertComplete();
            case 2:
                return TodoFragment.createAdapter();
            case 3:
                return AIGCCollectManager.insertAiGraphicsCollection();
            case 4:
                {
                    Lazy richNoteTracker = SyncManager.richNoteTracker;
                    return new CloudSyncClient();
                }
            case 5:
                // Kind 5 has no effect and returns Unit.
                return Unit.INSTANCE;
            case 6:
                {
                    Lazy paragraphRepoLazy = DoodleManager.paragraphRepoLazy;
                    // Built with argument 0, and each invoke creates a new holder.
                    return new ParaStyleDaoHolder(0);
                }
            case 7:
                {
                    String tag = OsConfigurations.TAG;
                    Lazy featureManager = OplusFeatureConfigManagerProxy.featureManager;
                    // Supported only when the second feature is enabled and the device is not
                    // restricted. For example, feature on but restricted gives false, and feature
                    // off gives false without checking the device at all.
                    if (OplusFeatureConfigManagerProxy.isSecondFeatureEnabled()) {
                        String osTag = OsConfigurations.TAG;
                        if (!OsConfigurations.isRestrictedDevice()) {
                            supported = true;
                        }
                    }
                    // The primitive boolean is boxed to Boolean because invoke returns Object.
                    return supported;
                }
            case 8:
                {
                    int defaultMode = CoverPaintView.defaultMode;
                    // A new TouchStateHelper is created on every invoke.
                    return new TouchStateHelper();
                }
            default:
                {
                    Lazy propertiesCompat = SystemPropertiesUtil.propertiesCompat;
                    ApiInvoker invoker = Registry2.get(SystemPropertyCompat.class);
                    // Null when the registry has no invoker for SystemPropertyCompat.
                    return invoker != null ? (SystemPropertyCompat) invoker.getApi() : null;
                }
        }
    }
}
