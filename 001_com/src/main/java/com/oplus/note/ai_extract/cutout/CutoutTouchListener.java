/*
 * Touch filter for the view it is attached to. On a press, it tests whether the raw screen point
 * falls inside that view's on-screen bounds. It consumes the event when the press is outside and
 * lets it through when it is inside.
 */
package com.oplus.note.ai_extract.cutout;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;

public final class CutoutTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Logger2 logger2 = NoteLoggers.untitledLogger;
        int action = motionEvent.getAction();
        boolean z = false;
        // Only ACTION_DOWN (0) is examined. Every other action returns false and is never consumed
        // here.
        if (action == 0) {
            int[] iArr = new int[2];
            view.getLocationOnScreen(iArr);
            int i = iArr[0];
            int i2 = iArr[1];
            int width = view.getWidth() + i;
            int height = view.getHeight() + i2;
            float rawX = motionEvent.getRawX();
            float rawY = motionEvent.getRawY();
            // Bounds are inclusive on all four edges and compared in screen coordinates, matching
            // getLocationOnScreen. Example: a view at (100, 200) sized 300 by 80 spans
            // [100,200,400,280], so a press at (400, 250) counts as inside.
            boolean z2 = rawX >= ((float) i) && rawX <= ((float) width) && rawY >= ((float) i2) && rawY <= ((float) height);
            logger2.log(Log.DEBUG, "CutoutActivity", "PopupWindow touch: menuBounds=[" + i + "," + i2 + "," + width + "," + height + "], touch=[" + rawX + "," + rawY + "], isInside=" + z2);
            if (z2) {
                logger2.log(Log.DEBUG, "CutoutActivity", "Touch inside menu, let PopupWindow handle");
            } else {
                logger2.log(Log.DEBUG, "CutoutActivity", "Touch outside menu, intercepting for VFXView");
                // Returning true consumes the press, so the view's own touch handling does not
                // receive it.
                z = true;
            }
        }
        return z;
    }
}
