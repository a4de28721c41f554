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
 * Holds the panel's view references so strategy code can reach them without looking each one up by
 * ID. It holds no state of its own, and its lifetime should match the inflated root view.
 */
class AIAskPanelViews(
    val mRootView: ConstraintLayout,
    val mAnimationControls: FrameLayout,
    val bgOne: RoundFrameLayout,
    val mLogoIv: EffectiveAnimationView,
    val mTitleTv: TextView,
    val mHintTv: TextView,
    val mStopIv: ImageView,
    val mRichTv: COUIAnimateTextView,
    val mRichExpand: ImageView,
    val mBtOperate: Button,
    val mFlHolder: View,
    val mDisclaimerTv: TextView,
    val mResultRv: LinearLayout,
    val mSuggestChipGroup: ChipGroup
)
