/*
 * Holds one owner and exposes it through three interfaces, so a single instance serves whichever
 * one fits its owner. As a navigation bar item listener, it passes the selected item to the note
 * list fragment and returns whether the selection is handled. As an IOTriConsumer, it forwards a
 * byte array and two Integers to UncheckedFilterOutputStream.a. As an IOFunction, it forwards a
 * char array to UncheckedBufferedReader.o. Calling a method that does not fit the owner throws
 * ClassCastException.
 */
package com.nearme.note.main.note;

import android.view.MenuItem;

import com.garberex.appcompat.material.navigation.NavigationBarView;

import java.io.IOException;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriConsumer;
import org.apache.commons.io.input.UncheckedBufferedReader;
import org.apache.commons.io.output.UncheckedFilterOutputStream;

public final class NoteListNavigationHandler implements NavigationBarView.OnItemSelectedListener, IOFunction, IOTriConsumer {
    public final /* synthetic */ Object owner;

    public /* synthetic */ NoteListNavigationHandler(Object obj) {
        this.owner = obj;
    }

    public final void accept(Object p1, Object p2, Object p3) throws IOException {
        UncheckedFilterOutputStream.a((UncheckedFilterOutputStream) this.owner, (byte[]) p1, (Integer) p2, (Integer) p3);
    }

    public final Object apply(Object p1) {
        return UncheckedBufferedReader.o((UncheckedBufferedReader) this.owner, (char[]) p1);
    }

    public final boolean onNavigationItemSelected(MenuItem it) {
        return NoteListFragment.onMenuItemSelected((NoteListFragment) this.owner, it);
    }
}
