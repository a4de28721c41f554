/*
 * Routes a view click to one of two static handlers, chosen by kind, and passes each handler the
 * two stored objects cast to the types it expects. The pair given at construction must match the
 * kind, because a mismatch only shows up as a ClassCastException on click.
 */
package com.nearme.note.activity.richlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.note.tips.CloudSyncErrorDialog;
import com.oplus.note.databinding.InfoButtonBinding;

public final class DispatchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object primary;
    public final Object secondary;

    public DispatchClickListener(Object primary, Object secondary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object secondary = this.secondary;
        Object primary = this.primary;
        // Kind 0 treats primary as a RichNoteSearchAdapter and secondary as a ViewHolder. Every
        // other kind, including negative values, treats primary as an InfoButtonBinding and
        // secondary as a CloudSyncErrorDialog.
        switch (kind) {
            case 0: {
                RichNoteSearchAdapter adapter = (RichNoteSearchAdapter) primary;
                RichNoteSearchAdapter.onAudioAttachmentClick((RecyclerView.ViewHolder) secondary, adapter, view);
                break;
            }
            default:
                CloudSyncErrorDialog.onRetryClick((InfoButtonBinding) primary,
                        (CloudSyncErrorDialog) secondary, view);
                break;
        }
    }
}
