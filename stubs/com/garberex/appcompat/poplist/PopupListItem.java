// Stand-in for the UI component library's PopupListItem: one entry of a popup list (icon, title, group, check
// state, red dot, sub menu).
package com.garberex.appcompat.poplist;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class PopupListItem {

    /** Icon tint: none, the default label colour, or the title colour list. */
    public static final int TINT_NONE = 0;
    public static final int TINT_DEFAULT = 1;
    public static final int TINT_TITLE = 2;

    private int mId = -1;
    private int mGroupId;
    private String mTitle;
    private Drawable mIcon;
    private int mIconId;
    private Drawable mStateIcon;
    private ColorStateList mTitleColorList;
    private int mForceTint = TINT_DEFAULT;
    private boolean mIsEnable = true;
    private boolean mIsChecked;
    private boolean mIsCheckable;
    private int mRedDotAmount = -1;
    private int mItemType;
    private ArrayList<PopupListItem> mSubMenuItemList;
    private String mDescription;

    public PopupListItem() {
    }

    public PopupListItem(String title, boolean isEnable) {
        this(null, title, isEnable);
    }

    public PopupListItem(Drawable icon, String title, boolean isEnable) {
        mIcon = icon;
        mTitle = title;
        mIsEnable = isEnable;
    }

    public PopupListItem(Drawable icon, String title, boolean isCheckable, boolean isChecked, boolean isEnable) {
        this(icon, title, isEnable);
        mIsCheckable = isCheckable;
        mIsChecked = isChecked;
    }

    public int getId() {
        return mId;
    }

    public int getGroupId() {
        return mGroupId;
    }

    /** The spoken description of the item, where it differs from its title. */
    public String getDescription() {
        return mDescription;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public int getIconId() {
        return mIconId;
    }

    public Drawable getStateIcon() {
        return mStateIcon;
    }

    public void setStateIcon(Drawable stateIcon) {
        mStateIcon = stateIcon;
    }

    public ColorStateList getTitleColorList() {
        return mTitleColorList;
    }

    public int getForceTint() {
        return mForceTint;
    }

    public boolean isEnable() {
        return mIsEnable;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }

    public boolean isCheckable() {
        return mIsCheckable;
    }

    /** The number the item's red dot shows: -1 none, 0 a plain dot. */
    public int getRedDotAmount() {
        return mRedDotAmount;
    }

    public void setRedDotAmount(int redDotAmount) {
        mRedDotAmount = redDotAmount;
    }

    public int getItemType() {
        return mItemType;
    }

    public void setItemType(int itemType) {
        mItemType = itemType;
    }

    public ArrayList<PopupListItem> getSubMenuItemList() {
        return mSubMenuItemList;
    }

    public boolean hasSubMenu() {
        return mSubMenuItemList != null && !mSubMenuItemList.isEmpty();
    }

    public static class Builder {

        private PopupListItem mItem = new PopupListItem();

        /** Starts a new item, so that one builder makes several. */
        public Builder reset() {
            mItem = new PopupListItem();
            return this;
        }

        public Builder setId(int id) {
            mItem.mId = id;
            return this;
        }

        public Builder setGroupId(int groupId) {
            mItem.mGroupId = groupId;
            return this;
        }

        public Builder setTitle(String title) {
            mItem.mTitle = title;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            mItem.mIcon = icon;
            return this;
        }

        public Builder setIconId(int iconId) {
            mItem.mIconId = iconId;
            return this;
        }

        public Builder setStateIcon(Drawable stateIcon) {
            mItem.mStateIcon = stateIcon;
            return this;
        }

        public Builder setTitleColorList(ColorStateList titleColorList) {
            mItem.mTitleColorList = titleColorList;
            return this;
        }

        public Builder setForceTint(int forceTint) {
            mItem.mForceTint = forceTint;
            return this;
        }

        public Builder setIsEnable(boolean enable) {
            mItem.mIsEnable = enable;
            return this;
        }

        public Builder setIsChecked(boolean checked) {
            mItem.mIsChecked = checked;
            mItem.mIsCheckable = true;
            return this;
        }

        public Builder setRedDotAmount(int amount) {
            mItem.mRedDotAmount = amount;
            return this;
        }

        public Builder setItemType(int itemType) {
            mItem.mItemType = itemType;
            return this;
        }

        public Builder setDescription(String description) {
            mItem.mDescription = description;
            return this;
        }

        public Builder setSubMenuItemList(ArrayList<PopupListItem> subMenuItemList) {
            mItem.mSubMenuItemList = subMenuItemList;
            return this;
        }

        public PopupListItem build() {
            return mItem;
        }
    }
}
