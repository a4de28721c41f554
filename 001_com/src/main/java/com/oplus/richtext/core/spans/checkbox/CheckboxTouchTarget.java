/*
 * The contract that CheckboxTouchHelper relies on: hit-test a touch in an EditText, show the
 * pressed state, and act on a click.
 */
package com.oplus.richtext.core.spans.checkbox;

import android.widget.EditText;

public interface CheckboxTouchTarget {
    boolean onTouchAt(EditText editText, int x, int y);

    void onClick();

    void setPressed(boolean state);
}
