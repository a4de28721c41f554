// Stand-in for the UI component library's COUICheckableGroup: keeps track of which chips of a group are checked,
// with single selection and required selection as options.
package com.garberex.appcompat.chip;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class COUICheckableGroup<T extends COUIChip> {

    public interface OnCheckedStateChangeListener {
        void onCheckedStateChanged(Set<Integer> checkedIds);
    }

    private final Map<Integer, T> mCheckables = new HashMap<>();
    private final Set<Integer> mCheckedIds = new LinkedHashSet<>();
    private OnCheckedStateChangeListener mListener;
    private boolean mSingleSelection;
    private boolean mSelectionRequired;

    public COUICheckableGroup() {
    }

    public void setOnCheckedStateChangeListener(OnCheckedStateChangeListener listener) {
        mListener = listener;
    }

    public void addCheckable(T checkable) {
        mCheckables.put(checkable.getId(), checkable);
        if (checkable.isChecked()) {
            onChecked(checkable, true);
        }
        checkable.setInternalOnCheckedChangeListener((button, checked) -> onChecked(checkable, checked));
    }

    public void removeCheckable(T checkable) {
        checkable.setInternalOnCheckedChangeListener(null);
        mCheckables.remove(checkable.getId());
        if (mCheckedIds.remove(checkable.getId())) {
            notifyChanged();
        }
    }

    private void onChecked(T checkable, boolean checked) {
        int id = checkable.getId();
        if (checked) {
            if (mSingleSelection) {
                for (Integer other : new ArrayList<>(mCheckedIds)) {
                    if (other != id && mCheckables.get(other) != null) {
                        mCheckedIds.remove(other);
                        mCheckables.get(other).setChecked(false);
                    }
                }
            }
            if (!mCheckedIds.add(id)) {
                return;
            }
        } else {
            if (mSelectionRequired && mCheckedIds.size() == 1 && mCheckedIds.contains(id)) {
                checkable.setChecked(true);
                return;
            }
            if (!mCheckedIds.remove(id)) {
                return;
            }
        }
        notifyChanged();
    }

    private void notifyChanged() {
        if (mListener != null) {
            mListener.onCheckedStateChanged(new LinkedHashSet<>(mCheckedIds));
        }
    }

    public void check(int id) {
        T checkable = mCheckables.get(id);
        if (checkable != null) {
            checkable.setChecked(true);
        }
    }

    public void clearCheck() {
        boolean required = mSelectionRequired;
        mSelectionRequired = false;
        for (Integer id : new ArrayList<>(mCheckedIds)) {
            T checkable = mCheckables.get(id);
            if (checkable != null) {
                checkable.setChecked(false);
            }
        }
        mSelectionRequired = required;
    }

    /** The checked id when only one may be checked, or View.NO_ID. */
    public int getSingleCheckedId() {
        return mSingleSelection && !mCheckedIds.isEmpty() ? mCheckedIds.iterator().next() : View.NO_ID;
    }

    /** The ids of the checked chips, in the order of parent's children. */
    public List<Integer> getCheckedIdsSortedByChildOrder(ViewGroup parent) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mCheckedIds.contains(child.getId()) && mCheckables.get(child.getId()) == child) {
                ids.add(child.getId());
            }
        }
        return ids;
    }

    public boolean isSingleSelection() {
        return mSingleSelection;
    }

    public void setSingleSelection(boolean singleSelection) {
        if (mSingleSelection != singleSelection) {
            mSingleSelection = singleSelection;
            clearCheck();
        }
    }

    public boolean isSelectionRequired() {
        return mSelectionRequired;
    }

    public void setSelectionRequired(boolean selectionRequired) {
        mSelectionRequired = selectionRequired;
    }
}
