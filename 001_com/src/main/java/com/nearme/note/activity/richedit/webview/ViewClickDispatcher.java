/*
 * Keeps a Fragment and a ViewGroup at their common supertypes so one listener class serves two
 * screens. On click, the selector decides which concrete types they are cast to.
 */
package com.nearme.note.activity.richedit.webview;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garberex.appcompat.tips.def.COUIDefaultTopTips;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.nearme.note.speech.SpeechRecorderFragment;

/**
 * 多个类共用的 OnClickListener，按 {@link #kind} 分发：kind 0 转交
 * {@link WVNoteViewEditFragment}（顶部提示），其余转交 {@link SpeechRecorderFragment}（工具栏）。
 */
public final class ViewClickDispatcher implements View.OnClickListener {

    public final int kind;
    public final Fragment fragment;
    public final ViewGroup container;

    public ViewClickDispatcher(Fragment fragment, ViewGroup container, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.container = container;
    }

    @Override
    public void onClick(View view) {
        // Kind 0 needs a WVNoteViewEditFragment with a COUIDefaultTopTips container. Any other
        // kind needs a SpeechRecorderFragment with a COUIToolbar, otherwise the click throws
        // ClassCastException.
        switch (kind) {
            case 0 -> WVNoteViewEditFragment.onTopTipsClick((WVNoteViewEditFragment) fragment, (COUIDefaultTopTips) container, view);
            default -> SpeechRecorderFragment.onToolbarClick((SpeechRecorderFragment) fragment, (COUIToolbar) container, view);
        }
    }
}
