/*
 * Holds the views of a note editor screen: a frame layout root, a coordinator layout, an app bar
 * layout, a toolbar, a list view, a divider, a spacer view, a text view, and two nested bindings
 * for the bottom menu and the audio panel. It has no inflate or bind of its own, so the caller
 * finds every view and passes it to the constructor, and the holder only hands them back.
 */
package com.oplus.note.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.richtext.editor.view.ThirdLogRecyclerView;

public final class NoteEditorBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout appBarLayout;
    @NonNull
    public final BottomNavigationBinding bottomMenu;
    @NonNull
    public final View dividerLine;
    @NonNull
    public final CoordinatorLayout listLinearLayout;
    @NonNull
    public final ThirdLogRecyclerView listView;
    @NonNull
    public final View navigationBarSpace;
    @NonNull
    public final AudioPanelBinding playPanel;
    @NonNull
    public final TextView playPositionButton;
    @NonNull
    public final COUIToolbar searchContainer;
    @NonNull
    public final FrameLayout rootView;

    /**
     * Parameters come in a different order from the fields; each is stored as given, and getRoot
     * returns the frame layout passed first.
     */
    public NoteEditorBinding(@NonNull FrameLayout rootView, @NonNull CoordinatorLayout listLinearLayout, @NonNull RelativeLayout appBarLayout, @NonNull BottomNavigationBinding bottomMenu, @NonNull TextView playPositionButton, @NonNull View dividerLine, @NonNull ThirdLogRecyclerView listView, @NonNull View navigationBarSpace, @NonNull AudioPanelBinding playPanel, @NonNull COUIToolbar searchContainer) {
        this.rootView = rootView;
        this.listLinearLayout = listLinearLayout;
        this.appBarLayout = appBarLayout;
        this.bottomMenu = bottomMenu;
        this.playPositionButton = playPositionButton;
        this.dividerLine = dividerLine;
        this.listView = listView;
        this.navigationBarSpace = navigationBarSpace;
        this.playPanel = playPanel;
        this.searchContainer = searchContainer;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
