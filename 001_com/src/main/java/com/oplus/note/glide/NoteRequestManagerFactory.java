package com.oplus.note.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.RequestManager;

public final class NoteRequestManagerFactory implements com.bumptech.glide.manager.c {
    @Override
    @NonNull
    public final com.bumptech.glide.manager.b a(@NonNull Context context, @NonNull RequestManager.c listener) {
        return new NoOpLifecycleListener();
    }
}
