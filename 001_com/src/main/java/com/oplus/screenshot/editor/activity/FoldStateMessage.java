/*
 * Builds a configuration-change text on demand, pairing the fold flag captured at construction
 * with the activity's folded field, which is read only when invoke runs.
 */
package com.oplus.screenshot.editor.activity;

import kotlin.jvm.functions.Function0;

public final class FoldStateMessage implements Function0<String> {
    public final boolean $fold;
    public final EditorActivity this$0;

    public FoldStateMessage(boolean fold, EditorActivity editorActivity) {
        super();
        this.$fold = fold;
        this.this$0 = editorActivity;
    }

    @Override
    public final String invoke() {
        EditorActivity editorActivity = this.this$0;
        String str = "onConfigurationChanged:fold:" + this.$fold + " initFold:" + editorActivity.folded;
        return str;
    }
}
