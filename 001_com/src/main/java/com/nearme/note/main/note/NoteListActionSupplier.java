/*
 * Packs one of five deferred actions into a single Kotlin Function0, chosen by the int given at
 * construction. On each invoke the two captured objects are cast to the types the chosen branch
 * needs, so they must fit the kind or a ClassCastException is thrown. Kinds 0 to 3 forward to
 * static helpers and return their results; any other kind builds a text from a string and an input
 * controller's selection.
 */
package com.nearme.note.main.note;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import com.nearme.note.main.todo.TodoFragment;
import com.nearme.note.util.SellResetService;
import com.oplus.migrate.backuprestore.plugin.third.analyze.ios.wireless.IOSWirelessHtmlAnalyzeUtil;
import com.oplus.note.scenecard.todo.ui.view.InputContentController;

import kotlin.jvm.functions.Function0;

import org.jsoup.select.Elements;

public final class NoteListActionSupplier implements Function0 {
    /**
     * Picks the branch in invoke: 0 to 3 each map to one helper, and every other value falls to
     * the default branch.
     */
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object second;
    public final /* synthetic */ Object first;

    public /* synthetic */ NoteListActionSupplier(Object first, Object second, int i) {
        this.kind = i;
        this.first = first;
        this.second = second;
    }

    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return NoteListFragment.onToolbarMenuItemClick((NoteListFragment) this.first, (MenuItem) this.second);
            case 1:
                return TodoFragment.onTodoViewAction((View) this.first, (TodoFragment) this.second);
            case 2:
                return SellResetService.runOnStartCommand((Intent) this.first, (SellResetService) this.second);
            case 3:
                return IOSWirelessHtmlAnalyzeUtil.parseTableRows((Elements) this.first, (IOSWirelessHtmlAnalyzeUtil) this.second);
            default:
                String str = (String) this.first;
                InputContentController inputContentController = (InputContentController) this.second;
                // The selection bounds are read when invoke runs, not when the action is built.
                // For example, "x" with start 2 and end 5 gives "replaceAndAppend x ,start:2
                // end:5".
                int start = inputContentController.getSelectionStart();
                int end = inputContentController.getSelectionEnd();
                StringBuilder builder = new StringBuilder("replaceAndAppend ").append(str).append(" ,start:").append(start)
                        .append(" end:");
                builder.append(end);
                return builder.toString();
        }
    }
}
