// Stand-in for the UI component library's COUISearchViewAnimate: a search bar that is either at rest (state 0,
// a hint to tap) or in search (state 1, focused with a cancel button beside it), switching with or without a
// short animation and telling its listeners; set behind a tool bar, it opens beside it in the tool bar's parent.
package com.garberex.appcompat.searchview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

public class COUISearchViewAnimate extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_EDIT = 1;

    private static final long ANIMATION_MS = 200;

    public interface OnStateChangeListener {
        void onStateChange(int oldState, int newState);
    }

    public interface OnAnimationListener {
        void onAnimationStart(int state);

        default void onAnimationEnd(int state) {
        }

        /** Each frame of the search bar's animation. */
        default void onUpdate(int state, android.animation.ValueAnimator animator) {
        }
    }

    public interface OnCancelButtonClickListener {
        /** Whether the click is handled; otherwise the bar goes back to rest. */
        boolean onClickCancel();
    }

    /** The search field of the bar, whose text box is reachable. */
    public static class COUISearchView extends SearchView {

        public COUISearchView(Context context) {
            super(context);
            setIconifiedByDefault(false);
        }

        public SearchView.SearchAutoComplete getSearchAutoComplete() {
            return findViewById(androidx.appcompat.R.id.search_src_text);
        }
    }

    private final COUISearchView mSearchView;
    private final TextView mFunctionalButton;
    private final GradientDrawable mSearchBackground = new GradientDrawable();
    private final ArrayList<OnStateChangeListener> mStateListeners = new ArrayList<>();
    private final ArrayList<OnCancelButtonClickListener> mCancelListeners = new ArrayList<>();
    private OnAnimationListener mAnimationListener;
    private int mState = STATE_NORMAL;
    private int mSearchAnimateType;
    private boolean mInputMethodAnimationEnabled;
    private Toolbar mToolbar;
    private MenuItem mMenuItem;

    public COUISearchViewAnimate(Context context) {
        this(context, null);
    }

    public COUISearchViewAnimate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUISearchViewAnimate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        mSearchView = new COUISearchView(context);
        mSearchBackground.setCornerRadius(18 * density);
        mSearchBackground.setColor(0x14000000);
        mSearchView.setBackground(mSearchBackground);
        mSearchView.getSearchAutoComplete().setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && mState == STATE_NORMAL) {
                changeStateWithAnimation(STATE_EDIT);
            }
        });
        addView(mSearchView, new LayoutParams(0, (int) (36 * density), 1f));
        mFunctionalButton = new TextView(context);
        mFunctionalButton.setText(android.R.string.cancel);
        mFunctionalButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mFunctionalButton.setPadding((int) (12 * density), 0, 0, 0);
        mFunctionalButton.setVisibility(GONE);
        mFunctionalButton.setOnClickListener(v -> onCancelClick());
        addView(mFunctionalButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void onCancelClick() {
        for (OnCancelButtonClickListener listener : new ArrayList<>(mCancelListeners)) {
            if (listener.onClickCancel()) {
                return;
            }
        }
        changeStateWithAnimation(STATE_NORMAL);
    }

    public COUISearchView getSearchView() {
        return mSearchView;
    }

    public TextView getFunctionalButton() {
        return mFunctionalButton;
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        mStateListeners.add(listener);
    }

    public void setOnAnimationListener(OnAnimationListener listener) {
        mAnimationListener = listener;
    }

    public void addOnCancelButtonClickListener(OnCancelButtonClickListener listener) {
        mCancelListeners.add(listener);
    }

    /** Puts the bar behind the tool bar, where its search menu item opens it. */
    public void setAtBehindToolBar(Toolbar toolbar, int gravity, MenuItem menuItem) {
        mToolbar = toolbar;
        mMenuItem = menuItem;
        if (getLayoutParams() instanceof LayoutParams) {
            ((LayoutParams) getLayoutParams()).gravity = gravity;
        }
    }

    /** Opens the bar over the tool bar, in search; a bar that stands in no layout goes beside the tool bar in its parent. */
    public void showInToolBar() {
        if (getParent() == null && mToolbar != null && mToolbar.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) mToolbar.getParent();
            parent.addView(this, parent.indexOfChild(mToolbar) + 1,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setVisibility(VISIBLE);
        if (mMenuItem != null) {
            mMenuItem.setVisible(true);
        }
        changeStateWithAnimation(STATE_EDIT);
    }

    /** Closes the bar over the tool bar. */
    public void hideInToolBar() {
        changeStateWithAnimation(STATE_NORMAL);
        if (mToolbar != null) {
            setVisibility(GONE);
        }
    }

    public void changeStateImmediately(int state) {
        if (state == mState) {
            return;
        }
        int old = mState;
        mState = state;
        boolean edit = state == STATE_EDIT;
        mFunctionalButton.setVisibility(edit ? VISIBLE : GONE);
        if (edit) {
            mSearchView.getSearchAutoComplete().requestFocus();
        } else {
            mSearchView.getSearchAutoComplete().clearFocus();
            openSoftInput(false);
        }
        for (OnStateChangeListener listener : new ArrayList<>(mStateListeners)) {
            listener.onStateChange(old, state);
        }
    }

    public void changeStateWithAnimation(int state) {
        if (state == mState) {
            return;
        }
        if (mAnimationListener != null) {
            mAnimationListener.onAnimationStart(state);
        }
        changeStateImmediately(state);
        if (state == STATE_EDIT) {
            openSoftInput(true);
        }
        mFunctionalButton.setAlpha(0f);
        mFunctionalButton.animate().alpha(1f).setDuration(ANIMATION_MS).withEndAction(() -> {
            if (mAnimationListener != null) {
                mAnimationListener.onAnimationEnd(state);
            }
        }).start();
    }

    public void openSoftInput(boolean open) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View input = mSearchView.getSearchAutoComplete();
        if (open) {
            input.requestFocus();
            imm.showSoftInput(input, 0);
        } else {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    /** Whether the keyboard slides with the bar's animation. */
    public void setInputMethodAnimationEnabled(boolean enabled) {
        // Stored but never read in this stub, so the keyboard opens and closes the same way
        // whichever value is given; the library's bar acts on this flag.
        mInputMethodAnimationEnabled = enabled;
    }

    /** The kind of animation between rest and search. */
    public void setSearchAnimateType(int type) {
        // Stored but never read in this stub, so every switch between rest and search only fades
        // in the cancel button, whatever the type; the library's bar chooses its animation by this
        // value.
        mSearchAnimateType = type;
    }

    public void setQueryHint(CharSequence hint) {
        mSearchView.setQueryHint(hint);
    }

    public void setInputTextColor(int color) {
        mSearchView.getSearchAutoComplete().setTextColor(color);
    }

    public void setInputHintTextColor(int color) {
        mSearchView.getSearchAutoComplete().setHintTextColor(color);
    }

    public void setSearchBackgroundColor(ColorStateList color) {
        mSearchBackground.setColor(color);
    }
}
