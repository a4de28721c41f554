/*
 * Fragment base holding a divider view and its layout params; subclasses must implement back-press
 * handling.
 */
package com.nearme.note.view;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public View mDividerLine;
    protected FrameLayout.LayoutParams mDividerParams;

    public abstract boolean onBackPressed();
}
