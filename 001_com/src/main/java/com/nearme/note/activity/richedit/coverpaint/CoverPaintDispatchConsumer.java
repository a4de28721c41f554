/*
 * Bundles four unrelated one-argument callbacks behind one Function1 class, and the kind chooses
 * which owner and argument types apply. Kind 0 targets the cover-paint fragment with a string
 * item. Kind 1 targets a third-log detail view model and fragment with a count. Kind 2 targets the
 * personal-information activity, and any other kind the privacy-policy activity; both of these
 * receive a list and a TextView.
 */
package com.nearme.note.activity.richedit.coverpaint;

import android.widget.TextView;

import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment;
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailViewModel;
import com.nearme.note.setting.privacypolicy.PersonalInforActivity;
import com.nearme.note.setting.privacypolicy.PrivacyPolicyActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class CoverPaintDispatchConsumer implements Function1 {
    // selects which callback this instance runs
    public final int switching_field;
    /**
     * Its meaning depends on the kind: it is the fragment, view model or activity that owns the
     * callback.
     */
    public final Object this_field;
    /**
     * Second captured value, cast according to the kind to an ArrayList, a ThirdLogDetailFragment
     * or a List.
     */
    public final Object this_field2;

    public CoverPaintDispatchConsumer(Object obj, Object obj2, int i) {
        this.switching_field = i;
        this.this_field = obj;
        this.this_field2 = obj2;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.switching_field) {
            case 0:
                return WVNoteViewEditFragmentCoverPaint.onListItemSelected((WVNoteViewEditFragmentCoverPaint) this.this_field, (ArrayList) this.this_field2, (String) obj);
            case 1:
                return ThirdLogDetailFragment.onSelectedCountChanged((ThirdLogDetailViewModel) this.this_field, (ThirdLogDetailFragment) this.this_field2, (Integer) obj);
            case 2:
                return PersonalInforActivity.appendHtmlLine4((PersonalInforActivity) this.this_field, (List) this.this_field2, (TextView) obj);
            default:
                return PrivacyPolicyActivity.appendOldBlock16((PrivacyPolicyActivity) this.this_field, (List) this.this_field2, (TextView) obj);
        }
    }
}
