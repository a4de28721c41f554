/*
 * Maps layouts and binding-resource ids to generated data-binding classes for this module, and
 * gives the data-binding runtime a list of mappers from the libraries it depends on. Every lookup
 * reads one of three static tables: bindingIds for layouts, BrIdNames for binding-resource names,
 * and LayoutIdMap for tag strings. As declared here, bindingIds and layoutIds start empty and
 * BrIdNames holds only "_all". So lookups on this mapper yield null or 0, and resolution is left
 * to the dependency mappers.
 */
package com.oplus.note.guide;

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
     * Keyed by layout id. SparseIntArray.get returns 0 for a missing key, so a layout with no
     * entry fails the "> 0" checks below.
     */
    public static final SparseIntArray bindingIds = new SparseIntArray(0);

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // The capacity matches the eight mappers added, one for each library module this mapper
        // defers to.
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(8);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.support.autocomplete.DataBinderMapperImpl());
        arrayList.add(new com.support.card.DataBinderMapperImpl());
        arrayList.add(new com.support.component.DataBinderMapperImpl());
        arrayList.add(new com.support.emptyview.DataBinderMapperImpl());
        arrayList.add(new com.support.privacypolicy.DataBinderMapperImpl());
        arrayList.add(new com.support.scanview.DataBinderMapperImpl());
        arrayList.add(new com.support.searchhistory.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public final String convertBrIdToString(int id) {
        // Only id 0 is registered, as "_all", so any other id gets null from SparseArray.get.
        return BrIdNames.brIds.get(id);
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int binderDataId = bindingIds.get(layoutId);
        // A layout with a positive entry still needs a tag on its view; a tagged view or an
        // unlisted layout falls through to null.
        if (binderDataId > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public final int getLayoutId(String tag) {
        // A null tag maps to 0 before reaching HashMap.get, the same value an unknown tag gets.
        if (tag == null) {
            return 0;
        }
        Integer value = LayoutIdMap.layoutIds.get(tag);
        if (value != null) {
            return value;
        }
        return 0;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Null or empty arrays return null; otherwise only the first view's tag is checked, as in
        // the single-view overload.
        if (views == null || views.length == 0) {
            return null;
        }
        int binderDataId = bindingIds.get(layoutId);
        if (binderDataId <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    public static final class BrIdNames {
        public static final SparseArray<String> brIds = new SparseArray<>(1);

        static {
            brIds.put(0, "_all");
        }
    }

    public static final class LayoutIdMap {
        public static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
    }
}
