/*
 * Dialog button listener that finishes the activity only when both the shared flag and
 * shouldFinish are true.
 */
package com.oplus.cloudkit.util

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import kotlin.jvm.internal.Ref

class FinishActivityOnClickListener(
    private val finishFlag: Ref.BooleanRef,
    private val shouldFinish: Boolean,
    private val activity: FragmentActivity
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The BooleanRef is read at click time, so code that shares it can still change the
        // outcome after this listener is built.
        if (finishFlag.element && shouldFinish) {
            activity.finish()
        }
    }
}
