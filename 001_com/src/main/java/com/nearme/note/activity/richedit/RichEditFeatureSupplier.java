/*
 * Returns a value chosen by id: the repository singleton, a video parse handler, the skin size,
 * two capability checks, or a feature flag. Nothing is cached here, so each invoke repeats the
 * lookup.
 */
package com.nearme.note.activity.richedit;

import android.util.Log;

import com.nearme.note.model.RichNoteRepository;
import com.nearme.note.past.ClipBoardNotePastManager;
import com.nearme.note.skin.api.SkinResources;
import com.nearme.note.util.RSAProjectHelper;
import com.nearme.note.view.PressFeedbackHelper;
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy;

import kotlin.jvm.functions.Function0;

public final class RichEditFeatureSupplier implements Function0 {
    public final int id;

    public RichEditFeatureSupplier(int id) {
        this.id = id;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return RichNoteRepository.INSTANCE;
            case 1:
                return ClipBoardNotePastManager.createVideoParseHandler();
            case 2:
                return SkinResources.Companion.getSkinSize();
            case 3:
                return RSAProjectHelper.Companion.getSIsRSA4AndExport();
            case 4:
                return PressFeedbackHelper.isFeedbackSupported();
            default:
                // Queries the named feature with false as the second argument, logs the answer
                // under the proxy's tag, and returns it boxed as a Boolean.
                boolean supported = OplusFeatureConfigManagerProxy.hasFeature("oplus.software.pms_sellmode", false);
                Log.d("OplusFeatureConfigManagerProxy", "isHapticRingtoneSupport: " + supported);
                return supported;
        }
    }
}
