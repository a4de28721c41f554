package com.oplus.note.scenecard.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.oplus.note.scenecard.todo.ui.view.CreateButtonPanelView;

/**
 * 文件用途: 场景卡片按钮面板的ViewBinding类。<br>
 */
public final class ButtonPanelBinding implements ViewBinding {

    /**
     * 根视图
     */
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * 按钮面板视图
     */
    @NonNull
    public final CreateButtonPanelView buttonPanel;

    public ButtonPanelBinding(@NonNull ConstraintLayout rootView,
        @NonNull CreateButtonPanelView buttonPanel) {
        this.rootView = rootView;
        this.buttonPanel = buttonPanel;
    }

    /**
     * Returns the root ConstraintLayout that holds the button panel.
     */
    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
