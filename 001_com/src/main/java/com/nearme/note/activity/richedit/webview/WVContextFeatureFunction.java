/*
 * Wraps one of two no-argument bodies over a captured target and argument, chosen by kind. One
 * reports an AI paint insert result to the fragment, and the other asks SystemFeatureUtil whether
 * a feature is enabled.
 */
package com.nearme.note.activity.richedit.webview;

import android.content.Context;

import com.nearme.note.manager.AiPaintAttachmentInsertManager;
import com.oplus.screenshot.common.feature.SystemFeature;
import com.oplus.screenshot.common.feature.SystemFeatureUtil;

import kotlin.jvm.functions.Function0;

public final class WVContextFeatureFunction implements Function0 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * The argument order is target, argument, kind. Target and argument are held as Object and
     * cast only when invoke runs.
     */
    public WVContextFeatureFunction(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The insert succeeded: the provider call waiting on the event's request id hears so.
                WVNoteViewEditFragment.onInsertAiPaintImageResult((WVNoteViewEditFragment) this.target, (AiPaintAttachmentInsertManager.InsertEvent) this.argument, null);
                return kotlin.Unit.INSTANCE;
            default:
                // Other kinds need a Context target and a SystemFeature argument. The feature's
                // type and name are both read from that argument, and the boolean result is
                // returned boxed.
                return SystemFeatureUtil.isFeatureEnabled((Context) this.target, ((SystemFeature) this.argument).getType(), ((SystemFeature) this.argument).getFeature());
        }
    }
}
