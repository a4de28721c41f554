/*
 * Data-binding mapper that binds no layouts of its own: it lists the base-adapters mapper as its
 * one dependency, and its lookup tables are empty apart from the catch-all binding id 0. Both
 * getDataBinder overloads only check the tag and then return null, which leaves binding to other
 * mappers.
 */
package com.oplus.note.speech.azure.api;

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
     * Starts empty, so get() returns the default 0 for every layout id and the tag checks below do
     * not fire unless entries are added.
     */
    public static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

    public DataBinderMapperImpl() {
    }

    @Override // androidx.databinding.DataBinderMapper
    public final List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    @Override // androidx.databinding.DataBinderMapper
    public final ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        if (tagRequiredIds.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public final ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views, int layoutId) {
        // A null or empty array skips the check before views[0] is read.
        if (views != null && views.length != 0 && tagRequiredIds.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public final int getLayoutId(String tag) {
        Integer valueOf;
        // A null tag, or a tag absent from the empty map, yields 0 instead of a lookup that fails.
        if (tag == null || (valueOf = LayoutIdLookup.layoutIds.get(tag)) == null) {
            return 0;
        }
        return valueOf.intValue();
    }

    @Override // androidx.databinding.DataBinderMapper
    public final String convertBrIdToString(int brId) {
        // SparseArray.get gives null for every id except 0, which maps to "_all".
        return BrIdLookup.brIdNames.get(brId);
    }

    public static final class LayoutIdLookup {
        public static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
    }

    public static final class BrIdLookup {
        public static final SparseArray<String> brIdNames = new SparseArray<>(1);

        static {
            brIdNames.put(0, "_all");
        }
    }
}
