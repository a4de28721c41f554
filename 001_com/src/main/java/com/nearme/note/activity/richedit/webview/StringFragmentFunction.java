/*
 * Captures an activity and a fragment so that a later string callback reaches
 * onActivityStringResult with both references.
 */
package com.nearme.note.activity.richedit.webview;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.functions.Function1;

/**
 * 接收字符串结果，连同 activity 与 fragment 一起转交 {@link WVNoteViewEditFragment} 处理。
 */
public final class StringFragmentFunction implements Function1 {

    public final WVNoteViewEditFragment fragment;
    public final FragmentActivity activity;

    public StringFragmentFunction(WVNoteViewEditFragment fragment, FragmentActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object string) {
        // The argument order differs from the constructor: the activity goes first, then the
        // fragment, then the string.
        return WVNoteViewEditFragment.onActivityStringResult(activity, fragment, (String) string);
    }
}
