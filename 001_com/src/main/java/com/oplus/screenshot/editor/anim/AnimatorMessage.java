/*
 * Produces one of two texts around a captured string, the kind code fixed at construction choosing
 * which text invoke returns.
 */
package com.oplus.screenshot.editor.anim;

import kotlin.jvm.functions.Function0;

public final class AnimatorMessage implements Function0 {
    public final int $kind;
    public final String $str;

    public AnimatorMessage(String str, int kind) {
        super();
        this.$kind = kind;
        this.$str = str;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kind 0 selects the animator-creation text; every other value, negatives included, falls
        // to the default branch about a key.
        switch (this.$kind) {
            case 0:
                return "crateAnimator by " + this.$str;
            default:
                return "not RemoteBitmap of key " + this.$str;
        }
    }
}
