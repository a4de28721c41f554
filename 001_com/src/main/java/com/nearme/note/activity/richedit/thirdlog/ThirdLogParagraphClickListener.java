/*
 * Click listener that captures an adapter position, a paragraph and its view holder at bind time
 * and forwards them with the tapped view to the adapter's content text click handler.
 */
package com.nearme.note.activity.richedit.thirdlog;

import android.view.View;

import com.oplus.note.data.third.ThirdLogParagraph;

public final class ThirdLogParagraphClickListener implements View.OnClickListener {
    public final ThirdLogDetailAdapter adapter;
    /**
     * Fixed when the listener is made, so it stays the bind-time position even if items later
     * move.
     */
    public final int position;
    public final ThirdLogParagraph paragraph;
    public final ThirdLogDetailAdapter.ThirdLogViewHolder viewHolder;

    public ThirdLogParagraphClickListener(int position, ThirdLogDetailAdapter.ThirdLogViewHolder thirdLogViewHolder, ThirdLogDetailAdapter thirdLogDetailAdapter, ThirdLogParagraph thirdLogParagraph) {
        this.adapter = thirdLogDetailAdapter;
        this.viewHolder = thirdLogViewHolder;
        this.position = position;
        this.paragraph = thirdLogParagraph;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ThirdLogDetailAdapter.onContentTextClick2(this.position, this.paragraph, this.adapter, this.viewHolder, view);
    }
}
