// Stand-in for the UI component library's COUIBottomSheetDialog: a dialog showing its content on a panel that
// slides up from the bottom (a Material bottom sheet behaviour in a coordinator layout), with a drag handle,
// a dimmed outside that closes it, and a panel colour of its own.
package com.garberex.appcompat.panel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class COUIBottomSheetDialog extends AppCompatDialog {

    private final CoordinatorLayout mRoot;
    private final View mOutside;
    private final COUIPanelPercentFrameLayout mSheet;
    private final COUIPanelContentLayout mPanel;
    private final COUIBottomSheetBehavior<FrameLayout> mBehavior;
    private final GradientDrawable mSheetBackground = new GradientDrawable();
    private View mContentView;
    private boolean mCanceledOnTouchOutside = true;
    private boolean mIsShowInMaxHeight;
    private boolean mIsInWindowFloatingMode;
    private boolean mDismissing;
    private boolean mCanPullUp;
    private boolean mGlobalDrag;

    public COUIBottomSheetDialog(Context context, int theme) {
        super(context, theme);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        Context ctx = getContext();
        float density = ctx.getResources().getDisplayMetrics().density;
        mRoot = new CoordinatorLayout(ctx);
        mOutside = new View(ctx);
        mOutside.setId(com.google.android.material.R.id.touch_outside);
        mOutside.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        mOutside.setOnClickListener(v -> {
            if (mCanceledOnTouchOutside && isShowing()) {
                cancel();
            }
        });
        mRoot.addView(mOutside, new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSheet = new COUIPanelPercentFrameLayout(ctx);
        mSheet.setId(com.google.android.material.R.id.design_bottom_sheet);
        float radius = 16 * density;
        mSheetBackground.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        mSheetBackground.setColor(panelColor(ctx));
        mSheet.setBackground(mSheetBackground);
        mSheet.setClipToOutline(true);
        mBehavior = new COUIBottomSheetBehavior<>();
        mBehavior.setHideable(true);
        mBehavior.setSkipCollapsed(true);
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        mBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN && !mBehavior.isDragRefused()) {
                    if (mDismissing) {
                        dismiss();
                    } else {
                        cancel();
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        CoordinatorLayout.LayoutParams sheetParams = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sheetParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        sheetParams.setBehavior(mBehavior);
        mRoot.addView(mSheet, sheetParams);
        mPanel = new COUIPanelContentLayout(ctx);
        mSheet.addView(mPanel, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        super.setContentView(mRoot);
    }

    private static int panelColor(Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        try {
            return array.getColor(0, Color.WHITE);
        } finally {
            array.recycle();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mDismissing = false;
        if (mBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void setContentView(@NonNull View view) {
        FrameLayout content = mPanel.getContent();
        content.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                params != null && params.height == ViewGroup.LayoutParams.MATCH_PARENT
                        ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
        mContentView = view;
    }

    @Override
    public void setContentView(int layoutResId) {
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResId, mPanel.getContent(), false));
    }

    @Override
    public void setContentView(@NonNull View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
        setContentView(view);
    }

    /** Shakes the panel sideways once, telling the user that a tap outside did not close it. */
    public void doFeedbackAnimation() {
        View content = getContentView();
        if (content != null) {
            android.animation.ObjectAnimator.ofFloat(content, View.TRANSLATION_X, 0f, 12f, -12f, 6f, 0f)
                    .setDuration(300).start();
        }
    }

    /** The view given to setContentView. */
    public View getContentView() {
        return mContentView;
    }

    public COUIBottomSheetBehavior<FrameLayout> getBehavior() {
        return mBehavior;
    }

    public COUIPanelContentLayout getDragableLinearLayout() {
        return mPanel;
    }

    public void setPanelBackgroundTintColor(int color) {
        mSheetBackground.setColor(color);
    }

    /** The panel's background; a drawable set here replaces the rounded panel colour. */
    public android.graphics.drawable.Drawable getPanelBackground() {
        return mSheet.getBackground();
    }

    public void setPanelBackground(android.graphics.drawable.Drawable background) {
        mSheet.setBackground(background != null ? background : mSheetBackground);
    }

    /** Whether the panel takes the window's whole height rather than its content's. */
    public void setIsShowInMaxHeight(boolean showInMaxHeight) {
        mIsShowInMaxHeight = showInMaxHeight;
        ViewGroup.LayoutParams params = mSheet.getLayoutParams();
        params.height = showInMaxHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        mSheet.setLayoutParams(params);
        ViewGroup.LayoutParams panel = mPanel.getLayoutParams();
        panel.height = params.height;
        mPanel.setLayoutParams(panel);
    }

    /** Colours the dimmed area outside the panel. */
    public void setOutsideMaskColor(int color) {
        mOutside.setBackgroundColor(color);
    }

    /** The panel's height in pixels as laid out. */
    public int getDialogHeight() {
        return mSheet.getHeight();
    }

    /** Sets the panel's height in pixels. */
    public void setHeight(int height) {
        ViewGroup.LayoutParams params = mSheet.getLayoutParams();
        params.height = height;
        mSheet.setLayoutParams(params);
    }

    /** Whether the panel may be dragged at all. */
    public void setDraggable(boolean draggable) {
        mBehavior.setDraggable(draggable);
    }

    /** Whether the panel may be pulled up past its height; this stand-in's panel never grows past it, so the value is only kept. */
    public void setCanPullUp(boolean canPullUp) {
        mCanPullUp = canPullUp;
    }

    /** Whether a drag anywhere on the panel moves it; this stand-in always lets the whole sheet be dragged, so the value is only kept. */
    public void setGlobalDrag(boolean globalDrag) {
        mGlobalDrag = globalDrag;
    }

    /** Hides the small handle bar at the panel's top. */
    public void hideDragView() {
        mPanel.getDragView().setVisibility(View.GONE);
    }

    public void setIsInWindowFloatingMode(boolean floatingMode) {
        mIsInWindowFloatingMode = floatingMode;
    }

    public void setOutSideViewTouchListener(View.OnTouchListener listener) {
        mOutside.setOnTouchListener(listener);
    }

    public void setPanelDragListener(COUIPanelDragListener listener) {
        mBehavior.setPanelDragListener(listener);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        mCanceledOnTouchOutside = cancel;
    }

    /** Closes the dialog; with animation, the panel slides down first. */
    public void dismiss(boolean withAnimation) {
        if (withAnimation && isShowing() && mBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            mDismissing = true;
            mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            dismiss();
        }
    }
}
