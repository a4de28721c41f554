package com.nearme.note.base;

public final class R {

    private R() {
    }
}
