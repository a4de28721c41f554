/*
 * Supplies the notes app's privacy-policy and user-agreement content, and opens the pages and
 * dialogs for them, through the provider interface it implements. showDialog turns an activity
 * type into an activity launch. For the system statement page it tries a second system intent when
 * the first launch throws. getPolicyItems and getPolicyTexts build ordered lists of localized
 * strings that branch on the brand argument, AI kit support and the domestic configuration, while
 * getPolicyMap and getPolicyMapByName return fixed keys mapped to URLs or labels built from the
 * default locale. The dialog methods share the dialogManager field: showDialogWithParams stores
 * the caller's callbacks there and opens a dialog, getDialog reports whichever stored dialog is
 * showing, and dismissPrivacyPolicyDialog closes and clears both.
 */
package com.oplus.note.exportprivacypolicy

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.icu.text.DateFormat
import android.icu.util.ULocale
import android.os.LocaleList
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.nearme.note.util.ConfigUtils
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils
import com.oplus.note.baseres.R as BaseR
import com.oplus.note.exportprivacypolicy.utils.PrivacyPolicyDialogHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.privacypolicy.api.PrivacyPolicyConstants.ActivityType
import com.oplus.note.privacypolicy.api.PrivacyPolicyConstants.DialogType
import com.oplus.note.privacypolicy.api.PrivacyPolicyParams
import com.oplus.note.privacypolicy.api.PrivacyPolicyProvider
import com.oplus.notes.aikit.manager.AiKitSupportManager
import com.oplus.statistics.OplusTrack
import java.util.Date
import java.util.Locale

/**
 * Its only state is dialogManager, so every caller holding the same instance shares the same
 * dialogs and callbacks.
 */
class PrivacyPolicyNoteHelper : PrivacyPolicyProvider {

    @JvmField
    var dialogManager = PrivacyPolicyDialogHelper()

    /**
     * Each branch returns early on a null context. Only the system-page branch catches launch
     * exceptions; in the other three branches an exception from startActivity reaches the caller.
     * Only the first two branches log a null context.
     */
    override fun showDialog(context: Context?, type: ActivityType) {
        when (type) {
            ActivityType.PRIVACY_POLICY -> {
                if (context == null) {
                    NoteLoggers.untitledLogger.error("PrivacyPolicyJumpHelper", "startPrivacyPage error: context is null")
                    return
                }
                // setPackage limits resolution to this app's own package, so the action can only
                // reach an activity the app itself declares.
                val intent = Intent("com.nearme.note.action.privacypolicy")
                intent.setPackage(context.packageName)
                context.startActivity(intent)
            }
            ActivityType.PRIVACY_POLICY_SYSTEM -> {
                if (context == null) {
                    NoteLoggers.untitledLogger.error("PrivacyPolicyJumpHelper", "startPrivacyPageSystem context is null")
                    return
                }
                // runCatching captures any throwable from building or launching the intent, for
                // example when no activity in the target package handles the action, so the second
                // intent can be tried instead of crashing.
                val systemError = runCatching {
                    val intent = Intent()
                    // Only the action string depends on this check; the target package and the
                    // extra are the same either way.
                    if (OplusBuildProxy.isValbeRen()) {
                        intent.action = "com.oplus.bootreg.activity.statementpage"
                    } else {
                        intent.action = "com.coloros.bootreg.activity.statementpage"
                    }
                    intent.setPackage("com.coloros.bootreg")
                    intent.putExtra("statement_intent_flag", 2)
                    context.startActivity(intent)
                }.exceptionOrNull()
                // A null result means the first launch went through and the branch ends here
                // without touching the second intent.
                if (systemError != null) {
                    NoteLoggers.untitledLogger.error(
                        "PrivacyPolicyJumpHelper",
                        "startPrivacyPage error: oplus failed! " + systemError.message
                    )
                    // fall back to the legacy legal notices page
                    val legacyError = runCatching {
                        // This intent has no target package, so any installed activity that
                        // handles the action can resolve it; if none does, the exception is
                        // captured below.
                        val intent = Intent("android.oem.intent.action.OP_LEGAL")
                        intent.putExtra("op_legal_notices_type", 3)
                        intent.putExtra("key_from_settings", true)
                        context.startActivity(intent)
                    }.exceptionOrNull()
                    // When both launches throw, both failures have been logged and the method
                    // returns without opening any page.
                    if (legacyError != null) {
                        NoteLoggers.untitledLogger.error(
                            "PrivacyPolicyJumpHelper",
                            "startPrivacyPage error: legacy failed! " + legacyError.message
                        )
                        return
                    }
                    NoteLoggers.untitledLogger.error("PrivacyPolicyJumpHelper", "startPrivacyPage failed: no page.")
                }
            }
            // Unlike the two branches above, a null context here returns silently with no log
            // entry.
            ActivityType.PERSONAL_INFOR -> {
                if (context == null) {
                    return
                }
                val intent = Intent("com.nearme.note.action.personalinfor")
                intent.setPackage(context.packageName)
                context.startActivity(intent)
            }
            ActivityType.USER_AGREEMENT -> {
                if (context == null) {
                    return
                }
                val intent = Intent("com.nearme.note.action.userAgreement")
                intent.setPackage(context.packageName)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Returns a new, empty list whether or not the context is null; a null context only adds a
     * debug log line.
     */
    override fun getDefaultItems(context: Context?): ArrayList<String> {
        val items = ArrayList<String>()
        if (context == null) {
            NoteLoggers.untitledLogger.debug(
                "PrivacyPolicyNoteHelper", "getPrivacyPolicyList context is null"
            )
            return items
        }
        return items
    }

    /**
     * Entries are added in display order, so the list is positional: inserting, removing or moving
     * a line shifts every later entry. A null context returns an empty list. Brand checks are
     * exact, case-sensitive equality, and any unmatched value, including an empty one, takes the
     * last branch of each check.
     */
    override fun getPolicyItems(context: Context?, brand: String): ArrayList<String> {
        val items = ArrayList<String>()
        if (context == null) {
            NoteLoggers.untitledLogger.debug(
                "PrivacyPolicyNoteHelper", "getPrivacyPolicyList context is null"
            )
        } else {
            NoteLoggers.untitledLogger.debug("PrivacyPolicyNoteHelper", "getAiPrivacyPolicyList")
            // Only this first entry comes from the base resource module; the rest come from this
            // module's own resources, so the two R imports are not interchangeable.
            items.add(context.getString(BaseR.string.privacy_note_policy_person_information))
            items.add(context.getString(R.string.privacy_policy_export_download))
            // formatDate(0) supplies the single fixed date as the format argument; the update-date
            // and effective-date entries receive the same value.
            items.add(context.getString(R.string.privacy_policy_export_update_data, formatDate(0)))
            items.add(context.getString(R.string.privacy_policy_export_effect_data, formatDate(0)))
            // AI kit support is checked three times in this method, and each check independently
            // swaps or adds entries.
            if (AiKitSupportManager.isAiKitSupported()) {
                items.add(context.getString(R.string.privacy_policy_export_version_update_v_1))
            } else {
                items.add(context.getString(R.string.privacy_policy_export_above_os16_update_v1))
            }
            // Three-way brand choice for the opening content entry, with the last branch as the
            // default.
            if (brand == "oneplus") {
                items.add(context.getString(R.string.privacy_policy_export_content_01_oneplus_above_OS16))
            } else if (brand == "realme") {
                items.add(context.getString(R.string.privacy_policy_export_content_01_realme_above_OS16))
            } else {
                items.add(context.getString(R.string.privacy_policy_export_content_01_oppo_above_OS16))
            }
            items.add(context.getString(R.string.privacy_policy_export_content_02_1))
            items.add(context.getString(R.string.privacy_policy_export_content_03))
            items.add(context.getString(R.string.privacy_policy_export_content_04))
            items.add(context.getString(R.string.privacy_policy_export_content_05))
            items.add(context.getString(R.string.privacy_policy_export_content_06))
            items.add(context.getString(R.string.privacy_policy_export_content_07))
            items.add(context.getString(R.string.privacy_policy_export_content_08))
            items.add(context.getString(R.string.privacy_policy_export_content_09))
            items.add(context.getString(R.string.privacy_policy_export_content_10_1))
            items.add(context.getString(R.string.privacy_policy_export_content_11))
            items.add(context.getString(R.string.privacy_policy_export_content_12))
            items.add(context.getString(R.string.privacy_policy_export_content_13))
            items.add(context.getString(R.string.privacy_policy_export_content_14))
            items.add(context.getString(R.string.privacy_policy_export_content_15_1))
            // One brand takes its own pair regardless of AI kit support; every other brand chooses
            // its pair by kit support.
            if (brand == "realme") {
                items.add(context.getString(R.string.privacy_policy_export_content_16_realme))
                items.add(context.getString(R.string.privacy_policy_export_content_17_realme))
            } else {
                if (AiKitSupportManager.isAiKitSupported()) {
                    items.add(context.getString(R.string.privacy_policy_export_kit_avalaible_content_1_new))
                    items.add(context.getString(R.string.privacy_policy_export_kit_avalaible_content_2_3))
                } else {
                    items.add(context.getString(R.string.privacy_policy_export_content_16))
                    items.add(context.getString(R.string.privacy_policy_export_content_17_1))
                }
            }
            items.add(context.getString(R.string.privacy_policy_export_content_18))
            items.add(context.getString(R.string.privacy_policy_export_content_19))
            items.add(context.getString(R.string.privacy_policy_export_content_20))
            items.add(context.getString(R.string.privacy_policy_export_content_21_1))
            items.add(context.getString(R.string.privacy_policy_export_content_22_above_OS16))
            items.add(context.getString(R.string.privacy_policy_export_content_22_1))
            items.add(context.getString(R.string.privacy_policy_export_content_23))
            items.add(context.getString(R.string.privacy_policy_export_content_24))
            items.add(context.getString(R.string.privacy_policy_export_content_25))
            items.add(context.getString(R.string.privacy_policy_export_content_26))
            items.add(context.getString(R.string.privacy_policy_export_content_27))

            // Only the matching brand gets its own variant of entry 28; all others share the
            // common one.
            if (brand == "realme") {
                items.add(context.getString(R.string.privacy_policy_export_content_28_realme))
            } else {
                items.add(context.getString(R.string.privacy_policy_export_content_28_1))
            }

            items.add(context.getString(R.string.privacy_policy_export_content_29))
            items.add(context.getString(R.string.privacy_policy_export_content_30))
            items.add(context.getString(R.string.privacy_policy_export_content_31))
            items.add(context.getString(R.string.privacy_policy_export_content_32))
            items.add(context.getString(R.string.privacy_policy_export_content_33))
            items.add(context.getString(R.string.privacy_policy_export_content_34))
            items.add(context.getString(R.string.privacy_policy_export_content_35))
            items.add(context.getString(R.string.privacy_policy_export_content_36))
            items.add(context.getString(R.string.privacy_policy_export_content_37))
            items.add(context.getString(R.string.privacy_policy_export_content_38))
            items.add(context.getString(R.string.privacy_policy_export_content_39))
            items.add(context.getString(R.string.privacy_policy_export_content_40))
            items.add(context.getString(R.string.privacy_policy_export_content_41))
            items.add(context.getString(R.string.privacy_policy_export_content_42))
            items.add(context.getString(R.string.privacy_policy_export_content_43))
            items.add(context.getString(R.string.privacy_policy_export_content_44))
            items.add(context.getString(R.string.privacy_policy_export_content_45))
            items.add(context.getString(R.string.privacy_policy_export_content_46))
            items.add(context.getString(R.string.privacy_policy_export_content_47))
            items.add(context.getString(R.string.privacy_policy_export_content_48))
            items.add(context.getString(R.string.privacy_policy_export_content_49))
            items.add(context.getString(R.string.privacy_policy_export_content_50))
            items.add(context.getString(R.string.privacy_policy_export_content_51))
            items.add(context.getString(R.string.privacy_policy_export_content_52_1))
            items.add(context.getString(R.string.privacy_policy_export_content_53_1))

            // Three-way brand choice for the submission text, again defaulting to the last branch.
            if (brand == "oneplus") {
                items.add(context.getString(R.string.privacy_policy_export_content_submit_oplus_new_1))
            } else if (brand == "realme") {
                items.add(context.getString(R.string.privacy_policy_export_content_submit_realme_new))
            } else {
                items.add(context.getString(R.string.privacy_policy_export_content_submit_oppo_new_1))
            }

            items.add(context.getString(R.string.privacy_policy_export_content_54_1))
            items.add(context.getString(R.string.privacy_policy_export_content_55))
            items.add(context.getString(R.string.privacy_policy_export_content_56))
            items.add(context.getString(R.string.privacy_policy_export_content_57))
            items.add(context.getString(R.string.privacy_policy_export_content_58))
            items.add(context.getString(R.string.privacy_policy_export_content_59))
            // Without AI kit support, an example heading and a brand-specific entry 60 are added
            // here. Because the same example string is added again after entry 61 in every case,
            // it appears twice when kit support is absent. Example: with kit support present,
            // entry 59 is followed directly by entry 61.
            if (!AiKitSupportManager.isAiKitSupported()) {
                items.add(context.getString(R.string.privacy_policy_export_content_example))
                if (brand == "realme") {
                    items.add(context.getString(R.string.privacy_policy_export_content_60_realme))
                } else {
                    items.add(context.getString(R.string.privacy_policy_export_content_60))
                }
            }
            items.add(context.getString(R.string.privacy_policy_export_content_61))
            items.add(context.getString(R.string.privacy_policy_export_content_example))
            if (brand == "realme") {
                items.add(context.getString(R.string.privacy_policy_export_content_62_realme_new))
            } else {
                items.add(context.getString(R.string.privacy_policy_export_content_62_new_1))
            }
            items.add(context.getString(R.string.privacy_policy_export_content_63))
            items.add(context.getString(R.string.privacy_policy_export_content_64))
            items.add(context.getString(R.string.privacy_policy_export_content_65))
            items.add(context.getString(R.string.privacy_policy_export_content_66))
            items.add(context.getString(R.string.privacy_policy_export_content_67))
            items.add(context.getString(R.string.privacy_policy_export_content_68))
            items.add(context.getString(R.string.privacy_policy_export_content_69))
            items.add(context.getString(R.string.privacy_policy_export_content_70_1))
            // Only one brand gets these two closing entries; for every other brand the list ends
            // at entry 70_1.
            if (brand == "oneplus") {
                items.add(context.getString(R.string.privacy_policy_export_content_71))
                items.add(context.getString(R.string.privacy_policy_export_content_72_new))
            }
        }
        return items
    }

    /**
     * Builds the user-agreement paragraphs in display order, title first and then the update line.
     * A null context returns an empty list without logging.
     */
    override fun getPolicyTexts(context: Context?, brand: String): ArrayList<String> {
        val texts: ArrayList<String> = ArrayList()
        if (context != null) {
            texts.add(context.getString(BaseR.string.note_user_agreement_title))
            // Uses the same fixed date as the policy list, so both documents show the same update
            // date.
            texts.add(context.getString(BaseR.string.note_user_agreement_update_time, formatDate(0)))
            if (brand == "realme") {
                texts.add(context.getString(BaseR.string.note_user_agreement_content_00_realme_v1))
            } else if (brand == "oneplus") {
                texts.add(context.getString(BaseR.string.note_user_agreement_content_00_oneplus_1))
            } else {
                texts.add(context.getString(BaseR.string.note_user_agreement_content_00_oppo_1))
            }
            texts.add(context.getString(BaseR.string.note_user_agreement_content_01))
            texts.add(context.getString(BaseR.string.note_user_agreement_content_02_v1))
            texts.add(context.getString(BaseR.string.note_user_agreement_content_03_v1))
            texts.add(context.getString(BaseR.string.note_user_agreement_content_04))
            // One brand always gets the kit-supported version of entry 05 but its own entry 06.
            // Other brands choose the pair by AI kit support.
            if (brand == "realme") {
                texts.add(context.getString(R.string.note_user_agreement_export_content_05_v_1))
                texts.add(context.getString(R.string.note_user_agreement_export_content_06_realme))
            } else {
                if (AiKitSupportManager.isAiKitSupported()) {
                    texts.add(context.getString(R.string.note_user_agreement_export_content_05_v_1))
                    texts.add(context.getString(R.string.note_user_agreement_export_content_06_v_1))
                } else {
                    texts.add(context.getString(R.string.note_user_agreement_export_content_05_v4))
                    texts.add(context.getString(R.string.note_user_agreement_export_content_06_new_3))
                }
            }
            // Entries 07 and 08 come from this module for one brand and from the base module for
            // all others.
            if (brand == "realme") {
                texts.add(context.getString(R.string.note_user_agreement_export_content_07_realme))
                texts.add(context.getString(R.string.note_user_agreement_export_content_08_realme))
            } else {
                texts.add(context.getString(BaseR.string.note_user_agreement_content_above_os16_4_v1))
                texts.add(context.getString(BaseR.string.note_user_agreement_content_above_os16_5))
            }

            texts.add(context.getString(BaseR.string.note_user_agreement_content_09))
            texts.add(context.getString(BaseR.string.note_user_agreement_content_10))
            texts.add(context.getString(BaseR.string.note_user_agreement_content_11))
            texts.add(context.getString(BaseR.string.note_user_agreement_content_12))
            texts.add(context.getString(BaseR.string.note_user_agreement_content_13_v1))
            texts.add(context.getString(BaseR.string.note_user_agreement_content_14_v1))
            texts.add(context.getString(BaseR.string.note_user_agreement_content_15_v1))
            texts.add(context.getString(BaseR.string.note_user_agreement_content_16_v1))
            texts.add(context.getString(BaseR.string.note_user_agreement_content_17_v1))
            texts.add(context.getString(BaseR.string.note_user_agreement_content_18_v1))
            texts.add(context.getString(BaseR.string.note_user_agreement_content_19_v1))
            texts.add(context.getString(BaseR.string.note_user_agreement_content_20))
            texts.add(context.getString(BaseR.string.note_user_agreement_content_21))
            texts.add(context.getString(BaseR.string.note_user_agreement_content_22))
            texts.add(context.getString(BaseR.string.note_user_agreement_content_23_new))
            texts.add(context.getString(BaseR.string.note_user_agreement_content_24))
            texts.add(context.getString(BaseR.string.note_user_agreement_content_25))
            texts.add(context.getString(BaseR.string.note_user_agreement_content_26))
            texts.add(context.getString(BaseR.string.note_user_agreement_content_27))
            if (brand == "realme") {
                texts.add(context.getString(R.string.note_user_agreement_export_content_28_realme))
            } else {
                texts.add(context.getString(BaseR.string.note_user_agreement_content_28))
            }
            texts.add(context.getString(BaseR.string.note_user_agreement_content_29))
            texts.add(context.getString(BaseR.string.note_user_agreement_content_30))
            // Brand and the domestic flag together select one of six closing entries. Example: an
            // unmatched brand with isDomestic false adds the oppo export entry.
            if (brand == "realme") {
                if (ConfigUtils.isDomestic) {
                    texts.add(context.getString(BaseR.string.note_user_agreement_content_31_realme_domestic))
                } else {
                    texts.add(context.getString(BaseR.string.note_user_agreement_content_31_realme_export))
                }
            } else if (brand == "oneplus") {
                if (ConfigUtils.isDomestic) {
                    texts.add(context.getString(BaseR.string.note_user_agreement_content_31_oneplus_domestic))
                } else {
                    texts.add(context.getString(BaseR.string.note_user_agreement_content_31_oneplus_export))
                }
            } else {
                if (ConfigUtils.isDomestic) {
                    texts.add(context.getString(BaseR.string.note_user_agreement_content_31_oppo_domestic))
                } else {
                    texts.add(context.getString(BaseR.string.note_user_agreement_content_31_oppo_export_new))
                }
            }
        }
        return texts
    }

    /**
     * The statement dialog takes priority when both are showing. A dialog that exists but is not
     * showing is ignored, so this returns null both when nothing was created and when everything
     * was hidden.
     */
    override fun getDialog(): COUIBottomSheetDialog? {
        if (dialogManager.statementDialog != null && dialogManager.statementDialog!!.isShowing) {
            return dialogManager.statementDialog
        }
        if (dialogManager.bottomSheetDialog != null && dialogManager.bottomSheetDialog!!.isShowing) {
            return dialogManager.bottomSheetDialog
        }
        return null
    }

    /**
     * Each dialog is dismissed with false, then both references are cleared so getDialog returns
     * null afterwards. The callbacks stored by showDialogWithParams are left in place.
     */
    override fun dismissPrivacyPolicyDialog() {
        dialogManager.statementDialog?.dismiss(false)
        dialogManager.bottomSheetDialog?.dismiss(false)
        dialogManager.statementDialog = null
        dialogManager.bottomSheetDialog = null
    }

    /**
     * Always returns a non-null map. The language code starts as "zh-CN" for a Chinese default
     * language and "en-US" otherwise. It is then replaced by the first entry in the
     * account_language_type array that exactly equals language-country. Example: if the default
     * locale is fr_FR and "fr-FR" is in the array, the code becomes "fr-FR"; if it is not, the
     * code stays "en-US".
     */
    override fun getPolicyMap(context: Context, brand: String): HashMap<String, String>? {
        val map: HashMap<String, String> = HashMap()
        val accountUse = if (brand == "oneplus") {
            "https://www.vendor-b.example/global/legal/user-agreement"
        } else {
            "https://account.vendor-c.example/document/oversea/registration/register_en-US.html"
        }
        map["url_account_use"] = accountUse
        val codeList = context.resources.getStringArray(R.array.account_language_type)
        var deviceCode = "zh-CN"
        if (Locale.getDefault().language != "zh") {
            deviceCode = "en-US"
        }
        for (i in codeList) {
            // The locale is read again on every pass. A locale with an empty country produces a
            // tag ending in "-", which only matches an array entry of that exact form.
            if (Locale.getDefault().language + "-" + Locale.getDefault().country == i) {
                deviceCode = i
                break
            }
        }
        NoteLoggers.untitledLogger.debug(
            "PrivacyPolicyNoteHelper",
            Locale.getDefault().language + ", " + Locale.getDefault().country + ", " + deviceCode
        )
        // The chosen code fills the language query parameter of the brand-specific
        // personal-information URL.
        map["url_account_personal_infor"] = if (brand == "oneplus") {
            String.format(
                "https://uc-h5.vendor-b.example/agreement/privacy-policy/account/oversea/v20240815/index.html?language=%s",
                deviceCode
            )
        } else {
            String.format(
                "https://account.vendor-c.example/agreement/privacy-policy/account/oversea/v20240331/index.html?language=%s",
                deviceCode
            )
        }
        // These contact entries are the same for every brand and locale.
        map["url_connect_oppo_domestic"] = "https://www.vendor-a.example/cn/contact/"
        map["url_connect_oppo_export"] = "https://www.vendor-a.example/en/contact/"
        map["url_connect_oneplus_domestic"] = "https://www.vendor-b.example/cn"
        return map
    }

    /**
     * A null activity logs and returns before any callback is stored, so callbacks from an earlier
     * call stay on dialogManager. For a non-null activity, the three callbacks are replaced before
     * the type is checked, so even an unsupported type overwrites them.
     */
    override fun showDialogWithParams(activity: Activity?, params: PrivacyPolicyParams) {
        if (activity == null) {
            NoteLoggers.untitledLogger.debug("PrivacyPolicyTool", "showDialog e context is null")
            return
        }
        dialogManager.dismissCallback = params.finishAll
        dialogManager.resultCallback = params.doAgreeBottom
        dialogManager.privacyPolicyListener = params.callback

        val type = params.dialogType
        when (type) {
            DialogType.USER_NOTICE_EXPORT -> {
                // After the dialog is opened, a statistics event is sent with the page name, so
                // the exposure is reported each time this type is shown.
                dialogManager.showPrivacyDialog(activity, params)
                // report the exposure of the authorization page
                val map = HashMap<String, String>()
                map["page_name"] = "memo_authorization_page"
                OplusTrack.onCommon(activity, "2001038", "authorization_page_exposure", map)
            }
            // Both types share the bottom-sheet path; the type is passed along so the dialog
            // helper can tell them apart.
            DialogType.WITHDRAW_PERSONAL_INFO_EXPORT, DialogType.AGREE_USE_H5_SHARE -> {
                dialogManager.showBottomSheetDialog(activity, type, params)
            }
            // Uses the same privacy dialog as the notice type but sends no statistics event.
            DialogType.AGREE_AI_GRAFFITI -> {
                dialogManager.showPrivacyDialog(activity, params)
            }
            else -> {
                // Any other type only gets a debug log and no dialog, though its callbacks were
                // already stored.
                NoteLoggers.untitledLogger.debug("PrivacyPolicyTool", "showDialog no support type:$type")
            }
        }
    }

    /**
     * Accepts a null context: the two label entries then become empty strings, and every URL entry
     * is still filled.
     */
    override fun getPolicyMapByName(context: Context?, brand: String): HashMap<String, String>? {
        val map: HashMap<String, String> = HashMap()
        val saveToFile = context?.getString(BaseR.string.save_to_file_manager) ?: ""
        map["save_to_file_manager"] = saveToFile
        val gotoPreview = context?.getString(BaseR.string.goto_preview) ?: ""
        map["goto_preview"] = gotoPreview
        // The value here is the key itself, not a URL.
        map["url_setting_privacy_policy"] = "url_setting_privacy_policy"
        map["url_account_personal_infor"] =
            "https://account.vendor-c.example/document/accountPolicyUpdate/accountSDK/privacyPolicySdk_zh-CN.html"
        map["url_connect_export_oppo"] =
                "https://www.vendor-a.example/en/privacy-feedback/"
        map["url_connect_export_realme"] =
                "https://www.vendor-d.example/global/privacy-feedback"
        map["url_terms_export"] =
                "https://www.vendor-b.example/us/legal/state-privacy-policy"
        // Region comes from the default locale's country. The listed European countries map to one
        // code, IN and US map to their own codes, and every other value, including an empty
        // country, falls to the default. Example: country "DE" puts "nl" into the host.
        var region = when (Locale.getDefault().country) {
            "AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "GB", "GR", "HR",
            "HU", "IE", "IT", "LT", "LU", "LV", "MT", "NL", "NO", "PL", "PT", "RO", "SE", "SI", "SK", "TR" -> "nl"
            "IN" -> "in"
            "US" -> "us"
            else -> "sg"
        }
        // Here the brand parameter has only two values, 1 for one brand and 0 for all others.
        // Example: region "us", an unmatched brand and locale en-US produce a query of
        // ?brand=0&type=1&lang=en-US.
        map["url_cloud_m_h_service"] =
            String.format("https://aipaint-apps-%s.vendor-e.example/aipaint-protocol/privacy", region) + "?brand=" +
                    (if (brand == "oneplus") {
                        "1"
                    } else {
                        "0"
                    }) +
                    "&type=1&lang=" + getLocaleTag()
        // With a null context the template base is null; when the feature value is absent it is an
        // empty string.
        val policyTemplateUrl = getAiPrivacyPolicyTemplateUrl(context)
        // Unlike the URL above, this brand parameter has three values, so a brand that got 0 above
        // can get 2 here.
        val params = "?brand=" + when (brand) {
            "oneplus" -> "1"
            "realme" -> "2"
            else -> "0"
        } + "&type=1&lang=" + getLocaleTag()
        map["type_url_ai_privacy_policy"] = policyTemplateUrl + params
        return map
    }

    /**
     * Formats the fixed policy date for type 0; any other type yields an empty string.
     */
    private fun formatDate(dateType: Int): String {
        // The LONG style in the default ICU locale makes the text follow the device language, and
        // the instant is rendered in the default time zone, so the shown day can vary with the
        // zone.
        return if (dateType == 0) {
            DateFormat.getDateInstance(
                DateFormat.LONG,
                ULocale.getDefault()
            ).format(Date(1755446400000L))
        } else {
            NoteLoggers.untitledLogger.debug("PrivacyPolicyNoteHelper", "dateString else:$dateType")
            ""
        }
    }

    /**
     * Reads the domain through the feature provider using the app's content resolver. A null
     * lookup result becomes an empty string, and a null context returns null.
     */
    private fun getAiPrivacyPolicyTemplateUrl(context: Context?): String? {
        if (context != null) {
            return AppFeatureProviderUtils.getString(
                context.contentResolver,
                "com.oplus.note.ai_privacy_policy_url_domain",
                "String"
            ) ?: ""
        }
        return null
    }

    private fun getLocaleTag(): String {
        // Takes the first entry of the default locale list and joins language and country with
        // "-"; an empty country leaves a trailing dash, for example "en-".
        val local = LocaleList.getDefault()[0]
        return local.language + "-" + local.country
    }
}
