package com.oplus.note.scenecard.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garberex.appcompat.progressbar.COUILottieLoadingView;
import com.oplus.anim.EffectiveAnimationView;

/**
 * 文件用途: 场景卡片项的ViewBinding类。<br>
 */
public final class SceneCardItemBinding implements ViewBinding {

    /**
     * SceneCardItemBinding的根视图
     */
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * 加载动画的容器
     */
    @NonNull
    public final FrameLayout loadingContainer;

    /**
     * 卡片内容的容器
     */
    @NonNull
    public final FrameLayout contentContainer;

    /**
     * 卡片布局
     */
    @NonNull
    public final ConstraintLayout cardLayout;

    /**
     * 返回图标
     */
    @NonNull
    public final ImageView backIcon;

    /**
     * 关闭图标
     */
    @NonNull
    public final ImageView closeIcon;

    /**
     * 完成图标
     */
    @NonNull
    public final ImageView doneIcon;

    /**
     * 左侧动画视图
     */
    @NonNull
    public final EffectiveAnimationView leftAnimationView;

    /**
     * 右侧动画视图
     */
    @NonNull
    public final EffectiveAnimationView rightAnimationView;

    /**
     * 加载状态指示器
     */
    @NonNull
    public final COUILottieLoadingView loadingView;

    /**
     * 标题文本视图
     */
    @NonNull
    public final TextView titleText;

    /**
     * 副标题文本视图
     */
    @NonNull
    public final TextView subtitleText;

    /**
     * Takes every child view ready-made and assigns each one to its field. No lookup or validation
     * happens here, so callers must pass non-null views in this exact parameter order.
     */
    public SceneCardItemBinding(@NonNull ConstraintLayout rootView,
        @NonNull FrameLayout loadingContainer,
        @NonNull FrameLayout contentContainer,
        @NonNull ConstraintLayout cardLayout,
        @NonNull ImageView backIcon,
        @NonNull ImageView closeIcon,
        @NonNull ImageView doneIcon,
        @NonNull EffectiveAnimationView leftAnimationView,
        @NonNull EffectiveAnimationView rightAnimationView,
        @NonNull COUILottieLoadingView loadingView,
        @NonNull TextView titleText,
        @NonNull TextView subtitleText) {
        // The order of the assignments does not matter, but the two FrameLayouts and the two
        // EffectiveAnimationViews share a type. Swapping those arguments would compile and
        // silently mis-wire the card.
        this.rootView = rootView;
        this.loadingContainer = loadingContainer;
        this.contentContainer = contentContainer;
        this.cardLayout = cardLayout;
        this.backIcon = backIcon;
        this.closeIcon = closeIcon;
        this.doneIcon = doneIcon;
        this.leftAnimationView = leftAnimationView;
        this.rightAnimationView = rightAnimationView;
        this.loadingView = loadingView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * Returns the outer ConstraintLayout, not cardLayout.
     */
    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
