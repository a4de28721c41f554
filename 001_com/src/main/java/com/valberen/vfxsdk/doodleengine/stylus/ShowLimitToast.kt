/*
 * Shows a short toast with the reached_add_limit string each time it is invoked, using the held
 * context.
 */
package com.valberen.vfxsdk.doodleengine.stylus

import android.content.Context
import android.widget.Toast
import com.valberen.vfxsdk.doodleengine.R

internal class ShowLimitToast(private val context: Context) : () -> Unit {
    override fun invoke() {
        Toast.makeText(context, context.getString(R.string.reached_add_limit), Toast.LENGTH_SHORT)
            .show()
    }
}
