/*
 * Produces one of two values from a Context, selected by the type fixed at construction. Type 0
 * returns a new SpringOverScroller set up for a scroll view, with raised spring-back tension and
 * fling speed increase. Any other type returns the platform's scaled touch slop, boxed as an
 * Integer. Each invoke builds a fresh value rather than caching one, and callers must cast the
 * Object result to match the type they chose.
 */
package com.oplus.notes.webviewcoverpaint.container.web;

import android.content.Context;
import android.view.ViewConfiguration;

import com.garberex.appcompat.scroll.SpringOverScroller;
import com.oplus.richtext.editor.view.PaintHandleView;

import kotlin.jvm.functions.Function0;

public final class ScrollerProvider implements Function0 {
    public final int type;
    public final Context context;

    public ScrollerProvider(Context context, int type) {
        this.type = type;
        this.context = context;
    }

    // Type 0 builds the bounce scroller, any other type yields the touch slop.
    @Override
    public final Object invoke() {
        int i = this.type;
        Context context = this.context;
        switch (i) {
            case 0:
                int bounceMode = BounceLayout.DEFAULT_MODE;
                SpringOverScroller springOverScroller = new SpringOverScroller(context);
                springOverScroller.setSpringBackTensionMultiple(2.15F);
                springOverScroller.setIsScrollView(true);
                springOverScroller.setEnableFlingSpeedIncrease(true);
                return springOverScroller;
            default:
                int handleMode = PaintHandleView.DEFAULT_MODE;
                // ViewConfiguration scales the slop for this context's display density, so the
                // value can differ between devices.
                return Integer.valueOf(ViewConfiguration.get(context).getScaledTouchSlop());
        }
    }
}
