/*
 * Computes one of two values from the given context each time it is invoked, chosen by type: 0
 * yields the loading-size dimension as a boxed pixel offset, and any other type yields the
 * resources' DisplayMetrics, so callers must cast the result to match the type they passed.
 */
package com.oplus.note.ai_extract.view;

import android.content.Context;

import com.oplus.note.ai_extract.R;
import com.oplus.notes.webviewcoverpaint.container.web.BounceLayout;

import kotlin.jvm.functions.Function0;

public final class CapsuleMetricsProvider implements Function0 {

    public final int type;
    public final Context context;

    public CapsuleMetricsProvider(Context context, int type) {
        this.type = type;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int type = this.type;
        Context context = this.context;
        switch (type) {
            case 0:
                int defaultValue = CapsuleTextView.DEFAULT_VALUE;
                return Integer.valueOf(context.getResources().getDimensionPixelOffset(R.dimen.picture3d_progress_capsule_state_loading_size));
            default:
                int defaultState = BounceLayout.DEFAULT_STATE;
                return context.getResources().getDisplayMetrics();
        }
    }
}
