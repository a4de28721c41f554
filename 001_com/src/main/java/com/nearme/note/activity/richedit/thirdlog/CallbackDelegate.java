/*
 * One object serving as five unrelated callback types, each forwarding to a static helper with the
 * single stored target cast to the type that helper expects. The interface a caller uses decides
 * what target must be, and a mismatch surfaces only when that callback fires, as
 * ClassCastException.
 */
package com.nearme.note.activity.richedit.thirdlog;

import android.view.MenuItem;

import com.garberex.appcompat.material.navigation.NavigationBarView;
import com.nearme.note.activity.edit.NoteInfoListView;
import com.nearme.note.editor.OplusRichEditText;
import com.nearme.note.undo.RichEditTodoClickCommand;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.IOTriConsumer;
import org.apache.commons.io.function.IOTriFunction;
import org.apache.commons.io.input.UncheckedFilterInputStream;
import org.apache.commons.io.output.UncheckedFilterWriter;

public final class CallbackDelegate implements NavigationBarView.OnItemSelectedListener, NoteInfoListView.FindEditTextCallBack, IOSupplier, IOTriFunction, IOTriConsumer {
    /**
     * Shared by all five methods, so an instance is usable only through the interface that matches
     * the target's real type.
     */
    public final Object target;

    public CallbackDelegate(Object target) {
        this.target = target;
    }

    @Override // org.apache.commons.io.function.IOTriConsumer
    public final void accept(Object obj, Object offset, Object length) throws IOException {
        // The untyped IOTriConsumer arguments are cast to String and Integer here, and any
        // IOException from the callee passes through unchanged.
        UncheckedFilterWriter.b((UncheckedFilterWriter) this.target, (String) obj, (Integer) offset, (Integer) length);
    }

    @Override // org.apache.commons.io.function.IOTriFunction
    public final Object apply(Object obj, Object offset, Object length) throws IOException {
        return UncheckedFilterInputStream.h((UncheckedFilterInputStream) this.target, (byte[]) obj, (Integer) offset, (Integer) length);
    }

    @Override // com.nearme.note.activity.edit.NoteInfoListView.FindEditTextCallBack
    public final void callback(OplusRichEditText oplusRichEditText) {
        RichEditTodoClickCommand.runTodoClick((RichEditTodoClickCommand) this.target, oplusRichEditText);
    }

    @Override // org.apache.commons.io.function.IOSupplier
    public final Object get() {
        // Unlike the interface method, this override declares no IOException, so no checked
        // exception can leave through it.
        return FileUtils.h((File) this.target);
    }

    @Override // com.garberex.appcompat.material.navigation.NavigationBarView.OnItemSelectedListener
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        // The boolean comes straight from the fragment's handler; nothing is added or changed
        // here.
        return ThirdLogDetailFragment.onBottomMenuItemClick((ThirdLogDetailFragment) this.target, menuItem);
    }
}
