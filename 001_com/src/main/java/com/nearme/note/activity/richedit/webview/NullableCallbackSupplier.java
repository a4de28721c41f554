/*
 * Shares one Function0 class between an optional-callback wrapper and a CSSPropertyManager read,
 * storing the single reference untyped and casting it per kind.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 按 {@link #kind} 分发的 Function0：kind 0 时环境为可空的 Function0 回调，非空才调用；
 * 其余转交 {@link CSSPropertyManager}。
 */
public final class NullableCallbackSupplier implements Function0 {

    public final int kind;
    public final Object callback;

    public NullableCallbackSupplier(Object callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        return switch (kind) {
            case 0 -> {
                Function0 cb = (Function0) callback;
                // A null callback is skipped rather than invoked, so kind 0 returns Unit whether
                // or not a callback exists.
                if (cb != null) {
                    cb.invoke();
                }
                yield Unit.INSTANCE;
            }
            default -> CSSPropertyManager.fetchBoldWghtOffset((CSSPropertyManager) callback);
        };
    }
}
