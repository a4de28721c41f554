/*
 * Manages the user's consent to the app's privacy notice and its optional features, and shows the
 * dialogs that collect that consent. The companion object holds one PrivacyPolicyTool shared by
 * every caller. Its static methods read and write agreement flags and open policy pages or consent
 * dialogs through the export policy from PrivacyPolicyExportHolder. An instance is bound to one
 * activity and one PrivacyPolicyCallback: checkPrivacyPolicy asks the tool which notice is due and
 * then either reports permission at once, agrees automatically in sell-mode builds, or shows the
 * notice. The notice's primary button leads through handleUserNoticeDialog into doAgreeBottom,
 * which stores consent, refreshes widgets and search, and finally calls doAfterPermitted.
 */
package com.nearme.note.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.transition.PrivacyPolicyExportHolder
import com.nearme.note.MyApplication
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.appwidget.notewidget.NoteWidgetProvider
import com.nearme.note.appwidget.todowidget.ToDoWidgetProvider
import com.nearme.note.cardwidget.provider.NoteCardWidgetProvider
import com.nearme.note.db.TodoProviderHelper
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.view.helper.UiHelper
import com.oplus.note.exportprivacypolicy.PrivacyPolicyNoteHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.privacypolicy.api.PrivacyPolicyCallback
import com.oplus.note.privacypolicy.api.PrivacyPolicyConstants.ActivityType
import com.oplus.note.privacypolicy.api.PrivacyPolicyConstants.DialogType
import com.oplus.note.privacypolicy.api.PrivacyPolicyParams
import com.oplus.note.privacypolicy.api.PrivacyPolicyProvider
import com.oplus.note.search.NoteSearchManager
import com.oplus.statistics.OplusTrack
import com.oplus.todo.search.TodoSearchManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Observes the bound activity's lifecycle, so the notice dialog is dismissed and the activity
 * reference dropped when a ComponentActivity is destroyed.
 */
class PrivacyPolicyHelper : DefaultLifecycleObserver {
    companion object {
        private const val TAG = "PrivacyPolicyHelper"
        const val SP_NAME = "privacy_policy_alert"

        /**
         * One tool held by the companion, so the static helpers and every PrivacyPolicyHelper
         * instance read and write the same consent state.
         */
        private val tool = PrivacyPolicyTool()
        /**
         * The probe runs once, on first read, and its result is cached in the companion for as
         * long as it lives; later reads never ask the device again.
         */
        val isPrivacyStatementSupport: Boolean by lazy { isPrivacyStatementSupportDefault() }

        /** The lazy body of [isPrivacyStatementSupport]: probed with the application context. */
        @JvmStatic
        fun isPrivacyStatementSupportDefault(): Boolean = isPrivacyStatementSupport(MyApplication.getAppContext())

        /**
         * The tool is initialised first; reading isPrivacyStatementSupport afterwards only forces
         * the lazy probe, so the intent-action check runs during init rather than on first use.
         */
        fun init(context: Context) {
            tool.init(context)
            isPrivacyStatementSupport
        }

        @JvmStatic
        fun setUserAgreeStatusExport(context: Context?) {
            // Base agreement is recorded only when the tool reports a status below zero; a status
            // of zero or above leaves the stored consent untouched.
            if (tool.getUserAgreeStatus(context) < 0) {
                agreeBase(context)
            }
        }

        @JvmStatic
        fun setExtraAgreeStatus(context: Context?, statusMap: Map<String, Boolean>?) {
            tool.updateFunctionAgreeStatus(context, statusMap)
        }

        /**
         * True if any of the four extra features is agreed. This reads tool.isAgreeDmpSearch, not
         * the companion's isAgreeDmpSearch, which always returns true.
         */
        @JvmStatic
        fun isAgreeExtra() =
            tool.isAgreeAiRewrite() || tool.isAgreeAiSummary() || tool.isAgreeAIGraffiti() || tool.isAgreeDmpSearch()

        @JvmStatic
        fun showDialog(context: Context?, params: PrivacyPolicyParams): PrivacyPolicyProvider? {
            // A dialog is shown only for an Activity context; any other context, including null,
            // shows nothing and returns null. The result is also null when the holder has no
            // provider, because the export policy is both the dialog host and the return value.
            val helper: PrivacyPolicyNoteHelper? = when (context) {
                is Activity -> {
                    val noteHelper = PrivacyPolicyExportHolder.provider?.getExportPolicy()
                    noteHelper?.showDialogWithParams(context, params)
                    noteHelper
                }

                else -> {
                    null
                }
            }
            return helper
        }

        @JvmStatic
        fun isPrivacyStatementSupport(context: Context?): Boolean {
            // The two branches differ only in the intent action that is probed; the result is
            // whether that action is supported on this device.
            val isSupport = if (OplusBuildProxy.isVersionAtLeast22()) {
                DeviceInfoUtils.checkActionIsSupport(
                    context,
                    "com.oplus.bootreg.activity.statementpage"
                )
            } else {
                DeviceInfoUtils.checkActionIsSupport(
                    context,
                    "com.coloros.bootreg.activity.statementpage"
                )
            }
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "[isPrivacyStatementSupport] isActionSupport=$isSupport")
            return isSupport
        }

        /**
         * 用户当前是否同意用户协议(基础协议)
         *
         * @param context Context
         * @return true表示已同意用户协议，false表示未同意用户协议
         */
        @JvmStatic
        fun isAgreeUserNotice(context: Context?) = tool.isAgreePrivacyPolicy(context)

        /** Whether the user has not agreed to the user notice yet: the app's first run. */
        @JvmStatic
        fun isFirstEntry(context: Context?) = !isAgreeUserNotice(context)

        /**
         * 用户是否同意DMP画像增强(扩展功能)
         *
         * 无需用户同意直接返回true
         *
         * @return true表示已同意DMP画像增强，false表示未同意DMP画像增强
         */
        @JvmStatic
        fun isAgreeDmpSearch() = true

        /**
         * 用户是否同意AI改写(扩展功能)
         *
         * @return true表示已同意AI改写，false表示未同意AI改写
         */
        @JvmStatic
        fun isAgreeAiRewrite() = tool.isAgreeAiRewrite()

        /**
         * 用户是否同意AI摘要(扩展功能)
         * @return true表示已同意AI摘要，false表示未同意AI摘要
         */
        @JvmStatic
        fun isAgreeAiSummary() = tool.isAgreeAiSummary()

        /**
         * 用户是否同意AI涂鸦(扩展功能)
         * @return true表示已同意AI涂鸦，false表示未同意AI涂鸦
         */
        @JvmStatic
        fun isAgreeAIGraffiti() = tool.isAgreeAIGraffiti()

        /**
         * 用户是否同意云同步
         * @return true表示已同意云同步，false表示未同意云同步
         */
        @JvmStatic
        fun isAgreeCloudSync() = tool.isAgreeCloudSync()

        /**
         * 用户是否同意使用H5分享提取
         * @return true表示已同意使用H5分享提取，false表示未同意使用H5分享提取
         */
        @JvmStatic
        fun isAgreeUseH5Share() = tool.isAgreeUseH5Share()

        /**
         * 判断是否是展示DMP画像增强dialog
         */
        @JvmStatic
        fun isDmpSearchDialogShow(context: Context?) = tool.isDmpSearchDialogShow(context)

        /**
         * 获取扩展功能的同意状态位
         * @return status扩展状态位
         */
        @JvmStatic
        fun getExtraStatus(context: Context?): Int {
            return tool.getExtraStatus(context)
        }


        @JvmStatic
        fun startPrivacyPage(context: Context?, isSupportAi: Boolean) {
            if (context == null) {
                NoteLoggers.untitledLogger
                    .error(
                        TAG,
                        "startPrivacyPage context is null"
                    )
                return
            }
            val helper = PrivacyPolicyExportHolder.provider?.getExportPolicy()
            // The full privacy policy page is used for domestic builds or when AI is supported;
            // for example, a non-domestic build with isSupportAi false opens
            // PRIVACY_POLICY_SYSTEM.
            val type = if (ConfigUtils.isDomestic || isSupportAi) {
                ActivityType.PRIVACY_POLICY
            } else {
                ActivityType.PRIVACY_POLICY_SYSTEM
            }
            // Does nothing when the holder has no export provider.
            helper?.showDialog(context, type)
        }

        @JvmStatic
        fun startNoteUserAgreement(context: Context?) {
            val helper = PrivacyPolicyExportHolder.provider?.getExportPolicy()
            // Unlike startPrivacyPage, a null context is not checked here and is passed on to the
            // export policy.
            helper?.showDialog(context, ActivityType.USER_AGREEMENT)
        }

        @JvmStatic
        fun startPersonalInfor(context: Context?) {
            val helper = PrivacyPolicyExportHolder.provider?.getExportPolicy()
            helper?.showDialog(context, ActivityType.PERSONAL_INFOR)
        }

        @JvmStatic
        fun showAgreeAiRewriteDialog(
            context: Context?,
            callback: (Boolean) -> Unit
        ): PrivacyPolicyProvider? {
            // Domestic builds get the dedicated AI-rewrite consent dialog; other builds get the
            // generic export notice with the same callback.
            val type = if (ConfigUtils.isDomestic) DialogType.AGREE_AI_REWRITE else DialogType.USER_NOTICE_EXPORT
            // The arguments follow the order used in showUserNotice: inner-screen flag true, the
            // dialog type, no second-button handler, the callback as the primary handler, and no
            // PrivacyPolicyCallback.
            return showDialog(context, PrivacyPolicyParams(true, type, null, callback, null))
        }

        @JvmStatic
        fun showWithdrawnDialog(
            context: Context?,
            callback: (Boolean) -> Unit
        ): PrivacyPolicyProvider? {
            // Chooses the domestic or export variant of the withdrawal dialog, as
            // showAgreeAiRewriteDialog does.
            val type = if (ConfigUtils.isDomestic) DialogType.WITHDRAW_PERSONAL_INFOR else DialogType.WITHDRAW_PERSONAL_INFO_EXPORT
            return showDialog(context, PrivacyPolicyParams(true, type, null, callback, null))
        }

        @JvmStatic
        fun showAgreeAiSummaryDialog(
            context: Context?, callback: (Boolean) -> Unit
        ): PrivacyPolicyProvider? {
            return showDialog(
                context,
                PrivacyPolicyParams(
                    true, DialogType.AGREE_AI_SUMMARY, null, callback, null
                )
            )
        }

        @JvmStatic
        fun showAgreeAIGraffitiDialog(
            context: Context?, callback: (Boolean) -> Unit
        ): PrivacyPolicyProvider? {
            return showDialog(
                context,
                PrivacyPolicyParams(
                    true, DialogType.AGREE_AI_GRAFFITI, null, callback, null
                )
            )
        }

        @JvmStatic
        fun showUseH5ShareDialog(
            context: Context?, callback: (Boolean) -> Unit
        ): PrivacyPolicyProvider? {
            return showDialog(
                context,
                PrivacyPolicyParams(
                    true, DialogType.AGREE_USE_H5_SHARE, null, callback, null
                )
            )
        }

        @JvmStatic
        fun showUseMediaDialog(
            context: Context?, callback: (Boolean) -> Unit
        ): PrivacyPolicyProvider? {
            return showDialog(
                context,
                PrivacyPolicyParams(
                    true, DialogType.AGREE_MEDIA_USE, null, callback, null
                )
            )
        }

        @JvmStatic
        fun showCloudSyncDialog(
            context: Context?, callback: (Boolean) -> Unit
        ): PrivacyPolicyProvider? {
            return showDialog(
                context,
                PrivacyPolicyParams(
                    true, DialogType.WITHDRAW_PERSONAL_INFOR_CLOUD_SYNC, null, callback, null
                )
            )
        }

        /**
         * 设置AI摘要同意状态
         */
        @JvmStatic
        fun setAiSummaryAgreeStatus(context: Context?, isAgree: Boolean) {
            tool.setAiSummaryAgreeStatus(context, isAgree)
        }

        /**
         * 设置AI改写同意状态
         */
        @JvmStatic
        fun setAiRewriteAgreeStatus(context: Context?, isAgree: Boolean) {
            tool.setAiRewriteAgreeStatus(context, isAgree)
        }

        /**
         * 同意DMP画像增强
         */
        @JvmStatic
        fun setDmpSearchAgreeStatus(context: Context?, isAgree: Boolean) {
            tool.setDmpSearchAgreeStatus(context, isAgree)
        }

        /**
         * 设置DMP画像增强dialog是否已展示
         */
        @JvmStatic
        fun setDmpSearchDialogShowStatus(context: Context?, isShow: Boolean) {
            tool.setDmpSearchDialogShowStatus(context, isShow)
        }

        /**
         * 同意Ai涂鸦
         */
        @JvmStatic
        fun setAIGraffitiAgreeStatus(context: Context?, isAgree: Boolean) {
            tool.setAIGraffitiAgreeStatus(context, isAgree)
        }

        /**
         * 同意云同步
         */
        @JvmStatic
        fun setCloudSyncStatus(context: Context?, isAgree: Boolean) {
            tool.setCloudSyncStatus(context, isAgree)
        }

        /**
         * 同意使用H5分享提取
         */
        @JvmStatic
        fun setUseH5ShareAgreeStatus(context: Context?, isAgree: Boolean) {
            tool.setUseH5ShareAgreeStatus(context, isAgree)
        }

        /**
         * 同意使用媒体相关权限
         */
        @JvmStatic
        fun setUseMediaAgreeStatus(context: Context?, isAgree: Boolean) {
            tool.setUseMediaAgreeStatus(context, isAgree)
        }

        /**
         * 判断是否同意使用媒体相关权限
         */
        @JvmStatic
        fun isAgreeUseMedia(): Boolean {
            return tool.isAgreeUseMedia()
        }

        /**
         *
         * 弹出dmp search dialog
         * @param callback true：同意，false：不同意
         */
        @JvmStatic
        fun showDMPEnhancementDialog(
            context: Context?, callback: (Boolean) -> Unit
        ): PrivacyPolicyProvider? {
            val dialogType = DialogType.DMP_ENHANCEMENT
            context?.let {
                // The tracking event is sent only when a context exists, and it is sent before
                // showDialog, even if the dialog is not shown later because the context is not an
                // Activity.
                OplusTrack.onCommon(it, "2001003", "event_dmp_dialog_show", null)
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showDMPEnhancementDialog")
            return showDialog(
                context,
                PrivacyPolicyParams(
                    true, dialogType, null, callback, null
                )
            )
        }

        @JvmStatic
        fun agreeAll(context: Context?) {
            tool.agreeAll(context)
        }

        @JvmStatic
        fun agreeBase(context: Context?) {
            tool.agreeBase(context)
        }

        /** The user notice's second button (onSecondClick in showUserNotice), as its Java dispatcher calls it. */
        @JvmStatic
        fun finishAllFromUserNotice(helper: PrivacyPolicyHelper): Any = helper.finishAll(helper.mActivity)
    }

    /**
     * Set to null in onDestroy; after that, showStatement, showUserNotice and doAgreeBottom all
     * return early.
     */
    private var mActivity: Activity? = null
    /**
     * Taken once at construction; if the holder has no provider at that moment, this instance can
     * never show the notice.
     */
    private var helper: PrivacyPolicyProvider? = null
    private var mCallback: PrivacyPolicyCallback
    private var mIsInnerScreen = false
    /**
     * True only while checkPrivacyPolicy(appFrom) runs for one of the two card entry points.
     */
    private var mShowStatementInfo = false
    private var mShowStatementType = "app_todo_card_privacy_policy"

    /**
     * Activity销毁时调用
     */
    override fun onDestroy(owner: LifecycleOwner) {
        onDestroy()
    }

    /**
     * Uses the inner-screen flag true by default.
     */
    constructor(activity: Activity?, mCallback: PrivacyPolicyCallback) : this(activity, true, mCallback)

    /**
     * 隐私信息的PrivacyPolicyHelper的构造函数
     * @param mActivity
     * @param mIsInnerScreen 弹窗参数中的内屏标记
     * @param callback
     */
    constructor(mActivity: Activity?, mIsInnerScreen: Boolean, callback: PrivacyPolicyCallback) {
        this.mActivity = mActivity
        mCallback = callback
        this.mIsInnerScreen = mIsInnerScreen
        helper = PrivacyPolicyExportHolder.provider?.getExportPolicy()
        // Only a ComponentActivity exposes a lifecycle; for a plain Activity the owner must call
        // onDestroy() itself to dismiss the dialog.
        if (mActivity is ComponentActivity) {
            mActivity.lifecycle.addObserver(this)
        }
    }

    fun onDestroy() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkUserPrivacyPolicy onDestroy")
        dismissDialog()
        mActivity = null
    }

    /**
     * 展示用户须知弹窗，需要时再打开隐私政策或用户协议页面
     */
    @SuppressLint("MethodLength")
    private fun showStatement() {
        val helper = this.helper ?: return
        // Counts reasons to abort. Any non-zero count stops the notice, so it is never stacked on
        // a dialog already showing or attached to a missing, finishing or destroyed activity; for
        // example, a live activity with a dialog showing gives 1 and returns.
        var checkFlag = 0
        if (helper.getDialog()?.isShowing == true) {
            checkFlag += 1
        }
        if (mActivity == null || mActivity!!.isFinishing || mActivity!!.isDestroyed) {
            checkFlag += 1
        }
        if (checkFlag != 0) {
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "showStatement return error!")
            return
        }

        // The card and both widget types are refreshed before the notice appears; in the sell-mode
        // path, doAgreeBottom does this instead.
        NoteCardWidgetProvider.instance.postUIToCard()
        WidgetUtils.requestLayoutWidget(mActivity, ToDoWidgetProvider::class.java)
        WidgetUtils.requestLayoutWidget(mActivity, NoteWidgetProvider::class.java)
        showUserNotice(helper)
        // For the card entry points, the matching page opens on top of the notice:
        // "app_todo_card_privacy_policy" opens PRIVACY_POLICY, and the only other value that sets
        // the flag, "app_todo_card_user_agreement", opens USER_AGREEMENT.
        if (mShowStatementInfo) {
            val type: ActivityType = if (mShowStatementType == "app_todo_card_privacy_policy") {
                ActivityType.PRIVACY_POLICY
            } else {
                ActivityType.USER_AGREEMENT
            }
            mActivity?.let { helper.showDialog(it, type) }
        }

        // Cleared so that a later showStatement reached another way does not open the page again.
        mShowStatementInfo = false
    }

    /** The user's choice on the user-notice dialog of [dialogType]. */
    internal fun handleUserNoticeDialog(helper: PrivacyPolicyProvider, dialogType: DialogType, isAgree: Boolean) {
            initLogSalvageAgent(isAgree, mActivity)
            when (dialogType) {
                // A first notice stores full agreement when the user accepted and base agreement
                // otherwise, then marks both versions as current.
                DialogType.USER_NOTICE, DialogType.USER_OLD_NOTICE, DialogType.USER_NOTICE_EXPORT -> {
                    doAgreeBottom(false, isAgree, true)
                }

                // The user's choice is not used here; the basic version is bumped and the notice
                // re-queried. The tool may then return another due type, such as UPDATE_EXTRA, or
                // null, which ends the chain by reporting permission.
                DialogType.UPDATE_BASIC -> {
                    tool.updateBasicVersion(mActivity)
                    showUserNotice(helper)
                }

                // Only the extra version is recorded here, so doAgreeBottom is told not to update
                // both versions again.
                DialogType.UPDATE_EXTRA -> {
                    tool.updateExtraVersion(mActivity)
                    doAgreeBottom(false, isAgree, false)
                }

                else -> {
                    NoteLoggers.untitledLogger
                        .log(Log.DEBUG, TAG, "no support dialogType:$dialogType")
                }
            }
    }

    /**
     * 按当前的弹窗类型展示用户须知弹窗
     * @param helper
     */
    private fun showUserNotice(helper: PrivacyPolicyProvider) {
        // A null type means no notice is due, so the callback is told permission is granted
        // without any dialog.
        val dialogType = tool.getPrivacyPolicyDialogTypeFromTag(mActivity, "showUserNotice")
        if (dialogType == null) {
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "showUserNotice dialogType is null")
            mCallback.doAfterPermitted(true)
            return
        }

        // The dialog type is captured now, so the choice is handled by the type that was shown
        // even if the tool's answer changes later.
        val onPrimaryClick: (Boolean) -> Unit = { isAgree: Boolean -> handleUserNoticeDialog(helper, dialogType, isAgree) }
        // The second button closes the whole app rather than just this activity.
        val onSecondClick = { finishAll(mActivity) }
        helper.showDialogWithParams(
            mActivity ?: return,
            PrivacyPolicyParams(
                mIsInnerScreen, dialogType, onSecondClick, onPrimaryClick, mCallback
            )
        )
    }

    /**
     * 判断是否已同意隐私政策，未同意时展示弹窗
     */
    fun checkPrivacyPolicy(): Boolean {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, TAG, "checkUserPrivacyPolicy activity=$mActivity,callback = $mCallback")
        // No due dialog means consent is already complete: the card is refreshed off the main
        // thread, any leftover dialog is dismissed, and true is returned.
        if (tool.getPrivacyPolicyDialogTypeFromTag(mActivity, "checkPrivacyPolicy") == null) {
            CoroutineScope(Dispatchers.IO).launch {
                NoteCardWidgetProvider.instance.postUIToCard(false)
            }
            DialogUtils.safeDismissDialog(helper?.getDialog())
            mCallback.doAfterPermitted(true)
            return true
        } else {
            //出售版本直接同意，否则展示隐私弹窗
            return if (UiHelper.isSellModeVersion(mActivity)) {
                doAgreeBottom(isSoldVersion = true, isAgreeAll = true, isNeedUpdateVersion = true)
                true
            } else {
                showSingleDialog()
                false
            }
        }
    }

    fun checkPrivacyPolicy(appFrom: String): Boolean {
        mShowStatementType = appFrom
        // Only the two card values turn the flag on. For example, "app_todo_card_user_agreement"
        // sets it to true, and showStatement then opens USER_AGREEMENT after the notice.
        mShowStatementInfo = appFrom == "app_todo_card_privacy_policy" ||
                appFrom == "app_todo_card_user_agreement"
        val result = checkPrivacyPolicy()
        // Reset after the call, so the flag affects only this one check.
        mShowStatementInfo = false
        return result
    }

    fun dismissDialog() {
        helper?.dismissPrivacyPolicyDialog()
    }

    @VisibleForTesting
    fun showSingleDialog() {
        showStatement()
    }

    @VisibleForTesting
    fun finishAll(context: Context?) {
        (context?.applicationContext as? MyApplication)?.apply {
            if (this.isAlive()) {
                this.finishAll()
            }
        }
    }

    private fun initLogSalvageAgent(isAgree: Boolean, context: Context?) {
    }

    private fun doAgreeBottom(isSoldVersion: Boolean, isAgreeAll: Boolean, isNeedUpdateVersion: Boolean) {
        val activity = mActivity
        if (activity == null) {
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "doAgreeBottom is null")
            return
        }
        NoteSearchManager.init(isAgreeAll)
        TodoSearchManager.init(isAgreeAll)
        // Only the sell-mode path refreshes widgets here; in the dialog path, showStatement
        // already refreshed them before the notice.
        if (isSoldVersion) {
            NoteCardWidgetProvider.instance.postUIToCard(true)
            WidgetUtils.requestLayoutWidget(activity, ToDoWidgetProvider::class.java)
            WidgetUtils.requestLayoutWidget(activity, NoteWidgetProvider::class.java)
        }
        // Full agreement covers the extra features; otherwise only the base notice is agreed.
        if (isAgreeAll) {
            agreeAll(activity)
        } else {
            agreeBase(activity)
        }
        if (isNeedUpdateVersion) {
            tool.updateBasicVersion(activity)
            tool.updateExtraVersion(activity)
        }
        SkinManager.downSkinList()

        // This runs on the IO dispatcher in GlobalScope, not tied to the activity's lifecycle, so
        // it continues after this method returns.
        GlobalScope.launch(Dispatchers.IO) {
            CloudControlUtil.handleCloudControl()
            TodoProviderHelper.call(
                activity,
                "todo_transfer",
                null,
                null,
                activity.packageName
            )
        }
        NoteCardWidgetProvider.instance.postUIToCard(false)

        // When a dialog exists, permission is reported only once it is dismissed. The listener has
        // to be installed before the safeDismissDialog call below, or the dismissal would happen
        // with no listener attached.
        if (this.helper?.getDialog() != null) {
            this.helper?.getDialog()?.setOnDismissListener {
                mCallback.doAfterPermitted(true)
            }
        } else {
            mCallback.doAfterPermitted(true)
        }

        // 如果不是出售版本，则上报 setEventUserAgreement 埋点
        if (!isSoldVersion) {
            StatisticsUtils.setEventUserAgreement()
        }
        // Dismissing the dialog here is what runs the listener installed above, and with it
        // mCallback.doAfterPermitted.
        DialogUtils.safeDismissDialog(helper?.getDialog())
        refreshCard(activity, null, null, true)
    }
}
