/*
 * Packs three one-argument functions into one Function1, chosen by opcode. Opcode 0 tests whether
 * a Character is visible through NoteEntityUtils, opcode 1 returns Unit and does nothing else, and
 * any other opcode asks WVDragAndDropHelper whether drag is allowed in an Activity.
 */
package com.nearme.note.activity.edit;

import android.app.Activity;

import com.nearme.note.activity.richedit.webview.WVDragAndDropHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SwitchFunction implements Function1 {
    public final int opcode;

    public SwitchFunction(final int opcode) {
        this.opcode = opcode;
    }

    public final Object invoke(Object argument) {
        switch(this.opcode) {
        case 0:
            return NoteEntityUtils.isVisibleChar((Character)argument);
        case 1:
            // The cover-paint fragment's onBooleanResult, this kind's body, stands nowhere in the tree.
            return Unit.INSTANCE;
        default:
            return WVDragAndDropHelper.isDragAllowedInActivity((Activity)argument);
        }
    }
}
