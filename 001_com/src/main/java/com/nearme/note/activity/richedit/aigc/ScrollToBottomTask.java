/*
 * Runnable that scrolls the editor to its bottom with an offset that leaves room for a menu of the
 * captured height, then clears the fragment's AI hide-soft-input flag. It reads the rich recycler
 * view's bottom margin and passes the menu height and that margin to the callback's offset
 * calculation. The scroll uses that offset.
 */
package com.nearme.note.activity.richedit.aigc;

import android.view.View;
import android.view.ViewGroup;

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;

public final class ScrollToBottomTask implements Runnable {
    public final NoteViewEditAigcTextHelper.AIKitRequestCallbackImpl callback;
    public final int menuHeight;
    public final WVNoteViewEditFragment fragment;

    public ScrollToBottomTask(NoteViewEditAigcTextHelper.AIKitRequestCallbackImpl callback, int menuHeight, WVNoteViewEditFragment fragment) {
        this.callback = callback;
        this.menuHeight = menuHeight;
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Widened to float because the offset calculation takes float values.
        float height = menuHeight;
        WVNoteViewEditFragment fragment = this.fragment;
        View mRichRecyclerView = fragment.getMRichRecyclerView();
        float bottomMargin;
        // With no recycler view, or layout params without margins, the margin counts as 0. For
        // example, a menu of 300 with no view gives calculateScrollOffset with 300 and 0.
        if (mRichRecyclerView != null) {
            ViewGroup.LayoutParams layoutParams = mRichRecyclerView.getLayoutParams();
            ViewGroup.MarginLayoutParams params;
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                params = (ViewGroup.MarginLayoutParams) layoutParams;
            } else {
                params = null;
            }
            bottomMargin = params != null ? params.bottomMargin : 0;
        } else {
            bottomMargin = 0.0F;
        }
        // The computed offset and the fixed 20 are passed straight to scrollEditorToBottom, and
        // this class does not check either value.
        fragment.scrollEditorToBottom(true, NoteViewEditAigcTextHelper.AIKitRequestCallbackImpl.calculateScrollOffset(callback, height, bottomMargin), 20);
        // Runs after the scroll call, so the flag is cleared only once scrolling has been started.
        fragment.setAigcHideSoftInput(false);
    }
}
