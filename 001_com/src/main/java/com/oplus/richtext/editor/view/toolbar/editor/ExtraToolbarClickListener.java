/*
 * Click handler for one row of the extra toolbar's item list. It finds the clicked item among the
 * adapter's visible items at the holder's current binding position. It then dispatches on the
 * item's title resource to the matching editor action listener method. Nothing happens if the
 * position no longer maps to an item or if no listener is set. The album and file entries run the
 * popup dismiss callback first, and the speech entry also changes the toolbar state tracker and
 * hides the soft keyboard.
 */
package com.oplus.richtext.editor.view.toolbar.editor;

import android.util.Log;
import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import com.oplus.note.baseres.R;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.richtext.editor.view.EditorActionListener;
import com.oplus.richtext.editor.view.toolbar.ToolbarStateTracker;
import com.oplus.richtext.editor.view.toolbar.view.ToolbarWindowInsetsControllers;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class ExtraToolbarClickListener implements View.OnClickListener {
    public final ToolbarExtraView.ExtraItemAdapter adapter;
    public final ToolbarExtraView.ExtraItemAdapter.ExtraItemViewHolder viewHolder;
    public final ToolbarExtraView toolbar;
    public final View view;

    public ExtraToolbarClickListener(ToolbarExtraView.ExtraItemAdapter extraItemAdapter, ToolbarExtraView.ExtraItemAdapter.ExtraItemViewHolder extraItemViewHolder, ToolbarExtraView toolbarExtraView, View view) {
        this.adapter = extraItemAdapter;
        this.viewHolder = extraItemViewHolder;
        this.toolbar = toolbarExtraView;
        this.view = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // getOrNull returns null for an out-of-range position, including the -1 that RecyclerView
        // reports for an unbound holder. A stale click is therefore ignored instead of throwing.
        ToolbarExtraView.Item extraItem = CollectionsKt.getOrNull(this.adapter.visibleItems, this.viewHolder.getBindingAdapterPosition());
        ToolbarExtraView toolbarExtraView = this.toolbar;
        if (extraItem == null) {
            int unset = ToolbarExtraView.UNSET;
        } else {
            EditorActionListener listener = toolbarExtraView.optionClickListener;
            // Most branches use this one listener. The album, speech and file branches read
            // optionClickListener again after their earlier steps.
            if (listener != null) {
                int titleRes = extraItem.titleRes;
                if (titleRes == R.string.input_type_album) {
                    // The popup is dismissed before the photo picker is requested.
                    Function0 dismissPopupCallback = toolbarExtraView.dismissPopupCallback;
                    if (dismissPopupCallback != null) {
                        dismissPopupCallback.invoke();
                    }
                    EditorActionListener pickListener = toolbarExtraView.optionClickListener;
                    if (pickListener != null) {
                        pickListener.onPickPhotoClick();
                    }
                } else if (titleRes == R.string.title_take_photo) {
                    View anchorView = toolbarExtraView.getMAnchorView();
                    // Taking a photo needs an anchor view, and without one the click is dropped.
                    // The row view captured at construction is passed along as the second
                    // argument.
                    if (anchorView != null) {
                        listener.onTakePhotoClick(anchorView, this.view);
                    }
                } else if (titleRes == com.oplus.richtext.editor.R.string.paint_entry) {
                    listener.onPaintClick(false);
                } else if (titleRes == R.string.title_table) {
                    listener.onTableClick();
                } else if (titleRes == R.string.title_asr) {
                    // When beforeSpeechClick returns true, the speech flow stops here, before any
                    // state change.
                    if (!listener.beforeSpeechClick()) {
                        ToolbarStateTracker uiMode = toolbarExtraView.toolbarUiMode;
                        boolean viewModeToExtraMode = false;
                        // isViewMode holds when the tracker is in state 1. isViewModeToExtraMode
                        // holds when the tracker is in state 7 and came from state 1. For example,
                        // with previous 1 and current 7 the two flags are false and true, so
                        // onSpeechClick receives true.
                        boolean isViewMode = uiMode != null && uiMode.getState() == 1;
                        if (uiMode != null && uiMode.getState() == 7) {
                            if (uiMode.getPreviousState() == 1) {
                                viewModeToExtraMode = true;
                            }
                        }
                        boolean isViewModeToExtraMode = viewModeToExtraMode;
                        NoteLoggers.untitledLogger.log(Log.DEBUG, "ToolbarExtraView", "isViewMode:" + isViewMode + " isViewModeToExtraMode:" + isViewModeToExtraMode);
                        ToolbarStateTracker currentUiMode = toolbarExtraView.toolbarUiMode;
                        if (currentUiMode != null) {
                            // The state is set to 5 only after both flags are computed, because
                            // they depend on the state before this click.
                            currentUiMode.setState(5);
                        }
                        EditorActionListener speechListener = toolbarExtraView.optionClickListener;
                        if (speechListener != null) {
                            speechListener.onSpeechClick(isViewMode || isViewModeToExtraMode);
                        }
                        // Hides the IME inset type for this toolbar view after the speech callback
                        // has run.
                        ToolbarWindowInsetsControllers.INSTANCE.hide(WindowInsetsCompat.Type.ime(), toolbarExtraView);
                    }
                } else if (titleRes == R.string.title_file) {
                    // As with the album entry, the popup is dismissed before the file picker is
                    // requested.
                    Function0 dismissPopupCallback = toolbarExtraView.dismissPopupCallback;
                    if (dismissPopupCallback != null) {
                        dismissPopupCallback.invoke();
                    }
                    EditorActionListener fileListener = toolbarExtraView.optionClickListener;
                    if (fileListener != null) {
                        fileListener.onPickFile();
                    }
                } else if (titleRes == com.oplus.richtext.editor.R.string.rich_note_scan_document) {
                    listener.onScanDocClick();
                } else if (titleRes == R.string.content_description_ocr) {
                    listener.onDistinguishTextClick();
                }
            }
        }
    }
}
