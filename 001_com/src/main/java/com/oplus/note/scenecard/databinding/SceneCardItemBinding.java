/*
 * Binds a card layout with sixteen named children: loading and content containers, the card
 * layout, back, close and done icons, left, right, create and done animation views, a loading
 * indicator, title, subtitle and create texts, and cancel and done area views. inflate loads
 * R.layout.layout_create_botton_pannel and passes the root to bind. bind resolves each child by id
 * in a fixed order and stops at the first one missing. The constructor takes the root and these
 * views in the same order as the field list.
 */
package com.oplus.note.scenecard.databinding;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.LayoutInflater;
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
     * Typed as a plain View, so only View methods reach it without a cast. doneAreaView below is
     * typed the same way.
     */
    @NonNull
    public final View cancelAreaView;

    @NonNull
    public final View doneAreaView;

    /**
     * Animation views for create and done. They are separate from leftAnimationView and
     * rightAnimationView, although all four share the EffectiveAnimationView type.
     */
    @NonNull
    public final EffectiveAnimationView createLottieView;

    @NonNull
    public final EffectiveAnimationView doneLottieView;

    @NonNull
    public final TextView createTextView;

    /**
     * Argument order matches the field order and the order in which bind looks the views up.
     * Several parameters share a type, so swapping two of them still compiles but wires views to
     * the wrong fields.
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
        @NonNull TextView subtitleText,
        @NonNull View cancelAreaView,
        @NonNull View doneAreaView,
        @NonNull EffectiveAnimationView createLottieView,
        @NonNull EffectiveAnimationView doneLottieView,
        @NonNull TextView createTextView) {
        // Fields are assigned one to one from the arguments, with no lookup or check.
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
        this.cancelAreaView = cancelAreaView;
        this.doneAreaView = doneAreaView;
        this.createLottieView = createLottieView;
        this.doneLottieView = doneLottieView;
        this.createTextView = createTextView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static SceneCardItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SceneCardItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params. Attaching is a separate addView, so root stays
        // the inflated view rather than the parent.
        View root = inflater.inflate(com.oplus.note.scenecard.R.layout.layout_create_botton_pannel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SceneCardItemBinding bind(@NonNull View rootView) {
        // id starts at 0 and is overwritten before each lookup, so after a break it names the
        // child that was missing.
        int id = 0;
        // Each failed lookup breaks out of this block. The first missing child ends the search, so
        // later children are not checked.
        missingId: {
            // ViewBindings.findChildViewById searches the children of rootView for the id and
            // returns null when none matches.
            id = com.oplus.note.scenecard.R.id.loading_container;
            FrameLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
            if (loadingContainer == null) {
                break missingId;
            }
            id = com.oplus.note.scenecard.R.id.content_container;
            FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }
            id = com.oplus.note.scenecard.R.id.card_layout;
            ConstraintLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
            if (cardLayout == null) {
                break missingId;
            }
            id = com.oplus.note.scenecard.R.id.back_icon;
            ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
            if (backIcon == null) {
                break missingId;
            }
            id = com.oplus.note.scenecard.R.id.close_icon;
            ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
            if (closeIcon == null) {
                break missingId;
            }
            id = com.oplus.note.scenecard.R.id.done_icon;
            ImageView doneIcon = ViewBindings.findChildViewById(rootView, id);
            if (doneIcon == null) {
                break missingId;
            }
            // Left and right animation views share a type, so only their ids keep them apart.
            // Swapping the ids would compile and bind each view to the other field.
            id = com.oplus.note.scenecard.R.id.left_animation_view;
            EffectiveAnimationView leftAnimationView = ViewBindings.findChildViewById(rootView, id);
            if (leftAnimationView == null) {
                break missingId;
            }
            id = com.oplus.note.scenecard.R.id.right_animation_view;
            EffectiveAnimationView rightAnimationView = ViewBindings.findChildViewById(rootView, id);
            if (rightAnimationView == null) {
                break missingId;
            }
            // The loading indicator is looked up separately from loadingContainer, and both must
            // exist for binding to succeed.
            id = com.oplus.note.scenecard.R.id.loading_view;
            COUILottieLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }
            id = com.oplus.note.scenecard.R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = com.oplus.note.scenecard.R.id.subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }
            // The two area views are looked up as plain View, so a view of any type with these ids
            // satisfies the lookup.
            id = com.oplus.note.scenecard.R.id.cancel_area_view;
            View cancelAreaView = ViewBindings.findChildViewById(rootView, id);
            if (cancelAreaView == null) {
                break missingId;
            }
            id = com.oplus.note.scenecard.R.id.done_area_view;
            View doneAreaView = ViewBindings.findChildViewById(rootView, id);
            if (doneAreaView == null) {
                break missingId;
            }
            id = com.oplus.note.scenecard.R.id.create_lottie_view;
            EffectiveAnimationView createLottieView = ViewBindings.findChildViewById(rootView, id);
            if (createLottieView == null) {
                break missingId;
            }
            id = com.oplus.note.scenecard.R.id.done_lottie_view;
            EffectiveAnimationView doneLottieView = ViewBindings.findChildViewById(rootView, id);
            if (doneLottieView == null) {
                break missingId;
            }
            id = com.oplus.note.scenecard.R.id.create_text_view;
            TextView createTextView = ViewBindings.findChildViewById(rootView, id);
            if (createTextView == null) {
                break missingId;
            }
            // The root is cast to ConstraintLayout, so a layout with another root type throws
            // ClassCastException here, even after all sixteen lookups succeed.
            return new SceneCardItemBinding((ConstraintLayout) rootView, loadingContainer, contentContainer, cardLayout, backIcon, closeIcon, doneIcon, leftAnimationView, rightAnimationView, loadingView, titleText, subtitleText,
                    cancelAreaView, doneAreaView, createLottieView, doneLottieView, createTextView);
        }
        // Reached only after a break. getResourceName turns the saved id into its full resource
        // name for the message; for example, a missing done_icon is reported by its done_icon
        // entry.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
