/*
 * Binds a ContextWrapper and one argument into a Kotlin function. Selectors 0 and 1 hand a list
 * and a TextView to policy-page append helpers. Any other value asks the note view model for the
 * empty-container top padding, given an Application, its Resources and a Boolean.
 */
package com.nearme.note.setting.privacypolicy;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.widget.TextView;

import com.nearme.note.viewmodel.NoteFragmentViewModel;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ContextResourcesHandler implements Function1 {
    public final /* synthetic */ int classId;
    public final /* synthetic */ ContextWrapper context;
    /**
     * Must be a List for selectors 0 and 1 and a Resources object for any other value. The padding
     * branch also requires the context to be an Application.
     */
    public final /* synthetic */ Object argument;

    public /* synthetic */ ContextResourcesHandler(ContextWrapper contextWrapper, Object obj, int i) {
        this.classId = i;
        this.context = contextWrapper;
        this.argument = obj;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                return PersonalInforActivity.appendHtmlLine10((PersonalInforActivity) this.context, (List) this.argument, (TextView) obj);
            case 1:
                return PrivacyPolicyActivity.appendExportAiBlock46((PrivacyPolicyActivity) this.context, (List) this.argument, (TextView) obj);
            default:
                return NoteFragmentViewModel.getEmptyContainerTopPadding((Application) this.context, (Resources) this.argument, (Boolean) obj);
        }
    }
}
