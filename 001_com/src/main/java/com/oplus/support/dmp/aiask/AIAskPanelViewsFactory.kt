/*
 * Builds an AIAskPanelViews bundle by looking up each panel view in the container by its id. It
 * also picks the logo's animation asset along the way. The class is used as a function object, so
 * each invoke repeats every lookup and returns a new bundle. The container must already hold views
 * with all of these ids, because each result is stored in a non-null, concretely typed local.
 */
package com.oplus.support.dmp.aiask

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
import com.oplus.dmp.sdk.common.log.Logger
import com.oplus.os.OplusBuild
import com.oplus.support.dmp.aiask.R
import com.oplus.support.dmp.aiask.strategy.AIAskPanelViews
import com.oplus.support.dmp.aiask.utils.SdkVersionChecker
import com.oplus.support.dmp.aiask.widget.COUIAnimateTextView

internal class AIAskPanelViewsFactory(
    private val container: AIAskContainer
) : () -> AIAskPanelViews {

    override fun invoke(): AIAskPanelViews {
        val rootContent: ConstraintLayout = container.findViewById(R.id.ai_ask_root_content)
        val animationControls: FrameLayout = container.findViewById(R.id.ai_ask_animation_controls)
        val bgOne: RoundFrameLayout = container.findViewById(R.id.ai_ask_bg_one)
        val logoIv: EffectiveAnimationView = container.findViewById(R.id.ai_ask_logo_iv)
        Logger.d(
            "AIAskContainer",
            "initLogoAnim. curOsVersion: ${OplusBuild.VERSION.SDK_VERSION}"
        )
        // The asset is set on the logo before the remaining lookups. If SdkVersionChecker says the
        // SDK is not at least 37, icon_search.json is used. Otherwise icon_search_os16.json is
        // used.
        val assetName = when {
            !SdkVersionChecker.isSdkAtLeast37() -> "icon_search.json"
            else -> "icon_search_os16.json"
        }
        logoIv.setAnimation(assetName)
        val titleTv: TextView = container.findViewById(R.id.ai_ask_title_tv)
        val hintTv: TextView = container.findViewById(R.id.ai_ask_hint_tv)
        val stopIv: ImageView = container.findViewById(R.id.ai_ask_stop_iv)
        val richTv: COUIAnimateTextView = container.findViewById(R.id.ai_ask_rich_tv)
        val richExpand: ImageView = container.findViewById(R.id.ai_ask_rich_expand)
        val operateBt: Button = container.findViewById(R.id.ai_ask_operate_bt)
        val richOperateContainer: View = container.findViewById(R.id.ai_ask_rich_operate_container)
        val disclaimerTv: TextView = container.findViewById(R.id.ai_ask_disclaimer_tv)
        val resultRv: LinearLayout = container.findViewById(R.id.ai_ask_result_rv)
        val suggestChipGroup: ChipGroup = container.findViewById(R.id.ai_ask_suggest_chip_group)
        // Arguments are passed by position, so the order must match the AIAskPanelViews
        // constructor. Several of them share a type, such as titleTv, hintTv and disclaimerTv as
        // TextView, so swapping two would still compile but would wire the wrong view.
        return AIAskPanelViews(
            rootContent,
            animationControls,
            bgOne,
            logoIv,
            titleTv,
            hintTv,
            stopIv,
            richTv,
            richExpand,
            operateBt,
            richOperateContainer,
            disclaimerTv,
            resultRv,
            suggestChipGroup
        )
    }
}
