/*
 * Animation end listener that logs that the float-down animation has finished and then runs the
 * stored no-argument callback, if one was given.
 */
package com.oplus.note.ai_extract.enhance_pic;

import android.util.Log;
import com.garberex.appcompat.animation.dynamicanimation.COUIDynamicAnimation;
import com.oplus.note.logger.NoteLoggers;

import kotlin.jvm.functions.Function0;

public final class FloatDownEndListener implements COUIDynamicAnimation.OnAnimationEndListener {
    public final Function0 onEnd;

    public FloatDownEndListener(FloatDownCallback function0) {
        this.onEnd = function0;
    }

    @Override
    public final void onAnimationEnd(COUIDynamicAnimation cOUIDynamicAnimation, boolean z, float f, float f2) {
        int defaultFlag = EnhancePicActivity.DEFAULT_FLAG;
        NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "Float down animation completed");
        Function0 function0 = this.onEnd;
        if (function0 != null) {
            function0.invoke();
        }
    }
}
