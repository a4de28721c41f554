/*
 * Data binding mapper for the cover-paint webview container, which declares no binding layouts of
 * its own. Its tag table and layout-name map are empty, so its own lookups all return null or 0.
 * collectDependencies lists the eight library mappers that data binding can ask instead.
 */
package com.oplus.notes.webviewcoverpaint.container.impl;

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
     * Layouts needing a root tag, keyed by layout id. It is empty, so get falls back to 0 for
     * every id and the tag checks below never throw.
     */
    public static final SparseIntArray layoutsNeedingTag = new SparseIntArray(0);

    public static final class BrIds {
        /**
         * Only id 0 is named, as "_all"; convertBrIdToString gives null for any other id.
         */
        public static final SparseArray<String> namesById = new SparseArray<>(1);

        static {
            namesById.put(0, "_all");
        }
    }

    public static final class LayoutIds {
        /**
         * Empty, so every tag maps to 0 in getLayoutId.
         */
        public static final HashMap<String, Integer> layoutIdsByName = new HashMap<>(0);
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // Capacity 8 matches the eight mappers added below.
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
        // Only a positive entry marks a layout whose root must carry a tag. Here it is always 0,
        // so the result is null, meaning no binder comes from this mapper.
        int localizedLayoutId = layoutsNeedingTag.get(layoutId);
        if (localizedLayoutId > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public final int getLayoutId(String tag) {
        Integer tmpVal;
        // 0 covers both a null tag and a name that is not in the map.
        if (tag == null || (tmpVal = LayoutIds.layoutIdsByName.get(tag)) == null) {
            return 0;
        }
        return tmpVal.intValue();
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        int localizedLayoutId;
        // Null is returned for a null or empty array, an untracked layout, or an already tagged
        // first view. The exception is reached only when a tag is required and views[0] lacks one.
        if (views == null || views.length == 0 || (localizedLayoutId = layoutsNeedingTag.get(layoutId)) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }
}
