/*
 * Function1 that combines two captured objects with the invoke argument for one of four handlers
 * picked by caseId. Case 0 calls WVNoteViewEditFragmentUiHelper.onMenuItemSelected, case 1 calls
 * WVSearchOperationController.onPaintTextPathLoaded and case 2 calls
 * NoteListFragment.onNoteItemClickInternal. Any other value calls
 * NoteUserAgreementActivity.appendSingleHtmlG.
 */
package com.nearme.note.activity.richedit.webview;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.nearme.note.main.note.NoteListFragment;
import com.nearme.note.setting.privacypolicy.NoteUserAgreementActivity;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class WVMultiArgFunction implements Function1 {
    public final int caseId;
    public final Object first;
    public final Object second;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.caseId) {
            case 0:
                // In every branch, first and second are the handler's first two parameters and the
                // argument comes last. The argument is a String in cases 0 and 1, a Boolean in
                // case 2 and a TextView in the default branch.
                return WVNoteViewEditFragmentUiHelper.onMenuItemSelected((FragmentActivity) this.first, (WVNoteViewEditFragment) this.second, (String) obj);
            case 1:
                return WVSearchOperationController.onPaintTextPathLoaded((Function1) this.first, (WVSearchOperationController) this.second, (String) obj);
            case 2:
                return NoteListFragment.onNoteItemClickInternal((NoteListFragment) this.first, (String) this.second, (Boolean) obj);
            default:
                return NoteUserAgreementActivity.appendSingleHtmlG((NoteUserAgreementActivity) this.first, (List) this.second, (TextView) obj);
        }
    }

    /**
     * Here caseId is the last constructor parameter, after both captured objects.
     */
    public WVMultiArgFunction(Object first, Object second, int caseId) {
        this.caseId = caseId;
        this.first = first;
        this.second = second;
    }
}
