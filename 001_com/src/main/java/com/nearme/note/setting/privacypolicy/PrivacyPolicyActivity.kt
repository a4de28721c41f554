/*
 * Builds a privacy policy page as a stack of titles, headings and text blocks, and routes taps on
 * links in that text to web pages, other apps, system screens or a local text-file save. initData
 * loads the brand's policy messages and a key-to-URL map, and probes whether the assistant app can
 * show its agreement. fillContent then picks one of three layouts (export, domestic with AI,
 * domestic without AI) and adds blocks in a fixed order; each block is drawn by a companion
 * function that appends messages and line breaks to one TextView. onUrlClick dispatches the tapped
 * key. isExist gates parts of the domestic non-AI layout and the subtitle link, and isSaving keeps
 * a second save from starting until the first one calls back.
 */
package com.nearme.note.setting.privacypolicy

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.nearme.note.setting.SettingsInformationActivity
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.ExternalHelper
import com.nearme.note.util.Injector
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.market.MarketHelper
import com.oplus.note.os.MediaStoreHelper2
import com.oplus.note.privacypolicy.api.PrivacyPolicyConstants
import com.oplus.note.view.snackbar.SnackBarHelper
import com.oplus.note.view.snackbar.SnackBarParams
import com.oplus.notes.aikit.manager.AiKitSupportManager

/**
 * Overrides three hooks of the base activity: initData loads data, fillContent lays the page out
 * and onUrlClick handles links. container, helper, isSupportAi and the add and append helpers are
 * not declared here, and the companion functions reach them through the activity receiver.
 */
class PrivacyPolicyActivity : PrivacyPolicyBaseActivity() {
    /**
     * True from the start of savePrivacyPolicy until appendImageUriBlock runs after the text
     * insert reports back. While it is true, every further download tap returns at once, so only
     * one insert is in flight at a time.
     */
    private var isSaving = false
    /**
     * Policy messages for the current brand, set in initData. It stays null before that, or when
     * helper is null, and then each fill method adds nothing. Its first item also names the saved
     * text file.
     */
    private var privacyPolicyList: List<String>? = null
    /**
     * Maps link keys to their targets. It holds the keys onUrlClick passes to openWebUrl and the
     * save_to_file_manager and goto_preview snackbar texts. A missing key makes openWebUrl do
     * nothing and turns those snackbar texts into empty strings.
     */
    private var urlMap: Map<String, String>? = null
    /**
     * Result of the last checkApplication call. It is public, so the companion block functions can
     * read it through the activity receiver. fillOldContent, appendOldBlock11 and
     * openSubtitleTransfer all branch on it.
     */
    var isExist = false

    // Resolves the assistant's agreement page and records whether the app is installed
    private fun checkApplication(): Intent? {
        // Action and package together limit the lookup to one app. Without setPackage, any app
        // that declares the same action could match.
        val intent = Intent(ACTION_SUBTITLE_TRANSFER)
        intent.setPackage(PACKAGE_SUBTITLE_TRANSFER)
        // resolveActivity with flags 0 returns null when no activity in that package handles the
        // action. So isExist ends up false both when the package is absent and when it lacks that
        // action.
        return if (packageManager.resolveActivity(intent, 0) == null) {
            isExist = false
            NoteLoggers.untitledLogger.debug(TAG, "openSubtitleTransfer failed info is null")
            null
        } else {
            isExist = true
            NoteLoggers.untitledLogger.debug(TAG, "openSubtitleTransfer success info is exist")
            // Returning the resolved intent lets openSubtitleTransfer start exactly what was just
            // checked, rather than building a second intent.
            intent
        }
    }

    /**
     * Lays out the export page. A title comes first, then first-, second- and third-level headings
     * alternate with text blocks 36 to 57. Every heading and block takes its text from
     * policyList.getMessage() in the order written. If getMessage hands messages out in sequence,
     * moving, inserting or dropping one call shifts the text of every later heading and block.
     */
    private fun fillExportAiContent(container: LinearLayoutCompat) {
        // With a null list the let body is skipped, and the container keeps whatever the base
        // class put in it.
        privacyPolicyList?.let { policyList ->
            addTitle(container, policyList.getMessage(true))
            // addText calls this lambda with the new TextView as this. The lambda passes that
            // view, the activity and the list on to the matching companion block function.
            container.addText { appendExportAiBlock36(this@PrivacyPolicyActivity, policyList, this) }
            container.addText { appendExportAiBlock37(this@PrivacyPolicyActivity, policyList, this) }
            addFirstHeading(container, policyList.getMessage())
            container.addText { appendExportAiBlock38(this@PrivacyPolicyActivity, policyList, this) }
            addSecondHeading(container, policyList.getMessage())
            // This heading is given an empty string instead of a message, so it takes nothing from
            // policyList and leaves the message order untouched.
            addSecondHeading(container, "")
            addThirdHeading(container, policyList.getMessage())
            container.addText { appendExportAiBlock39(this@PrivacyPolicyActivity, policyList, this) }
            addThirdHeading(container, policyList.getMessage())
            container.addText { appendExportAiBlock40(this@PrivacyPolicyActivity, policyList, this) }
            addThirdHeading(container, policyList.getMessage())
            container.addText { appendExportAiBlock41(this@PrivacyPolicyActivity, policyList, this) }
            addThirdHeading(container, policyList.getMessage())
            container.addText { appendExportAiBlock42(this@PrivacyPolicyActivity, policyList, this) }
            addThirdHeading(container, policyList.getMessage())
            container.addText { appendExportAiBlock43(this@PrivacyPolicyActivity, policyList, this) }
            addSecondHeading(container, policyList.getMessage())
            container.addText { appendExportAiBlock44(this@PrivacyPolicyActivity, policyList, this) }
            addFirstHeading(container, policyList.getMessage())
            container.addText { appendExportAiBlock45(this@PrivacyPolicyActivity, policyList, this) }
            addFirstHeading(container, policyList.getMessage())
            container.addText { appendExportAiBlock46(this@PrivacyPolicyActivity, policyList, this) }
            addSecondHeading(container, policyList.getMessage())
            container.addText { appendExportAiBlock47(this@PrivacyPolicyActivity, policyList, this) }
            addSecondHeading(container, policyList.getMessage())
            container.addText { appendExportAiBlock48(this@PrivacyPolicyActivity, policyList, this) }
            addFirstHeading(container, policyList.getMessage())
            container.addText { appendExportAiBlock49(this@PrivacyPolicyActivity, policyList, this) }
            addFirstHeading(container, policyList.getMessage())
            container.addText { appendExportAiBlock50(this@PrivacyPolicyActivity, policyList, this) }
            addFirstHeading(container, policyList.getMessage())
            container.addText { appendExportAiBlock51(this@PrivacyPolicyActivity, policyList, this) }
            addFirstHeading(container, policyList.getMessage())
            container.addText { appendExportAiBlock52(this@PrivacyPolicyActivity, policyList, this) }
            addFirstHeading(container, policyList.getMessage())
            container.addText { appendExportAiBlock53(this@PrivacyPolicyActivity, policyList, this) }
            addFirstHeading(container, policyList.getMessage())
            container.addText { appendExportAiBlock54(this@PrivacyPolicyActivity, policyList, this) }
            addSecondHeading(container, policyList.getMessage())
            container.addText { appendExportAiBlock55(this@PrivacyPolicyActivity, policyList, this) }
            addSecondHeading(container, policyList.getMessage())
            container.addText { appendExportAiBlock56(this@PrivacyPolicyActivity, policyList, this) }
            // Only the exact lowercase string oneplus adds the last heading and block 57. String
            // equality is case-sensitive, so a brand of OnePlus would not match.
            if (getBrand() == "oneplus") {
                addFirstHeading(container, policyList.getMessage())
                container.addText { appendExportAiBlock57(this@PrivacyPolicyActivity, policyList, this) }
            }
        }
    }

    /**
     * Domestic layout when AI is supported: a title and then nine text blocks, 25 to 33, with no
     * headings between them.
     */
    private fun fillNewAiContent(container: LinearLayoutCompat) {
        // As in the other layouts, a null list leaves the page without content.
        privacyPolicyList?.let { policyList ->
            addTitle(container, policyList.getMessage(true))
            container.addText { appendNewAiBlock25(this@PrivacyPolicyActivity, policyList, this) }
            // This addText overload also takes a message. Kotlin evaluates that argument before
            // addText runs, so it is read ahead of any getMessage call inside block 26. Block 26
            // has the same call sequence as appendOldBlock10, which is added the same way.
            container.addText(policyList.getMessage()) { appendNewAiBlock26(this@PrivacyPolicyActivity, policyList, this) }
            container.addText { appendNewAiBlock27(this@PrivacyPolicyActivity, policyList, this) }
            container.addText { appendNewAiBlock28(this@PrivacyPolicyActivity, policyList, this) }
            container.addText { appendNewAiBlock29(this@PrivacyPolicyActivity, policyList, this) }
            container.addText { appendNewAiBlock30(this@PrivacyPolicyActivity, policyList, this) }
            container.addText { appendNewAiBlock31(this@PrivacyPolicyActivity, policyList, this) }
            container.addText { appendNewAiBlock32(this@PrivacyPolicyActivity, policyList, this) }
            container.addText { appendNewAiBlock33(this@PrivacyPolicyActivity, policyList, this) }
        }
    }

    /**
     * Domestic layout without AI support: a title and text blocks 9 to 22. Block 15, and the start
     * of block 11, depend on whether the assistant app resolved.
     */
    private fun fillOldContent(container: LinearLayoutCompat) {
        // A null list skips every block, as in the other two layouts.
        privacyPolicyList?.let { policyList ->
            addTitle(container, policyList.getMessage(true))
            container.addText { appendOldBlock9(this@PrivacyPolicyActivity, policyList, this) }
            // As in fillNewAiContent, the message argument is read before block 10's own
            // getMessage calls.
            container.addText(policyList.getMessage()) { appendOldBlock10(this@PrivacyPolicyActivity, policyList, this) }
            container.addText { appendOldBlock11(this@PrivacyPolicyActivity, policyList, this) }
            container.addText { appendOldBlock12(this@PrivacyPolicyActivity, policyList, this) }
            container.addText { appendOldBlock13(this@PrivacyPolicyActivity, policyList, this) }
            container.addText { appendOldBlock14(this@PrivacyPolicyActivity, policyList, this) }
            // Block 15 is added only when checkApplication found the assistant app.
            // appendOldBlock11 checks the same field inside, so both read the value that initData
            // stored through checkApplication.
            if (isExist) {
                container.addText { appendOldBlock15(this@PrivacyPolicyActivity, policyList, this) }
            }
            container.addText { appendOldBlock16(this@PrivacyPolicyActivity, policyList, this) }
            container.addText { appendOldBlock17(this@PrivacyPolicyActivity, policyList, this) }
            container.addText { appendOldBlock18(this@PrivacyPolicyActivity, policyList, this) }
            container.addText { appendOldBlock19(this@PrivacyPolicyActivity, policyList, this) }
            container.addText { appendOldBlock20(this@PrivacyPolicyActivity, policyList, this) }
            container.addText { appendOldBlock21(this@PrivacyPolicyActivity, policyList, this) }
            container.addText { appendOldBlock22(this@PrivacyPolicyActivity, policyList, this) }
        }
    }

    /**
     * The same brand string feeds both helper lookups in initData and the oneplus check in
     * fillExportAiContent.
     */
    private fun getBrand(): String {
        return BrandUtils.getBrand()
    }

    /**
     * Opens the AI user agreement in the assistant app. Unlike openSubtitleTransfer, it does not
     * consult isExist first. A missing target shows up as an exception, which the catch below
     * logs.
     */
    private fun jumpToAiExcerpts() {
        try {
            val intent = Intent()
            intent.action = ACTION_AI_USE_AGREEMENT
            intent.setPackage(PACKAGE_AI_USE_AGREEMENT)
            // FLAG_ACTIVITY_NEW_TASK is what Android requires to start an activity from a context
            // that is not an Activity. Here the intent is started from Injector.context, not from
            // this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Starting from Injector.context instead of this puts the agreement in a new task
            // rather than on top of this page's task.
            Injector.context.startActivity(intent)
        } catch (e: Throwable) {
            // Catching Throwable keeps a failed launch from ending the page, for example an
            // ActivityNotFoundException when nothing handles the intent. Only the exception
            // message is logged.
            NoteLoggers.untitledLogger.debug(TAG, e.message.toString())
        }
    }

    /**
     * Shows the policy dialog that the export policy provider supplies, typed as the system
     * privacy policy. If the provider or its policy is null, the tap does nothing.
     */
    private fun openBootRegPrivacy() {
        val exportPolicy = androidx.transition.PrivacyPolicyExportHolder.provider?.getExportPolicy()
        exportPolicy?.showDialog(this, PrivacyPolicyConstants.ActivityType.PRIVACY_POLICY_SYSTEM)
    }

    /**
     * Opens the statement page by action only, with no package, and sends the flag extra with the
     * value 2. The two literals equal ACTION_STATEMENT_PAGE and STATEMENT_INTENT_FLAG in the
     * companion.
     */
    private fun openSettingPrivacy() {
        startActivity(Intent("com.coloros.bootreg.activity.statementpage").apply {
            putExtra("statement_intent_flag", 2)
        })
    }

    /**
     * Returns early when initData found no assistant app. Otherwise it resolves again, which
     * refreshes isExist and yields an intent known to resolve. If the app has gone since,
     * checkApplication returns null and nothing is started.
     */
    private fun openSubtitleTransfer() {
        if (!isExist) return
        checkApplication()?.let { startActivity(it) }
    }

    /**
     * Uses the link key itself as the urlMap key, so every key routed here needs a map entry under
     * the same name. For example, a tap on url_voice opens urlMap["url_voice"] through
     * MarketHelper.openUrlDefault. A null map or a missing entry drops the tap without a message.
     */
    private fun openWebUrl(urlKey: String) {
        val url = urlMap?.get(urlKey) ?: return
        MarketHelper.openUrlDefault(this, url)
    }

    /**
     * Writes the visible page text to a .txt file in the public Downloads folder and reports the
     * outcome in a snackbar. isSaving is set before any work and cleared only in
     * appendImageUriBlock, so a tap during an insert is ignored rather than queued.
     */
    @SuppressLint("NewApi")
    private fun savePrivacyPolicy(contentView: ViewGroup?) {
        NoteLoggers.untitledLogger.debug(TAG, "savePrivacyPolicy isSaving:$isSaving")
        if (isSaving) {
            return
        }
        isSaving = true
        // With a null contentView, nothing is collected or written, and the insert callback never
        // runs.
        contentView?.let { container ->
            val allText = StringBuffer()
            // Only direct children that are TextViews contribute, each followed by a newline;
            // nested layouts are not searched. For children TextView A, then an ImageView, then
            // TextView B, the collected text is A, newline, B, newline.
            for (index in 0..container.childCount) {
                val child = container.getChildAt(index)
                if (child is TextView) {
                    allText.append(child.text).append("\n")
                }
            }
            // Builds only a path string from the platform's public Downloads directory. The actual
            // write goes through MediaStoreHelper2 with that path.
            val privacyPolicyFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
            // The file takes its name from the first policy item. A first item of Policy gives the
            // Downloads path followed by /Policy.txt. With a null or empty list the name falls
            // back to an empty string.
            val fileName = privacyPolicyList?.firstOrNull() ?: ""
            val filePath = "$privacyPolicyFolder/$fileName.txt"
            // The callback receives the saved file's Uri and passes it to appendImageUriBlock,
            // where showSnackBar treats null as a failed save. This callback is the only place
            // isSaving returns to false.
            MediaStoreHelper2.insertText(this, allText.toString(), filePath) { uri: Uri? ->
                appendImageUriBlock(this, container, uri)
            }
        }
    }

    /**
     * Picks the snackbar from the save result. A null uri shows the save_todo_failed string with
     * no action. Otherwise the message and action label come from urlMap, and the action opens the
     * file manager with ExternalHelper.TYPE.TXT.
     */
    private fun showSnackBar(snackView: View, uri: Uri?) {
        if (null == uri) {
            SnackBarHelper.show(SnackBarParams(
                snackView,
                getString(R.string.save_todo_failed),
                5000, 0, null, null, null, 0, null, null, null
            ))
        } else {
            // These keys equal TYPE_SAVE_TO_FILE_MANAGER and TYPE_GOTO_PREVIEW in the companion. A
            // missing entry gives an empty message or label, not a fallback text.
            val msg = urlMap?.get("save_to_file_manager") ?: ""
            val uriMsg = urlMap?.get("goto_preview") ?: ""
            // The listener opens the file manager from this activity, not from the snackbar's
            // anchor view.
            val listener = View.OnClickListener {
                ExternalHelper.jumpToFileManager(this, ExternalHelper.TYPE.TXT)
            }
            SnackBarHelper.show(SnackBarParams(snackView, msg, 5000, 0, null, null, null, 0, null, uriMsg, listener))
        }
    }

    /**
     * Chooses the layout. When ConfigUtils.isDomestic is false, the page always uses the export
     * layout, whatever isSupportAi says. Domestic builds use the AI layout when isSupportAi is
     * true and the older layout otherwise.
     */
    override fun fillContent(container: LinearLayoutCompat) {
        if (ConfigUtils.isDomestic) {
            if (isSupportAi) {
                fillNewAiContent(container)
            } else {
                fillOldContent(container)
            }
        } else {
            fillExportAiContent(container)
        }
    }

    /**
     * checkApplication runs first, so isExist is known before fillOldContent and appendOldBlock11
     * read it; its returned intent is dropped here. Both helper lookups pass the same brand, so
     * the messages and the URL map describe the same brand. With a null helper both fields stay
     * null.
     */
    override fun initData() {
        checkApplication()
        privacyPolicyList = helper?.getPolicyItems(this, getBrand())
        urlMap = helper?.getPolicyMapByName(this, getBrand())
    }

    /**
     * Routes a tapped link key. Web-page keys all go to openWebUrl with the key itself. The others
     * open the assistant app, the export policy dialog, the collected-information screen or the
     * statement page, or they start the download. Unknown keys and null fall to the else branch
     * and are only logged.
     */
    @SuppressLint("IntentWithNullActionLaunch")
    override fun onUrlClick(url: String?) {
        // The branches match string literals that equal the TYPE_URL_* constants. url_download
        // saves the base class's container, the view the fill methods populated. A new web link
        // needs both a branch here and an urlMap entry under the same key.
        when(url) {
            "type_url_m_h_privacy_policy" ->
                openWebUrl(url)
            "type_url_ai_user_agreement" ->
                jumpToAiExcerpts()
            "type_url_ai_privacy_policy" ->
                openWebUrl(url)
            "url_personal_infor" ->
                openBootRegPrivacy()
            "url_collect_personal_infor" ->
                SettingsInformationActivity.start(this)
            "url_setting_privacy_policy" ->
                openSettingPrivacy()
            "url_subtitle_transfer" ->
                openSubtitleTransfer()
            "url_download" ->
                savePrivacyPolicy(container)
            "url_huan_tai" ->
                openWebUrl(url)
            "url_cloud_m_h_service" ->
                openWebUrl(url)
            "url_voice" ->
                openWebUrl(url)
            "url_cloud_service" ->
                openWebUrl(url)
            "url_push_personal_infor" ->
                openWebUrl(url)
            "url_terms_export" ->
                openWebUrl(url)
            "url_connect_export_oppo" ->
                openWebUrl(url)
            "url_connect_export_realme" ->
                openWebUrl(url)
            "url_feedback_oppo" ->
                openWebUrl(url)
            "url_feedback_realme" ->
                openWebUrl(url)
            else ->
                NoteLoggers.untitledLogger.debug(TAG, "onUrlClick other url:$url")
        }
    }

    companion object {
        /** A text block's style callback (container.addText { ... }): the next policy message, as HTML. */
        @JvmStatic
        fun bindTextView(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any =
            with(activity) { appendHtmlText(view, policyList.getMessage()) }



        /** The saved file's callback (PrivacyUriViewHandler 0 too): the snackbar for [uri], then saving is allowed again. */
        @JvmStatic
        fun appendImageUriBlock(activity: PrivacyPolicyActivity, container: ViewGroup, uri: Uri?): Any {
            // The snackbar is anchored on the same container whose text was saved.
            activity.showSnackBar(container, uri)
            // Cleared only after the snackbar is shown, so a new download is accepted once the
            // previous result is on screen. The companion can write this private field because a
            // companion object sees its class's private members.
            activity.isSaving = false
            // Returns Unit as the declared Any result, the same return shape the block functions
            // use.
            return Unit
        }

        /*
         * The text blocks of the three layouts, numbered as the Java dispatchers name them (PrivacyTextBinder,
         * PolicyBaseSpanBinder, ...): fillOldContent's 9 to 22, fillNewAiContent's 25 to 33, fillExportAiContent's
         * 36 to 57, in the order the page adds them.
         */
        /** fillExportAiContent's 1st text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendExportAiBlock36(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            // The outer with makes the activity's append helpers callable, and the inner with
            // makes this the new TextView. Every block function has this shape, and each call
            // appends to the same view in the order written.
            with(activity) {
                with(view) {
                    appendHtmlText(this, policyList.getMessage())
                    // No appendLine separates this message from the one before it, unlike most
                    // pairs of messages in these blocks.
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            // Unit is returned explicitly because the declared type is Any rather than Unit.
            return Unit
        }

        /** fillExportAiContent's 2nd text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendExportAiBlock37(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    // Five messages here use appendText, each followed by appendLine, where most
                    // blocks use appendHtmlText.
                    appendText(this, policyList.getMessage())
                    appendLine(this)
                    appendText(this, policyList.getMessage())
                    appendLine(this)
                    appendText(this, policyList.getMessage())
                    appendLine(this)
                    appendText(this, policyList.getMessage())
                    appendLine(this)
                    appendText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillExportAiContent's 3rd text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendExportAiBlock38(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    // This block opens with appendLine before its first message, as blocks 39, 44,
                    // 47, 48 and 50 also do.
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillExportAiContent's 4th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendExportAiBlock39(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillExportAiContent's 5th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendExportAiBlock40(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    // Blocks 40, 43, 45, 46, 52, 54 and 56 each hold exactly one HTML message and
                    // one appendLine.
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillExportAiContent's 6th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendExportAiBlock41(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillExportAiContent's 7th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendExportAiBlock42(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    // The only export block that holds a single appendText message, with no HTML
                    // message.
                    appendText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillExportAiContent's 8th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendExportAiBlock43(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillExportAiContent's 9th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendExportAiBlock44(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillExportAiContent's 10th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendExportAiBlock45(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillExportAiContent's 11th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendExportAiBlock46(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillExportAiContent's 12th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendExportAiBlock47(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillExportAiContent's 13th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendExportAiBlock48(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillExportAiContent's 14th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendExportAiBlock49(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillExportAiContent's 15th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendExportAiBlock50(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    // The last message of this block uses appendText, while the one above it uses
                    // appendHtmlText.
                    appendText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillExportAiContent's 16th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendExportAiBlock51(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillExportAiContent's 17th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendExportAiBlock52(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    // A one-message block like 40, placed after the first-level heading that
                    // fillExportAiContent adds before it.
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillExportAiContent's 18th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendExportAiBlock53(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    // The first three messages are each followed by two appendLine calls, the last
                    // by one.
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillExportAiContent's 19th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendExportAiBlock54(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillExportAiContent's 20th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendExportAiBlock55(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    // The longest export block, with up to fourteen messages depending on AI kit
                    // support.
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    // The two messages in this branch are appended only when AiKitSupportManager
                    // reports no AI kit support. When it does report support, their getMessage
                    // calls are not made at all. So if getMessage advances through the list, the
                    // later messages in this block and in blocks 56 and 57 differ between the two
                    // cases.
                    if (!AiKitSupportManager.isAiKitSupported()) {
                        appendHtmlText(this, policyList.getMessage())
                        appendLine(this)
                        appendHtmlText(this, policyList.getMessage())
                        appendLine(this)
                    }
                    // This appendLine runs in both cases, either after the conditional pair or
                    // straight after the second message.
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillExportAiContent's 21st text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendExportAiBlock56(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillExportAiContent's 22nd text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendExportAiBlock57(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    // Block 57 ends on its message with no appendLine, and it is added last, only
                    // for the oneplus brand.
                    appendHtmlText(this, policyList.getMessage())
                }
            }
            return Unit
        }

        /** fillNewAiContent's 1st text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendNewAiBlock25(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    // Blocks 25 and appendOldBlock9 make the same calls: one HTML message and one
                    // appendLine.
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillNewAiContent's 2nd text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendNewAiBlock26(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    // Opens with appendLine and then a plain appendText message, the same sequence
                    // as appendOldBlock10.
                    appendLine(this)
                    appendText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillNewAiContent's 3rd text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendNewAiBlock27(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    // One plain appendText message sits between the HTML ones in this block.
                    appendText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillNewAiContent's 4th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendNewAiBlock28(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillNewAiContent's 5th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendNewAiBlock29(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    // Block 29 ends on this message with no trailing appendLine, although more
                    // blocks follow it.
                    appendHtmlText(this, policyList.getMessage())
                }
            }
            return Unit
        }

        /** fillNewAiContent's 6th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendNewAiBlock30(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillNewAiContent's 7th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendNewAiBlock31(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    // Seven messages; each of the first five is followed by two appendLine calls,
                    // the sixth by one.
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillNewAiContent's 8th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendNewAiBlock32(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    // Four HTML messages, each followed by appendLine, with a second appendLine
                    // after each of the first three.
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillNewAiContent's 9th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendNewAiBlock33(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    // Block 33, the last in the AI layout, ends on a message with no trailing
                    // appendLine.
                    appendHtmlText(this, policyList.getMessage())
                }
            }
            return Unit
        }

        /** fillOldContent's 1st text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendOldBlock9(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    // Block 9, the first after the title in the non-AI layout, holds one HTML
                    // message.
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillOldContent's 2nd text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendOldBlock10(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    // Same call sequence as appendNewAiBlock26. fillOldContent also reads one
                    // message for the addText argument before this runs.
                    appendLine(this)
                    appendText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillOldContent's 3rd text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendOldBlock11(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    // isExist here is the activity's field, reached through the outer with. When
                    // it is false, the message and both line breaks are skipped and that
                    // getMessage call is not made, so the two appendText messages below start this
                    // block's text.
                    if (isExist) {
                        appendHtmlText(this, policyList.getMessage())
                        appendLine(this)
                        appendLine(this)
                    }
                    appendText(this, policyList.getMessage())
                    appendLine(this)
                    appendText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillOldContent's 4th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendOldBlock12(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    // Three HTML messages, each followed by one appendLine.
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillOldContent's 5th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendOldBlock13(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    // The one plain appendText message in this block is followed by two appendLine
                    // calls.
                    appendText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillOldContent's 6th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendOldBlock14(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    // Same mix as block 13 but shorter: HTML, plain text and two more HTML
                    // messages.
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillOldContent's 7th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendOldBlock15(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    // Block 15 runs only when fillOldContent saw isExist as true; otherwise its
                    // two messages are never requested.
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillOldContent's 8th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendOldBlock16(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    // An HTML message followed by a plain appendText message.
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillOldContent's 9th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendOldBlock17(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    // One plain message, then four HTML messages, each followed by two appendLine
                    // calls.
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillOldContent's 10th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendOldBlock18(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    // The only plain appendText message in block 18, placed between HTML messages.
                    appendText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillOldContent's 11th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendOldBlock19(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    // Four HTML messages, with a blank appendLine pair after the second one.
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillOldContent's 12th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendOldBlock20(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    // Two HTML messages, each followed by appendLine.
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }

        /** fillOldContent's 13th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendOldBlock21(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                    // Block 21 ends on this message with no appendLine, and block 22 opens with
                    // one.
                    appendHtmlText(this, policyList.getMessage())
                }
            }
            return Unit
        }

        /** fillOldContent's 14th text block, with the TextView that addText creates as its receiver. */
        @JvmStatic
        fun appendOldBlock22(activity: PrivacyPolicyActivity, policyList: List<String>, view: TextView): Any {
            with(activity) {
                with(view) {
                    // Block 22, the last in the non-AI layout, opens with appendLine and ends
                    // after its one message.
                    appendLine(this)
                    appendHtmlText(this, policyList.getMessage())
                    appendLine(this)
                }
            }
            return Unit
        }
        /**
         * Link keys onUrlClick recognises. Its branches repeat these values as literals, so
         * renaming a key means changing both places and the matching urlMap entry.
         */
        private const val TYPE_URL_M_H_PRIVACY_POLICY = "type_url_m_h_privacy_policy"
        /**
         * Its value is type_url_ai_user_agreement, which onUrlClick sends to jumpToAiExcerpts
         * rather than to openWebUrl.
         */
        private const val TYPE_URL_AI_USE_AGREEMENT = "type_url_ai_user_agreement"
        private const val TYPE_URL_AI_PRIVACY_POLICY = "type_url_ai_privacy_policy"

        /**
         * Keys handled inside the device rather than by URL: the export policy dialog, the
         * collected-information screen, the assistant's agreement and the statement page.
         */
        private const val TYPE_URL_PERSONAL_INFOR = "url_personal_infor"
        private const val TYPE_URL_COLLECT_PERSONAL_INFOR = "url_collect_personal_infor"
        private const val TYPE_URL_SUBTITLE_TRANSFER = "url_subtitle_transfer"
        private const val TYPE_URL_SETTING_PRIVACY_POLICY = "url_setting_privacy_policy"
        /**
         * The push, voice and cloud keys go to openWebUrl, which needs a urlMap entry under the
         * same key.
         */
        private const val TYPE_URL_PUSH_PERSONAL_INFOR = "url_push_personal_infor"
        private const val TYPE_URL_VOICE = "url_voice"
        /**
         * The download key starts savePrivacyPolicy on the base container instead of opening a
         * link.
         */
        private const val TYPE_URL_DOWNLOAD = "url_download"
        private const val TYPE_URL_CLOUD_SERVICE = "url_cloud_service"
        /**
         * Routed to openWebUrl like the other cloud key, so it needs its own urlMap entry.
         */
        private const val URL_CLOUD_MH_SERVICE = "url_cloud_m_h_service"
        private const val TYPE_URL_FEEDBACK_OPPO = "url_feedback_oppo"

        /**
         * Routed to openWebUrl.
         */
        private const val TYPE_URL_HUAN_TAI = "url_huan_tai"

        /**
         * Export-page link keys; each goes to openWebUrl under its own name.
         */
        private const val TYPE_URL_FEEDBACK_REALME = "url_feedback_realme"
        private const val TYPE_URL_CONNECT_OPPO = "url_connect_export_oppo"
        private const val TYPE_URL_CONNECT_REALME = "url_connect_export_realme"
        private const val TYPE_URL_CONNECT_ONEPLUS_TERMS = "url_terms_export"

        /**
         * The subtitle pair and the AI agreement pair hold identical package and action values. So
         * checkApplication, openSubtitleTransfer and jumpToAiExcerpts all target the same
         * activity.
         */
        private const val PACKAGE_SUBTITLE_TRANSFER = "com.coloros.accessibilityassistant"
        private const val ACTION_SUBTITLE_TRANSFER = "com.coloros.accessibilityassistant.USE_AGREEMENT"

        /**
         * Used only by jumpToAiExcerpts, which starts the intent without checking isExist.
         */
        private const val PACKAGE_AI_USE_AGREEMENT = "com.coloros.accessibilityassistant"
        private const val ACTION_AI_USE_AGREEMENT = "com.coloros.accessibilityassistant.USE_AGREEMENT"

        /**
         * openSettingPrivacy sends these same values as literals, with 2 as the flag extra's
         * value.
         */
        private const val ACTION_STATEMENT_PAGE = "com.coloros.bootreg.activity.statementpage"
        private const val STATEMENT_INTENT_FLAG = "statement_intent_flag"

        // save to file manager
        private const val TYPE_SAVE_TO_FILE_MANAGER = "save_to_file_manager"

        // goto file manager preview
        private const val TYPE_GOTO_PREVIEW = "goto_preview"

        /**
         * Log tag passed to every NoteLoggers.untitledLogger.debug call in this class.
         */
        private const val TAG = "PrivacyPolicyFragment"
    }
}
