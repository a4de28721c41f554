/*
 * RecyclerView adapter for a bottom-sheet list that offers either one choice with radio buttons or
 * many with checkboxes. The titles array sets the row count, and a summary is shown only where a
 * non-empty one exists at the same index. multiChoice is fixed in the constructor and decides both
 * which control a view holder looks up and which checked state binding reads: the checkedPositions
 * set for many, the checkedPosition index for one. Row clicks go to ChoiceItemClickListener only
 * if itemClickListener was set before the row was bound.
 */
package com.nearme.note.remind.repeatfreq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.ixlalor.note.R;

import java.util.HashSet;

public class COUIBottomSheetChoiceListAdapter extends RecyclerView.Adapter {
    public Context context;
    public int layoutResId;
    public boolean multiChoice;

    public OnItemClickListener itemClickListener;
    public CharSequence[] summaries;
    public CharSequence[] titles;
    /**
     * Holds the indices whose checkedItems entry was true; it is read only in multi-choice mode.
     */
    public HashSet<Integer> checkedPositions = new HashSet<>();
    /**
     * -1 marks no selection, because it never equals a bound position.
     */
    public int checkedPosition = -1;

    /**
     * Both checked states are filled whatever the mode; a null checkedItems leaves the set empty.
     */
    public COUIBottomSheetChoiceListAdapter(Context context, int layoutResId, CharSequence[] titles, CharSequence[] summaries, int checkedItem, boolean[] checkedItems, boolean multiChoice) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.titles = titles;
        this.summaries = summaries;
        this.multiChoice = multiChoice;
        if (checkedItems != null) {
            for (int i = 0; i < checkedItems.length; i++) {
                if (checkedItems[i]) {
                    this.checkedPositions.add(i);
                }
            }
        }
        this.checkedPosition = checkedItem;
    }

    @Override
    public int getItemCount() {
        CharSequence[] charSequenceArr = this.titles;
        if (charSequenceArr == null) {
            return 0;
        }
        return charSequenceArr.length;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the stable id.
        return position;
    }

    @Override
    @SuppressLint({"RecyclerView"})
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChoiceViewHolder choiceViewHolder = (ChoiceViewHolder) holder;

        if (this.multiChoice) {
            // The checkbox state is 2 for positions in the set and 0 for all others.
            int state = this.checkedPositions.contains(Integer.valueOf(position)) ? 2 : 0;
            choiceViewHolder.checkBox.setState(state);
        }
        else {
            choiceViewHolder.radioButton.setChecked(this.checkedPosition == position);
        }
        CharSequence charSequence = null;
        CharSequence[] titleArr = this.titles;
        // A position past the end of titles gets null text rather than an exception.
        CharSequence charSequence2 = (titleArr != null && position < titleArr.length) ? titleArr[position] : null;
        CharSequence[] charSequenceArr = this.summaries;
        if (charSequenceArr != null && position < charSequenceArr.length) {
            charSequence = charSequenceArr[position];
        }
        choiceViewHolder.titleText.setText(charSequence2);
        // With no summary, the summary view is hidden and layout rule 15 is added to the title's
        // RelativeLayout params.
        if (TextUtils.isEmpty(charSequence)) {
            choiceViewHolder.summaryText.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) choiceViewHolder.titleText.getLayoutParams();
            layoutParams.addRule(15);
            choiceViewHolder.titleText.setLayoutParams(layoutParams);
        } else {
            choiceViewHolder.summaryText.setVisibility(View.VISIBLE);
            choiceViewHolder.summaryText.setText(charSequence);
        }
        // A listener assigned after a row is bound takes effect only when that row is bound again.
        if (this.itemClickListener != null) {
            choiceViewHolder.rootView.setOnClickListener(new ChoiceItemClickListener(this, choiceViewHolder, position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new ChoiceViewHolder(LayoutInflater.from(this.context).inflate(this.layoutResId, viewGroup, false));
    }

    public class ChoiceViewHolder extends RecyclerView.ViewHolder {
        public COUICheckBox checkBox;
        public RadioButton radioButton;
        public View rootView;
        public TextView summaryText;
        public TextView titleText;

        public ChoiceViewHolder(View view) {
            super(view);
            this.titleText = (TextView) view.findViewById(android.R.id.text1);
            this.summaryText = (TextView) view.findViewById(R.id.summary_text2);
            // Only the control for the current mode is looked up; the other field stays null,
            // which matches the branch that onBindViewHolder takes.
            if (COUIBottomSheetChoiceListAdapter.this.multiChoice) {
                this.checkBox = (COUICheckBox) view.findViewById(R.id.checkbox);
            } else {
                this.radioButton = (RadioButton) view.findViewById(R.id.radio_button);
            }
            view.setBackground(COUIBottomSheetChoiceListAdapter.this.context.getDrawable(R.drawable.coui_list_selector_background));
            this.rootView = view;
        }
    }

    public interface OnItemClickListener {
        /**
         * state is passed by the click listener, whose code sets its value.
         */
        void onItemClick(View view, int position, int state);
    }
}
