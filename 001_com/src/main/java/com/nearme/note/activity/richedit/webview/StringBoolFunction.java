/*
 * Captures a fragment and a boolean so that a later string result triggers onResizeBlockImage with
 * all three.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function1;

/**
 * 接收字符串结果，连同布尔标志一起转交 {@link WVNoteViewEditFragment} 处理。
 */
public final class StringBoolFunction implements Function1 {

    public final boolean bool;
    public final WVNoteViewEditFragment fragment;

    public StringBoolFunction(WVNoteViewEditFragment fragment, boolean bool) {
        this.bool = bool;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object string) {
        // The boolean is fixed at construction, while the string changes with each call.
        return WVNoteViewEditFragment.onResizeBlockImage(fragment, (String) string, bool);
    }
}
