// Stand-in for the UI component library's copy of Material's NavigationBarView: a bar of menu items, each an
// icon above its title; selecting one tells the listener, which says whether it becomes the checked item.
package com.garberex.appcompat.material.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.MenuView;
import androidx.appcompat.view.menu.SubMenuBuilder;

public abstract class NavigationBarView extends FrameLayout {

    public interface OnItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final MenuBuilder mMenu;
    private final LinearLayout mMenuView;
    private OnItemSelectedListener mOnItemSelectedListener;

    public NavigationBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMenu = new MenuBuilder(context);
        mMenuView = createMenuView(context);
        addView(mMenuView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        mMenu.addMenuPresenter(new Presenter());
        // Only the menu attribute is read from the layout here, unlike Material's
        // NavigationBarView, which also applies item colours, label visibility and its other
        // attributes from it.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{com.google.android.material.R.attr.menu});
        int menuRes = a.getResourceId(0, 0);
        a.recycle();
        if (menuRes != 0) {
            inflateMenu(menuRes);
        }
    }

    /** The row that holds the item views, the bar's first child. */
    protected LinearLayout createMenuView(Context context) {
        return new LinearLayout(context);
    }

    protected LinearLayout getMenuViewGroup() {
        return mMenuView;
    }

    public Menu getMenu() {
        return mMenu;
    }

    public void inflateMenu(int resId) {
        mMenu.stopDispatchingItemsChanged();
        new SupportMenuInflater(getContext()).inflate(resId, mMenu);
        mMenu.startDispatchingItemsChanged();
        updateItems();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    protected boolean dispatchItemSelected(MenuItem item) {
        // With no listener set this gives false, so a tapped item is not checked in this stub,
        // unlike Material, where a tap still checks the item when no selected listener is set.
        return mOnItemSelectedListener != null && mOnItemSelectedListener.onNavigationItemSelected(item);
    }

    private void onItemClick(MenuItem item) {
        if (dispatchItemSelected(item) && item.isCheckable()) {
            item.setChecked(true);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Makes one view an item, in the bar's row, carrying the menu item's id. */
    void updateItems() {
        mMenuView.removeAllViews();
        TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary,
                androidx.appcompat.R.attr.colorPrimary});
        int normal = a.getColor(0, Color.BLACK);
        int checked = a.getColor(1, normal);
        a.recycle();
        ColorStateList colors = new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_checked}, {}},
                new int[]{Color.argb(0x4d, Color.red(normal), Color.green(normal), Color.blue(normal)), checked, normal});
        // No item is checked here unless the menu or a caller checks it, unlike Material, which
        // checks the first item when it builds the menu view.
        for (int i = 0; i < mMenu.size(); i++) {
            MenuItem item = mMenu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            LinearLayout itemView = new LinearLayout(getContext());
            itemView.setOrientation(LinearLayout.VERTICAL);
            itemView.setGravity(Gravity.CENTER);
            itemView.setId(item.getItemId());
            itemView.setEnabled(item.isEnabled());
            itemView.setPadding(0, dp(6), 0, dp(6));
            int[] state = item.isChecked() ? new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}
                    : item.isEnabled() ? new int[]{android.R.attr.state_enabled} : new int[0];
            int color = colors.getColorForState(state, normal);
            if (item.getIcon() != null) {
                ImageView icon = new ImageView(getContext());
                icon.setImageDrawable(item.getIcon().mutate());
                icon.setImageTintList(ColorStateList.valueOf(color));
                itemView.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
            }
            TextView title = new TextView(getContext());
            title.setText(item.getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            title.setTextColor(color);
            itemView.addView(title);
            itemView.setOnClickListener(v -> onItemClick(item));
            mMenuView.addView(itemView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        onItemViewsUpdated();
        // Items made again while the window lays out (a page selected in a pager's layout) missed that pass's measure.
        if (isInLayout()) {
            post(mMenuView::requestLayout);
        }
    }

    /** Called after the item views are made again. */
    protected void onItemViewsUpdated() {
    }

    /** Rebuilds the item views whenever an item of the menu changes. */
    private final class Presenter implements MenuPresenter {

        @Override
        public void initForMenu(Context context, MenuBuilder menu) {
        }

        @Override
        public MenuView getMenuView(ViewGroup root) {
            return null;
        }

        @Override
        public void updateMenuView(boolean cleared) {
            updateItems();
        }

        @Override
        public void setCallback(Callback cb) {
        }

        @Override
        public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
            return false;
        }

        @Override
        public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        }

        @Override
        public boolean flagActionItems() {
            return false;
        }

        @Override
        public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
            return false;
        }

        @Override
        public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) {
            return false;
        }

        @Override
        public int getId() {
            return 0;
        }

        @Override
        public Parcelable onSaveInstanceState() {
            return null;
        }

        @Override
        public void onRestoreInstanceState(Parcelable state) {
        }
    }
}
