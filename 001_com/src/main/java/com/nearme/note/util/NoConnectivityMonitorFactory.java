/*
 * Builds a b whose onStart, onStop and onDestroy do nothing; the listener passed to build is
 * neither stored nor called.
 */
package com.nearme.note.util;

import android.content.Context;

import com.bumptech.glide.manager.b;
import com.bumptech.glide.manager.c;

public class NoConnectivityMonitorFactory implements c {

    @Override
    public b build(Context context, b.a_2 listener) {
        return new b() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDestroy() {

            }
        };
    }
}
