/*
 * Forwards a view click to the fragment's setupViews, so the click rebuilds the fragment's views.
 */
package com.oplus.note.scenecard.todo.ui.fragment;

import android.view.View;

public final class FragmentClickListener implements View.OnClickListener {
    public final TodoBaseFragment fragment;

    public FragmentClickListener(TodoBaseFragment todoBaseFragment) {
        this.fragment = todoBaseFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = TodoBaseFragment.DEFAULT_FLAG;
        this.fragment.setupViews();
    }
}
