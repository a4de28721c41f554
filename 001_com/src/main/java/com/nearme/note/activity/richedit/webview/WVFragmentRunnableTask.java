/*
 * Runs one of three static bodies on a captured target, chosen by kind. Two of them run on a
 * WVNoteViewEditFragment and one on a WVTextActionModeCallbackNew.
 */
package com.nearme.note.activity.richedit.webview;

public final class WVFragmentRunnableTask implements Runnable {
    // Selects which lambda body run() executes.
    public final int kind;
    public final Object target;

    public WVFragmentRunnableTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kinds 0 and 1 cast the target to the fragment, while kind 2 and higher cast it to the
        // action mode callback. A target of the wrong type throws ClassCastException only when
        // run.
        switch (this.kind) {
            case 0:
                WVNoteViewEditFragment.onViewCreated$lambda$1((WVNoteViewEditFragment) this.target);
                break;
            case 1:
                WVNoteViewEditFragment.initPaint$lambda$0((WVNoteViewEditFragment) this.target);
                break;
            default:
                WVTextActionModeCallbackNew.showCustomMenuWithFloatSpeak$lambda$7((WVTextActionModeCallbackNew) this.target);
                break;
        }
    }
}
