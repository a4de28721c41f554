package com.nearme.note.remind.repeatfreq;

import android.view.View;

/**
 * A tap on a row of COUIBottomSheetChoiceListAdapter: the row's choice flips (several choices) or
 * becomes the one choice, and the adapter's listener hears the row with its new state (2 chosen,
 * 0 not).
 */
final class ChoiceItemClickListener implements View.OnClickListener {
    private final COUIBottomSheetChoiceListAdapter adapter;
    private final COUIBottomSheetChoiceListAdapter.ChoiceViewHolder holder;
    private final int position;

    ChoiceItemClickListener(COUIBottomSheetChoiceListAdapter adapter,
            COUIBottomSheetChoiceListAdapter.ChoiceViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        int state = 2;
        if (adapter.multiChoice) {
            if (!adapter.checkedPositions.add(position)) {
                adapter.checkedPositions.remove(position);
                state = 0;
            }
            holder.checkBox.setState(state);
        } else {
            adapter.checkedPosition = position;
            adapter.notifyDataSetChanged();
        }
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(view, position, state);
        }
    }
}
