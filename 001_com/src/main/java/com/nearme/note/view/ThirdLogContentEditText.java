/*
 * Link-aware edit text that rebuilds its content whenever its width changes, keeping the selection
 * where it was.
 */
package com.nearme.note.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.richtext.editor.view.LinkEditText;

public class ThirdLogContentEditText extends LinkEditText {
    public ThirdLogContentEditText(@NonNull Context context) {
        this(context, (AttributeSet) null);
    }

    public ThirdLogContentEditText(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet, 0);
    }

    public ThirdLogContentEditText(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override // android.view.View
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a width change triggers the rebuild. The text is reset from its plain String form,
        // so spans are not carried over, and the old selection offsets stay valid because the
        // characters are unchanged. This runs before the superclass sees the new size.
        if (w != oldw) {
            String text = getText().toString();
            int selectionStart = getSelectionStart();
            int selectionEnd = getSelectionEnd();
            setText(text);
            setSelection(selectionStart, selectionEnd);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override // android.widget.TextView, android.view.View
    public boolean onTouchEvent(@NonNull MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }
}
