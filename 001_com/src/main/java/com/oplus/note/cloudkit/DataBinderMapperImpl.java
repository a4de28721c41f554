/*
 * Serves as a data-binding mapper for a module with no binding layouts: its ID, layout and tag
 * tables start empty, so it resolves nothing itself. Its one real job is listing the mappers of
 * the base adapters and seven UI support libraries for the runtime to consult in turn.
 */
package com.oplus.note.cloudkit;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Layouts that demand a tagged root; with no entries, get yields 0 for every ID.
     */
    public static final SparseIntArray tagRequiredIds;

    public static final class BrIdMap {
        public static final SparseArray<String> idNames;

        static {
            SparseArray<String> sparseArray = new SparseArray<>(1);
            idNames = sparseArray;
            // Only ID 0, the all-properties ID, has a name; other IDs return null.
            sparseArray.put(0,"_all");
        }
    }


    public static final class LayoutIdMap {
        public static final HashMap<String, Integer> layoutIds;

        static {
            layoutIds = new HashMap<>(0);
        }
    }


    static {
        SparseIntArray sparseIntArray = new SparseIntArray(0);
        tagRequiredIds = sparseIntArray;
    }

    @Override 
    public final List<DataBinderMapper> collectDependencies() {
        // Capacity matches the eight mappers added; a fresh list is returned on each call.
        ArrayList<DataBinderMapper> depList = new ArrayList<>(8);
        depList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        depList.add(new com.support.autocomplete.DataBinderMapperImpl());
        depList.add(new com.support.card.DataBinderMapperImpl());
        depList.add(new com.support.component.DataBinderMapperImpl());
        depList.add(new com.support.emptyview.DataBinderMapperImpl());
        depList.add(new com.support.privacypolicy.DataBinderMapperImpl());
        depList.add(new com.support.scanview.DataBinderMapperImpl());
        depList.add(new com.support.searchhistory.DataBinderMapperImpl());
        return depList;
    }

    @Override 
    public final String convertBrIdToString(int id) {
        return BrIdMap.idNames.get(id);
    }

    @Override 
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Any layout not in the tag table returns null; the exception is reserved for a registered
        // layout whose view lacks a tag.
        if (tagRequiredIds.get(layoutId) <= 0 || view.getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override 
    public final int getLayoutId(String tag) {
        // Null or unknown tags give 0, meaning no layout.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
        if (tmpVal != null) {
            return tmpVal.intValue();
        }
        return 0;
    }

    @Override 
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before the first element is read.
        if (views == null || views.length == 0 || tagRequiredIds.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }
}
