/*
 * Lets one LiveData Observer class serve two unrelated owners. The owner is stored untyped, and
 * the integer fixed at construction chooses its static handler.
 */
package com.nearme.note.activity.richedit.webview;

import androidx.lifecycle.Observer;

import com.oplus.note.repo.note.entity.RichNoteWithAttachments;
import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolTokenHandleBound;

/**
 * 多个类共用的 Observer，按 {@link #kind} 分发：kind 0 把 {@link RichNoteWithAttachments}
 * 交给 {@link WVQuickNoteViewEditFragment}，其余交给 {@link BaseProtocolTokenHandleBound}。
 */
public final class ObserverDispatcher implements Observer {

    public final int kind;
    public final Object owner;

    public ObserverDispatcher(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            // For kind 0 the emitted value is cast to RichNoteWithAttachments, so a null emission
            // passes as null; the other branch hands the value on uncast.
            case 0 -> WVQuickNoteViewEditFragment.onRichNoteChanged((WVQuickNoteViewEditFragment) owner, (RichNoteWithAttachments) value);
            default -> BaseProtocolTokenHandleBound.onTokenChanged((BaseProtocolTokenHandleBound) owner, value);
        }
    }
}
