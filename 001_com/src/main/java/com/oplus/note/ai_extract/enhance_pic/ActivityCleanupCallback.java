/*
 * Kotlin no-argument callback that releases the activity's enhance-picture view manager, when one
 * exists, and then starts the activity's float-down animation.
 */
package com.oplus.note.ai_extract.enhance_pic;

import com.oplus.note.ai_extract.manager.AIEnhancePicCoreViewManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActivityCleanupCallback implements Function0 {
    public final EnhancePicActivity activity;

    public ActivityCleanupCallback(EnhancePicActivity enhancePicActivity) {
        this.activity = enhancePicActivity;
    }

    @Override
    public final Object invoke() {
        AIEnhancePicCoreViewManager enhancePicManager = this.activity.enhancePicManager;
        // The manager field may be null; release is then skipped but the animation still starts.
        if (enhancePicManager != null) {
            enhancePicManager.releaseView();
        }

        this.activity.startFloatDownAnimation();
        return Unit.INSTANCE;
    }
}
