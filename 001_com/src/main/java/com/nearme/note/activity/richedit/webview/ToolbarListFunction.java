/*
 * Captures a context, a view, a menu click listener and a toolbar so that a later list result
 * reaches onToolbarMenuList with all four.
 */
package com.nearme.note.activity.richedit.webview;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import com.oplus.richtext.editor.view.toolbar.view.AbsToolbarView;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * 接收列表结果，连同工具栏相关的引用一起转交 {@link WVNoteViewEditFragment} 处理。
 */
public final class ToolbarListFunction implements Function1 {

    public final Context context;
    public final View view;
    public final MenuItem.OnMenuItemClickListener listener;
    public final AbsToolbarView toolbar;

    /**
     * The constructor demands the concrete MenuItemClickListener, but the field keeps only the
     * platform interface, so the fragment receives it as a plain OnMenuItemClickListener.
     */
    public ToolbarListFunction(Context context, View view, MenuItemClickListener listener, AbsToolbarView toolbar) {
        this.context = context;
        this.view = view;
        this.listener = listener;
        this.toolbar = toolbar;
    }

    @Override
    public Object invoke(Object list) {
        return WVNoteViewEditFragment.onToolbarMenuList(context, view, listener, toolbar, (List) list);
    }
}
