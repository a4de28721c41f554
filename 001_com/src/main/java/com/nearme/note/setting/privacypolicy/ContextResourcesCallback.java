/*
 * Binds a ContextWrapper and one argument into a Kotlin function. Selectors 0 and 1 route to
 * policy-page append helpers that receive a list and a TextView. Any other value routes to a
 * view-model placeholder-padding calculation that receives an Application, its Resources and a
 * Boolean.
 */
package com.nearme.note.setting.privacypolicy;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.widget.TextView;

import com.nearme.note.viewmodel.NoteFragmentViewModel;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ContextResourcesCallback implements Function1 {
    public final /* synthetic */ int classId;
    public final /* synthetic */ ContextWrapper context;
    /**
     * Must be a List for selectors 0 and 1 and a Resources object otherwise. For the padding
     * branch, the context must also be an Application, or the cast fails.
     */
    public final /* synthetic */ Object argument;

    public /* synthetic */ ContextResourcesCallback(ContextWrapper contextWrapper, Object obj, int i) {
        this.classId = i;
        this.context = contextWrapper;
        this.argument = obj;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                return PersonalInforActivity.appendHtmlLine11((PersonalInforActivity) this.context, (List) this.argument, (TextView) obj);
            case 1:
                return PrivacyPolicyActivity.appendExportAiBlock47((PrivacyPolicyActivity) this.context, (List) this.argument, (TextView) obj);
            default:
                return NoteFragmentViewModel.getNotePlaceHolderPadding((Application) this.context, (Resources) this.argument, (Boolean) obj);
        }
    }
}
