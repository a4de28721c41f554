package com.oplus.note.scenecard.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.note.scenecard.R;
import com.oplus.note.scenecard.todo.ui.view.CircleButtonView;

public final class TodoCardDetailFragmentBinding extends TodoCardDetailBinding {
  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    // Slots 0 and 1 are left for the tagged views, which the casts below take as a RelativeLayout
    // and a ConstraintLayout. Each id must keep its slot, because the constructor reads slots by
    // number.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tb_detail, 2);
    sViewsWithIds.put(R.id.whole_background, 3);
    sViewsWithIds.put(R.id.card, 4);
    sViewsWithIds.put(R.id.iv_detail_bg, 5);
    sViewsWithIds.put(R.id.sv_detail, 6);
    sViewsWithIds.put(R.id.tv_detail_content, 7);
    sViewsWithIds.put(R.id.content_for_animation, 8);
    sViewsWithIds.put(R.id.time_for_animation, 9);
    sViewsWithIds.put(R.id.barrier_detail, 10);
    sViewsWithIds.put(R.id.gl_detail_empty, 11);
    sViewsWithIds.put(R.id.cl_detail_date, 12);
    sViewsWithIds.put(R.id.tv_detail_date, 13);
    sViewsWithIds.put(R.id.rl_create_button_container, 14);
    sViewsWithIds.put(R.id.btn_cancel, 15);
    sViewsWithIds.put(R.id.btn_confirm, 16);
  }

  /**
   * Starts as -1, so the binding reports pending work from construction. The constructor's
   * invalidateAll then sets it to 1.
   */
  public long mDirtyFlags = -1L;

  public TodoCardDetailFragmentBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
    // 17 is the slot count, one past the highest index, 16, used in sViewsWithIds.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, null, sViewsWithIds));
  }

  private TodoCardDetailFragmentBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are passed by number; for example, bindings[15] is btn_cancel and bindings[16] is
    // btn_confirm. The setTag(null) calls that follow remove the marker tags from slots 0 and 1
    // once mapping is done.
    super(bindingComponent, root, (CircleButtonView) bindings[15], (CircleButtonView) bindings[16],
        (ConstraintLayout) bindings[12], (TextView) bindings[8], (View) bindings[11],
        bindTitleBar(bindings[2]), (TextView) bindings[9], (TextView) bindings[7],
        (TextView) bindings[13], (View) bindings[3]);
    ((RelativeLayout) bindings[0]).setTag(null);
    ((ConstraintLayout) bindings[1]).setTag(null);
    // Attaches this binding to the root view so it can be found from the view later, then
    // schedules the first bind.
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Binds the included title bar view, or returns null when it is absent.
   */
  @Nullable
  private static TitleBarBinding bindTitleBar(Object included) {
    // A null slot means the included view was not found, and the base class then receives null for
    // tbDetail and its aliases.
    if (included == null) {
      return null;
    }
    View titleBarView = (View) included;
    int id = R.id.back;
    ImageView back = (ImageView) ViewBindings.findChildViewById(titleBarView, id);
    if (back != null) {
      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(titleBarView, id);
      if (title != null) {
        return new TitleBarBinding((LinearLayout) titleBarView, back, title);
      }
    }
    // id names the lookup that failed: back if back is missing, otherwise title.
    String resourceName = titleBarView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public final boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true for any variable id and value and stores nothing.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public final void executeBindings() {
    // Only the dirty flags are reset here. Nothing else runs, so a rebind leaves every view
    // unchanged.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
