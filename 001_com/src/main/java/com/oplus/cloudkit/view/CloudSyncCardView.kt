/*
 * Top-tips card that shows one prompt at a time. The prompt asks to turn on cloud sync, asks for
 * one of several permissions, or gives a version-upgrade notice. generateView builds the inner
 * tips view hidden and finds its two buttons. showStateTips makes the view visible and sets text,
 * icon and button listeners for the requested state, unless the upgrade notice takes priority. The
 * open button on the sync prompt goes through showOpenSwitchDialog. SwitchResultListener passes
 * the switch outcome back through weak references.
 */
package com.oplus.cloudkit.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.garberex.appcompat.tips.def.COUIDefaultTopTipsView
import com.garberex.appcompat.tips.def.IDefaultTopTips
import com.nearme.note.DialogFactory
import com.nearme.note.activity.edit.EditClickListener
import com.nearme.note.activity.richedit.ClickDispatchListener
import com.nearme.note.activity.richedit.coverpaint.RichTextClickDispatcher
import com.nearme.note.control.list.NoteListHelper
import com.nearme.note.logic.NoteSyncProcess
import com.nearme.note.main.note.NoteListViewModel
import com.nearme.note.util.MbaUtils
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.cloudkit.util.SyncSwitchStateRepository
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.repo.note.util.NoteFeatureUtil
import java.lang.ref.WeakReference

/**
 * 开启云空间同步的提示卡片view
 */
class CloudSyncCardView : COUIDefaultTopTips {

    /**
     * Target for the ignore, open and update callbacks. It is set through setOnClickButtonListener
     * and may be null.
     */
    @JvmField internal var clickListener: CardClickListener? = null

    /**
     * Found in generateView. Until then it is null, and every ?. call on it is skipped.
     */
    internal var ignoreButton: TextView? = null

    /**
     * Found in generateView, together with ignoreButton.
     */
    internal var actionButton: TextView? = null

    /**
     * showOpenSwitchDialog creates this only when it is null. A factory assigned from outside is
     * reused without SyncDialogClickListener.
     */
    var dialogFactory: DialogFactory? = null

    /**
     * Holds the listener that was handed to the factory created in showOpenSwitchDialog.
     */
    private var dialogListener: SyncDialogClickListener? = null

    private var tipsView: COUIDefaultTopTipsView? = null

    //tips 文案是否是版本升级提示
    private var currentTipsIsDiff: Boolean = false


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * The view starts GONE and appears only when showStateTips sets it VISIBLE.
     */
    override fun generateView(): IDefaultTopTips {
        val tipsView = COUIDefaultTopTipsView(context)
        actionButton = tipsView.findViewById(R.id.action)
        ignoreButton = tipsView.findViewById(R.id.ignore)
        ignoreButton?.text = resources.getString(R.string.ignore)
        setContentView(tipsView)
        this.tipsView = tipsView
        tipsView.visibility = GONE
        return tipsView
    }

    /**
     * Overridden with an empty body, so an animation passed here is never applied.
     */
    override fun setAnimation(animation: Animation?) {

    }

    /** Shows the card in [container] when one is given; otherwise the list shows it as its header. */
    fun initDynamicView(container: ViewGroup?) {
        container?.addView(this)
    }

    /** 设定点击与点击忽略事件*/
    fun setOnClickButtonListener(listener: CardClickListener?) {
        clickListener = listener
    }

    /**
     * 跟新文案展示
     */
    fun showStateTips(state: Int) {
        // Made visible before any branch runs. A state no branch matches, such as defaultState 0,
        // still shows the card with whatever text and listeners it already had.
        tipsView?.visibility = VISIBLE
        updateTextColors()

        val hasDiff = NoteFeatureUtil.getCurrentFolderHasHigherOnlyFirst()
        val isIgnoreDiff = NoteFeatureUtil.getIsIgnoreDiffVersion()
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "CloudSyncCardView",
            "currentFolderHasHigherOnlyFirst$hasDiff isIgnoreDiffVersion:$isIgnoreDiff"
        )
        // The upgrade notice wins over every state. For example, state 1 with hasDiff true and
        // isIgnoreDiff false shows the upgrade tips, not the sync prompt.
        if (hasDiff && !isIgnoreDiff) {
            showDiffTips()
            return
        }

        when (state) {
            STATE_POPUP_NOTIFICATION -> {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG, "CloudSyncCardView",
                    "showCloudSyncInfo " + " mIgnore is null? " + (ignoreButton == null)
                )
                setTipsText(resources.getString(R.string.open_cloud_sync))
                setStartIcon(ContextCompat.getDrawable(context, R.drawable.icon_cloud))
                actionButton?.text = resources.getString(R.string.permission_open)
                ignoreButton?.setOnClickListener(
                    IgnoreClickListener(this)
                )
                // On the sync prompt, the action button opens the switch dialog flow, and ignore
                // goes through IgnoreClickListener.
                actionButton?.setOnClickListener { _: View? -> showOpenSwitchDialog() }
            }

            STATE_POPUP_PERMISSION_NOTIFICATION -> {
                setTipsText(resources.getString(R.string.notification_dialog_msg))
                setStartIcon(ContextCompat.getDrawable(context, R.drawable.alarm_icon_new))
                // The cast requires the card's context to be an Activity. When the rationale check
                // is true the button says open, otherwise it says settings.
                if ((context as Activity).shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    actionButton?.text = resources.getString(R.string.permission_open)
                } else {
                    actionButton?.text = resources.getString(R.string.setting)
                }
                ignoreButton?.setOnClickListener(
                    com.garberex.appcompat.statement.ToolbarClickListener2(this, 4)
                )
                actionButton?.setOnClickListener(
                    com.garberex.appcompat.statement.StatementMenuClickListener(this, 7)
                )
                // Only the four permission states post this; the sync and upgrade prompts do not.
                // postValue lets the update come from any thread.
                NoteListViewModel.isShowPermissionsTips.postValue(true)
            }

            STATE_POPUP_PERMISSION_ALARM -> {
                setTipsText(resources.getString(R.string.schedule_alarm_dialog_msg))
                setStartIcon(ContextCompat.getDrawable(context, R.drawable.alarm_icon_new))
                actionButton?.text = resources.getString(R.string.permission_open)
                ignoreButton?.setOnClickListener(
                    ClickDispatchListener(this, 5)
                )
                actionButton?.setOnClickListener(
                    com.garberex.appcompat.searchhistory.c(this, 7)
                )
                NoteListViewModel.isShowPermissionsTips.postValue(true)
            }

            STATE_POPUP_PERMISSION_SCREEN_ON -> {
                setTipsText(resources.getString(R.string.screen_on_dialog_msg_new))
                setStartIcon(ContextCompat.getDrawable(context, R.drawable.screen_on_icon))
                actionButton?.text = resources.getString(R.string.permission_open)
                ignoreButton?.setOnClickListener(
                    RichTextClickDispatcher(this, 5)
                )
                actionButton?.setOnClickListener(
                    com.google.android.material.search.CloudCardClickListener(this, 8)
                )
                NoteListViewModel.isShowPermissionsTips.postValue(true)
            }

            STATE_POPUP_PERMISSION_FLOAT_WINDOW -> {
                setTipsText(resources.getString(R.string.permission_floating_window_des))
                setStartIcon(ContextCompat.getDrawable(context, R.drawable.overlay_icon))
                actionButton?.text = resources.getString(R.string.permission_open)
                ignoreButton?.setOnClickListener(
                    com.garberex.appcompat.searchhistory.ClickRouter(this, 3)
                )
                actionButton?.setOnClickListener(
                    EditClickListener(this, 8)
                )
                NoteListViewModel.isShowPermissionsTips.postValue(true)
            }

            STATE_DIFF_TIPS -> {
                showDiffTips()
            }
        }
    }

    internal fun updateTextColors() {
        // Below this cached value of 26, the buttons keep their existing colors.
        if (OplusBuildProxy.getCachedIntOrZero() >= 26) {
            // A missing ignore button counts as enabled, so the dimming is skipped.
            val isEnabled = ignoreButton?.isEnabled ?: true
            var primaryTextColor = COUIContextUtil.getAttrColor(context, R.attr.couiColorPrimaryText)
            if (!isEnabled) {
                // Alpha 76 of 255 is about 30% opacity. For example, 0xFF000000 becomes
                // 0x4C000000. Both buttons use the same color.
                primaryTextColor = ColorUtils.setAlphaComponent(primaryTextColor, 76)
            }
            ignoreButton?.setTextColor(primaryTextColor)
            actionButton?.setTextColor(primaryTextColor)
        }
    }

    /**
     * Also resets the ignore text and records two show statistics tagged key_show_from_list, each
     * time it runs.
     */
    private fun showDiffTips() {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, "CloudSyncCardView",
            "showDiffInfo " + " mIgnore is null? " + (ignoreButton == null)
        )
        setTipsText(resources.getString(R.string.sys_protocol_version_update_card_tips))
        setStartIcon(ContextCompat.getDrawable(context, R.drawable.icon_diff_version))
        actionButton?.text = resources.getString(R.string.update_note_upgrade)
        actionButton?.setOnClickListener(
            com.garberex.appcompat.input.a_2(this, 4)
        )
        ignoreButton?.text = resources.getString(R.string.ignore)
        ignoreButton?.setOnClickListener(
            com.garberex.appcompat.searchhistory.e(this, 4)
        )
        StatisticsUtils.addShowUpgradeNoteButtonPoint("key_show_from_list")
        StatisticsUtils.addShowUpgradeNoteTipPoint("key_show_from_list")
    }

    fun showOpenSwitchDialog() {
        // The three paths exclude each other. Without the user-notice agreement, only the
        // declare-request dialog is shown and the method returns.
        if (!PrivacyPolicyHelper.isAgreeUserNotice(context)) {
            val dialogFactory = DialogFactory(context as Activity, null)
            dialogFactory.checkDeclareRequestDialog(1)
            return
        } else if (com.oplus.epona.e.e(context, "com.heytap.cloud")) {
            MbaUtils.showMbaCloudDialog(context)
        } else {
            // The dialog listener is attached only when this method creates the factory.
            if (dialogFactory == null) {
                dialogListener = SyncDialogClickListener(this)
                dialogFactory = DialogFactory(context as Activity, dialogListener)
            }
            dialogFactory?.showDialog(34, null)
            NoteLoggers.cloudKitLogger.log(
                Log.DEBUG,
                "CloudSyncCardView",
                "main card show showOpenSyncSwitchDialog"
            )
        }
    }

    override fun setTipsText(tipsContent: CharSequence) {
        super.setTipsText(tipsContent)
        // The flag follows the last text set: true only when the text equals the upgrade tip
        // string, false for any other text.
        if (tipsContent == resources.getString(R.string.sys_protocol_version_update_card_tips)) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, "CloudSyncCardView",
                "setTipsText  currentTipsIsDiff"
            )
            currentTipsIsDiff = true
        } else {
            currentTipsIsDiff = false
        }
    }

    /**
     * Weak references keep a pending switch result from holding the context or card listener in
     * memory. If either has been collected, its step is skipped.
     */
    internal class SwitchResultListener(context: Context,listener: CardClickListener?) : SyncSwitchStateRepository.ChangeSyncSwitchResultListener {
        private var contextRef: WeakReference<Context> = WeakReference(context)
        private var listenerRef: WeakReference<CardClickListener?> = WeakReference(listener)
        override fun changeSyncSwitchResult(success: Boolean, errorMsg: String?) {
            NoteLoggers.cloudKitLogger.log(
                Log.DEBUG, "CloudSyncCardView",
                "main card open switch only wifi success $success"
            )
            // On failure nothing follows except the log. On success, cloud kit sync starts before
            // the card listener is told.
            if (success) {
                NoteListHelper.startSynchronizeByCloudkit(true)
                listenerRef.get()?.onClickAndOpenSwitch()
            }
        }

        /**
         * When the cloud kit switch is not supported, the cloud settings screen is opened if the
         * context is still alive.
         */
        override fun noSupportCloudKitSwitch() {
            contextRef.get()?.also {
                NoteSyncProcess.startCloudSettingActivity(it)
            }
        }
    }

    /**
     * 回调接口
     */
    interface CardClickListener {
        /** 点击忽略按钮*/
        fun onClickIgnore(ignoreNote: Boolean, isDiffTips: Boolean)

        /** 点击开启按钮*/
        fun onClickAndOpenSwitch()

        /** 点击升级按钮*/
        fun onClickUpdate()
    }

    /**
     * State codes read by showStateTips. defaultState 0 matches no branch there, and no state uses
     * the value 6.
     */
    companion object {
        /** 开启云空间同步*/
        const val STATE_POPUP_NOTIFICATION: Int = 1

        /** 获取通知的权限 */
        const val STATE_POPUP_PERMISSION_NOTIFICATION: Int = 2

        /** 获取创建闹钟事件的权限*/
        const val STATE_POPUP_PERMISSION_ALARM: Int = 3

        /** 获取点亮屏幕的权限*/
        const val STATE_POPUP_PERMISSION_SCREEN_ON: Int = 4

        /** 获取全屏浮窗的权限*/
        const val STATE_POPUP_PERMISSION_FLOAT_WINDOW: Int = 5

        /** 默认不提醒*/
        const val defaultState: Int = 0

        /** 低版本升级提示*/
        const val STATE_DIFF_TIPS: Int = 7
    }


}
