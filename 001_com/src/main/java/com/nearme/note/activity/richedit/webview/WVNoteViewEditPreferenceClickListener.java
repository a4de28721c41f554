/*
 * Preference click listener that captures a fragment, a UI helper and a boolean. It forwards every
 * click, with the clicked preference, to WVNoteViewEditFragmentUiHelper.onPreferenceClicked and
 * returns that call's boolean as the click result.
 */
package com.nearme.note.activity.richedit.webview;

import androidx.preference.Preference;

public final class WVNoteViewEditPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final WVNoteViewEditFragment fragment;
    public final boolean flag;
    public final WVNoteViewEditFragmentUiHelper uiHelper;

    public WVNoteViewEditPreferenceClickListener(WVNoteViewEditFragment fragment, WVNoteViewEditFragmentUiHelper uiHelper, boolean flag) {
        this.fragment = fragment;
        this.flag = flag;
        this.uiHelper = uiHelper;
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        // The argument order differs from the constructor: the flag goes before the helper here.
        return WVNoteViewEditFragmentUiHelper.onPreferenceClicked(this.fragment, this.flag, this.uiHelper, preference);
    }
}
