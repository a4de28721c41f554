package com.nearme.note.activity.list.entity;

import androidx.annotation.NonNull;

import com.oplus.note.repo.todo.entity.ToDo;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

public class ToDoItem {

    /**
     * Carries only a selection flag, so a selection state can be passed around without the item
     * itself.
     */
    public static class SelectionPayload {

        final boolean selected;

        public SelectionPayload(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }
    }

    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_TODO = 1;
    public static final int ITEM_TYPE_CHILD_GROUP = 2;
    public static final int ITEM_TYPE_HEADER_HEYTAP = -1;
    public static final int ITEM_TYPE_PLACE_HOLDER = -2;

    public static final int TODO_HEADER_COUNT = 2;

    private static ToDoItem mPlaceHolderItem;
    private static ToDoItem mHeyTapHeaderItem;

    /**
     * Builds the item on the first call and returns that same instance afterwards. With
     * ITEM_TYPE_PLACE_HOLDER = -2, the UUID comes from the UTF-8 bytes of "-2".
     */
    public static ToDoItem getPlaceHolderItem() {
        if (mPlaceHolderItem == null) {
            ToDo toDo = new ToDo();
            String toDoId = String.valueOf(ToDoItem.ITEM_TYPE_PLACE_HOLDER);
            toDo.setLocalId(UUID.nameUUIDFromBytes(toDoId.getBytes(StandardCharsets.UTF_8)));
            mPlaceHolderItem = new ToDoItem(toDo, ToDoItem.ITEM_TYPE_PLACE_HOLDER);
        }
        return mPlaceHolderItem;
    }

    /**
     * Uses the same lazy pattern keyed by "-1", so the two shared rows get different, stable ids.
     */
    public static ToDoItem getHeyTapHeaderItem() {
        if (mHeyTapHeaderItem == null) {
            ToDo toDo = new ToDo();
            String toDoId = String.valueOf(ToDoItem.ITEM_TYPE_HEADER_HEYTAP);
            toDo.setLocalId(UUID.nameUUIDFromBytes(toDoId.getBytes(StandardCharsets.UTF_8)));
            mHeyTapHeaderItem = new ToDoItem(toDo, ToDoItem.ITEM_TYPE_HEADER_HEYTAP);
        }
        return mHeyTapHeaderItem;
    }

    @NonNull
    private ToDo mToDo;
    private boolean isSelected;
    private boolean isRemoved;
    private final int mItemType;

    public ToDoItem(@NonNull ToDo toDo) {
        this(toDo, ITEM_TYPE_TODO);
    }

    public ToDoItem(@NonNull ToDo toDo, int itemType) {
        this(toDo, false, itemType);
    }

    /**
     * isRemoved starts false for every item built through these constructors.
     */
    public ToDoItem(@NonNull ToDo toDo, boolean pSelected, int itemType) {
        mToDo = toDo;
        isSelected = pSelected;
        mItemType = itemType;
    }

    public ToDoItem(@NonNull ToDoItem toDoItem) {
        mToDo = toDoItem.mToDo;
        isSelected = toDoItem.isSelected;
        isRemoved = toDoItem.isRemoved;
        mItemType = toDoItem.mItemType;
    }

    public int getItemType() {
        return mItemType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean pSelected) {
        isSelected = pSelected;
    }

    public boolean isRemoved() {
        return isRemoved;
    }

    public void setRemoved(boolean removed) {
        isRemoved = removed;
    }

    public void setToDo(ToDo todo) {
        mToDo = todo;
    }

    @NonNull
    public ToDo getToDo() {
        return mToDo;
    }

    public void toggleSelected() {
        isSelected = !isSelected;
    }

    public static int countFinishTimeNonZero(List<ToDoItem> currentList) {
        int count = 0;
        for (ToDoItem item : currentList) {
            ToDo toDo = item.getToDo();
            if (toDo.getFinishTime() != null && toDo.getFinishTime().getTime() != 0L) {
                count++;
            }
        }
        return count;
    }

    public static int countFinishTimeZero(List<ToDoItem> currentList) {
        int count = 0;
        for (ToDoItem item : currentList) {
            ToDo toDo = item.getToDo();
            if (toDo.getFinishTime() == null || toDo.getFinishTime().getTime() == 0L) {
                count++;
            }
        }
        return count;
    }
}
