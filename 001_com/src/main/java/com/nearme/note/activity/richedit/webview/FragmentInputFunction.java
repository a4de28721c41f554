/*
 * Closes over two suppliers, a tag string and a fragment, so a later string result can be
 * forwarded with them to one static fragment handler.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * 接收字符串结果，连同两个回调与 {@link WVNoteViewEditFragment} 一起转交处理。
 */
public final class FragmentInputFunction implements Function1 {

    public final Function0 firstSupplier;
    public final WVNoteViewEditFragment fragment;
    public final String tag;
    public final Function0 secondSupplier;

    public FragmentInputFunction(Function0 firstSupplier, WVNoteViewEditFragment fragment, String tag, Function0 secondSupplier) {
        this.firstSupplier = firstSupplier;
        this.fragment = fragment;
        this.tag = tag;
        this.secondSupplier = secondSupplier;
    }

    @Override
    public Object invoke(Object string) {
        // Only the string arrives at call time, while the other four values are fixed at
        // construction. A non-String argument throws ClassCastException.
        return WVNoteViewEditFragment.onStringResult(firstSupplier, fragment, tag, secondSupplier, (String) string);
    }
}
