package com.oplus.note.scenecard.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * ViewBinding for the included title bar: a LinearLayout root holding a back icon and a title.
 */
public final class TitleBarBinding implements ViewBinding {

  @NonNull
  public final ImageView back;

  @NonNull
  public final LinearLayout rootView;

  /** The root again, under the name the to-do detail card reads it by. */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView title;

  /**
   * Callers have to locate back and title beforehand. bindTitleBar throws when either one is
   * missing.
   */
  public TitleBarBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.rootLayout = rootView;
    this.back = back;
    this.title = title;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
