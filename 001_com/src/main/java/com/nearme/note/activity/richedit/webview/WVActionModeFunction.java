/*
 * Adapts a String-taking Kotlin callback to
 * WVTextActionModeCallbackNew.showCustomMenuWithFloatSpeak$lambda$6, passing the captured callback
 * and tablet flag along with each received string.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function1;

public final class WVActionModeFunction implements Function1 {
    public final boolean $isTablet;
    public final WVTextActionModeCallbackNew this$0;

    public WVActionModeFunction(WVTextActionModeCallbackNew callback, boolean isTablet) {
        this.$isTablet = isTablet;
        this.this$0 = callback;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        // The cast throws ClassCastException if invoke receives anything other than a String or
        // null.
        return WVTextActionModeCallbackNew.showCustomMenuWithFloatSpeak$lambda$6(this.this$0, this.$isTablet, (String) value);
    }
}
