/*
 * Holds two float offsets and a double offset, fixed at construction, and formats them into one
 * checkMoveOutOfRange message only when invoke is called. The values are captured up front, so the
 * text reflects the offsets at creation time and not at the time of invocation.
 */
package com.oplus.note.scenecard.todo.ui.view;

import kotlin.jvm.functions.Function0;

public final class CheckMoveRangeMessage implements Function0 {
    public final float offsetX;
    public final float offsetY;
    public final double offset;

    public CheckMoveRangeMessage(float offsetX, float offsetY, double offset) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offset = offset;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = CreateButtonPanelView.STATE_IDLE;
        return "checkMoveOutOfRange offsetX=" + this.offsetX + ",offsetY=" + this.offsetY + ",offset=" + this.offset;
    }
}
