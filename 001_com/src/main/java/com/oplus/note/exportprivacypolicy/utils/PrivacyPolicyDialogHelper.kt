/*
 * Builds and drives the consent dialogs: a full statement dialog for notices, and a bottom sheet
 * for withdrawal, H5 sharing and the basic-skills paths. Link and button taps from both dialogs
 * come back to the static handlers here. These open a page, swap dialogs, or report the outcome
 * through the result callback, the permission listener or the dismiss callback. Each helper holds
 * both dialog references and a click timestamp, while the current sheet type sits in the companion
 * and is shared by every instance. Callbacks are read only when a tap happens, so they can be set
 * at any time before that.
 */
package com.oplus.note.exportprivacypolicy.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import android.util.ArrayMap
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.garberex.appcompat.statement.COUIUserStatementDialog
import com.nearme.note.PrivacyPolicyKeyListener
import com.nearme.note.util.ConfigUtils
import com.oplus.note.baseres.R
import com.oplus.note.exportprivacypolicy.utils.PrivacyPolicyTextHelper.buildPrivacyText
import com.oplus.note.exportprivacypolicy.utils.PrivacyPolicyTextHelper.getStringSafely
import com.oplus.note.exportprivacypolicy.utils.PrivacyPolicyTextHelper.splitPrivacyText
import com.oplus.note.exportprivacypolicy.utils.StatementSpanUtils.StatementSpanClickListener
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.privacypolicy.api.PrivacyPolicyCallback
import com.oplus.note.privacypolicy.api.PrivacyPolicyConstants.DialogType
import com.oplus.note.privacypolicy.api.PrivacyPolicyParams

class PrivacyPolicyDialogHelper {
    /**
     * Receives the final permit decision, which is false on disagree. It can also intercept link
     * taps before the helper opens a page.
     */
    var privacyPolicyListener: PrivacyPolicyCallback? = null
    @JvmField
    var statementDialog: COUIUserStatementDialog? = null
    /**
     * Holds the sheet built by showBottomSheetDialog; dismissStatementDialog is what closes it.
     */
    var bottomSheetDialog: COUIUserStatementDialog? = null
    var dismissCallback: (() -> Unit)? = null
    /**
     * Receives true for consent and false for some refusals, from the buttons of both dialogs.
     */
    var resultCallback: ((Boolean) -> Unit)? = null
    /**
     * Uptime in milliseconds of the last accepted link click, used for the 500 ms debounce.
     * Because it starts at zero, the first click gets through once uptime exceeds 500 ms.
     */
    var lastClickTime: Long = 0

    companion object {
        /**
         * Type of the bottom sheet shown most recently, shared by all helpers. It is set whenever
         * a sheet is shown and cleared only by a sheet's exit button. While it holds one of the
         * basic-skills types, showPrivacyDialog shows that sheet and leaves the statement dialog
         * unshown.
         */
        var currentDialogType: DialogType? = null

        @JvmStatic
        fun handleButtonClick(
            helper: PrivacyPolicyDialogHelper,
            context: Context,
            isAgree: Boolean,
            type: DialogType,
            params: PrivacyPolicyParams
        ) {
            // The sheet is closed before acting, so every button tap ends the sheet whatever the
            // outcome.
            helper.dismissStatementDialog()
            when (type) {
                DialogType.WITHDRAW_PERSONAL_INFO_EXPORT -> {
                    // The withdrawal sheet hands the raw choice to the caller's params instead of
                    // the result callback.
                    params.doAgreeBottom.invoke(isAgree)
                }

                DialogType.AGREE_USE_H5_SHARE -> {
                    if (isAgree) {
                        helper.resultCallback?.invoke(true)
                    } else {
                        // Refusing H5 sharing runs the full disagree path: the statement dialog is
                        // closed, the listener is told false and the dismiss callback may fire.
                        helper.onDisagree(context)
                    }
                }

                else -> NoteLoggers.untitledLogger.log(Log.DEBUG, "PrivacyPolicyTool", "buttonClick no support type:$type")
            }
        }

        /**
         * Handles a link click in the statement: 1 switches to basic skills,
         * 2 opens the privacy policy page, 3 opens the user agreement page.
         * Clicks within 500 ms of the last accepted click are ignored.
         */
        @JvmStatic
        fun handleLinkClick(
            helper: PrivacyPolicyDialogHelper,
            mContext: Context?,
            action: Int,
            params: PrivacyPolicyParams
        ) {
            // Example: with the last accepted click at 10000 ms, a click at 10400 ms is fast and
            // is ignored without moving the timestamp. A click at 10600 ms is accepted and becomes
            // the new timestamp.
            val isFastClick = if (SystemClock.uptimeMillis() - helper.lastClickTime <= 500) {
                true
            } else {
                helper.lastClickTime = SystemClock.uptimeMillis()
                false
            }
            val isEffectiveClick = !isFastClick
            NoteLoggers.untitledLogger.log(Log.DEBUG, "PrivacyPolicyTool", "isEffectiveClick = $isEffectiveClick")
            if (isEffectiveClick) {
                if (action == 1) {
                    // Action 1 is never offered to the listener's interceptor; it goes straight to
                    // the basic-skills sheet.
                    helper.showBottomSheetDialog(mContext, DialogType.USE_BASIC_SKILLS, params)
                } else {
                    // A listener that returns true takes over the link, so no page is started.
                    // With no listener the result is false and the page opens.
                    val isClickLink = helper.privacyPolicyListener?.interceptClickLink(action) ?: false
                    if (isClickLink) return
                    when (action) {
                        2 -> {
                            if (mContext == null) {
                                NoteLoggers.untitledLogger.error("PrivacyPolicyJumpHelper", "startPrivacyPage error: context is null")
                                return
                            }
                            // Setting the package limits resolution of this action to activities
                            // inside this app.
                            val intent = Intent("com.nearme.note.action.privacypolicy")
                            intent.setPackage(mContext.packageName)
                            mContext.startActivity(intent)
                        }

                        3 -> {
                            if (mContext == null) {
                                // Unlike action 2, a null context here returns without logging.
                                return
                            }
                            val intent = Intent("com.nearme.note.action.userAgreement")
                            intent.setPackage(mContext.packageName)
                            mContext.startActivity(intent)
                        }

                        else -> NoteLoggers.untitledLogger.log(Log.DEBUG, "PrivacyPolicyTool", "no support type:$action")
                    }
                }
            }
        }
    }

    fun showPrivacyDialog(
        mContext: Activity,
        params: PrivacyPolicyParams
    ) {
        // Any statement dialog already held is closed without animation before a new one replaces
        // the field.
        dismissBottomSheet(false)
        // False only when the shared type is one of the two basic-skills types. For example, after
        // the exit button led to STILL_USE_BASIC_SKILLS, this is false and that sheet is shown
        // again.
        val showPolicyDialog = currentDialogType == null
                || (currentDialogType != DialogType.USE_BASIC_SKILLS
                && currentDialogType != DialogType.STILL_USE_BASIC_SKILLS)
        if (!showPolicyDialog) {
            // The non-null assertion holds because showPolicyDialog is false only when the type is
            // set. The statement dialog below is still built and stored, but it is not shown.
            showBottomSheetDialog(mContext, currentDialogType!!, params)
        }
        val statementDialog = COUIUserStatementDialog(mContext)
        var personalInfoText: String
        // Each branch sets the logo, name, title, message and button texts. Only the export notice
        // shows the app icon and a message, and that message depends on
        // ConfigUtils.isToDoDeprecated.
        when (params.dialogType) {
            DialogType.USER_NOTICE_EXPORT -> {
                statementDialog.setLogoDrawable(com.heytap.baselib.database.AppInfoUtil.getAppIcon(mContext))
                statementDialog.setAppName(mContext.getString(R.string.app_name))
                statementDialog.setTitleText(mContext.getString(R.string.dialog_user_note_welcome_on_msg))
                statementDialog.setAppMessage(
                    if (ConfigUtils.isToDoDeprecated()) mContext.getString(
                        R.string.dialog_user_note_weilcom_on_cont_above_os16
                    )
                    else mContext.getString(R.string.dialog_user_note_weilcom_on_cont)
                )
                statementDialog.setBottomButtonText(com.support.dialog.R.string.coui_allow_text)
                statementDialog.setExitButtonText(com.support.dialog.R.string.coui_reject_text)
            }

            DialogType.AGREE_AI_GRAFFITI -> {
                statementDialog.setLogoDrawable(
                    ContextCompat.getDrawable(
                        mContext, com.oplus.note.exportprivacypolicy.R.drawable.ic_ai_graffiti
                    )
                )
                statementDialog.setAppName(
                    mContext.getString(
                        com.oplus.note.exportprivacypolicy.R.string.dialog_user_note_welcome_on_msg_cont_ai_graffiti
                    )
                )
                statementDialog.setTitleText(mContext.getString(R.string.dialog_user_note_welcome_on_msg))
                statementDialog.setAppMessage(null)
                statementDialog.setBottomButtonText(com.support.dialog.R.string.coui_allow_text)
                statementDialog.setExitButtonText(R.string.disagree)
            }

            else -> {
                statementDialog.setLogoDrawable(
                    ContextCompat.getDrawable(
                        mContext, com.oplus.note.exportprivacypolicy.R.drawable.ic_user_app_icon_export
                    )
                )
                statementDialog.setAppName(
                    mContext.getString(com.oplus.note.exportprivacypolicy.R.string.dialog_user_note_welcome_on_msg_cont)
                )
                statementDialog.setTitleText(mContext.getString(R.string.dialog_user_note_welcome_on_msg))
                statementDialog.setAppMessage(null)
                statementDialog.setBottomButtonText(com.support.dialog.R.string.coui_allow_text)
                statementDialog.setExitButtonText(R.string.disagree)
            }
        }

        // Both strings go into the content as format arguments and also serve as click-map keys,
        // so the spans find them verbatim in the formatted text.
        personalInfoText =
            mContext.getString(R.string.privacy_note_policy_person_information)
        val userAgreement =
            mContext.getString(R.string.note_user_agreement)
        val content = when (params.dialogType) {
            DialogType.USER_NOTICE_EXPORT -> if (ConfigUtils.isToDoDeprecated()) mContext.getString(
                com.oplus.note.exportprivacypolicy.R.string.user_notice_export_content_os16, personalInfoText, userAgreement
            )
            else mContext.getString(
                com.oplus.note.exportprivacypolicy.R.string.user_notice_export_content, personalInfoText, userAgreement
            )

            DialogType.AGREE_AI_GRAFFITI -> mContext.getString(
                com.oplus.note.exportprivacypolicy.R.string.privacy_policy_content_export_realme_ai_graffiti,
                personalInfoText,
                userAgreement
            )

            else -> mContext.getString(
                com.oplus.note.exportprivacypolicy.R.string.privacy_policy_content_export_new,
                personalInfoText,
                userAgreement
            )
        }

        // The first occurrence of each key in the content becomes a link: the personal-information
        // text routes to action 2 and the agreement text to action 3.
        val clickMap = ArrayMap<String, StatementSpanClickListener>().apply {
            put(personalInfoText, PrivacyPageLinkListener(this@PrivacyPolicyDialogHelper, mContext, params))
            put(userAgreement, UserAgreementLinkListener(this@PrivacyPolicyDialogHelper, mContext, params))
        }
        val clickableContent = StatementSpanUtils.buildClickableStatement(mContext, content, clickMap)
        statementDialog.setStatement(clickableContent)
        statementDialog.setCanceledOnTouchOutside(false)
        // The field is set before the button listener is attached, because the disagree paths
        // clear it and dismissBottomSheet acts on it.
        this.statementDialog = statementDialog
        // Button outcomes depend on params.dialogType, not on the shared current sheet type.
        statementDialog.setOnButtonClickListener(
            PrivacyPolicyButtonListener(params.dialogType, this@PrivacyPolicyDialogHelper, mContext, params)
        )
        val currentDialog = this.statementDialog

        val backKeyConfirmAction = PolicyConfirmAction(
            this@PrivacyPolicyDialogHelper,
            mContext
        )

        // Android 13 and above deliver back through the back-invoked dispatcher instead of key events
        if (Build.VERSION.SDK_INT < 33) {
            // The key listener and the back-invoked callback wrap the same confirm action, so back
            // on every API level ends in one place.
            currentDialog?.setOnKeyListener(BackKeyListener(backKeyConfirmAction))
        } else {
            currentDialog?.onBackInvokedDispatcher?.let {
                it.registerOnBackInvokedCallback(android.window.OnBackInvokedDispatcher.PRIORITY_DEFAULT, BackInvokedListener(backKeyConfirmAction))
            }
        }
        if (showPolicyDialog) statementDialog.show()
    }

    fun showBottomSheetDialog(
        context: Context?,
        type: DialogType,
        params: PrivacyPolicyParams
    ) {
        // A null context returns before the shared type is changed, so no state is altered.
        if (context == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "PrivacyPolicyTool", "showBottomSheetDialog context is null")
            return
        }
        // The type is recorded first so that showPrivacyDialog can reopen this sheet later. After
        // that, both the statement dialog and any previous sheet are closed.
        currentDialogType = type
        dismissBottomSheet(true)
        dismissStatementDialog()

        // The first pair holds text for the statement area with no links. The second pair holds
        // text for the protocol area plus the resource ids to make clickable. Types with no branch
        // keep these initial values.
        var firstSpan: Pair<String, List<Pair<Int, StatementSpanClickListener>>?> = "" to null
        var secondSpan: Pair<String, List<Pair<Int, StatementSpanClickListener>>?> = "" to null
        val dialogTexts = when (type) {
            DialogType.WITHDRAW_PERSONAL_INFO_EXPORT -> {
                val title = R.string.withdraw_user_info_agree
                val bottomText = R.string.not_withdrawn_yet
                val exitText = R.string.withdraw
                val clickSpans = mutableListOf<Pair<Int, StatementSpanClickListener>>()
                clickSpans.add(Pair(R.string.privacy_note_policy_person_information, PrivacyPolicyLinkClickListener(context)))
                clickSpans.add(Pair(R.string.note_user_agreement, UserAgreementLinkClickListener(context)))
                // A brand check picks which withdrawal text is used; both texts are split around
                // the same two link strings.
                val privacyContentString = if (Build.BRAND == "realme") {
                    com.oplus.note.exportprivacypolicy.R.string.withdraw_user_info_agree_content_export_realme
                } else {
                    com.oplus.note.exportprivacypolicy.R.string.withdraw_user_info_agree_content_new_export
                }
                // splitPrivacyText returns a pair. Its first part goes to the statement, and its
                // second part, with the click spans, goes to the protocol text.
                val contentSpan = splitPrivacyText(
                    context,
                    privacyContentString,
                    R.string.privacy_note_policy_person_information,
                    R.string.note_user_agreement
                )
                firstSpan = contentSpan.first to null
                secondSpan = contentSpan.second to clickSpans
                Triple(title, bottomText, exitText)
            }

            DialogType.AGREE_USE_H5_SHARE -> {
                val title = R.string.feedback_apply_audio_permission_dialog_title
                val bottomText = R.string.permission_sure_use
                val exitText = R.string.disagree
                val clickSpans = mutableListOf<Pair<Int, StatementSpanClickListener>>()
                // H5 sharing uses page-click listeners rather than the link listeners used for
                // withdrawal.
                clickSpans.add(Pair(R.string.privacy_note_policy_person_information, PrivacyPolicyPageClickListener(context)))
                clickSpans.add(Pair(R.string.note_user_agreement, UserAgreementPageClickListener(context)))
                val contentSpan = splitPrivacyText(
                    context,
                    R.string.h5_share_permission_dialog_content,
                    R.string.privacy_note_policy_person_information,
                    R.string.note_user_agreement,
                )
                firstSpan = contentSpan.first to null
                secondSpan = contentSpan.second to clickSpans
                Triple(title, bottomText, exitText)
            }

            else -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "BottomDialogHelper", "newPageStatement no support type:$type")
                // Unsupported types reach here, including both basic-skills types, and get zero
                // resource ids. These still pass through getStringSafely for the title and
                // buttons.
                Triple(0, 0, 0)
            }
        }

        val dialog = COUIUserStatementDialog(context)
        dialog.setTitleText(getStringSafely(context, dialogTexts.first))
        dialog.setBottomButtonText(getStringSafely(context, dialogTexts.second))
        dialog.setExitButtonText(getStringSafely(context, dialogTexts.third))

        dialog.statement = buildPrivacyText(context, firstSpan)
        dialog.setProtocolText(buildPrivacyText(context, secondSpan))
        // Fixed height, dragging disabled, the handle hidden and no outside-touch cancel together
        // leave the buttons and the key listener as the ways to close the sheet.
        dialog.setIsShowInMaxHeight(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.behavior.isDraggable = false
        dialog.dragableLinearLayout?.dragView?.visibility = View.INVISIBLE

        bottomSheetDialog = dialog

        dialog.setOnButtonClickListener(object : COUIUserStatementDialog.OnButtonClickListener {
            override fun onBottomButtonClick() {
                handleButtonClick(helper = this@PrivacyPolicyDialogHelper, context, true, type, params)
            }

            override fun onExitButtonClick() {
                // Clearing the shared type on exit means the next showPrivacyDialog shows the
                // statement dialog again. The bottom button leaves the type set.
                currentDialogType = null
                handleButtonClick(helper = this@PrivacyPolicyDialogHelper, context, false, type, params)
            }
        })
        dialog.setOnKeyListener(PrivacyPolicyKeyListener(this@PrivacyPolicyDialogHelper, 1))
        dialog.show()
    }

    fun onDisagree(mContext: Context?) {
        // dismissBottomSheet closes the statement dialog here, without animation.
        dismissBottomSheet(false)
        privacyPolicyListener?.doAfterPermitted(false)
        statementDialog = null
        // The dismiss callback fires only for an Activity that is not finishing.
        if (mContext is Activity && !mContext.isFinishing) {
            dismissCallback?.invoke()
        }
    }

    fun dismissBottomSheet(animate: Boolean) {
        // Acts on statementDialog, not bottomSheetDialog, and does nothing when it is null.
        statementDialog?.dismiss(animate)
    }

    fun dismissStatementDialog() {
        // Dismisses the sheet only if it is showing; the reference is kept afterwards.
        bottomSheetDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }
}
