/*
 * Returns the rounded-corner drawable on every call. DrawerCoverImageView uses it as the lazy
 * initializer for its dst drawable.
 */
package com.nearme.note.activity.list

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import com.ixlalor.note.R

class DstDrawableProvider(private val context: Context) : Function0<Drawable?> {
    override fun invoke(): Drawable? {
        return AppCompatResources.getDrawable(context, R.drawable.drawer_notebook_round_corner)
    }
}
