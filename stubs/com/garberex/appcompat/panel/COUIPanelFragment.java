// Stand-in for the UI component library's COUIPanelFragment: a page of a bottom sheet panel, a tool bar above a
// content area, shown by a COUIBottomSheetDialogFragment.
package com.garberex.appcompat.panel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garberex.appcompat.toolbar.COUIToolbar;

public class COUIPanelFragment extends Fragment {

    private static final String KEY_CONTENT_ID = "coui_panel_content_id";

    private COUIToolbar mToolbar;
    private FrameLayout mContentView;
    private int mContentResId;

    public COUIPanelFragment() {
        super();
    }

    public COUIPanelFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        LinearLayout panel = new LinearLayout(inflater.getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        mToolbar = new COUIToolbar(inflater.getContext());
        mToolbar.setVisibility(View.GONE);
        panel.addView(mToolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mContentView = new FrameLayout(inflater.getContext());
        mContentResId = savedInstanceState != null ? savedInstanceState.getInt(KEY_CONTENT_ID) : View.generateViewId();
        mContentView.setId(mContentResId);
        panel.addView(mContentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return panel;
    }

    /** The page is built once a subclass's own onViewCreated has run, whose fields its initView reads. */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        initView(getView());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTENT_ID, mContentResId);
    }

    /** Builds the page: panelView is the page's root; content goes into getContentView(). */
    public void initView(View panelView) {
    }

    /** Called when the panel shows this page. */
    public void onShow(Boolean isShowOnFirstPanel) {
    }

    public COUIToolbar getToolbar() {
        return mToolbar;
    }

    public void setToolbar(COUIToolbar toolbar) {
        mToolbar = toolbar;
    }

    public View getContentView() {
        return mContentView;
    }

    /** The id of the content area, for child fragments. */
    public int getContentResId() {
        return mContentResId;
    }

    private COUIBottomSheetDialog getPanelDialog() {
        Fragment parent = getParentFragment();
        if (parent instanceof COUIBottomSheetDialogFragment) {
            return ((COUIBottomSheetDialogFragment) parent).getBottomSheetDialog();
        }
        return null;
    }

    /** The row at the panel's top that holds the drag handle; null outside a panel dialog. */
    public COUIPanelContentLayout getDraggableLinearLayout() {
        COUIBottomSheetDialog dialog = getPanelDialog();
        return dialog != null ? dialog.getDragableLinearLayout() : null;
    }

    /** The panel's drag handle. */
    public View getDragView() {
        COUIBottomSheetDialog dialog = getPanelDialog();
        return dialog != null ? dialog.getDragableLinearLayout().getDragView() : null;
    }

    public void hideDragView() {
        View dragView = getDragView();
        if (dragView != null) {
            dragView.setVisibility(View.INVISIBLE);
        }
    }

    public void setPanelDragListener(COUIPanelDragListener listener) {
        COUIBottomSheetDialog dialog = getPanelDialog();
        if (dialog != null) {
            dialog.setPanelDragListener(listener);
        }
    }

    public void setDialogOnKeyListener(DialogInterface.OnKeyListener listener) {
        COUIBottomSheetDialog dialog = getPanelDialog();
        if (dialog != null) {
            dialog.setOnKeyListener(listener);
        }
    }

    public void setOutSideViewOnTouchListener(View.OnTouchListener listener) {
        COUIBottomSheetDialog dialog = getPanelDialog();
        if (dialog != null) {
            dialog.setOutSideViewTouchListener(listener);
        }
    }
}
