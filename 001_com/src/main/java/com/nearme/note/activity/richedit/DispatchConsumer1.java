/*
 * A one-argument Kotlin function whose behaviour is chosen by an integer selector fixed at
 * construction. invoke casts the stored target and the incoming argument to the types that the
 * chosen case expects, then forwards them to a single callback. Selectors 0 to 5 each have their
 * own branch. Any other value reaches the default branch, which appends the argument to a list.
 * Branches that only cause a side effect return Unit, and the others return whatever the forwarded
 * method returns.
 */
package com.nearme.note.activity.richedit;

import android.app.Activity;

import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment;
import com.nearme.note.main.note.NoteListFragment;
import com.nearme.note.viewmodel.ToDoViewModel;
import com.oplus.note.imagepreview.activity.ImagePreviewActivity;
import com.oplus.screenshot.editor.activity.EditorActivity;

import java.util.ArrayList;
import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DispatchConsumer1
implements Function1 {
    /**
     * Picks the branch that invoke runs, and it does not change after construction.
     */
    public final int selector;
    /**
     * Receiver of the chosen callback. Its runtime type must match the cast used by the selector's
     * branch, or invoke throws ClassCastException.
     */
    public final Object target;

    public DispatchConsumer1(Object object, int n) {
        this.selector = n;
        this.target = object;
    }

    @Override
    public final Object invoke(Object object) {
        int n = this.selector;
        Object object2 = this.target;
        switch (n) {
            default: {
                ArrayList list = (ArrayList)object2;
                // The default branch treats the target as an ArrayList and the argument as a
                // String: the library's line reader (File.readLines) collects each line, which
                // the library's synthetic lambda did under an obfuscated name no library has.
                list.add((String)object);
                return Unit.INSTANCE;
            }
            case 5: {
                Activity activity = (EditorActivity)object2;
                // Unboxing requires a non-null Integer argument, or a NullPointerException is
                // thrown.
                int colorMode = (Integer)object;
                n = EditorActivity.defaultFlag;
                // Writes the window color mode only when it differs from the current one, so
                // repeating the same value leaves the window untouched.
                if (colorMode != activity.getWindow().getColorMode()) {
                    activity.getWindow().setColorMode(colorMode);
                }
                return Unit.INSTANCE;
            }
            case 4: {
                ImagePreviewActivity activity = (ImagePreviewActivity)object2;
                int menuRes = (Integer)object;
                n = ImagePreviewActivity.DEFAULT_VALUE;
                // Inflates the given menu resource into the activity's toolbar on every call, so
                // calling twice adds the items again.
                activity.getToolbar().inflateMenu(menuRes);
                return Unit.INSTANCE;
            }
            case 3: {
                return ToDoViewModel.beforeTomorrowSource((ToDoViewModel)object2, (Date)object);
            }
            case 2: {
                return NoteListFragment.handleObservedFlag((NoteListFragment)object2, (Boolean)object);
            }
            case 1: {
                return ThirdLogDetailFragment.onAudioTimeChanged((ThirdLogDetailFragment)object2, (Long)object);
            }
            // Selector 0 has no body, so it leaves the switch and runs the return below.
            case 0: 
        }
        return QuickNoteListFragment.handleObservedFlag((QuickNoteListFragment)object2, (Boolean)object);
    }
}
