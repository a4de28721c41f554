/*
 * Fixes a fragment and an integer mode so that a later string callback can reach
 * handleStringResult with both.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function1;

/**
 * 接收字符串结果，连同 {@link #mode} 一起转交 {@link WVNoteViewEditFragment} 处理。
 */
public final class StringArgFunction implements Function1 {

    public final WVNoteViewEditFragment fragment;
    public final int mode;

    /**
     * Mode passes through unchecked; its meaning lies in handleStringResult.
     */
    public StringArgFunction(int mode, WVNoteViewEditFragment fragment) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public Object invoke(Object string) {
        return WVNoteViewEditFragment.handleStringResult(fragment, mode, (String) string);
    }
}
