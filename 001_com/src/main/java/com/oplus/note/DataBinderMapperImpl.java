/*
 * Builds Android data binding objects for this module's layouts. Given an inflated root view and a
 * layout resource id, it checks the root's tag and returns the matching ViewDataBinding subclass,
 * or null so the data binding library can ask another mapper. INTERNAL_LAYOUT_ID_LOOKUP turns
 * resource ids into the small case numbers used by the switch in getDataBinder, and
 * InnerLayoutIdLookup maps root tag strings back to resource ids for getLayoutId, so a layout that
 * must be found by tag belongs in both tables. Some cases collect tagged views with mapBindings
 * and pass them by index to a binding constructor, then mark the binding dirty and call
 * invalidateAll. The remaining cases hand the view and component straight to a binding
 * constructor, and collectDependencies supplies the mappers of the other modules.
 */
package com.oplus.note;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.cardview.COUICardView;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.garberex.appcompat.grid.COUIPercentWidthRecyclerView;
import com.garberex.appcompat.seekbar.COUISeekBar;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.nearme.note.ocr.ScannerLineView;
import com.nearme.note.view.AudioTimeTextView;
import com.nearme.note.view.NoAnimationLinearLayout;
import com.nearme.note.view.StaggeredGridLayoutAnimationRecyclerView;
import com.nearme.note.view.TodoTextView;
import com.nearme.note.view.refresh.BounceLayout;
import com.nearme.note.view.scalebehavior.HorizontalNestedRecyclerView;
import com.nearme.note.view.scalebehavior.NestedScrollableHost;
import com.ixlalor.note.R;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.note.databinding.ActivityContentBindingImpl;
import com.oplus.note.databinding.AiCreateBinding;
import com.oplus.note.databinding.AudioPlayBinding;
import com.oplus.note.databinding.BucketToolBinding;
import com.oplus.note.databinding.BucketToolPanelBindingImpl;
import com.oplus.note.databinding.CloudSyncSubTitleBinding;
import com.oplus.note.databinding.ContentFrameBinding;
import com.oplus.note.databinding.EmptyStateContentBinding;
import com.oplus.note.databinding.FragmentContainerBinding;
import com.oplus.note.databinding.MainFabBinding;
import com.oplus.note.databinding.NoteDoodleBindingImpl;
import com.oplus.note.databinding.NoteListBinding;
import com.oplus.note.databinding.NoteListFragmentBinding;
import com.oplus.note.databinding.OxygenTodoSettingBinding;
import com.oplus.note.databinding.RichTextToolbarBindingImpl;
import com.oplus.note.databinding.ScannerBinding;
import com.oplus.note.databinding.SearchFragmentBindingImpl;
import com.oplus.note.databinding.SearchResultBinding2;
import com.oplus.note.databinding.SearchResultLayoutShareBindingImpl;
import com.oplus.note.databinding.SyncRecoverTipBinding;
import com.oplus.note.databinding.TableColorToolPanelBindingImpl;
import com.oplus.note.databinding.TodoAlarmBinding;
import com.oplus.note.databinding.TodoFixedItemBinding;
import com.oplus.note.databinding.TodoFooterBinding;
import com.oplus.note.databinding.TodoItemBinding;
import com.oplus.note.databinding.TodoListBinding;
import com.oplus.note.databinding.TodoListBinding2;
import com.oplus.note.databinding.TodoOfflineDialogBindingImpl;
import com.oplus.note.databinding.TodoSettingBinding;
import com.oplus.note.databinding.ToolPanelBucketBindingImpl;
import com.oplus.note.view.PressAnimView;
import com.oplus.supertext.view.supertext.SuperTextViewWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The library calls this mapper with a layout id and asks for a binding. It only answers for the
 * 27 layouts keyed in INTERNAL_LAYOUT_ID_LOOKUP and returns null for every other id, so the
 * dependent mappers from collectDependencies can handle those. It holds no per-instance state, so
 * one instance can serve any number of calls.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Internal case numbers start at 1, not 0, because SparseIntArray.get returns 0 for a missing
     * key. The check localizedLayoutId > 0 in getDataBinder relies on this to tell "not one of
     * ours" apart from the first layout.
     */
    private static final int LAYOUT_ACTIVITYNOTEVIEWRICHEDIT = 1;
    private static final int LAYOUT_ACTIVITYTODOOFFLINEINFO = 2;
    private static final int LAYOUT_FRAGMENTSHARELIST = 3;
    private static final int LAYOUT_FRAGMENTTODOLIST = 4;
    private static final int LAYOUT_FRAGMENTTODOMODAL = 5;
    private static final int LAYOUT_GRIDITEMSPEECHFOOTER = 6;
    private static final int LAYOUT_LAYOUTAUDIOPLAYERPANEL = 7;
    private static final int LAYOUT_LAYOUTMENUTABLEBOLD = 8;
    private static final int LAYOUT_LAYOUTMENUTABLECOLOR = 9;
    private static final int LAYOUT_LAYOUTMENUTABLEITALIC = 10;
    private static final int LAYOUT_LAYOUTMENUTABLESTRIKETHROUGH = 11;
    private static final int LAYOUT_LAYOUTMENUTABLEUNDERLINE = 12;
    private static final int LAYOUT_MAINACTIVITY2 = 13;
    private static final int LAYOUT_NOTEDETAILFRAGMENT = 14;
    private static final int LAYOUT_NOTEFRAGMENT = 15;
    private static final int LAYOUT_NOTELISTFRAGMENT = 16;
    private static final int LAYOUT_OCRCONVERTERACTIVITY = 17;
    private static final int LAYOUT_OXYGENTODOSETTINGACTIVITY = 18;
    private static final int LAYOUT_PAINTACTIVITY = 19;
    private static final int LAYOUT_PAINTFRAGMENT = 20;
    private static final int LAYOUT_QUICKNOTELISTFRAGMENT = 21;
    private static final int LAYOUT_SEARCHRESULTLAYOUTSHARE = 22;
    private static final int LAYOUT_SEARCHRESULTPANEL = 23;
    private static final int LAYOUT_TODOITEM = 24;
    private static final int LAYOUT_TODOGROUPLAYOUT = 25;
    private static final int LAYOUT_TODOLISTLAYOUT = 26;
    private static final int LAYOUT_TODOSETTINGACTIVITY = 27;

    /**
     * Maps each R.layout id to one of the LAYOUT_ constants above, so that getDataBinder can
     * switch on dense small numbers instead of resource ids. The initial capacity of 27 matches
     * the number of entries put in the static block. The field is public and mutable, so any code
     * that puts into it changes which layouts this mapper answers for.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(27);

    static {
        // Each put pairs a layout resource with its case number. Adding a layout takes a new
        // constant, a put here, a case in getDataBinder and a tag entry in InnerLayoutIdLookup;
        // leaving out the put makes getDataBinder return null for that layout even though its case
        // exists.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_note_view_rich_edit, LAYOUT_ACTIVITYNOTEVIEWRICHEDIT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_todo_offline_info, LAYOUT_ACTIVITYTODOOFFLINEINFO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_share_list, LAYOUT_FRAGMENTSHARELIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_todo_list, LAYOUT_FRAGMENTTODOLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_todo_modal, LAYOUT_FRAGMENTTODOMODAL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.grid_item_speech_footer, LAYOUT_GRIDITEMSPEECHFOOTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_audio_player_panel, LAYOUT_LAYOUTAUDIOPLAYERPANEL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_menu_table_bold, LAYOUT_LAYOUTMENUTABLEBOLD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_menu_table_color, LAYOUT_LAYOUTMENUTABLECOLOR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_menu_table_italic, LAYOUT_LAYOUTMENUTABLEITALIC);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_menu_table_strikethrough, LAYOUT_LAYOUTMENUTABLESTRIKETHROUGH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_menu_table_underline, LAYOUT_LAYOUTMENUTABLEUNDERLINE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_activity_2, LAYOUT_MAINACTIVITY2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.note_detail_fragment, LAYOUT_NOTEDETAILFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.note_fragment, LAYOUT_NOTEFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.note_list_fragment, LAYOUT_NOTELISTFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ocr_converter_activity, LAYOUT_OCRCONVERTERACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.oxygen_todo_setting_activity, LAYOUT_OXYGENTODOSETTINGACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.paint_activity, LAYOUT_PAINTACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.paint_fragment, LAYOUT_PAINTFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.quick_note_list_fragment, LAYOUT_QUICKNOTELISTFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_result_layout_share, LAYOUT_SEARCHRESULTLAYOUTSHARE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_result_panel, LAYOUT_SEARCHRESULTPANEL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.to_do_item, LAYOUT_TODOITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.todo_group_layout, LAYOUT_TODOGROUPLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.todo_list_layout, LAYOUT_TODOLISTLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.todo_setting_activity, LAYOUT_TODOSETTINGACTIVITY);
    }

    /**
     * Resolves a single root view. It maps layoutId through INTERNAL_LAYOUT_ID_LOOKUP, requires
     * the root's tag to equal the expected "layout/<name>_0" string for that layout, and then
     * builds the binding. Unknown layouts return null before the tag is read; known layouts with a
     * null tag throw RuntimeException, and known layouts with any other tag throw
     * IllegalArgumentException naming the tag received.
     */
    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For example, R.layout.paint_activity yields 19 and goes to the LAYOUT_PAINTACTIVITY
        // case, while a layout id not in the table yields the default 0.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // A result of 0 skips the whole switch and reaches the final return null, so the tag is
        // never checked for layouts this mapper does not own.
        if(localizedLayoutId > 0) {
            // The tag is read from the root only; it identifies which layout, and which variant
            // suffix, the view hierarchy was inflated from.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Every case follows the same shape: compare the tag with one exact string, build on a
            // match, otherwise throw. A tag that is not a String, such as an Integer, never equals
            // the string and so takes the throw.
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYNOTEVIEWRICHEDIT: {
                    // The comparison is written as literal.equals(tag), so a non-String tag makes
                    // equals return false rather than throwing a ClassCastException.
                    if ("layout/activity_note_view_rich_edit_0".equals(tag)) {
                        Object viewsWithIds = ActivityContentBindingImpl.sViewsWithIds;
                        // mapBindings walks the hierarchy under view and fills an array with the 9
                        // views at indices 0 to 8. Each slot is cast to its view type below, so a
                        // layout change that moves a view to a different index or type makes these
                        // casts throw ClassCastException.
                        Object[] bindings = ActivityContentBindingImpl.mapBindings(component, view, 9, null,
                                ActivityContentBindingImpl.sViewsWithIds);
                        ConstraintLayout constraintLayout5 = (ConstraintLayout) bindings[5];
                        ConstraintLayout constraintLayout0 = (ConstraintLayout) bindings[0];
                        LinearLayout linearLayout1 = (LinearLayout) bindings[1];
                        FragmentContainerView containerView2 = (FragmentContainerView) bindings[2];
                        FragmentContainerView containerView4 = (FragmentContainerView) bindings[4];
                        View boundView3 = (View) bindings[3];
                        ImageView imageView6 = (ImageView) bindings[6];
                        ImageView imageView8 = (ImageView) bindings[8];
                        View boundView7 = (View) bindings[7];
                        ActivityContentBindingImpl binding = new ActivityContentBindingImpl(component, view,
                                constraintLayout0, constraintLayout5, linearLayout1, containerView2, boundView3,
                                containerView4, imageView6, boundView7, imageView8);
                        // -1L sets all 64 bits of the dirty mask, marking every binding expression
                        // as needing evaluation on the first rebind.
                        binding.mDirtyFlags = -1L;
                        // mapBindings finds views through their tags; clearing the root layout's
                        // tag afterwards leaves the tag free for other uses of the view.
                        binding.rootLayout.setTag(null);
                        // Attaches the binding to the root view, so later lookups of the binding
                        // from that view find this instance.
                        binding.setRootTag(view);
                        // Schedules the first full rebind; it must come after the dirty flags are
                        // set and the root is attached so that the pending work sees the finished
                        // binding.
                        binding.invalidateAll();
                        return binding;
                    }
                    // Reached when the layout id is known but the root carries some other non-null
                    // tag, for example one from a different layout variant.
                    throw new IllegalArgumentException("The tag for activity_note_view_rich_edit is invalid. Received: " + tag);
                }
                // Cases like this one delegate the whole view lookup to the binding class's own
                // (view, component) constructor instead of calling mapBindings here.
                case  LAYOUT_ACTIVITYTODOOFFLINEINFO: {
                    if ("layout/activity_todo_offline_info_0".equals(tag)) {
                        return new TodoOfflineDialogBindingImpl(view, component);
                    }
                    throw new IllegalArgumentException("The tag for activity_todo_offline_info is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSHARELIST: {
                    if ("layout/fragment_share_list_0".equals(tag)) {
                        return new SearchFragmentBindingImpl(view, component);
                    }
                    throw new IllegalArgumentException("The tag for fragment_share_list is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTTODOLIST: {
                    if ("layout/fragment_todo_list_0".equals(tag)) {
                        return new TodoListBinding(view, component);
                    }
                    throw new IllegalArgumentException("The tag for fragment_todo_list is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTTODOMODAL: {
                    if ("layout/fragment_todo_modal_0".equals(tag)) {
                        return new TodoAlarmBinding(view, component);
                    }
                    throw new IllegalArgumentException("The tag for fragment_todo_modal is invalid. Received: " + tag);
                }
                // mapBindings is asked for 3 slots (indices 0 to 2). Only the root at index 0 goes
                // into the constructor; the other two slots are still cast, so they must hold an
                // ImageView and a TextView.
                case  LAYOUT_GRIDITEMSPEECHFOOTER: {
                    if ("layout/grid_item_speech_footer_0".equals(tag)) {
                        Object viewsWithIds = AiCreateBinding.sViewsWithIds;
                        Object[] bindings = AiCreateBinding.mapBindings(component, view, 3, null,
                                AiCreateBinding.sViewsWithIds);
                        ImageView imageView1 = (ImageView) bindings[1];
                        NoAnimationLinearLayout linearLayout0 = (NoAnimationLinearLayout) bindings[0];
                        TextView textView2 = (TextView) bindings[2];
                        AiCreateBinding binding = new AiCreateBinding(component, view, linearLayout0);
                        binding.mDirtyFlags = -1L;
                        binding.rootLayout.setTag(null);
                        binding.setRootTag(view);
                        binding.invalidateAll();
                        return binding;
                    }
                    throw new IllegalArgumentException("The tag for grid_item_speech_footer is invalid. Received: " + tag);
                }
                // A count of 8 covers indices 0 to 7. Arguments go to the constructor in its
                // parameter order, not in index order: index 7 comes second, and index 3 comes
                // before index 5.
                case  LAYOUT_LAYOUTAUDIOPLAYERPANEL: {
                    if ("layout/layout_audio_player_panel_0".equals(tag)) {
                        Object viewsWithIds = AudioPlayBinding.sViewsWithIds;
                        Object[] bindings = AudioPlayBinding.mapBindings(component, view, 8, null,
                                AudioPlayBinding.sViewsWithIds);
                        LinearLayout linearLayout0 = (LinearLayout) bindings[0];
                        ImageView imageView7 = (ImageView) bindings[7];
                        LinearLayout linearLayout1 = (LinearLayout) bindings[1];
                        LinearLayout linearLayout2 = (LinearLayout) bindings[2];
                        COUISeekBar seekBar4 = (COUISeekBar) bindings[4];
                        AudioTimeTextView timeTextView3 = (AudioTimeTextView) bindings[3];
                        AudioTimeTextView timeTextView5 = (AudioTimeTextView) bindings[5];
                        ImageView imageView6 = (ImageView) bindings[6];
                        AudioPlayBinding binding = new AudioPlayBinding(component, view, linearLayout0, imageView7,
                                linearLayout1, linearLayout2, seekBar4, timeTextView3, timeTextView5, imageView6);
                        binding.mDirtyFlags = -1L;
                        binding.rootLayout.setTag(null);
                        binding.setRootTag(view);
                        binding.invalidateAll();
                        return binding;
                    }
                    throw new IllegalArgumentException("The tag for layout_audio_player_panel is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTMENUTABLEBOLD: {
                    if ("layout/layout_menu_table_bold_0".equals(tag)) {
                        return new BucketToolBinding(view, component);
                    }
                    throw new IllegalArgumentException("The tag for layout_menu_table_bold is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTMENUTABLECOLOR: {
                    if ("layout/layout_menu_table_color_0".equals(tag)) {
                        return new TableColorToolPanelBindingImpl(view, component);
                    }
                    throw new IllegalArgumentException("The tag for layout_menu_table_color is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTMENUTABLEITALIC: {
                    if ("layout/layout_menu_table_italic_0".equals(tag)) {
                        return new RichTextToolbarBindingImpl(view, component);
                    }
                    throw new IllegalArgumentException("The tag for layout_menu_table_italic is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTMENUTABLESTRIKETHROUGH: {
                    if ("layout/layout_menu_table_strikethrough_0".equals(tag)) {
                        return new BucketToolPanelBindingImpl(view, component);
                    }
                    throw new IllegalArgumentException("The tag for layout_menu_table_strikethrough is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTMENUTABLEUNDERLINE: {
                    if ("layout/layout_menu_table_underline_0".equals(tag)) {
                        return new ToolPanelBucketBindingImpl(view, component);
                    }
                    throw new IllegalArgumentException("The tag for layout_menu_table_underline is invalid. Received: " + tag);
                }
                // This layout can also arrive through the View[] overload. Here the single root is
                // wrapped in a one-element array so both paths reach the same MainFabBinding
                // constructor.
                case  LAYOUT_MAINACTIVITY2: {
                    if ("layout/main_activity_2_0".equals(tag)) {
                        Object viewsWithIds = MainFabBinding.sViewsWithIds;
                        return new MainFabBinding(component, new View[]{view});
                    }
                    throw new IllegalArgumentException("The tag for main_activity_2 is invalid. Received: " + tag);
                }
                case  LAYOUT_NOTEDETAILFRAGMENT: {
                    if ("layout/note_detail_fragment_0".equals(tag)) {
                        return new EmptyStateContentBinding(view, component);
                    }
                    throw new IllegalArgumentException("The tag for note_detail_fragment is invalid. Received: " + tag);
                }
                // Four slots are mapped (indices 0 to 3); the constructor receives only index 2
                // and the root at index 0, while indices 1 and 3 are cast to
                // FragmentContainerView.
                case  LAYOUT_NOTEFRAGMENT: {
                    if ("layout/note_fragment_0".equals(tag)) {
                        Object viewsWithIds = FragmentContainerBinding.sViewsWithIds;
                        Object[] bindings = FragmentContainerBinding.mapBindings(component, view, 4, null,
                                FragmentContainerBinding.sViewsWithIds);
                        View boundView2 = (View) bindings[2];
                        FragmentContainerView containerView3 = (FragmentContainerView) bindings[3];
                        FragmentContainerView containerView1 = (FragmentContainerView) bindings[1];
                        LinearLayout linearLayout0 = (LinearLayout) bindings[0];
                        FragmentContainerBinding binding = new FragmentContainerBinding(component, view, boundView2,
                                linearLayout0);
                        binding.mDirtyFlags = -1L;
                        binding.rootLayout.setTag(null);
                        binding.setRootTag(view);
                        binding.invalidateAll();
                        return binding;
                    }
                    throw new IllegalArgumentException("The tag for note_fragment is invalid. Received: " + tag);
                }
                case  LAYOUT_NOTELISTFRAGMENT: {
                    if ("layout/note_list_fragment_0".equals(tag)) {
                        // Builds the largest binding in this mapper, which mixes plain views,
                        // ViewStubs wrapped in proxies, and two bound include layouts.
                        Object viewsWithIds = NoteListBinding.sViewsWithIds;
                        // A count of 27 means indices 0 to 26 are valid. Index 4 holds the fixed
                        // item include and index 3 the subtitle include.
                        Object[] bindings = NoteListBinding.mapBindings(component, view, 27, null,
                                NoteListBinding.sViewsWithIds);
                        AppBarLayout appBarLayout10 = (AppBarLayout) bindings[10];
                        ViewStub stub6 = (ViewStub) bindings[6];
                        // Each ViewStub found at an index is wrapped in a ViewStubProxy, so the
                        // binding can keep a reference to the content inflated later in the stub's
                        // place; the same wrapping is applied to the stubs at 9, 17, 18, 7 and 19.
                        ViewStubProxy stubProxy6 = new ViewStubProxy(stub6);
                        ViewStub stub9 = (ViewStub) bindings[9];
                        ViewStubProxy stubProxy9 = new ViewStubProxy(stub9);
                        FrameLayout frameLayout1 = (FrameLayout) bindings[1];
                        TextView textView13 = (TextView) bindings[13];
                        ConstraintLayout constraintLayout12 = (ConstraintLayout) bindings[12];
                        ViewStub stub17 = (ViewStub) bindings[17];
                        ViewStubProxy stubProxy17 = new ViewStubProxy(stub17);
                        ViewStub stub18 = (ViewStub) bindings[18];
                        ViewStubProxy stubProxy18 = new ViewStubProxy(stub18);
                        View boundView16 = (View) bindings[16];
                        StaggeredGridLayoutAnimationRecyclerView recyclerView8 = (StaggeredGridLayoutAnimationRecyclerView) bindings[8];
                        // Index 4 may be null, in which case the fixed item binding passed to the
                        // constructor is null as well.
                        Object fixedItemView = bindings[4];
                        TodoFixedItemBinding fixedItemBinding;
                        // Binds the included fixed item layout; a missing required child view is reported by id.
                        bindFixedItem: {
                            // The labeled block ends in one of three ways: break with a built
                            // binding, the NullPointerException below, or a null binding when
                            // there is no include view.
                            if (fixedItemView != null) {
                                View fixedItemRoot = (View) fixedItemView;
                                // missingId is set to each child's id just before that child is
                                // looked up, so when a lookup fails the exception names the first
                                // required child that was not found. For example, if entrance and
                                // fixed_item_container are present but left_fade is absent,
                                // missingId holds R.id.left_fade when the throw runs.
                                int missingId = R.id.entrance;
                                ImageView entrance = (ImageView) ViewBindings.findChildViewById(fixedItemRoot, R.id.entrance);
                                if (entrance != null) {
                                    missingId = R.id.fixed_item_container;
                                    // fixed_item_container is only checked for presence; the view
                                    // found there is not kept or passed to the binding.
                                    if ((FrameLayout) ViewBindings.findChildViewById(fixedItemRoot, R.id.fixed_item_container)
                                            != null) {
                                        // The include root itself must be a RelativeLayout or this
                                        // cast throws ClassCastException; it is passed twice to
                                        // the constructor, once as the root and once as the layout
                                        // field.
                                        RelativeLayout fixedItemLayout = (RelativeLayout) fixedItemRoot;
                                        missingId = R.id.left_fade;
                                        View leftFade = ViewBindings.findChildViewById(fixedItemRoot, R.id.left_fade);
                                        if (leftFade != null) {
                                            missingId = R.id.list_label;
                                            // list_label is searched under the include root just
                                            // like the other children, so nesting it inside
                                            // list_label_container still lets the lookup find it.
                                            HorizontalNestedRecyclerView listLabel = (HorizontalNestedRecyclerView) ViewBindings.findChildViewById(fixedItemRoot,
                                                    R.id.list_label);
                                            if (listLabel != null) {
                                                missingId = R.id.list_label_container;
                                                if ((NestedScrollableHost) ViewBindings.findChildViewById(fixedItemRoot,
                                                        R.id.list_label_container) != null) {
                                                    missingId = R.id.right_fade;
                                                    View rightFade = ViewBindings.findChildViewById(fixedItemRoot, R.id.right_fade);
                                                    if (rightFade != null) {
                                                        fixedItemBinding = new TodoFixedItemBinding(fixedItemLayout, entrance,
                                                                fixedItemLayout, leftFade, listLabel, rightFade);
                                                        // All six required children were found, so control
                                                        // leaves the block and skips both the throw and the
                                                        // null assignment that follow.
                                                        break bindFixedItem;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // getResourceName turns the numeric id into its resource name, so
                                // the message shows the missing view by name rather than by
                                // number.
                                throw new NullPointerException("Missing required view with ID: "
                                        .concat(fixedItemRoot.getResources().getResourceName(missingId)));
                            }
                            // Only reached when index 4 was null, because every non-null path
                            // inside the if either breaks out of the block or throws.
                            fixedItemBinding = null;
                        }
                        CoordinatorLayout coordinatorLayout0 = (CoordinatorLayout) bindings[0];
                        BounceLayout bounceLayout5 = (BounceLayout) bindings[5];
                        TextView textView14 = (TextView) bindings[14];
                        // The subtitle include is optional in the same way: a null slot gives a
                        // null binding instead of an exception.
                        Object subTitleView = bindings[3];
                        CloudSyncSubTitleBinding subTitleBinding = subTitleView != null
                                ? CloudSyncSubTitleBinding.bind((View) subTitleView) : null;
                        View boundView15 = (View) bindings[15];
                        LinearLayout linearLayout2 = (LinearLayout) bindings[2];
                        COUIToolbar toolbar11 = (COUIToolbar) bindings[11];
                        ViewStub stub7 = (ViewStub) bindings[7];
                        ViewStubProxy stubProxy7 = new ViewStubProxy(stub7);
                        ViewStub stub19 = (ViewStub) bindings[19];
                        ViewStubProxy stubProxy19 = new ViewStubProxy(stub19);
                        // Constructor arguments are taken partly from the locals above and partly
                        // inline from indices 20 to 26. The sync recover tip at index 22 is bound
                        // directly, without the null check applied to the subtitle include at
                        // index 3.
                        NoteListBinding binding = new NoteListBinding(component, view, appBarLayout10, stubProxy6,
                                stubProxy9, frameLayout1, textView13, stubProxy17, stubProxy18, boundView16,
                                recyclerView8, fixedItemBinding, coordinatorLayout0, bounceLayout5, textView14,
                                subTitleBinding, boundView15, linearLayout2, toolbar11, stubProxy7, stubProxy19,
                                (ImageView) bindings[26], (Button) bindings[24], (ImageView) bindings[25],
                                (LinearLayout) bindings[23], SyncRecoverTipBinding.bind((View) bindings[22]),
                                (FrameLayout) bindings[20], (LinearLayout) bindings[21]);
                        // After every expression is marked dirty, each stub proxy is linked to
                        // this binding and the tags of the views located by tag are cleared,
                        // before the root is attached.
                        binding.mDirtyFlags = -1L;
                        // setContainingBinding lets the proxy bind the layout inflated from the
                        // stub with this binding's component; it is called for all six proxies
                        // passed to the constructor.
                        binding.stubProxy6.setContainingBinding(binding);
                        binding.stubProxy9.setContainingBinding(binding);
                        binding.frameLayout1.setTag(null);
                        binding.stubProxy17.setContainingBinding(binding);
                        binding.stubProxy18.setContainingBinding(binding);
                        binding.rootLayout.setTag(null);
                        binding.linearLayout2.setTag(null);
                        binding.stubProxy7.setContainingBinding(binding);
                        binding.stubProxy19.setContainingBinding(binding);
                        binding.setRootTag(view);
                        // As in the other cases, invalidateAll runs last, once every proxy is
                        // linked and the root tag is set.
                        binding.invalidateAll();
                        return binding;
                    }
                    throw new IllegalArgumentException("The tag for note_list_fragment is invalid. Received: " + tag);
                }
                // Six slots (indices 0 to 5) are mapped, and all of them are passed on; the root
                // FrameLayout at index 0 is the third argument.
                case  LAYOUT_OCRCONVERTERACTIVITY: {
                    if ("layout/ocr_converter_activity_0".equals(tag)) {
                        Object viewsWithIds = ScannerBinding.sViewsWithIds;
                        Object[] bindings = ScannerBinding.mapBindings(component, view, 6, null,
                                ScannerBinding.sViewsWithIds);
                        COUIButton button3 = (COUIButton) bindings[3];
                        ImageView imageView4 = (ImageView) bindings[4];
                        FrameLayout frameLayout0 = (FrameLayout) bindings[0];
                        ScannerLineView scannerLineView5 = (ScannerLineView) bindings[5];
                        ImageView imageView1 = (ImageView) bindings[1];
                        SuperTextViewWrapper textViewWrapper2 = (SuperTextViewWrapper) bindings[2];
                        ScannerBinding binding = new ScannerBinding(component, view, button3, imageView4, frameLayout0,
                                scannerLineView5, imageView1, textViewWrapper2);
                        binding.mDirtyFlags = -1L;
                        binding.rootLayout.setTag(null);
                        binding.setRootTag(view);
                        binding.invalidateAll();
                        return binding;
                    }
                    throw new IllegalArgumentException("The tag for ocr_converter_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_OXYGENTODOSETTINGACTIVITY: {
                    if ("layout/oxygen_todo_setting_activity_0".equals(tag)) {
                        return new OxygenTodoSettingBinding(view, component);
                    }
                    throw new IllegalArgumentException("The tag for oxygen_todo_setting_activity is invalid. Received: " + tag);
                }
                // The map call passes null for the views-with-ids table and a count of 1, so only
                // the root at index 0 is collected.
                case  LAYOUT_PAINTACTIVITY: {
                    if ("layout/paint_activity_0".equals(tag)) {
                        // Indexing [0] right away works because the array has exactly one slot,
                        // which holds the root FrameLayout.
                        FrameLayout frameLayout0 = (FrameLayout) ContentFrameBinding.mapBindings(component, view, 1, null, null)[0];
                        ContentFrameBinding binding = new ContentFrameBinding(component, view, frameLayout0);
                        binding.mDirtyFlags = -1L;
                        binding.rootLayout.setTag(null);
                        binding.setRootTag(view);
                        binding.invalidateAll();
                        return binding;
                    }
                    throw new IllegalArgumentException("The tag for paint_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_PAINTFRAGMENT: {
                    if ("layout/paint_fragment_0".equals(tag)) {
                        return new NoteDoodleBindingImpl(view, component);
                    }
                    throw new IllegalArgumentException("The tag for paint_fragment is invalid. Received: " + tag);
                }
                case  LAYOUT_QUICKNOTELISTFRAGMENT: {
                    if ("layout/quick_note_list_fragment_0".equals(tag)) {
                        return new NoteListFragmentBinding(view, component);
                    }
                    throw new IllegalArgumentException("The tag for quick_note_list_fragment is invalid. Received: " + tag);
                }
                // This case and the next one share the same five-slot structure (indices 0 to 4)
                // but build different binding classes; only indices 1 and 0 go into each
                // constructor.
                case  LAYOUT_SEARCHRESULTLAYOUTSHARE: {
                    if ("layout/search_result_layout_share_0".equals(tag)) {
                        Object viewsWithIds = SearchResultLayoutShareBindingImpl.sViewsWithIds;
                        Object[] bindings = SearchResultLayoutShareBindingImpl.mapBindings(component, view, 5, null,
                                SearchResultLayoutShareBindingImpl.sViewsWithIds);
                        View boundView1 = (View) bindings[1];
                        LinearLayout linearLayout3 = (LinearLayout) bindings[3];
                        EffectiveAnimationView animationView4 = (EffectiveAnimationView) bindings[4];
                        RelativeLayout relativeLayout0 = (RelativeLayout) bindings[0];
                        COUIRecyclerView recyclerView2 = (COUIRecyclerView) bindings[2];
                        SearchResultLayoutShareBindingImpl binding = new SearchResultLayoutShareBindingImpl(component,
                                view, boundView1, relativeLayout0);
                        binding.mDirtyFlags = -1L;
                        binding.rootLayout.setTag(null);
                        binding.setRootTag(view);
                        binding.invalidateAll();
                        return binding;
                    }
                    throw new IllegalArgumentException("The tag for search_result_layout_share is invalid. Received: " + tag);
                }
                case  LAYOUT_SEARCHRESULTPANEL: {
                    if ("layout/search_result_panel_0".equals(tag)) {
                        Object viewsWithIds = SearchResultBinding2.sViewsWithIds;
                        Object[] bindings = SearchResultBinding2.mapBindings(component, view, 5, null,
                                SearchResultBinding2.sViewsWithIds);
                        View boundView1 = (View) bindings[1];
                        LinearLayout linearLayout3 = (LinearLayout) bindings[3];
                        EffectiveAnimationView animationView4 = (EffectiveAnimationView) bindings[4];
                        RelativeLayout relativeLayout0 = (RelativeLayout) bindings[0];
                        COUIRecyclerView recyclerView2 = (COUIRecyclerView) bindings[2];
                        SearchResultBinding2 binding = new SearchResultBinding2(component, view, boundView1,
                                relativeLayout0);
                        binding.mDirtyFlags = -1L;
                        binding.rootLayout.setTag(null);
                        binding.setRootTag(view);
                        binding.invalidateAll();
                        return binding;
                    }
                    throw new IllegalArgumentException("The tag for search_result_panel is invalid. Received: " + tag);
                }
                // Fourteen slots (indices 0 to 13) are mapped. Thirteen of them are passed to the
                // constructor; the ConstraintLayout at index 10 is cast but not passed.
                case  LAYOUT_TODOITEM: {
                    if ("layout/to_do_item_0".equals(tag)) {
                        Object viewsWithIds = TodoItemBinding.sViewsWithIds;
                        Object[] bindings = TodoItemBinding.mapBindings(component, view, 14, null,
                                TodoItemBinding.sViewsWithIds);
                        LinearLayout linearLayout7 = (LinearLayout) bindings[7];
                        TextView textView8 = (TextView) bindings[8];
                        PressAnimView pressAnimView1 = (PressAnimView) bindings[1];
                        AppCompatCheckBox checkBox3 = (AppCompatCheckBox) bindings[3];
                        FrameLayout frameLayout2 = (FrameLayout) bindings[2];
                        TodoTextView todoTextView5 = (TodoTextView) bindings[5];
                        TextView textView4 = (TextView) bindings[4];
                        AppCompatImageView imageView12 = (AppCompatImageView) bindings[12];
                        ImageView imageView9 = (ImageView) bindings[9];
                        ImageView imageView13 = (ImageView) bindings[13];
                        ConstraintLayout constraintLayout10 = (ConstraintLayout) bindings[10];
                        FrameLayout frameLayout6 = (FrameLayout) bindings[6];
                        COUICheckBox couiCheckBox11 = (COUICheckBox) bindings[11];
                        COUICardView cardView0 = (COUICardView) bindings[0];
                        TodoItemBinding binding = new TodoItemBinding(component, view, linearLayout7, textView8,
                                pressAnimView1, checkBox3, frameLayout2, todoTextView5, textView4, imageView12,
                                imageView9, frameLayout6, couiCheckBox11, cardView0);
                        // Ten views have their lookup tags cleared here, which is more than most
                        // cases, because several child views of this item are located by tag;
                        // imageView12 and couiCheckBox11 are not cleared.
                        binding.mDirtyFlags = -1L;
                        binding.linearLayout7.setTag(null);
                        binding.textView8.setTag(null);
                        binding.pressAnimView1.setTag(null);
                        binding.checkBox3.setTag(null);
                        binding.frameLayout2.setTag(null);
                        binding.todoTextView5.setTag(null);
                        binding.textView4.setTag(null);
                        binding.imageView9.setTag(null);
                        binding.frameLayout6.setTag(null);
                        // rootCardView is cleared like the other views; it comes from the
                        // COUICardView at index 0, the last constructor argument.
                        binding.rootCardView.setTag(null);
                        binding.setRootTag(view);
                        binding.invalidateAll();
                        return binding;
                    }
                    throw new IllegalArgumentException("The tag for to_do_item is invalid. Received: " + tag);
                }
                case  LAYOUT_TODOGROUPLAYOUT: {
                    if ("layout/todo_group_layout_0".equals(tag)) {
                        return new TodoFooterBinding(view, component);
                    }
                    throw new IllegalArgumentException("The tag for todo_group_layout is invalid. Received: " + tag);
                }
                // Builds the list binding with two stub proxies and an optional subtitle include
                // at index 4; the count of 14 covers indices 0 to 13.
                case  LAYOUT_TODOLISTLAYOUT: {
                    if ("layout/todo_list_layout_0".equals(tag)) {
                        Object viewsWithIds = TodoListBinding2.sViewsWithIds;
                        Object[] bindings = TodoListBinding2.mapBindings(component, view, 14, null,
                                TodoListBinding2.sViewsWithIds);
                        AppBarLayout appBarLayout7 = (AppBarLayout) bindings[7];
                        ViewStub stub6 = (ViewStub) bindings[6];
                        ViewStubProxy stubProxy6 = new ViewStubProxy(stub6);
                        FrameLayout frameLayout2 = (FrameLayout) bindings[2];
                        TextView textView10 = (TextView) bindings[10];
                        ConstraintLayout constraintLayout9 = (ConstraintLayout) bindings[9];
                        CoordinatorLayout coordinatorLayout0 = (CoordinatorLayout) bindings[0];
                        BounceLayout bounceLayout5 = (BounceLayout) bindings[5];
                        TextView textView11 = (TextView) bindings[11];
                        // A null slot at index 4 leaves the subtitle binding null rather than
                        // failing, matching the note list case.
                        Object subTitleView = bindings[4];
                        CloudSyncSubTitleBinding subTitleBinding = subTitleView != null
                                ? CloudSyncSubTitleBinding.bind((View) subTitleView) : null;
                        View boundView12 = (View) bindings[12];
                        LinearLayout linearLayout3 = (LinearLayout) bindings[3];
                        ViewStub stub13 = (ViewStub) bindings[13];
                        ViewStubProxy stubProxy13 = new ViewStubProxy(stub13);
                        COUIPercentWidthRecyclerView recyclerView1 = (COUIPercentWidthRecyclerView) bindings[1];
                        COUIToolbar toolbar8 = (COUIToolbar) bindings[8];
                        TodoListBinding2 binding = new TodoListBinding2(component, view, appBarLayout7, stubProxy6,
                                frameLayout2, textView10, coordinatorLayout0, bounceLayout5, textView11,
                                subTitleBinding, boundView12, linearLayout3, stubProxy13, recyclerView1, toolbar8);
                        // Proxies at 6 and 13 are linked to the binding, and the tags of the views
                        // at 2, 0, 3 and 1 are cleared before the root is attached.
                        binding.mDirtyFlags = -1L;
                        binding.stubProxy6.setContainingBinding(binding);
                        binding.frameLayout2.setTag(null);
                        binding.rootLayout.setTag(null);
                        binding.linearLayout3.setTag(null);
                        binding.stubProxy13.setContainingBinding(binding);
                        binding.recyclerView1.setTag(null);
                        binding.setRootTag(view);
                        binding.invalidateAll();
                        return binding;
                    }
                    throw new IllegalArgumentException("The tag for todo_list_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_TODOSETTINGACTIVITY: {
                    if ("layout/todo_setting_activity_0".equals(tag)) {
                        return new TodoSettingBinding(view, component);
                    }
                    throw new IllegalArgumentException("The tag for todo_setting_activity is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    /**
     * Resolves a layout whose root consists of several top-level views. Only main_activity_2 is
     * handled, and the tag is taken from the first view; every other known or unknown layout id
     * falls through to null.
     */
    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup, so views[0] below always exists.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // A null tag on the first view throws even if later views in the array are tagged.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_MAINACTIVITY2: {
                    if ("layout/main_activity_2_0".equals(tag)) {
                        // The full array is passed on, whereas the single-view overload builds a
                        // one-element array for the same constructor.
                        return new MainFabBinding(component, views);
                    }
                    throw new IllegalArgumentException("The tag for main_activity_2 is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    /**
     * Maps a root tag string such as "layout/paint_activity_0" back to its layout resource id.
     * Both a null tag and a tag missing from the table return 0, the same "not found" value that
     * SparseIntArray gives in getDataBinder.
     */
    @Override
    public final int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // get returns an Integer; the null check comes before unboxing, so an unknown tag returns
        // 0 instead of throwing a NullPointerException.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Returns the variable name for a binding variable id, or null for an id not in InnerBrLookup,
     * since SparseArray.get returns null for a missing key.
     */
    @Override
    public final String convertBrIdToString(int localId) {
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    /**
     * Returns a new list on every call holding the 19 mappers of the modules and libraries this
     * one depends on, so their layouts can be resolved when this mapper returns null. The capacity
     * of 19 equals the number of add calls.
     */
    @Override
    public final List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(19);
        // The first entry is the mapper shipped with the data binding base adapters library; the
        // rest each come from another module's package.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.nearme.note.skin.DataBinderMapperImpl());
        result.add(new com.oplus.cloud.DataBinderMapperImpl());
        result.add(new com.oplus.forcealertcomponent.DataBinderMapperImpl());
        result.add(new com.oplus.note.cloudcontrol.impl.DataBinderMapperImpl());
        result.add(new com.oplus.note.cloudkit.DataBinderMapperImpl());
        result.add(new com.oplus.note.guide.DataBinderMapperImpl());
        result.add(new com.oplus.note.scenecard.DataBinderMapperImpl());
        result.add(new com.oplus.note.speech.azure.api.DataBinderMapperImpl());
        result.add(new com.oplus.notes.webview.container.impl.DataBinderMapperImpl());
        result.add(new com.oplus.notes.webviewcoverpaint.container.impl.DataBinderMapperImpl());
        result.add(new com.oplus.richtext.editor.DataBinderMapperImpl());
        result.add(new com.support.autocomplete.DataBinderMapperImpl());
        result.add(new com.support.card.DataBinderMapperImpl());
        result.add(new com.support.component.DataBinderMapperImpl());
        result.add(new com.support.emptyview.DataBinderMapperImpl());
        result.add(new com.support.privacypolicy.DataBinderMapperImpl());
        result.add(new com.support.scanview.DataBinderMapperImpl());
        result.add(new com.support.searchhistory.DataBinderMapperImpl());
        return result;
    }

    /**
     * Id-to-name table for binding variables, read by convertBrIdToString. It holds two entries,
     * so any id other than 0 or 1 yields null.
     */
    public static final class InnerBrLookup {
        public static final SparseArray<String> sKeys = new SparseArray<String>(2);

        static {
            // Id 0 is the "_all" entry, which stands for every variable at once; id 1 is the
            // single named variable, "viewModel".
            sKeys.put(0, "_all");
            sKeys.put(1, "viewModel");
        }
    }

    /**
     * Tag-to-layout-id table read by getLayoutId. The tags follow the "layout/<name>_0" form
     * checked in getDataBinder, and the capacity of 27 matches the size of the layout table.
     */
    public static final class InnerLayoutIdLookup {
        public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(27);

        static {
            // Each of these calls receives sKeys with two layout ids and two tag strings, covering
            // the layouts in the same order as INTERNAL_LAYOUT_ID_LOOKUP.
            com.heytap.cloud.sdk.base.b.b(R.layout.activity_note_view_rich_edit, sKeys,
                    "layout/activity_note_view_rich_edit_0", R.layout.activity_todo_offline_info,
                    "layout/activity_todo_offline_info_0");
            com.heytap.cloud.sdk.base.b.b(R.layout.fragment_share_list, sKeys, "layout/fragment_share_list_0",
                    R.layout.fragment_todo_list, "layout/fragment_todo_list_0");
            com.heytap.cloud.sdk.base.b.b(R.layout.fragment_todo_modal, sKeys, "layout/fragment_todo_modal_0",
                    R.layout.grid_item_speech_footer, "layout/grid_item_speech_footer_0");
            com.heytap.cloud.sdk.base.b.b(R.layout.layout_audio_player_panel, sKeys, "layout/layout_audio_player_panel_0",
                    R.layout.layout_menu_table_bold, "layout/layout_menu_table_bold_0");
            com.heytap.cloud.sdk.base.b.b(R.layout.layout_menu_table_color, sKeys, "layout/layout_menu_table_color_0",
                    R.layout.layout_menu_table_italic, "layout/layout_menu_table_italic_0");
            com.heytap.cloud.sdk.base.b.b(R.layout.layout_menu_table_strikethrough, sKeys,
                    "layout/layout_menu_table_strikethrough_0", R.layout.layout_menu_table_underline,
                    "layout/layout_menu_table_underline_0");
            com.heytap.cloud.sdk.base.b.b(R.layout.main_activity_2, sKeys, "layout/main_activity_2_0",
                    R.layout.note_detail_fragment, "layout/note_detail_fragment_0");
            com.heytap.cloud.sdk.base.b.b(R.layout.note_fragment, sKeys, "layout/note_fragment_0",
                    R.layout.note_list_fragment, "layout/note_list_fragment_0");
            com.heytap.cloud.sdk.base.b.b(R.layout.ocr_converter_activity, sKeys, "layout/ocr_converter_activity_0",
                    R.layout.oxygen_todo_setting_activity, "layout/oxygen_todo_setting_activity_0");
            com.heytap.cloud.sdk.base.b.b(R.layout.paint_activity, sKeys, "layout/paint_activity_0",
                    R.layout.paint_fragment, "layout/paint_fragment_0");
            com.heytap.cloud.sdk.base.b.b(R.layout.quick_note_list_fragment, sKeys, "layout/quick_note_list_fragment_0",
                    R.layout.search_result_layout_share, "layout/search_result_layout_share_0");
            com.heytap.cloud.sdk.base.b.b(R.layout.search_result_panel, sKeys, "layout/search_result_panel_0",
                    R.layout.to_do_item, "layout/to_do_item_0");
            com.heytap.cloud.sdk.base.b.b(R.layout.todo_group_layout, sKeys, "layout/todo_group_layout_0",
                    R.layout.todo_list_layout, "layout/todo_list_layout_0");
            // The 27th layout has no partner, so its tag is put into the map directly.
            sKeys.put("layout/todo_setting_activity_0", R.layout.todo_setting_activity);
        }
    }
}
