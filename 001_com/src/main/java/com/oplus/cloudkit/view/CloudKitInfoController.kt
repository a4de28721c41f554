/*
 * Drives one cloud-related tip card above a list, choosing its variant from an integer status held
 * in LiveData. Callers post a status through updateCardStatus, and the observer registered in init
 * maps it to a handler. Each handler configures the CloudKitCardView and asks the base controller
 * to show the header. Card button callbacks write to the shared shouldHideCard LiveData, and each
 * controller observing it resets its own status to gone. The per-permission ignore flags and the
 * shared LiveData live in the companion, so they outlive any one controller, while the header-tip
 * and operation-card ignore windows are saved in preferences.
 */
package com.oplus.cloudkit.view

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.nearme.note.LogUtils
import com.nearme.note.MyApplication
import com.nearme.note.setting.SettingsSyncSwitchActivity
import com.nearme.note.tips.UpgradeCloudSpaceUtil
import com.nearme.note.util.CheckNextAlarmUtils
import com.nearme.note.util.CommonPermissionUtils
import com.nearme.note.util.OperationSPUtil
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.cloud.CloudOperationResponseData
import kotlin.time.Duration.Companion.milliseconds
import logging.LogHolder

class CloudKitInfoController(
    builder: BaseCloudController.Builder,
    private val fragment: Fragment?
) : BaseCloudController(builder), CloudKitCardView.CardActionListener {

    /**
     * Called after the open-switch button is clicked, once the hide signal has been written.
     */
    var onSwitchOpenListener: OnSwitchOpenListener? = null//开通云同步回调
    /**
     * Per-controller card status; it is only created and observed when a fragment is passed, so
     * without one updateCardStatus posts nothing.
     */
    private var cardViewStatus: MutableLiveData<Int>? = null
    /**
     * Read when status 6 is observed; the operation card shows only if its dataList has a first
     * item.
     */
    var cloudOperationData: CloudOperationResponseData? = null

    /**
     * Built on first use from mRecyclerView's context, so mRecyclerView must be non-null by the
     * first getCardView call or the !! throws.
     */
    private val cloudSyncCardView: CloudKitCardView by lazy {
        CloudKitCardView(mRecyclerView?.context!!).apply {
            setOnClickButtonListener(this@CloudKitInfoController)
        }
    }

    companion object {
        private const val TAG = "CloudKitCardController"

        // 1 表示忽略卡片，2 表示点击卡片操作，二者都会把卡片状态重置为 0
        var shouldHideCard: MutableLiveData<Int>? = null

        /**
         * Set when the user ignores the card while the matching permission is off; nothing in this
         * class clears them, so the matching status stops showing for the life of the process.
         */
        private var notifyIgnored = false
        private var alarmIgnored = false
        private var screenOnIgnored = false
        private var overlayIgnored = false

        const val VISIBLE_STATUS_GONE = 0 // 卡片不可见
        const val VISIBLE_STATUS_SHOW_TIP_HEADER = 1 // 显示 header tip
        const val VISIBLE_STATUS_CLOUD_WARN = 2
        const val VISIBLE_STATUS_REMINDER_FROZEN = 3 // 显示添加过提醒提示开启提醒
        const val VISIBLE_STATUS_SCREEN_ROTATION = 4
        const val VISIBLE_STATUS_SYSTEM_ALERT_WINDOW = 5 //悬浮窗
        const val VISIBLE_STATUS_OPERATION_CARD = 6 // 笔记 Cloud 运营卡片

        /**
         * 用户忽略 header tip 后 90 天内不再显示
         */
        fun shouldShowHeaderTip(): Boolean {
            val ignoreTime = MyApplication.appContext
                .getSharedPreferences("note_mode", AppCompatActivity.MODE_PRIVATE)
                .getLong("ignore_time_key", -1L)
            // A stored value of -1 means never ignored. Otherwise the window is 7,776,000,000 ms:
            // for example, ignoring 10 days ago gives 864,000,000 ms elapsed, so this returns
            // false.
            return ignoreTime < 0 || System.currentTimeMillis() - ignoreTime > 24 * 3600 * 1000L * 90
        }

    }

    init {
        fragment?.let { activity ->
            if (shouldHideCard == null) {
                shouldHideCard = MutableLiveData(0)
            }
            shouldHideCard?.observe(activity.viewLifecycleOwner) {
                LogHolder.logger.log(
                    3, TAG,
                    "mShouldHideCard observe $it mCardViewStatus is null? ${cardViewStatus == null}"
                )
                // Both hide codes collapse this controller's card back to gone.
                if (it == 1 || it == 2) {
                    cardViewStatus?.value = 0
                }
            }
            if (cardViewStatus == null) {
                cardViewStatus = MutableLiveData(VISIBLE_STATUS_GONE)
            }
            cardViewStatus?.observe(activity.viewLifecycleOwner) {
                // Statuses outside 0 to 6 match no branch and leave the card as it was.
                when (it) {
                    VISIBLE_STATUS_GONE -> resetHeadTipsView()
                    VISIBLE_STATUS_SHOW_TIP_HEADER -> showHeadTipsView(true)
                    VISIBLE_STATUS_CLOUD_WARN -> handleNotifyIgnore(this)
                    VISIBLE_STATUS_REMINDER_FROZEN -> handleAlarmIgnore(this)
                    VISIBLE_STATUS_SCREEN_ROTATION -> handleScreenOnIgnore(this)
                    VISIBLE_STATUS_SYSTEM_ALERT_WINDOW -> handleOverlayIgnore(this)
                    VISIBLE_STATUS_OPERATION_CARD -> showOperationCard(this)
                }
            }
        }
    }

    fun getCardView(): CloudKitCardView {
        return cloudSyncCardView
    }

    /**
     * 设置卡片状态：状态 1 需先检查 header tip 是否仍在忽略期内，其他状态直接投递
     */
    fun updateCardStatus(status: Int): Boolean {
        return when (status) {
            VISIBLE_STATUS_SHOW_TIP_HEADER -> {
                val isShowHeaderTip = shouldShowHeaderTip()
                LogHolder.logger.log(
                    3, TAG,
                    "updateCardStatus: cloud $status,shouldShowHeader tip :$isShowHeaderTip"
                )
                if (isShowHeaderTip) {
                    // postValue delivers later on the main thread, so the card changes after this
                    // returns; when the tip is suppressed nothing is posted and false is returned.
                    cardViewStatus?.postValue(VISIBLE_STATUS_SHOW_TIP_HEADER)
                    return true
                }else{
                    false
                }
            }

            else -> {
                LogHolder.logger.log(
                    3, TAG,
                    "updateCardStatus:$status"
                )
                // Other statuses always report true, even when cardViewStatus is null and nothing
                // is posted.
                cardViewStatus?.postValue(status)
                true
            }
        }
    }

    override fun showHeadTipsView(isPost: Boolean) {
        // The 90-day window is checked again on delivery, because an ignore time may have been
        // saved after the status was posted; isPost is not used.
        if (shouldShowHeaderTip()) {
            getCardView().setCard(VISIBLE_STATUS_SHOW_TIP_HEADER)
            super.showHeadTipsView(true)
        } else {
            resetHeadTipsView()
        }
    }

    override fun onClickAndOpenSwitch() {
        // Writes 2 to the shared hide signal, so observers reset their cards to gone before the
        // listener runs.
        shouldHideCard?.value = VISIBLE_STATUS_CLOUD_WARN
        onSwitchOpenListener?.onOpenSwitch()
    }

    override fun onClickIgnore(isCloudSync: Boolean) {
        LogHolder.logger.log(
            3, TAG,
            "onClickIgnore isCloudSync=$isCloudSync mShouldHideCard is null? ${shouldHideCard == null}"
        )
        // Writes 1, so every observing controller resets its card.
        shouldHideCard?.value = VISIBLE_STATUS_SHOW_TIP_HEADER
        if (isCloudSync) {
            // commit = true writes synchronously, so a following shouldShowHeaderTip call already
            // sees the new ignore time.
            MyApplication.appContext.getSharedPreferences(
                "note_mode",
                AppCompatActivity.MODE_PRIVATE
            )
                .edit(commit = true) {
                    putLong(
                        "ignore_time_key", System.currentTimeMillis()
                    )
                }
            return
        }
        // For a non-sync card, each permission that is still off at ignore time has its flag set,
        // which later blocks that card status; permissions that are already on stay unflagged.
        fragment?.run {
            context?.run {
                if (!CheckNextAlarmUtils.getNotificationsEnabled(this)) {
                    notifyIgnored = true
                }
                if (!CommonPermissionUtils.getScheduleAlarmEnabled(this)) {
                    alarmIgnored = true
                }
                if (!CommonPermissionUtils.getScreenOnEnabled(this)) {
                    screenOnIgnored = true
                }
                if (!CommonPermissionUtils.getOverlayEnabled(this)) {
                    overlayIgnored = true
                }
            }
        }
    }

    /**
     * 笔记 Cloud 运营卡片
     */
    private fun showOperationCard(controller: CloudKitInfoController) {
        // Returns without showing anything when there is no data or its list has no first item.
        val cloudOperationData = controller.cloudOperationData
            ?.takeIf {
                it.dataList?.firstOrNull() != null
            } ?: return
        controller.getCardView().apply {
            // Logs an exposure statistic for the first config each time this status is observed.
            when (cloudOperationData.dataList?.firstOrNull()?.let {
                StatisticsUtils.operationCardExposure(it.remindConfigId)
                return@let it
            }) {

                null -> {}

                else -> {
                    bindOperationCard(cloudOperationData.dataList?.firstOrNull())
                    setStartIcon(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.icon_cloud
                        )
                    )
                }
            }
        }
        // Calls the base method directly, which skips the header-tip window check in this class's
        // override.
        super.showHeadTipsView(false)
    }

    /**
     * 笔记 Cloud 运营卡片
     */
    private fun CloudKitCardView.bindOperationCard(configData: CloudOperationResponseData.ConfigData?) {
        // Clears previous content first, so a null config leaves the card reset. Only buttons with
        // index 0 or 1 are bound, and a later entry with the same index overwrites an earlier one.
        resetCard()
        configData?.run {
            setTipsText(content)
            buttons?.forEach { child ->
                if (child.index == 0) {
                    firstButton?.text = child.content
                    firstButton?.setOnClickListener {
                        // Ignores this config until its endTime, records the removal and hides the
                        // card, then opens the link in the app's own browser activity; a malformed
                        // link or a missing activity is only logged.
                        OperationSPUtil.saveIgnoreTime(
                            this.remindConfigId, System.currentTimeMillis(),
                            this.endTime
                        )
                        StatisticsUtils.operationCardRemove(this.remindConfigId)
                        shouldHideCard?.value = 1
                        try {
                            if (!child.link.isNullOrEmpty()) {
                                val uri = Uri.parse(child.link)
                                val intent = Intent(
                                    Intent.ACTION_VIEW,
                                    uri
                                )
                                intent.setClassName(
                                    context.packageName,
                                    OFFICIAL_BROWSER_CLASSNAME
                                )
                                context.startActivity(intent)
                            }
                        } catch (e: Exception) {
                            LogUtils.e(
                                LogUtils.TAG,
                                "showOperationCard ${child.link} as uri,", e
                            )
                        }
                    }
                }
                if (child.index == 1) {
                    secondButton?.text = child.content
                    secondButton?.setOnClickListener {
                        StatisticsUtils.operationCardClickAndIgnore(this.remindConfigId)
                        shouldHideCard?.value = 2
                        // The ignore window is limit milliseconds from now; for example, a limit
                        // of 86,400,000 hides this config for one day.
                        val time = this.limit.milliseconds.inWholeMilliseconds
                        OperationSPUtil.saveIgnoreTime(
                            this.remindConfigId, System.currentTimeMillis(),
                            System.currentTimeMillis() + time
                        )
                    }
                }
            }
        }
    }

    override fun onOperationClick() {
        getCardView().handleOperationClick()
    }

    override fun onOperationIgnore(data: CloudOperationResponseData.ConfigData) {
        // Hides the card and ignores this config from now until its endTime.
        shouldHideCard?.value = 1
        val startTime = System.currentTimeMillis()
        val endTime = data.endTime
        OperationSPUtil.saveIgnoreTime(data.remindConfigId, startTime, endTime)
    }

    override fun onOperationPayUpgrade() {
        // The cast requires the fragment to be attached to an AppCompatActivity.
        shouldHideCard?.value = 2
        UpgradeCloudSpaceUtil.instance()
            .doUpgradeCloudSpace(fragment?.activity as AppCompatActivity)

    }

    override fun onOperationSetting() {
        shouldHideCard?.value = 2
        // Opens the sync switch settings only when the fragment is attached to an activity.
        fragment?.run {
            activity?.let {
                SettingsSyncSwitchActivity.start(it)
            }
        } ?: return
    }

    interface OnSwitchOpenListener {
        fun onOpenSwitch() //开通同步通路
    }

    /**
     * Shows the warning variant unless the user ignored it while notifications were off; if it was
     * ignored, the card is left unchanged. The three handlers below follow the same pattern, each
     * with its own flag.
     */
    private fun handleNotifyIgnore(controller: CloudKitInfoController) {
        LogHolder.logger.log(
            3,
            TAG, "isNotifyIgnore:$notifyIgnored"
        )
        if (!notifyIgnored) {
            controller.getCardView().setCard(VISIBLE_STATUS_CLOUD_WARN)
            super.showHeadTipsView(false)
        }

    }

    private fun handleAlarmIgnore(controller: CloudKitInfoController) {
        LogHolder.logger.log(
            3,
            TAG, "isAlarmIgnore:$alarmIgnored"
        )
        if (!alarmIgnored) {
            controller.getCardView().setCard(VISIBLE_STATUS_REMINDER_FROZEN)
            super.showHeadTipsView(false)
        }
    }

    private fun handleScreenOnIgnore(controller: CloudKitInfoController) {
        LogHolder.logger.log(
            3,
            TAG, "isScreenOnIgnore:$screenOnIgnored"
        )
        if (!screenOnIgnored) {
            controller.getCardView().setCard(VISIBLE_STATUS_SCREEN_ROTATION)
            super.showHeadTipsView(false)
        }

    }

    private fun handleOverlayIgnore(controller: CloudKitInfoController) {
        LogHolder.logger.log(
            3,
            TAG, "isOverylayIgnore:$overlayIgnored"
        )
        if (!overlayIgnored) {
            controller.getCardView().setCard(VISIBLE_STATUS_SYSTEM_ALERT_WINDOW)
            super.showHeadTipsView(false)
        }

    }

}
