/*
 * Bundles the fourteen views of an AI-ask panel into one object, from the root layout and
 * animation controls to the text, buttons, result container and suggestion chip group.
 */
package com.oplus.support.dmp.aiask.strategy

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.poplist.RoundFrameLayout
import com.google.android.material.chip.ChipGroup
import com.oplus.anim.EffectiveAnimationView
import com.oplus.support.dmp.aiask.widget.COUIAnimateTextView

/**
 * Every property is a read-only val, so which views the bundle holds is fixed once it is built,
 * while the views themselves stay mutable.
 */
class AIAskPanelViews(
    val rootView: ConstraintLayout,
    val animationControls: FrameLayout,
    val backgroundFrame: RoundFrameLayout,
    val logoView: EffectiveAnimationView,
    val titleView: TextView,
    val hintView: TextView,
    val stopView: ImageView,
    val richTextView: COUIAnimateTextView,
    val richExpandView: ImageView,
    val operateButton: Button,
    val holderView: View,
    val disclaimerView: TextView,
    val resultContainer: LinearLayout,
    val suggestChipGroup: ChipGroup
)
