/*
 * Data-binding mapper for this module whose lookup tables are empty, so it maps no layout of its
 * own. Both getDataBinder overloads return null; getLayoutId and convertBrIdToString answer from
 * the static lookup classes, and collectDependencies supplies the library mappers that the binding
 * framework can consult too.
 */
package com.oplus.forcealertcomponent;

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
   * Holds no entries, so get returns 0 for every layoutId and the tag check below never runs.
   */
  public static final SparseIntArray bindingFlags = new SparseIntArray(0);

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int id = bindingFlags.get(layoutId);
    // A positive entry marks a layout whose root view must carry a tag; a missing tag throws, but
    // null is returned either way.
    if (id > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
    // Returns before view[0] is read, so a null or empty array cannot throw.
    if(view == null || view.length == 0) {
      return null;
    }
    int id = bindingFlags.get(layoutId);
    if (id > 0) {
      if (view[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public final int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A tag not in the map yields null, turned into 0 here rather than unboxed.
    Integer tmpVal = LayoutIdLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public final String convertBrIdToString(int localId) {
    // Only id 0 is registered ("_all"); any other id returns null.
    String localVal = BrIdLookup.brIdNames.get(localId);
    return localVal;
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // Initial capacity 8 matches the eight mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(8);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.support.autocomplete.DataBinderMapperImpl());
    result.add(new com.support.card.DataBinderMapperImpl());
    result.add(new com.support.component.DataBinderMapperImpl());
    result.add(new com.support.emptyview.DataBinderMapperImpl());
    result.add(new com.support.privacypolicy.DataBinderMapperImpl());
    result.add(new com.support.scanview.DataBinderMapperImpl());
    result.add(new com.support.searchhistory.DataBinderMapperImpl());
    return result;
  }

  public static final class BrIdLookup {
    public static final SparseArray<String> brIdNames = new SparseArray<String>(1);

    static {
      brIdNames.put(0, "_all");
    }
  }

  public static final class LayoutIdLookup {
    public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }
}
