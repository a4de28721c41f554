/*
 * Animation-end callback that passes the owner and the stored index to
 * TextSelectPopupWindow.hideCurrent. The canceled flag, final value and velocity are ignored, so a
 * canceled animation takes the same path.
 */
package com.oplus.note.view.textselect;

import com.garberex.appcompat.animation.dynamicanimation.COUIDynamicAnimation;

public final class AnimationEndListener implements COUIDynamicAnimation.OnAnimationEndListener {
    public final int index;
    public final TextSelectPopupWindow owner;

    public AnimationEndListener(TextSelectPopupWindow owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onAnimationEnd(
            COUIDynamicAnimation animation, boolean canceled, float value, float velocity) {
        TextSelectPopupWindow.hideCurrent(this.owner, this.index);
    }
}
