/*
 * Forwards search view state changes to the fragment; only the new state is passed on, and the old
 * state is dropped.
 */
package com.oplus.note.card.note;

import com.garberex.appcompat.searchview.COUISearchViewAnimate;

public final class SearchStateChangeListener implements COUISearchViewAnimate.OnStateChangeListener {
    public final NoteSelectPanelFragment fragment;

    public SearchStateChangeListener(NoteSelectPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStateChange(int oldState, int newState) {
        this.fragment.onPanelStateChanged(newState);
    }
}
