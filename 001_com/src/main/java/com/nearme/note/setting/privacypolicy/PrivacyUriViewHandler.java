/*
 * Wraps a privacy-policy activity and one argument as a Kotlin function whose input type depends
 * on the selector. With 0 it receives a Uri and appends an image block into a captured ViewGroup.
 * With any other value it receives a TextView and runs a text append helper with a captured list.
 */
package com.nearme.note.setting.privacypolicy;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class PrivacyUriViewHandler implements Function1 {
    public final /* synthetic */ int classId;
    public final /* synthetic */ PrivacyPolicyActivity activity;
    /**
     * Must be a ViewGroup for selector 0 and a List otherwise.
     */
    public final /* synthetic */ Object argument;

    public /* synthetic */ PrivacyUriViewHandler(PrivacyPolicyActivity privacyPolicyActivity, Object obj, int i) {
        this.classId = i;
        this.activity = privacyPolicyActivity;
        this.argument = obj;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                return PrivacyPolicyActivity.appendImageUriBlock(this.activity, (ViewGroup) this.argument, (Uri) obj);
            default:
                return PrivacyPolicyActivity.appendExportAiBlock52(this.activity, (List) this.argument, (TextView) obj);
        }
    }
}
