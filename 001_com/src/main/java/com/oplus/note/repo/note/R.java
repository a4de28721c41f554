package com.oplus.note.repo.note;

public final class R {
    private R() {
    }
}
