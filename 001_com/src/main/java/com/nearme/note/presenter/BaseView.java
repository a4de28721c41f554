/*
 * Minimal view contract: a view only has to supply a Context.
 */
package com.nearme.note.presenter;

import android.content.Context;

public interface BaseView {
    Context getContext();
}
