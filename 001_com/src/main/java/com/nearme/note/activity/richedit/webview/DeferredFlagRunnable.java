/*
 * Holds a target and a boolean so the pair can be posted and run later. The overloaded constructor
 * fixes which static method receives them.
 */
package com.nearme.note.activity.richedit.webview;

/**
 * 携带布尔标志的 Runnable；kind 由所用构造函数决定。
 */
public final class DeferredFlagRunnable implements Runnable {

    public final boolean flag;
    public final Object target;
    public final int kind;

    // kind 0：目标为 RichTextFormatOptionMenu
    public DeferredFlagRunnable(RichTextFormatOptionMenu target, boolean flag) {
        this.kind = 0;
        this.target = target;
        this.flag = flag;
    }

    // kind 1：目标为 WVNoteViewEditFragment
    public DeferredFlagRunnable(WVNoteViewEditFragment target, boolean flag) {
        this.kind = 1;
        this.flag = flag;
        this.target = target;
    }

    @Override
    public void run() {
        // Only the constructors set kind, so the cast in each branch always matches the stored
        // target's type.
        switch (kind) {
            case 0 -> RichTextFormatOptionMenu.runDeferredFlag((RichTextFormatOptionMenu) target, flag);
            default -> WVNoteViewEditFragment.applyDeferredFlag((WVNoteViewEditFragment) target, flag);
        }
    }
}
