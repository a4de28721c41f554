// Stand-in for the UI component library's COUIToolbar: an AppCompat tool bar whose action menu is a
// COUIActionMenuView and whose title can be centred.
package com.garberex.appcompat.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class COUIToolbar extends Toolbar {

    private static final String TAG = "COUIToolbar";

    // Set while Toolbar's constructor runs, so these fields have no initialisers.
    private CharSequence mCOUITitle;
    private TextView mCOUITitleView;
    private COUIActionMenuView mCOUIMenuView;

    public COUIToolbar(Context context) {
        this(context, null);
    }

    public COUIToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.toolbarStyle);
    }

    public COUIToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCOUITitleView = new AppCompatTextView(context);
        mCOUITitleView.setSingleLine(true);
        mCOUITitleView.setEllipsize(TextUtils.TruncateAt.END);
        TypedArray a = context.obtainStyledAttributes(attrs, androidx.appcompat.R.styleable.Toolbar, defStyleAttr, 0);
        int appearance = a.getResourceId(androidx.appcompat.R.styleable.Toolbar_titleTextAppearance, 0);
        if (appearance != 0) {
            mCOUITitleView.setTextAppearance(appearance);
        }
        if (a.hasValue(androidx.appcompat.R.styleable.Toolbar_titleTextColor)) {
            mCOUITitleView.setTextColor(a.getColorStateList(androidx.appcompat.R.styleable.Toolbar_titleTextColor));
        }
        a.recycle();
        addView(mCOUITitleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        setTitle(mCOUITitle);
        installMenuView();
    }

    /** Puts a COUIActionMenuView where Toolbar keeps its action menu view, set up as Toolbar sets up its own. */
    private void installMenuView() {
        try {
            Method ensure = Toolbar.class.getDeclaredMethod("ensureMenuView");
            ensure.setAccessible(true);
            ensure.invoke(this);
            Field field = Toolbar.class.getDeclaredField("mMenuView");
            field.setAccessible(true);
            ActionMenuView old = (ActionMenuView) field.get(this);
            Field itemClick = ActionMenuView.class.getDeclaredField("mOnMenuItemClickListener");
            itemClick.setAccessible(true);
            Field presenterCallback = ActionMenuView.class.getDeclaredField("mActionMenuPresenterCallback");
            presenterCallback.setAccessible(true);
            Field builderCallback = ActionMenuView.class.getDeclaredField("mMenuBuilderCallback");
            builderCallback.setAccessible(true);
            COUIActionMenuView menuView = new COUIActionMenuView(getContext());
            menuView.setPopupTheme(getPopupTheme());
            menuView.setOnMenuItemClickListener((ActionMenuView.OnMenuItemClickListener) itemClick.get(old));
            menuView.setMenuCallbacks((MenuPresenter.Callback) presenterCallback.get(old),
                    (MenuBuilder.Callback) builderCallback.get(old));
            int index = indexOfChild(old);
            ViewGroup.LayoutParams params = old.getLayoutParams();
            removeViewAt(index);
            addView(menuView, index, params);
            field.set(this, menuView);
            mCOUIMenuView = menuView;
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "action menu view not replaced: " + e);
        }
    }

    public COUIActionMenuView getMenuView() {
        return mCOUIMenuView;
    }

    @Override
    public void setTitle(CharSequence title) {
        mCOUITitle = title;
        if (mCOUITitleView != null) {
            mCOUITitleView.setText(title);
            mCOUITitleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        }
    }

    @Override
    public CharSequence getTitle() {
        return mCOUITitle;
    }

    @Override
    public void setTitleTextColor(int color) {
        super.setTitleTextColor(color);
        if (mCOUITitleView != null) {
            mCOUITitleView.setTextColor(color);
        }
    }

    @Override
    public void setTitleTextColor(ColorStateList color) {
        super.setTitleTextColor(color);
        if (mCOUITitleView != null) {
            mCOUITitleView.setTextColor(color);
        }
    }

    @Override
    public void setTitleTextAppearance(Context context, int resId) {
        super.setTitleTextAppearance(context, resId);
        if (mCOUITitleView != null) {
            mCOUITitleView.setTextAppearance(resId);
        }
    }

    public TextView getCOUITitleTextView() {
        return mCOUITitleView;
    }

    /** Centres the title in the tool bar, or puts it back at the start. */
    public void setIsTitleCenterStyle(boolean center) {
        LayoutParams params = (LayoutParams) mCOUITitleView.getLayoutParams();
        params.gravity = center ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL;
        mCOUITitleView.setLayoutParams(params);
    }

    public void setRedDot(int itemId, int value) {
        if (mCOUIMenuView != null) {
            mCOUIMenuView.setRedDot(itemId, value);
        }
    }

    public void setPopupWindowOnDismissListener(PopupWindow.OnDismissListener listener) {
        if (mCOUIMenuView != null) {
            mCOUIMenuView.setPopupWindowOnDismissListener(listener);
        }
    }

    public void clearMenu() {
        getMenu().clear();
    }

    public void setMenuItemEnabled(int itemId, boolean enabled) {
        Menu menu = getMenu();
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setEnabled(enabled);
        }
    }
}
