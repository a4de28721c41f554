// Stand-in for com.oplus.animation.OplusViewSeamless: a device without the seamless view transition runs none.
package com.oplus.animation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * setSeamlessView always returns false here and never calls the callback.
 */
public final class OplusViewSeamless {
    private OplusViewSeamless() {
    }

    public static void finishCurrentAnimation() {
    }

    public static boolean setSeamlessView(View view, Context context, Bundle bundle, AnimationCallback callback) {
        return false;
    }

    public abstract static class AnimationCallback {
        public void animationProgress(float progress) {
        }

        public void onAnimationEnd(boolean isOpen) {
        }

        public void onAnimationStart(boolean isOpen) {
        }
    }
}
