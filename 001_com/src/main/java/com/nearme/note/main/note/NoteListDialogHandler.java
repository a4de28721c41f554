/*
 * Binds two captured objects to a one-argument Kotlin callback and picks the target by kind. Kind
 * 0 switches the fragment to the captured folder and passes the Boolean argument on. Kind 1 and
 * the default both hand a captured list and the TextView argument to a text-building helper: kind
 * 1 in the user agreement screen, the default in the privacy policy screen. Captured values and
 * the argument are cast on every call, so they must suit the kind.
 */
package com.nearme.note.main.note;

import android.widget.TextView;

import com.nearme.note.setting.privacypolicy.NoteUserAgreementActivity;
import com.nearme.note.setting.privacypolicy.PrivacyPolicyActivity;
import com.oplus.note.repo.note.entity.Folder;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class NoteListDialogHandler implements Function1 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object second;
    public final /* synthetic */ Object first;

    public /* synthetic */ NoteListDialogHandler(Object first, Object second, int i) {
        this.kind = i;
        this.first = first;
        this.second = second;
    }

    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return NoteListFragment.switchFolderInternal((NoteListFragment) this.first, (Folder) this.second, (Boolean) obj);
            case 1:
                return NoteUserAgreementActivity.appendLeadingLineHtmlI$lambda$0((NoteUserAgreementActivity) this.first, (List) this.second, (TextView) obj);
            default:
                return PrivacyPolicyActivity.appendExportAiBlock41((PrivacyPolicyActivity) this.first, (List) this.second, (TextView) obj);
        }
    }
}
