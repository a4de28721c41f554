/*
 * Maps the two buttons of the main statement dialog to outcomes that depend on the dialog type it
 * was built for. The bottom button reports consent through the helper's result callback. The exit
 * button takes one of three paths: it runs the helper's disagree path, tears the dialog down
 * inline, or switches to a follow-up bottom sheet. All state lives on the helper, so this listener
 * only reads, clears and invokes its fields.
 */
package com.oplus.note.exportprivacypolicy.utils

import android.app.Activity
import com.garberex.appcompat.statement.COUIUserStatementDialog
import com.oplus.note.privacypolicy.api.PrivacyPolicyConstants.DialogType
import com.oplus.note.privacypolicy.api.PrivacyPolicyParams
import com.oplus.note.statistic.AiEventStatistic

class PrivacyPolicyButtonListener(
    private val dialogType: DialogType,
    private val helper: PrivacyPolicyDialogHelper,
    private val mContext: Activity,
    private val params: PrivacyPolicyParams
) : COUIUserStatementDialog.OnButtonClickListener {

    override fun onBottomButtonClick() {
        when (dialogType) {
            DialogType.USER_OLD_NOTICE -> {
                // For the old-notice type, the bottom button reports false rather than true.
                helper.resultCallback?.invoke(false)
            }

            DialogType.AGREE_AI_GRAFFITI -> {
                helper.resultCallback?.invoke(true)
                AiEventStatistic.reportAuthorizationClick(mContext, "agree")
            }

            DialogType.USER_NOTICE_EXPORT -> {
                helper.resultCallback?.invoke(true)
                helper.dismissBottomSheet(true)
            }

            else -> {
                helper.resultCallback?.invoke(true)
            }
        }
    }

    override fun onExitButtonClick() {
        when (dialogType) {
            DialogType.USER_OLD_NOTICE -> {
                helper.onDisagree(mContext)
            }

            DialogType.AGREE_AI_GRAFFITI -> {
                // These are the same steps as the helper's disagree path, except that the
                // statement dialog is dismissed with animation.
                helper.dismissBottomSheet(true)
                helper.privacyPolicyListener?.doAfterPermitted(false)
                helper.statementDialog = null
                // The dismiss callback runs only while the activity is not finishing.
                if (mContext is Activity && !mContext.isFinishing) {
                    helper.dismissCallback?.invoke()
                }
                AiEventStatistic.reportAuthorizationClick(mContext, "disagree")
            }

            DialogType.USER_NOTICE_EXPORT -> {
                helper.resultCallback?.invoke(false)
                helper.onDisagree(mContext)
            }

            else -> {
                // Showing this sheet stores its type in the shared current type. A later call to
                // show the privacy dialog therefore reopens this sheet instead of the statement
                // dialog.
                helper.showBottomSheetDialog(
                    mContext, DialogType.STILL_USE_BASIC_SKILLS, params
                )
            }
        }
    }
}
