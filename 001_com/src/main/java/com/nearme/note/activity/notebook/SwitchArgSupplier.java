/*
 * Lets one Function0 class stand for many no-argument callbacks. Each instance is bound to a
 * target object and an id, and invoke() casts the target to the type that id expects and returns
 * the value built from it. Ids 0 to 9 call a static method on the target's class. The other ids
 * work on the target directly: building a fill Paint, looking up a view, starting an animation or
 * reading a size. Each id must be paired with a target of the matching type, because a mismatch
 * only fails with ClassCastException when invoke() runs.
 */
package com.nearme.note.activity.notebook;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.nearme.note.activity.richedit.thirdlog.ThirdLogSummaryController;
import com.nearme.note.activity.richedit.webview.HandPaintToolKitHelper;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;
import com.nearme.note.external.action.impl.NewPaintAction;
import com.nearme.note.main.todo.TodoFragment;
import com.nearme.note.main.todo.TodoListFragment;
import com.nearme.note.newpaint.NewPaintPresenter;
import com.nearme.note.paint.HandPaintNoteRecycleAndRecoverHelper;
import com.nearme.note.paint.NewPaintFragment;
import com.oplus.notes.webview.container.web.BounceLayout;
import com.oplus.richtext.editor.R;
import com.oplus.richtext.editor.view.skin.PaperSkin;
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarAnimation;
import com.oplus.richtext.editor.view.toolbar.editor.sub.ToolbarPanel;
import com.oplus.screenshot.editor.widget.EditorToolBar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Shared supplier bound to one object; the id picks which value is produced from it.
 */
public final class SwitchArgSupplier implements Function0 {
    /**
     * Selects the branch in invoke(). Any value outside 0 to 13 goes to the default branch, which
     * expects an EditorToolBar target.
     */
    public final int classId;
    public final Object target;

    public SwitchArgSupplier(Object obj, int i) {
        this.classId = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        int i = this.classId;
        Object obj = this.target;
        switch (i) {
            case 0:
                return NoteBookViewModel.createLazyValue((NoteBookViewModel) obj);
            case 1:
                return ThirdLogSummaryController.createSummaryStateUiHelper((ThirdLogSummaryController) obj);
            case 2:
                return HandPaintToolKitHelper.showTwoFingerAnimation((HandPaintToolKitHelper) obj);
            case 3:
                return WVNoteViewEditFragment.createLazyValue((WVNoteViewEditFragment) obj);
            case 4:
                return NewPaintAction.createResultHandler((NewPaintAction) obj);
            case 5:
                return TodoFragment.createLazyValue((TodoFragment) obj);
            case 6:
                return TodoListFragment.createLazyValue((TodoListFragment) obj);
            case 7:
                return NewPaintPresenter.createPopZoom((NewPaintPresenter) obj);
            case 8:
                return HandPaintNoteRecycleAndRecoverHelper.createDialogFactory((HandPaintNoteRecycleAndRecoverHelper) obj);
            case 9:
                return NewPaintFragment.createPaintFingerTouchListener((NewPaintFragment) obj);
            case 10:
                return ((BounceLayout) obj).getScreenHeight();
            case 11: {
                // Builds a new anti-aliased fill Paint on each call, coloured from the skin's
                // context resources, so callers should keep the result rather than invoking
                // repeatedly.
                PaperSkin skin = (PaperSkin) obj;
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(skin.getContext().getResources().getColor(R.color.black_8_color_mark));
                return paint;
            }
            // Runs for its side effect: it starts the toolbar animation and returns Unit, as a
            // Kotlin () -> Unit callback expects.
            case 12:
                ((ToolbarAnimation) obj).startAutoAnimation();
                return Unit.INSTANCE;
            case 13: {
                View view = (ToolbarPanel) obj;
                int flag = ToolbarPanel.DEFAULT_VALUE;
                // Looks up the title view inside the panel; the result is null if the panel holds
                // no view with that id.
                return (TextView) view.findViewById(R.id.toolbar_panel_title);
            }
            default: {
                View view = (EditorToolBar) obj;
                int flag = EditorToolBar.defaultValue;
                // The dimension is cast to int by truncation, so for example 24.6 px becomes 24.
                return (int) view.getResources().getDimension(com.oplus.screenshot.editor.R.dimen.top_menu_margin_large);
            }
        }
    }
}
