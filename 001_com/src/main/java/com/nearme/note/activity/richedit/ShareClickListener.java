package com.nearme.note.activity.richedit;

import android.view.View;

/**
 * Stateless click listener that forwards every click to ShareActivity's snackbar-ignore handler.
 */
public final class ShareClickListener
implements View.OnClickListener {
    public ShareClickListener() {
    }

    @Override
    public final void onClick(View view) {
        ShareActivity.ignoreSnackBarAction$lambda$5(view);
    }
}
