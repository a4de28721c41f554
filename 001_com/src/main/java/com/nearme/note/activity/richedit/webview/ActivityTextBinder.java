/*
 * Wraps three one-argument callbacks in a single Function1 so any of them can be passed where a
 * Kotlin function value is expected; caseIndex, fixed at construction, decides which one runs.
 * invoke casts its argument to the type the chosen case needs: a Boolean for case 0, and a
 * TextView for the other cases, which also cast context to a specific activity.
 */
package com.nearme.note.activity.richedit.webview;

import android.content.Context;
import android.widget.TextView;

import com.nearme.note.setting.privacypolicy.PersonalInforActivity;
import com.nearme.note.setting.privacypolicy.PrivacyPolicyActivity;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ActivityTextBinder implements Function1 {
    // Selects which of the merged lambdas this instance runs.
    public final int caseIndex;
    /**
     * Second captured value: the WVNoteViewEditFragment for case 0, a List for the other cases.
     */
    public final Object argument;
    /**
     * Case 0 passes this on as a plain Context; the other cases cast it to PersonalInforActivity
     * or PrivacyPolicyActivity, so it must be that activity or invoke throws ClassCastException.
     */
    public final Context context;

    public ActivityTextBinder(Context context, int i, Object obj) {
        this.caseIndex = i;
        this.context = context;
        this.argument = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                Context context = this.context;
                return WVNoteViewEditFragment.handleContextResult(context, (WVNoteViewEditFragment) this.argument, (Boolean) obj);
            case 1:
                return PersonalInforActivity.appendHtmlLine2((PersonalInforActivity) this.context, (List) this.argument, (TextView) obj);
            // Any index other than 0 or 1 lands here, so a stray value such as 5 takes the
            // PrivacyPolicyActivity path.
            default:
                return PrivacyPolicyActivity.appendOldBlock14((PrivacyPolicyActivity) this.context, (List) this.argument, (TextView) obj);
        }
    }
}
