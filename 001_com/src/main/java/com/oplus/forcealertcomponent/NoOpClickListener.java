/*
 * Setting this listener makes a view clickable while clicks do nothing.
 */
package com.oplus.forcealertcomponent;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
