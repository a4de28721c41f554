/*
 * Returns the notebook shadow drawable. DrawerCoverImageView uses it as a lazy initializer before
 * darkening the shadow onto the cover.
 */
package com.nearme.note.activity.list

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.ixlalor.note.R

class ShadowDrawableProvider(private val context: Context) : Function0<Drawable?> {
    override fun invoke(): Drawable? {
        return ContextCompat.getDrawable(context, R.drawable.drawer_notebook_shadow)
    }
}
