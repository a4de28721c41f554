/*
 * When a different radio id is checked, saves it into the popup's colorRes and, if a listener is
 * attached, sends it the stored index plus the label of the first pair whose second value equals
 * the id. Selecting the already stored id has no effect.
 */
package com.oplus.note.view.textselect;

import android.widget.RadioGroup;

import java.util.Iterator;

import kotlin.Pair;

public final class ThemeRadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final int index;
    public final TextSelectMenuPopup owner;

    public ThemeRadioCheckListener(TextSelectMenuPopup owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        TextSelectMenuPopup popup = owner;
        Integer colorResId = popup.colorRes;
        // colorRes is unboxed for the comparison; while it is null, every checked id is treated as
        // new.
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
                // Falls back to an empty label when no pair matches or the matched label is null,
                // so the listener is called regardless.
                if (matched == null || (first = (String) matched.getFirst()) == null) {
                    first = "";
                }
                listener.onMenuItemSelected(this.index, first);
            }
        }
    }
}
