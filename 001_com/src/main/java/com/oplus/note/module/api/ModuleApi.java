/*
 * Generic factory contract that builds one module object of type T from a Context.
 */
package com.oplus.note.module.api;

import android.content.Context;

public interface ModuleApi<T> {
    T newInstance(Context context);
}
