/*
 * One zero-argument function class that chooses among sixteen numbered actions and a default by
 * its kind number, each working on the same stored target. This lets one class stand in for many
 * small callbacks. The creator must pair each kind with a target of the matching type, because the
 * target is cast inside each case and a mismatch throws ClassCastException only when invoke runs.
 * Some cases run side effects and return Unit, while others return a computed object or a
 * descriptive string. Callers must therefore know what result their kind produces.
 */
package com.nearme.note.activity.richedit.aigc;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import com.nearme.note.activity.richedit.coverpaint.CSSPropertyManagerCoverPaint;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;
import com.nearme.note.main.note.NoteListFragment;
import com.nearme.note.main.todo.TodoFragment;
import com.nearme.note.paint.HandPaintNoteToolbarManager;
import com.nearme.note.paint.PaintFragment;
import com.nearme.note.paint.PaintToolBarHelper;
import com.oplus.note.ai_extract.cutout.CutoutActivity;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.richtext.editor.R;
import com.oplus.richtext.editor.view.CoverPaintView;
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.TbFloatAnimation;
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarAnimation;
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarBlockPanel;
import com.oplus.screenshot.editor.activity.EditorActivity;
import com.oplus.screenshot.editor.canvas.TouchTrackCanvas;
import com.oplus.screenshot.editor.dialog.DialogHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class IndexedActionDispatcher implements Function0 {
    /**
     * Selects the branch in invoke. Any value outside 0 to 15 falls to the default, which expects
     * a DialogHolder target.
     */
    public final int kind;
    /**
     * Typed only as Object, because its real type depends on kind.
     */
    public final Object target;

    /**
     * Note the argument order: target first, then kind. IndexedSupplierDispatcher takes kind
     * first.
     */
    public IndexedActionDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                return NoteViewEditAigcTextHelper.invokeReplaceCallback((Function1) target);
            case 1:
                return CSSPropertyManagerCoverPaint.createPropertyCache((CSSPropertyManagerCoverPaint) target);
            case 2:
                return WVNoteViewEditFragment.createAigcTextHelper((WVNoteViewEditFragment) target);
            case 3:
                return NoteListFragment.getEditMenuStub((NoteListFragment) target);
            case 4:
                return TodoFragment.getEmptyViewStub((TodoFragment) target);
            case 5:
                return HandPaintNoteToolbarManager.findRedoMenuItem((HandPaintNoteToolbarManager) target);
            case 6:
                return PaintFragment.getMaxCanvasHeightPixels((PaintFragment) target);
            case 7:
                return PaintToolBarHelper.onPictureWindowDismissed((PaintToolBarHelper) target);
            // Runs after a drag is cancelled. The drag state is reset first, and the menu is shown
            // only when it is not already on screen, so a visible menu is left as it is.
            case 8:
                {
                    CutoutActivity activity = (CutoutActivity) target;
                    int menuOffset = CutoutActivity.menuOffset;
                    activity.resetDragState();
                    PopupWindow menuPopup = activity.menuPopup;
                    // A null popup counts as not showing, so showMenu is called in that case.
                    if (menuPopup != null && menuPopup.isShowing()) {
                        NoteLoggers.common.log(Log.DEBUG, "CutoutActivity", "Menu already showing, keeping current menu");
                    } else {
                        NoteLoggers.common.log(Log.DEBUG, "CutoutActivity", "Menu not showing, displaying menu after drag cancel");
                        activity.showMenu();
                    }
                    return Unit.INSTANCE;
                }
            case 9:
                {
                    ((Function0) target).invoke();
                    return Unit.INSTANCE;
                }
            case 10:
                return CoverPaintView.createDrawHelper((CoverPaintView) target);
            case 11:
                ((ToolbarAnimation) target).startAutoAnimation();
                return Unit.INSTANCE;
            case 12:
                ((TbFloatAnimation) target).hideEditors();
                return Unit.INSTANCE;
            case 13:
                {
                    View view = (ToolbarBlockPanel) target;
                    int popupOffset = ToolbarBlockPanel.popupOffset;
                    // findViewById returns null when the panel has no child with this id, so
                    // callers of kind 13 must allow for null.
                    return view.findViewById(R.id.toolbar_block_popup_right_view);
                }
            case 14:
                {
                    Intent intent = (Intent) target;
                    int requestCode = EditorActivity.requestCode;
                    // A null intent is allowed. Concatenation then prints null, giving
                    // "handleEditorIntent null with null".
                    Bundle bundle = intent != null ? intent.getExtras() : null;
                    return "handleEditorIntent " + intent + " with " + bundle;
                }
            case 15:
                // String.valueOf prints null if getLastPoint returns null, so this string is built
                // without a null check.
                return "onScrollBegin: " + String.valueOf(((TouchTrackCanvas) target).getLastPoint());
            default:
                // Any kind other than 0 to 15 lands here. A target that is not a DialogHolder
                // fails at this cast.
                return "showRotaDialog: " + ((DialogHolder) target).getMainDialog();
        }
    }
}
