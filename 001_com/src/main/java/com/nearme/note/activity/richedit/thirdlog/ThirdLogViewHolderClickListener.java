/*
 * Click listener holding a third-log row's position, paragraph, holder and adapter, which on a tap
 * calls the adapter's item click handler with them and the tapped view.
 */
package com.nearme.note.activity.richedit.thirdlog;

import android.view.View;

import com.oplus.note.data.third.ThirdLogParagraph;

public final class ThirdLogViewHolderClickListener implements View.OnClickListener {
    public final ThirdLogDetailAdapter adapter;
    /**
     * Position is the value given at construction, not read from the holder at click time.
     */
    public final int position;
    public final ThirdLogParagraph paragraph;
    public final ThirdLogDetailAdapter.ThirdLogViewHolder viewHolder;

    public ThirdLogViewHolderClickListener(int position, ThirdLogDetailAdapter.ThirdLogViewHolder thirdLogViewHolder, ThirdLogDetailAdapter thirdLogDetailAdapter, ThirdLogParagraph thirdLogParagraph) {
        this.adapter = thirdLogDetailAdapter;
        this.viewHolder = thirdLogViewHolder;
        this.position = position;
        this.paragraph = thirdLogParagraph;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ThirdLogDetailAdapter.onItemClickHandler(this.position, this.paragraph, this.adapter, this.viewHolder, view);
    }
}
