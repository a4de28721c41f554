/*
 * Base for the to-do detail card's data binding. It keeps ten views found by a subclass and
 * exposes most of them again under one or two more names, so code written against any of the three
 * naming sets reaches the same view objects. The aliases are final and set from the same
 * arguments, so they cannot drift apart.
 */
package com.oplus.note.scenecard.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.oplus.note.scenecard.todo.ui.view.CircleButtonView;

public abstract class TodoCardDetailBinding extends ViewDataBinding {
  @NonNull
  public final CircleButtonView btnCancel;

  @NonNull
  public final CircleButtonView btnConfirm;

  @NonNull
  public final ConstraintLayout clDetailDate;

  @NonNull
  public final TextView contentForAnimation;

  /**
   * glDetailEmpty and tvDetailDate get no alias and are reachable only under their own names.
   */
  @NonNull
  public final View glDetailEmpty;

  @NonNull
  public final TitleBarBinding tbDetail;

  @NonNull
  public final TextView timeForAnimation;

  @NonNull
  public final TextView tvDetailContent;

  @NonNull
  public final TextView tvDetailDate;

  @NonNull
  public final View wholeBackground;

  /** The views again, under the names the to-do detail card reads them by. */
  @NonNull
  public final View backgroundView;
  @NonNull
  public final CircleButtonView cancelButton;
  @NonNull
  public final CircleButtonView confirmButton;
  @NonNull
  public final TextView contentAnimText;
  @NonNull
  public final TextView contentText;
  @NonNull
  public final ConstraintLayout dateLayout;
  @NonNull
  public final TextView timeAnimText;
  @NonNull
  public final TitleBarBinding titleBar;
  /** And under the names the detail transition's listeners read them by. */
  @NonNull
  public final View background;
  /**
   * In this set, animTitle is the time text and mainTitle is the date layout. The names do not
   * follow the view types.
   */
  @NonNull
  public final TextView animTitle;
  @NonNull
  public final TextView animContent;
  @NonNull
  public final ConstraintLayout mainTitle;
  @NonNull
  public final TextView mainContent;
  @NonNull
  public final TitleBarBinding mainBottom;

  public TodoCardDetailBinding(Object _bindingComponent, View _root, CircleButtonView btnCancel,
      CircleButtonView btnConfirm, ConstraintLayout clDetailDate, TextView contentForAnimation,
      View glDetailEmpty, TitleBarBinding tbDetail, TextView timeForAnimation,
      TextView tvDetailContent, TextView tvDetailDate, View wholeBackground) {
    // The final 0 is the local field count passed to ViewDataBinding, so this binding registers no
    // observable fields.
    super(_bindingComponent, _root, 0);
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.clDetailDate = clDetailDate;
    this.contentForAnimation = contentForAnimation;
    this.glDetailEmpty = glDetailEmpty;
    this.tbDetail = tbDetail;
    this.timeForAnimation = timeForAnimation;
    this.tvDetailContent = tvDetailContent;
    this.tvDetailDate = tvDetailDate;
    this.wholeBackground = wholeBackground;
    // Aliases are assigned from the same arguments. For example, wholeBackground, backgroundView
    // and background all hold one view.
    this.backgroundView = wholeBackground;
    this.cancelButton = btnCancel;
    this.confirmButton = btnConfirm;
    this.contentAnimText = contentForAnimation;
    this.contentText = tvDetailContent;
    this.dateLayout = clDetailDate;
    this.timeAnimText = timeForAnimation;
    this.titleBar = tbDetail;
    this.background = wholeBackground;
    this.animTitle = timeForAnimation;
    this.animContent = contentForAnimation;
    this.mainTitle = clDetailDate;
    this.mainContent = tvDetailContent;
    this.mainBottom = tbDetail;
  }
}
