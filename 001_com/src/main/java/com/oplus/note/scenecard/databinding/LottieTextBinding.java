/*
 * Holds the views of a layout with a Lottie animation view, a title text and a description text,
 * rooted at a ConstraintLayout. Unlike the other bindings here it has no inflate or bind method,
 * so callers must find each view and call the constructor themselves.
 */
package com.oplus.note.scenecard.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

/**
 * 文件用途: 场景卡片中Lottie动画与文本布局的ViewBinding类。<br>
 */
public final class LottieTextBinding implements ViewBinding {

    /**
     * LottieTextBinding的根视图
     */
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Lottie 动画视图
     */
    @NonNull
    public final LottieAnimationView animationView;

    /**
     * 展示标题文本的视图
     */
    @NonNull
    public final TextView titleText;

    /**
     * 展示描述文本的视图
     */
    @NonNull
    public final TextView descriptionText;

    /**
     * The fields keep the given views as they are. No lookup or type check happens here, so
     * callers are responsible for matching each argument to its view.
     */
    public LottieTextBinding(@NonNull ConstraintLayout rootView,
        @NonNull FrameLayout animLayout,
        @NonNull LottieAnimationView animationView,
        @NonNull TextView titleText,
        @NonNull TextView descriptionText) {

        this.rootView = rootView;
        this.animationView = animationView;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
