/*
 * An EditText that uses reflection on TextView's editor to replace both cursor drawables with
 * LineSpaceCursorDrawable. It routes cut, copy and paste through EditActivity's helpers, passing
 * the activity set by setActivity to paste. Through AsyncDraw, it reports and invalidates only the
 * part of its content inside the visible area, offset by the scroll position. The reflective
 * handles are cached in static fields shared by all instances, so each is looked up once.
 */
package com.ixlalor.note.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Editor;
import android.widget.TextView;

import com.ixlalor.note.ui.EditActivity;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class LinedEditText extends EditText implements AsyncDraw {
    private Activity mActivity;

    private boolean mAsyncDraw = false;

    private static Method createEditorMethod;
    private static Field editorField;
    private static Field cursorDrawableField;

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTextCursor();
    }
    
    public void setActivity(Activity activity){
    	mActivity = activity;
    }

    /**
     * Calls createEditorIfNeeded so that mEditor exists, then writes slots 0 and 1 of the editor's
     * mCursorDrawable array. Any reflective failure is swallowed, and the default cursor remains.
     */
    private void setTextCursor() {
        try {
            if (LinedEditText.createEditorMethod == null) {
                LinedEditText.createEditorMethod = TextView.class.getDeclaredMethod("createEditorIfNeeded");
            }
            if (LinedEditText.createEditorMethod != null) {
                LinedEditText.createEditorMethod.setAccessible(true);
                LinedEditText.createEditorMethod.invoke(this);
                if (LinedEditText.editorField == null) {
                    LinedEditText.editorField = TextView.class.getDeclaredField("mEditor");
                }
                if (LinedEditText.editorField != null) {
                    LinedEditText.editorField.setAccessible(true);
                    if (LinedEditText.cursorDrawableField == null) {
                        LinedEditText.cursorDrawableField = Editor.class.getDeclaredField("mCursorDrawable");
                    }
                    if (LinedEditText.cursorDrawableField != null) {
                        LinedEditText.cursorDrawableField.setAccessible(true);
                        Array.set(LinedEditText.cursorDrawableField.get(LinedEditText.editorField.get(this)), 0,
                                new LineSpaceCursorDrawable(this.getResources()));
                        Array.set(LinedEditText.cursorDrawableField.get(LinedEditText.editorField.get(this)), 1,
                                new LineSpaceCursorDrawable(this.getResources()));
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean performLongClick() {
        super.performLongClick();
        return true;
    }

    @Override
    public boolean isAsyncDraw() {
        return mAsyncDraw;
    }

    @Override
    public void setAsycDraw(boolean asyncDraw) {
        mAsyncDraw = asyncDraw;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        switch (id) {
            case android.R.id.cut:
                // The selection is copied before it is deleted.
                EditActivity.copyText(this);
                if (this.getSelectionEnd() != -1) {
                    int startIndex = this.getSelectionStart();
                    int endIndex = this.getSelectionEnd();
                    // A selection made backwards has start after end, so the two are swapped
                    // before deleting. For example, start 9 and end 3 become delete(3, 9).
                    if (startIndex > endIndex) {
                        int temp = startIndex;
                        startIndex = endIndex;
                        endIndex = temp;
                    }
                    this.getText().delete(startIndex, endIndex);
                }
                return true;
            case android.R.id.copy:
                EditActivity.copyText(this);
                if (this.getSelectionEnd() != -1) {
                    // After a copy the selection collapses to a cursor at its end.
                    this.setSelection(this.getSelectionEnd());
                }
                return true;
            case android.R.id.paste:
                EditActivity.pasteText(this, mActivity);
                return true;
            default:
                return super.onTextContextMenuItem(id);
        }
    }

    /**
     * Builds the visible area in content coordinates, from scrollY to the visible bottom plus
     * scrollY. intersect shrinks that rectangle to its overlap with the given area, and only the
     * overlap is invalidated; with no overlap nothing is redrawn. For example, scrollY 300 and
     * visible bottom 800 give 300..1100, and an area of 1000..1200 redraws 1000..1100.
     */
    @Override
    public void invalidateArea(Rect area) {
        int scrollY = this.getScrollY();
        Rect visibleRect = new Rect();
        this.getLocalVisibleRect(visibleRect);
        Rect visiableArea = new Rect(0, scrollY, visibleRect.right, (visibleRect.bottom + scrollY));
        if (visiableArea.intersect(area)) {
            this.invalidate(visiableArea.left, visiableArea.top, visiableArea.right, visiableArea.bottom);
        }
    }

    @Override
    public Rect getVisibleArea() {
        int scrollY = this.getScrollY();
        Rect visibleRect = new Rect();
        this.getLocalVisibleRect(visibleRect);
        Rect visiableArea = new Rect(0, scrollY, visibleRect.right, (visibleRect.bottom + scrollY));
        return visiableArea;
    }
}
