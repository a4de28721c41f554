/*
 * One-argument callback that forwards its argument, with a stored target and extra object, to one
 * of three static handlers chosen by the index given at construction, and returns what that
 * handler returns. The argument and both stored objects are cast inside each branch, so they must
 * match the chosen index or the call throws ClassCastException.
 */
package com.nearme.note.activity.richedit.aigcsummary;

import android.widget.TextView;

import com.nearme.note.appwidget.todowidget.IntelligentSeekBar;
import com.nearme.note.appwidget.todowidget.TodoSettingActivity;
import com.nearme.note.setting.privacypolicy.PrivacyPolicyActivity;
import com.oplus.notes.webview.container.api.SummaryStreamTipParams;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class AigcSummaryCallback implements Function1 {
    public final int index;
    public final Object extra;
    public final Object target;

    public AigcSummaryCallback(Object target, Object extra, int index) {
        this.index = index;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object value) {
        int index = this.index;
        Object extra = this.extra;
        Object target = this.target;
        switch (index) {
            case 0:
                SummaryStreamTipParams summaryStreamTipParams = (SummaryStreamTipParams) extra;
                // Index 0 hands the argument, as a String, to the retry-tip handler along with the
                // stored tip parameters.
                return AIGCSummaryStateUiHelper.onRetryTipResult((AIGCSummaryStateUiHelper) target, summaryStreamTipParams, (String) value);
            case 1:
                IntelligentSeekBar intelligentSeekBar = (IntelligentSeekBar) extra;
                return TodoSettingActivity.onOpaqueProgressChanged((TodoSettingActivity) target, intelligentSeekBar, (Integer) value);
            // Any other index binds the argument, which must be a TextView, using the stored list.
            default:
                List list = (List) extra;
                return PrivacyPolicyActivity.bindTextView((PrivacyPolicyActivity) target, list, (TextView) value);
        }
    }
}
