/*
 * Stateless adapter that lets an end-of-animation callback from the dynamic animation library
 * reach a static handler, with all four arguments passed through unchanged.
 */
package com.nearme.note.activity.richedit.webview;

import com.garberex.appcompat.animation.dynamicanimation.COUIDynamicAnimation;

public final class AnimationEndListener implements COUIDynamicAnimation.OnAnimationEndListener {

    /**
     * 动画结束时转交 {@link RichTextFormatOptionMenu} 处理。
     */
    @Override
    public void onAnimationEnd(COUIDynamicAnimation animation, boolean canceled, float value, float velocity) {
        RichTextFormatOptionMenu.onMenuAnimationEnd(animation, canceled, value, velocity);
    }
}
