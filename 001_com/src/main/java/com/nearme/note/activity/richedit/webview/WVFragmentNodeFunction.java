/*
 * Wraps one of three no-argument bodies over an owner and a value, chosen by kind. The bodies
 * notify content changes with RichData, pass changed text to the fragment, or build a log message
 * about adding an operation step.
 */
package com.nearme.note.activity.richedit.webview;

import com.nearme.note.activity.richedit.entity.RichData;
import com.oplus.screenshot.editor.record.OperationCacheImpl;
import com.oplus.screenshot.editor.record.OperationStep;

import kotlin.jvm.functions.Function0;

public final class WVFragmentNodeFunction implements Function0 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final Object owner;
    public final Object value;

    /**
     * This constructor always sets kind 1, so the text-changed body runs, with the fragment as
     * owner and the text as value.
     */
    public WVFragmentNodeFunction(WVNoteViewEditFragment fragment, String text) {
        this.kind = 1;
        this.owner = fragment;
        this.value = text;
    }

    /**
     * The general constructor takes value before owner, which is the reverse of the first
     * constructor's fragment-then-text order.
     */
    public WVFragmentNodeFunction(Object value, Object owner, int kind) {
        this.kind = kind;
        this.value = value;
        this.owner = owner;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return WVNoteViewEditFragment.notifyContentChanged$lambda$29((RichData) this.value, (WVNoteViewEditFragment) this.owner);
            case 1:
                return WVNoteViewEditFragment.onTextChanged$lambda$10((WVNoteViewEditFragment) this.owner, (String) this.value);
            default:
                {
                    // For kind 2 and above, the value must be an OperationStep and the owner an
                    // OperationCacheImpl, or the casts throw ClassCastException.
                    OperationStep node = (OperationStep) this.value;
                    OperationStep currentStep = ((OperationCacheImpl) this.owner).currentNode;
                    // Concatenation prints both steps through toString, and a null current node
                    // shows as "null". For example, node A with current step B gives "addNode [IN]
                    // node:A,B".
                    return "addNode [IN] node:" + node + "," + currentStep;
                }
        }
    }
}
