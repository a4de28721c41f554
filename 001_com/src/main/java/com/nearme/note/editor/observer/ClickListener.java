package com.nearme.note.editor.observer;

/**
 * all the editor spans which are clickable implement this interface
 */

public interface ClickListener {
    /**
     * judge whether you touch on the clickable span
     *
     * @param x position
     * @param y position
     * @return whether the click event is on the span
     */
    boolean isTouchOn(int x, int y);

    /**
     * setPressed On/off
     */
    void setPressed(boolean pressed);

    /**
     * deal with the click event
     */
    void onClick();
}
