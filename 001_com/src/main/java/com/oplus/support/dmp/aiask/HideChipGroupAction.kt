/*
 * When invoked, fades the chip group out to GONE through AlphaVisibilityAnimator. If no chip group
 * was given, it does nothing and yields null.
 */
package com.oplus.support.dmp.aiask

import android.view.View
import com.google.android.material.chip.ChipGroup
import com.oplus.support.dmp.aiask.anima.AlphaVisibilityAnimator

internal class HideChipGroupAction(
    private val chipGroup: ChipGroup?
) : () -> Unit? {

    override fun invoke() = chipGroup?.let {
        AlphaVisibilityAnimator.setAlphaVisibility(it, View.GONE)
    }
}
