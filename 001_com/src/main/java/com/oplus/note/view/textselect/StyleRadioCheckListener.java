/*
 * Records a newly checked radio id as the popup's colorRes. When a listener exists, it reports
 * this listener's index with the label paired to that id. Rechecking the currently stored id is
 * ignored.
 */
package com.oplus.note.view.textselect;

import android.widget.RadioGroup;

import java.util.Iterator;

import kotlin.Pair;

public final class StyleRadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final int index;
    public final TextSelectMenuPopup owner;

    public StyleRadioCheckListener(TextSelectMenuPopup owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        TextSelectMenuPopup popup = this.owner;
        Integer colorResId = popup.colorRes;
        // A null colorRes means no id is stored yet, so any checked id passes; an equal id stops
        // here without notifying.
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
                // The label defaults to an empty string when no pair matches or the matched label
                // is null, and the listener still fires.
                if (matched == null || (first = (String) matched.getFirst()) == null) {
                    first = "";
                }
                listener.onMenuItemSelected(this.index, first);
            }
        }
    }
}
