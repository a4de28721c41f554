// Stand-in for com.oplus.view.OplusViewBackgroundRenderEffect: sets the effect on the view with the framework's RenderEffect.
package com.oplus.view;

import android.graphics.RenderEffect;
import android.view.View;

public final class OplusViewBackgroundRenderEffect {
    private OplusViewBackgroundRenderEffect() {
    }

    public static void setBackgroundRenderEffect(RenderEffect effect, View view) {
        view.setRenderEffect(effect);
    }
}
