/*
 * Function0 holding two untyped values whose meaning depends on kind, used to defer three
 * unrelated calls until it is invoked. Kind 0 expects a WVAdapterCoverPaint and a Function0, and
 * kind 1 a PaintFragment and a Bundle. Any other kind expects a Context and a SystemFeature. A
 * mismatch throws ClassCastException.
 */
package com.nearme.note.activity.richedit.coverpaint;

import android.content.Context;
import android.os.Bundle;

import com.nearme.note.paint.PaintFragment;
import com.oplus.screenshot.common.feature.SystemFeature;
import com.oplus.screenshot.common.feature.SystemFeatureUtil;

import kotlin.jvm.functions.Function0;

public final class TaskDispatcher implements Function0 {
    public final int $kind;
    public final Object first;
    public final Object second;

    public TaskDispatcher(Object first, Object second, int kind) {
        this.$kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.$kind) {
            case 0:
                return WVAdapterCoverPaint.requestLayout$lambda$5((WVAdapterCoverPaint) this.first, (Function0) this.second);
            case 1:
                return PaintFragment.onCoverPaintPathAllDeleted$lambda$9((PaintFragment) this.first, (Bundle) this.second);
            default:
                {
                    Context context = (Context) this.first;
                    SystemFeature feature = (SystemFeature) this.second;
                    // Only the feature's name and default value reach the query, not the
                    // SystemFeature itself.
                    return SystemFeatureUtil.queryFeatureEnabled$lambda$7(context, feature.featureName, feature.defaultValue);
                }
        }
    }
}
