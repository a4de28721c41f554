/*
 * A mutable holder for one checkbox's checked flag, which stays false until it is set.
 */
package com.oplus.richtext.core.spans.checkbox;

public final class CheckboxState {
    public boolean checked;

    public CheckboxState() {
    }
}
