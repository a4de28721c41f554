package com.oplus.screenshot.ui;

import app.shared.util.text.MessageBuilder;

import android.view.Display;

import kotlin.jvm.functions.Function0;

import unnamed.SqlExecutor;

public final class CacheWindowContextMessage implements Function0 {
    public final Display display;
    public final int messageCode;

    public CacheWindowContextMessage(Display display) {
        this.display = display;
        this.messageCode = 2303;
    }

    @Override
    public final Object invoke() {
        return SqlExecutor.appendPair(MessageBuilder.begin("cache window context: (", this.display.getDisplayId(), ", "), this.messageCode, "");
    }
}
