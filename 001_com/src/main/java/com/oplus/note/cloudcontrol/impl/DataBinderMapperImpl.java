/*
 * Acts as a data-binding mapper for a module with no binding layouts of its own: the ID, layout
 * and tag tables start empty, so lookups fall through to null or 0. Its only real work is naming
 * the base adapters mapper as a dependency for the data-binding runtime to consult.
 */
package com.oplus.note.cloudcontrol.impl;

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
     * Layout IDs whose root view must carry a tag; left empty, so get returns 0 for any ID.
     */
    public static final SparseIntArray tagRequiredIds;

    public static final class BrIdMap {
        public static final SparseArray<String> idNames;

        static {
            SparseArray<String> sparseArray = new SparseArray<>(1);
            idNames = sparseArray;
            // ID 0 is the all-properties ID; any other ID gives null from convertBrIdToString.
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
        // A new list is built on every call.
        ArrayList<DataBinderMapper> depList = new ArrayList<>(1);
        depList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return depList;
    }

    @Override 
    public final String convertBrIdToString(int id) {
        return BrIdMap.idNames.get(id);
    }

    @Override 
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // With the tag table empty the first test holds for every layout, so null is returned; the
        // exception is reached only for a registered layout whose view has no tag.
        if (tagRequiredIds.get(layoutId) <= 0 || view.getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override 
    public final int getLayoutId(String key) {
        if (key == null) {
            return 0;
        }
        Integer result = LayoutIdMap.layoutIds.get(key);
        if (result != null) {
            return result.intValue();
        }
        return 0;
    }

    @Override 
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] viewArr, int layoutId) {
        if (viewArr == null || viewArr.length == 0 || tagRequiredIds.get(layoutId) <= 0 || viewArr[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }
}
