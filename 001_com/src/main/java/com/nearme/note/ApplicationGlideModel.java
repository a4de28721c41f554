/*
 * Adjusts the Glide builder before loading starts: installs NoConnectivityMonitorFactory, a cache
 * h sized 30*1024*1024 = 31,457,280, and default request options wrapped in e.
 */
package com.nearme.note;

import android.content.Context;

import com.bumptech.glide.e;
import com.bumptech.glide.module.a_2;
import com.nearme.note.util.NoConnectivityMonitorFactory;

public class ApplicationGlideModel extends a_2 {

    private static final int DEFAULT_MEMORY_CACHE_SIZE = 30*1024*1024;
    @Override
    public void applyOptions(Context context, com.bumptech.glide.d builder) {
        builder.j = new NoConnectivityMonitorFactory();
        builder.e = new com.bumptech.glide.load.engine.cache.h(DEFAULT_MEMORY_CACHE_SIZE);

        // PREFER_ARGB_8888 asks for full 32-bit pixels instead of a lower-memory format.
        com.bumptech.glide.request.h options = new com.bumptech.glide.request.h()
                .format(com.bumptech.glide.load.b.PREFER_ARGB_8888);
        builder.k = new e(builder, options);
    }
}
