/*
 * Arrow-key movement for the note editor that keeps the caret from stepping over the one-character
 * to-do, done and bullet markers defined in EditActivity. With Shift or the selecting meta state
 * on, each direction just extends the selection. Otherwise it checks the character the move would
 * cross and consumes the key without moving if that character is one of the markers. getInstance
 * hands out one shared instance.
 */
package com.ixlalor.note.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ixlalor.note.ui.EditActivity;

public class LocalArrowKeyMovementMethod extends ArrowKeyMovementMethod {


    /**
     * This meta flag is tested in isSelecting together with Shift.
     */
    public static final int META_SELECTING = 2048;
    private static LocalArrowKeyMovementMethod sInstance;

    public static LocalArrowKeyMovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new LocalArrowKeyMovementMethod();

        return sInstance;
    }

    private boolean isIcon(String textStr){
        boolean isIcon = false;
        isIcon = EditActivity.TO_DO_STRING.equals(textStr)
                || EditActivity.TO_DO_END_STRING.equals(textStr)
                || EditActivity.ITEM_STRING.equals(textStr);
        return isIcon;
    }

    @Override
    protected boolean left(TextView widget, Spannable buffer) {
        Layout layout = widget.getLayout();
        if (isSelecting(buffer)) {
            return Selection.extendLeft(buffer, layout);
        } else {
            int offset = widget.getSelectionEnd();
            String textStr = null;
            // Checks the character just left of the caret; for example, a marker at index 0 with
            // the caret at 1 blocks the move. At offset 0, or at the end of the text, textStr
            // stays null and the move goes ahead.
            if(offset > 0 && offset < buffer.length()){
                textStr = buffer.toString().substring(offset - 1, offset);
            }
            if(isIcon(textStr)){
                return true;
            } else {
                return Selection.moveLeft(buffer, layout);
            }
        }
    }

    @Override
    protected boolean right(TextView widget, Spannable buffer) {
        Layout layout = widget.getLayout();
        if (isSelecting(buffer))
            return Selection.extendRight(buffer, layout);
        else {
            int offset = widget.getSelectionEnd();
            String textStr = null;
            // Checks the character two past the caret, offset + 1. For example, in text of length
            // 6 with a newline at 2 and a marker at 3, a caret at 2 is blocked; at offset 0, or
            // within two characters of the end, nothing is checked.
            if(offset > 0 && offset + 2 < buffer.length()){
                textStr = buffer.toString().substring(offset + 1, offset + 2);
            }
            if(isIcon(textStr)){
                return true;
            } else {
                return Selection.moveRight(buffer, layout);
            }
        }
    }

    @Override
    protected boolean up(TextView widget, Spannable buffer) {
        Layout layout = widget.getLayout();
        if (isSelecting(buffer))
            return Selection.extendUp(buffer, layout);
        else {
            int offset = widget.getSelectionEnd();
            int line = layout.getLineForOffset(offset);
            String textUpStr = null;
            // The first character of the line above blocks the move only when the caret is at the
            // start of its own line.
            if (line > 0) {
                int forwardOffset = layout.getLineStart(line - 1);
                textUpStr = buffer.toString().substring(forwardOffset, forwardOffset + 1);
            }
            if(isIcon(textUpStr) && offset == layout.getLineStart(line)){
                return true;
            } else {
                return Selection.moveUp(buffer, layout);
            }
        }
    }

    @Override
    protected boolean down(TextView widget, Spannable buffer) {
        Layout layout = widget.getLayout();
        if (isSelecting(buffer))
            return Selection.extendDown(buffer, layout);
        else{
            int offset = widget.getSelectionEnd();
            int line = layout.getLineForOffset(offset);
            String textUpStr = null;
            if(line < layout.getLineCount()){
                // On the last line the next line start is the text length, so the bound check
                // leaves textUpStr null and moveDown runs.
                int backOffset = layout.getLineStart(line + 1);
                if(backOffset + 1 < buffer.length())
                    textUpStr = buffer.toString().substring(backOffset, backOffset + 1);
            }
            if(isIcon(textUpStr) && offset == layout.getLineStart(line)){
                return true;
            } else {
                return Selection.moveDown(buffer, layout);
            }
        }
    }


    private static boolean isSelecting(Spannable buffer) {
        // A Shift meta state of exactly 1 means pressed, as opposed to locked.
        return MetaKeyKeyListener.getMetaState(buffer, KeyEvent.META_SHIFT_ON) == 1
                || MetaKeyKeyListener.getMetaState(buffer, META_SELECTING) != 0;
    }

}
