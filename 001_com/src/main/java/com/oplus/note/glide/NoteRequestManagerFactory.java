package com.oplus.note.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.ConnectivityMonitor;
import com.bumptech.glide.manager.ConnectivityMonitorFactory;

/** Connectivity monitors that do nothing: Glide does not restart requests when the network comes back. */
public final class NoteRequestManagerFactory implements ConnectivityMonitorFactory {
    @Override
    @NonNull
    public final ConnectivityMonitor build(@NonNull Context context, @NonNull ConnectivityMonitor.ConnectivityListener listener) {
        return new NoOpLifecycleListener();
    }
}
