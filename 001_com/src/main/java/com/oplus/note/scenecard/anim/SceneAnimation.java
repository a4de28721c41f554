package com.oplus.note.scenecard.anim;

import android.animation.AnimatorSet;

/**
 * 动画播放基类
 */
public abstract class SceneAnimation {

    // 动画集合
    public AnimatorSet animatorSet;

    /**
     * 播放动画。
     */
    public abstract void playAnimation();

}
