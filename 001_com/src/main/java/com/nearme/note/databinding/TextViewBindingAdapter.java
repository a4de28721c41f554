package com.nearme.note.databinding;

import android.widget.TextView;

import androidx.databinding.BindingAdapter;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.nearme.note.remind.RepeatDataHelper;
import com.nearme.note.remind.RepeatManage;
import com.nearme.note.remind.bean.RepeatData;
import com.nearme.note.util.OplusDateUtils;
import com.ixlalor.note.R;
import com.oplus.note.repo.todo.entity.ToDo;

import java.util.Date;

public class TextViewBindingAdapter {

    @BindingAdapter(value = {"todoAlarmColor"}, requireAll = false)
    public static void setAlarmTextColor(TextView todoTextView, ToDo item) {
        if (item == null) {
            return;
        }
        if (item.isComplete()) {
            todoTextView
                    .setTextColor(
                            COUIContextUtil.getAttrColor(
                                    todoTextView.getContext(),
                                    R.attr.couiColorLabelTertiary
                            )
                    );
            return;
        }
        if (item.isAlarmExpired()) {
            todoTextView
                    .setTextColor(
                            COUIContextUtil.getAttrColor(
                                    todoTextView.getContext(),
                                    R.attr.couiColorError
                            )
                    );
        } else {
            todoTextView
                    .setTextColor(
                            COUIContextUtil.getAttrColor(
                                    todoTextView.getContext(),
                                    R.attr.couiColorLabelSecondary
                            )
                    );
        }
    }

    @BindingAdapter(value = {"todoContentColor"}, requireAll = false)
    public static void setContentTextColor(TextView todoTextView, ToDo item) {
        if (item == null) {
            return;
        }
        if (item.isComplete()) {
            todoTextView
                    .setTextColor(
                            COUIContextUtil.getAttrColor(
                                    todoTextView.getContext(),
                                    R.attr.couiColorLabelSecondary
                            )
                    );
        } else {
            todoTextView
                    .setTextColor(
                            COUIContextUtil.getAttrColor(
                                    todoTextView.getContext(),
                                    R.attr.couiColorLabelPrimary
                            )
                    );
        }
    }
    @BindingAdapter(value = { "timeMillis" }, requireAll = false)
    public static void setDateText(TextView dateText, ToDo todo) {
        if (todo == null) return;
        Date date = todo.getAlarmTime();
        RepeatData repeatData = RepeatDataHelper.INSTANCE.getRepeatData(todo);
        String repeatRemind = RepeatManage.getRepeatHintStr(dateText.getContext(), repeatData);
        // With no alarm time, neither the text nor the content description is changed, so the view
        // keeps its earlier text.
        if (date != null) {
            String dateString = OplusDateUtils.getTimeDesc(date.getTime()) + repeatRemind;
            boolean isExpire = !todo.isComplete() && todo.isAlarmExpired();
            if (isExpire) {
                // The whole "time + repeat hint" string is passed as the format argument, so the
                // expired wording surrounds both parts.
                dateString = dateText.getContext().getString(R.string.note_expired_text_before,dateString);
            }
            dateText.setText(dateString);
            // The same string is used for accessibility, so screen readers hear the expired
            // wording too.
            dateText.setContentDescription(dateString);
        }

    }
}
