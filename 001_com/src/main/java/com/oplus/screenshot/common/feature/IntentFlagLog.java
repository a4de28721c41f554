/*
 * Builds one of two log strings lazily, and the constructor used picks which. The String
 * constructor sets kind 0, so invoke yields key=flag. The Intent constructor sets kind 1, so
 * invoke yields an onNewIntent line with the flag and the intent.
 */
package com.oplus.screenshot.common.feature;

import android.content.Intent;

import com.oplus.screenshot.editor.activity.EditorActivity;

import kotlin.jvm.functions.Function0;

public final class IntentFlagLog implements Function0<String> {
    public final int kind;
    public final Object payload;
    public final boolean flag;

    public IntentFlagLog(String key, boolean flag) {
        this.kind = 0;
        this.payload = key;
        this.flag = flag;
    }

    public IntentFlagLog(Intent intent, boolean flag) {
        this.kind = 1;
        this.flag = flag;
        this.payload = intent;
    }

    @Override
    public String invoke() {
        // Every kind other than 0 falls to the default branch. The Intent cast there holds only
        // because the Intent constructor is the only one that sets a kind other than 0.
        switch (this.kind) {
            case 0:
                return (String) this.payload + "=" + this.flag;
            default:
                Intent intent = (Intent) this.payload;
                int defaultFlag = EditorActivity.defaultFlag;
                return "onNewIntent " + this.flag + " => " + intent;
        }
    }
}
