/*
 * Data binding mapper for the webview container module, which declares no binding layouts of its
 * own. Its tag table and name-to-layout map are both empty, so every lookup here ends in null or
 * 0. collectDependencies hands data binding the eight library mappers that can bind their own
 * layouts.
 */
package com.oplus.notes.webview.container.impl;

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
     * Maps layout ids to the ids of layouts that need a root tag. It is empty, so get returns its
     * default of 0 for any id and neither tag check below ever throws.
     */
    public static final SparseIntArray layoutsNeedingTag = new SparseIntArray(0);

    public static final class BrIds {
        /**
         * Binding-resource names by id, holding only id 0 as "_all", so convertBrIdToString
         * returns null for any other id.
         */
        public static final SparseArray<String> namesById = new SparseArray<>(1);

        static {
            namesById.put(0, "_all");
        }
    }

    public static final class LayoutIds {
        /**
         * Empty, so getLayoutId returns 0 for every tag.
         */
        public static final HashMap<String, Integer> layoutIdsByName = new HashMap<>(0);
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // Eight library mappers are added, so the initial capacity matches the count.
        List<DataBinderMapper> deps = new ArrayList<>(8);
        deps.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        deps.add(new com.support.autocomplete.DataBinderMapperImpl());
        deps.add(new com.support.card.DataBinderMapperImpl());
        deps.add(new com.support.component.DataBinderMapperImpl());
        deps.add(new com.support.emptyview.DataBinderMapperImpl());
        deps.add(new com.support.privacypolicy.DataBinderMapperImpl());
        deps.add(new com.support.scanview.DataBinderMapperImpl());
        deps.add(new com.support.searchhistory.DataBinderMapperImpl());
        return deps;
    }

    @Override
    public final String convertBrIdToString(int localId) {
        return BrIds.namesById.get(localId);
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A positive value would mean the layout needs a tagged root view. With the empty table
        // this is 0, so the method returns null, which tells data binding that this mapper has no
        // binder for the layout.
        int localizedLayoutId = layoutsNeedingTag.get(layoutId);
        if (localizedLayoutId > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public final int getLayoutId(String tag) {
        Integer tmpVal;
        // A null tag and an unknown name both give 0.
        if (tag == null || (tmpVal = LayoutIds.layoutIdsByName.get(tag)) == null) {
            return 0;
        }
        return tmpVal.intValue();
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        int localizedLayoutId;
        // Returns null early for a null or empty array, a layout missing from the tag table, or a
        // first view that already has a tag. Only a tag-requiring layout whose first view is
        // untagged reaches the throw.
        if (views == null || views.length == 0 || (localizedLayoutId = layoutsNeedingTag.get(layoutId)) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }
}
