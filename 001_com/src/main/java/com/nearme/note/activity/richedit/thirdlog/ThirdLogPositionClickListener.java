/*
 * Click listener that carries the bind-time position, paragraph, holder and adapter of a third-log
 * row and, on a tap, passes them with the view to the adapter's loop button handler.
 */
package com.nearme.note.activity.richedit.thirdlog;

import android.view.View;

import com.oplus.note.data.third.ThirdLogParagraph;

public final class ThirdLogPositionClickListener implements View.OnClickListener {
    public final ThirdLogDetailAdapter adapter;
    /**
     * Captured at construction; if the list changes afterwards this can differ from the holder's
     * current position, and the handler still receives the construction-time value.
     */
    public final int position;
    public final ThirdLogParagraph paragraph;
    public final ThirdLogDetailAdapter.ThirdLogViewHolder viewHolder;

    public ThirdLogPositionClickListener(int position, ThirdLogDetailAdapter.ThirdLogViewHolder thirdLogViewHolder, ThirdLogDetailAdapter thirdLogDetailAdapter, ThirdLogParagraph thirdLogParagraph) {
        this.position = position;
        this.paragraph = thirdLogParagraph;
        this.adapter = thirdLogDetailAdapter;
        this.viewHolder = thirdLogViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ThirdLogDetailAdapter thirdLogDetailAdapter = this.adapter;
        ThirdLogDetailAdapter.ThirdLogViewHolder thirdLogViewHolder = this.viewHolder;
        ThirdLogDetailAdapter.onLoopButtonClick2(this.position, this.paragraph, thirdLogDetailAdapter, thirdLogViewHolder, view);
    }
}
