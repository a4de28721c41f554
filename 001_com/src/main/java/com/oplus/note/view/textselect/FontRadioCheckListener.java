/*
 * Stores a newly checked radio id in the popup's colorRes. If a listener is set, it reports the
 * stored index together with the label whose paired id matches the checked one. Checking the id
 * already stored does nothing.
 */
package com.oplus.note.view.textselect;

import android.widget.RadioGroup;

import java.util.Iterator;

import kotlin.Pair;

public final class FontRadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final int index;
    public final TextSelectMenuPopup owner;

    public FontRadioCheckListener(TextSelectMenuPopup owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        TextSelectMenuPopup popup = owner;
        Integer colorResId = popup.colorRes;
        // colorRes is unboxed for the comparison; null means nothing is stored yet, so the first
        // check always proceeds.
        if (colorResId == null || checkedId != colorResId) {
            popup.colorRes = checkedId;
            TextSelectMenuPopup.ItemClickListener listener = popup.listener;
            if (listener != null) {
                Pair matched = null;
                Iterator iterator = popup.menuItems.iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        Pair candidate = (Pair) iterator.next();
                        if (((Number) candidate.getSecond()).intValue() == checkedId) {
                            matched = candidate;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                String first;
                // A missing match or a null label falls back to an empty string, so the listener
                // is still notified.
                if (matched == null || (first = (String) matched.getFirst()) == null) {
                    first = "";
                }
                listener.onMenuItemSelected(this.index, first);
            }
        }
    }
}
