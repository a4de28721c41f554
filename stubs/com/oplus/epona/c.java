// Stand-in for the Epona IPC SDK's entry class com.oplus.epona.c (its short name): the context and the calls.
package com.oplus.epona;

import android.content.Context;

public final class c {
    private static final c INSTANCE = new c();

    /** The application context. */
    public final Context j = Epona.getInstance().context;

    private c() {
    }

    public static Context a() {
        return Epona.getInstance().context;
    }

    public static c b() {
        return INSTANCE;
    }

    /** A call of the request, run with Call.a(). */
    public static Call c(Request request) {
        return new Call(request);
    }
}
