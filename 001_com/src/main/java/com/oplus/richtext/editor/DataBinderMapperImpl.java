/*
 * Maps this module's data-binding layouts to their generated binding classes. getDataBinder looks
 * up a layout id in layoutIdMap to get a local index 1 to 4, checks that the root view's tag names
 * the expected layout variant, and builds the matching binding. getLayoutId goes the other way,
 * from a tag string to a layout id, through LayoutIdLookup. collectDependencies returns the
 * mappers of other libraries so that the data-binding runtime can ask them too. layoutIdMap and
 * LayoutIdLookup must list the same layouts, or a layout either yields null or is never found by
 * its tag.
 */
package com.oplus.richtext.editor;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.oplus.richtext.editor.databinding.RichTextToolPanelBinding2;
import com.oplus.richtext.editor.databinding.TableColorToolPanelBinding2;
import com.oplus.richtext.editor.databinding.TableColorToolPanelBindingImpl;
import com.oplus.richtext.editor.databinding.TableToolPanelBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_LAYOUTTABLECOLOR = 1;

    private static final int LAYOUT_RICHTEXTTOOLPANELLAYOUT = 2;

    private static final int LAYOUT_TABLECOLORPANELLAYOUT = 3;

    private static final int LAYOUT_TABLETOOLPANELLAYOUT = 4;

    /**
     * The keys are layout resource ids and the values are the local indices the switch tests;
     * SparseIntArray.get returns 0 for a missing key, so 0 means "not mapped".
     */
    public static final SparseIntArray layoutIdMap = new SparseIntArray(4);

    static {
        // The literals 1 to 4 must match the LAYOUT_ constants, because the switch uses those
        // constants to pick the binding.
        layoutIdMap.put(R.layout.layout_table_color, 1);
        layoutIdMap.put(R.layout.rich_text_tool_panel_layout, 2);
        layoutIdMap.put(R.layout.table_color_panel_layout, 3);
        layoutIdMap.put(R.layout.table_tool_panel_layout, 4);
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // The capacity 8 matches the eight mappers added below, and the list keeps the order in
        // which they are added.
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

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For R.layout.table_tool_panel_layout this gives 4; any id not put into layoutIdMap gives
        // 0 and ends in the null return.
        int localizedLayoutId = layoutIdMap.get(layoutId);
        if(localizedLayoutId > 0) {
            Object tag = view.getTag();
            // A mapped layout whose view has no tag fails here with RuntimeException before any
            // case is tried.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case LAYOUT_LAYOUTTABLECOLOR: {
                    // The tag must equal the _0 string exactly; a tag that is not a String makes
                    // equals false, which leads to the exception.
                    if("layout/layout_table_color_0".equals(tag)) {
                        return new TableColorToolPanelBindingImpl(view, component);
                    }
                    throw new IllegalArgumentException("The tag for layout_table_color is invalid. Received: " + tag);
                }
                case LAYOUT_RICHTEXTTOOLPANELLAYOUT: {
                    if("layout/rich_text_tool_panel_layout_0".equals(tag)) {
                        return new RichTextToolPanelBinding2(view, component);
                    }
                    throw new IllegalArgumentException("The tag for rich_text_tool_panel_layout is invalid. Received: " + tag);
                }
                // This layout builds TableColorToolPanelBinding2, while layout_table_color builds
                // TableColorToolPanelBindingImpl; the two classes are different and must not be
                // swapped.
                case LAYOUT_TABLECOLORPANELLAYOUT: {
                    if("layout/table_color_panel_layout_0".equals(tag)) {
                        return new TableColorToolPanelBinding2(view, component);
                    }
                    throw new IllegalArgumentException("The tag for table_color_panel_layout is invalid. Received: " + tag);
                }
                case LAYOUT_TABLETOOLPANELLAYOUT: {
                    if("layout/table_tool_panel_layout_0".equals(tag)) {
                        return new TableToolPanelBinding(view, component);
                    }
                    throw new IllegalArgumentException("The tag for table_tool_panel_layout is invalid. Received: " + tag);
                }
            }
        }

        // Only unmapped ids get here, because each mapped index either returns a binding or
        // throws.
        return null;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // This overload never builds a binding: for a mapped layout it only checks the first
        // view's tag, and in all other cases it returns null.
        if(views != null && views.length != 0 && layoutIdMap.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }

        return null;
    }

    @Override
    public final int getLayoutId(String tag) {
        int layoutId;
        // A null tag gives 0, the same result as an unknown tag.
        if(tag == null) {
            return 0;
        }

        // For example, "layout/table_tool_panel_layout_0" gives R.layout.table_tool_panel_layout,
        // while the same name without the _0 suffix gives 0.
        Integer tmpVal = DataBinderMapperImpl.LayoutIdLookup.layoutIds.get(tag);
        layoutId = tmpVal == null ? 0 : tmpVal.intValue();
        return layoutId;
    }

    @Override
    public final String convertBrIdToString(int id) {
        // Returns null for any id other than 0 and 1, since SparseArray.get yields null for a
        // missing key.
        return DataBinderMapperImpl.BrIdLookup.brIds.get(id);
    }

    public static final class BrIdLookup {
        /**
         * Id 0, _all, is the id data binding uses to signal that every bound property changed; 1
         * is the viewModel variable.
         */
        public static final SparseArray<String> brIds = new SparseArray<String>(2);

        static {
            brIds.put(0, "_all");
            brIds.put(1, "viewModel");
        }
    }

    public static final class LayoutIdLookup {
        /**
         * Keyed by the exact tag strings that getDataBinder checks, this map must hold the same
         * four layouts as layoutIdMap.
         */
        public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(4);

        static {
            layoutIds.put("layout/layout_table_color_0", Integer.valueOf(R.layout.layout_table_color));
            layoutIds.put("layout/rich_text_tool_panel_layout_0", Integer.valueOf(R.layout.rich_text_tool_panel_layout));
            layoutIds.put("layout/table_color_panel_layout_0", Integer.valueOf(R.layout.table_color_panel_layout));
            layoutIds.put("layout/table_tool_panel_layout_0", Integer.valueOf(R.layout.table_tool_panel_layout));
        }
    }

}
