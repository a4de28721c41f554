// Stand-in for the UI component library's COUIBottomSheetDialogFragment: a dialog fragment that shows a
// COUIPanelFragment on a COUIBottomSheetDialog.
package com.garberex.appcompat.panel;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

public class COUIBottomSheetDialogFragment extends AppCompatDialogFragment {

    private static final String KEY_CONTAINER_ID = "coui_panel_container_id";

    private COUIPanelFragment mMainPanelFragment;
    private int mContainerId;
    private boolean mIsShowInMaxHeight;
    private int mHeight = -1;
    private boolean mDraggable = true;
    private boolean mSkipCollapsed = true;
    private boolean mCanPullUp;
    private boolean mGlobalDrag;
    private boolean mIsHandlePanel;

    public COUIBottomSheetDialogFragment() {
    }

    public void setMainPanelFragment(COUIPanelFragment fragment) {
        mMainPanelFragment = fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        COUIBottomSheetDialog dialog = new COUIBottomSheetDialog(requireContext(), getTheme());
        dialog.setIsShowInMaxHeight(mIsShowInMaxHeight);
        if (mHeight > 0) {
            dialog.setHeight(mHeight);
        }
        dialog.getBehavior().setDraggable(mDraggable);
        dialog.getBehavior().setSkipCollapsed(mSkipCollapsed);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        FrameLayout panelContainer = new FrameLayout(inflater.getContext());
        mContainerId = savedInstanceState != null
                ? savedInstanceState.getInt(KEY_CONTAINER_ID) : View.generateViewId();
        panelContainer.setId(mContainerId);
        panelContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mIsShowInMaxHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
        return panelContainer;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mMainPanelFragment != null && !mMainPanelFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().replace(mContainerId, mMainPanelFragment).commitNow();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mMainPanelFragment != null) {
            mMainPanelFragment.onShow(Boolean.TRUE);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, mContainerId);
    }

    /**
     * Closes the panel by dismissing its dialog, so that a dismiss listener a panel page set on the
     * dialog hears it, as when the user closes the panel (DialogFragment.dismiss clears it first).
     * A panel that its activity's destruction already took down has nothing left to close.
     */
    @Override
    public void dismiss() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else if (isAdded()) {
            super.dismiss();
        }
    }

    public COUIBottomSheetDialog getBottomSheetDialog() {
        Dialog dialog = getDialog();
        return dialog instanceof COUIBottomSheetDialog ? (COUIBottomSheetDialog) dialog : null;
    }

    public void setIsShowInMaxHeight(boolean showInMaxHeight) {
        mIsShowInMaxHeight = showInMaxHeight;
        if (getBottomSheetDialog() != null) {
            getBottomSheetDialog().setIsShowInMaxHeight(showInMaxHeight);
        }
    }

    /** Sets the panel's height in pixels. */
    public void setHeight(int height) {
        mHeight = height;
        if (getBottomSheetDialog() != null) {
            getBottomSheetDialog().setHeight(height);
        }
    }

    public void setDraggable(boolean draggable) {
        mDraggable = draggable;
        if (getBottomSheetDialog() != null) {
            getBottomSheetDialog().getBehavior().setDraggable(draggable);
        }
    }

    public void setSkipCollapsed(boolean skipCollapsed) {
        mSkipCollapsed = skipCollapsed;
        if (getBottomSheetDialog() != null) {
            getBottomSheetDialog().getBehavior().setSkipCollapsed(skipCollapsed);
        }
    }

    /** Whether the panel may be pulled up past its height. */
    public void setCanPullUp(boolean canPullUp) {
        mCanPullUp = canPullUp;
    }

    /** Whether a drag anywhere on the panel moves it, not only on its handle. */
    public void setGlobalDrag(boolean globalDrag) {
        mGlobalDrag = globalDrag;
    }

    /** Whether the panel handles its own back and drag gestures. */
    public void setIsHandlePanel(boolean handlePanel) {
        mIsHandlePanel = handlePanel;
    }

    /** Nudges the panel up and back, to show that it stays open. */
    public void doFeedbackAnimation() {
        COUIBottomSheetDialog dialog = getBottomSheetDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        View sheet = dialog.getWindow().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null) {
            float lift = -12 * sheet.getResources().getDisplayMetrics().density;
            ObjectAnimator.ofFloat(sheet, View.TRANSLATION_Y, 0f, lift, 0f).setDuration(300).start();
        }
    }

    /** Shows this panel in place of the current one; back brings the previous panel back. */
    public void replacePanelFragment(COUIPanelFragment fragment) {
        if (!isAdded() || getView() == null) {
            mMainPanelFragment = fragment;
            return;
        }
        getChildFragmentManager().beginTransaction()
                .replace(mContainerId, fragment)
                .addToBackStack(null)
                .commit();
    }

    /** Goes back to the first page of the main panel. */
    public void backToFirstPanel() {
        if (mMainPanelFragment == null || !mMainPanelFragment.isAdded()) {
            return;
        }
        FragmentManager manager = mMainPanelFragment.getChildFragmentManager();
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack(manager.getBackStackEntryAt(1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
