/*
 * Shows a user agreement screen: initData fetches, for the current brand, a list of policy texts
 * and a map of link keys to web addresses from helper, and fillContent lays those texts out in the
 * container as a title followed by html text blocks. Each block is built by appending html texts,
 * read with getMessage, and line breaks, with getMessage called once per text in a fixed order.
 * onUrlClick routes link taps: one key opens the privacy policy dialog through helper, and any
 * other key is looked up in the URL map and opened. The companion's static functions build single
 * blocks of the same shapes for callers that pass in the activity, the text list and the target
 * view.
 */
package com.nearme.note.setting.privacypolicy

import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.oplus.note.market.MarketHelper
import com.oplus.note.privacypolicy.api.PrivacyPolicyConstants

/**
 * Overrides three hooks of PrivacyPolicyBaseActivity: initData loads the data, fillContent builds
 * the layout from it, and onUrlClick handles link taps.
 */
class NoteUserAgreementActivity : PrivacyPolicyBaseActivity() {

    companion object {
        /**
         * Link key that onUrlClick compares against; a tap on it opens the privacy policy dialog
         * instead of a web page.
         */
        private const val URL_NOTE_PERSONAL_INFOR_PROTECT_POLICY = "url_note_personal_infor_protect_policy"

        /**
         * The body of the agreement's addText blocks of two html texts with a blank line between, as
         * the Java and Kotlin dispatchers (BitmapMergeCallback 0, PolicyBaseTextBinder, RichEditPairFunction 1) run it.
         */
        @JvmStatic
        fun appendSpacedHtmlPair(activity: NoteUserAgreementActivity?, list: List<*>?, view: TextView?): Any {
            // The cast checks only that this is a List, not its element type, so a non-String
            // element fails later, when it is read; a null list or a null activity or view throws
            // here rather than being skipped.
            @Suppress("UNCHECKED_CAST")
            val messages = list as List<String>
            // Runs the appends with the activity as receiver, the same context in which
            // fillContent calls them.
            with(activity!!) {
                // For texts A and B this yields A, a line break, another line break, B and a final
                // break, so a blank line separates the two texts.
                view!!.appendHtmlText(messages.getMessage())
                view.appendLine()
                view.appendLine()
                view.appendHtmlText(messages.getMessage())
                view.appendLine()
            }
            // Returns Unit typed as Any, so a caller that expects an object result gets the Unit
            // instance.
            return Unit
        }

        /** The agreement's block of one html text between two line breaks (NoteListDialogHandler 1). */
        @JvmStatic
        fun `appendLeadingLineHtmlI$lambda$0`(activity: NoteUserAgreementActivity?, list: List<*>?, view: TextView?): Any {
            @Suppress("UNCHECKED_CAST")
            val messages = list as List<String>
            with(activity!!) {
                // The leading break puts the text on a new line below whatever the view already
                // holds.
                view!!.appendLine()
                view.appendHtmlText(messages.getMessage())
                view.appendLine()
            }
            return Unit
        }

        /** The blocks of two html texts, each followed by a line break (PolicyBaseViewBinder 2). */
        @JvmStatic
        fun appendHtmlLinePairC(activity: NoteUserAgreementActivity?, list: List<*>?, view: TextView?): Any {
            @Suppress("UNCHECKED_CAST")
            val messages = list as List<String>
            with(activity!!) {
                view!!.appendHtmlText(messages.getMessage())
                view.appendLine()
                view.appendHtmlText(messages.getMessage())
                view.appendLine()
            }
            return Unit
        }

        /** The blocks of three html texts with line breaks between and none after (PolicyBaseLinkHandler 0). */
        @JvmStatic
        fun appendHtmlTripleNoTrailingL(activity: NoteUserAgreementActivity?, list: List<*>?, view: TextView?): Any {
            @Suppress("UNCHECKED_CAST")
            val messages = list as List<String>
            with(activity!!) {
                view!!.appendHtmlText(messages.getMessage())
                view.appendLine()
                view.appendHtmlText(messages.getMessage())
                view.appendLine()
                // No break follows the third text, so the next content starts right after it on
                // the same line.
                view.appendHtmlText(messages.getMessage())
            }
            return Unit
        }

        /** The two blocks of three html texts with a blank line after the first (PolicyBaseSpanBinder 2, ContextLinkHandler 0). */
        @JvmStatic
        fun appendHtmlTripleWithSpacingF(activity: NoteUserAgreementActivity?, list: List<*>?, view: TextView?): Any {
            @Suppress("UNCHECKED_CAST")
            val messages = list as List<String>
            with(activity!!) {
                view!!.appendHtmlText(messages.getMessage())
                view.appendLine()
                view.appendLine()
                view.appendHtmlText(messages.getMessage())
                view.appendLine()
                view.appendHtmlText(messages.getMessage())
                view.appendLine()
            }
            return Unit
        }

        /**
         * Appends the same sequence as appendHtmlTripleWithSpacingF: a text, a blank line, a
         * second text, a break, a third text and a break.
         */
        @JvmStatic
        fun appendSpacedHtmlTripleY(activity: NoteUserAgreementActivity?, list: List<*>?, view: TextView?): Any {
            @Suppress("UNCHECKED_CAST")
            val messages = list as List<String>
            with(activity!!) {
                view!!.appendHtmlText(messages.getMessage())
                view.appendLine()
                view.appendLine()
                view.appendHtmlText(messages.getMessage())
                view.appendLine()
                view.appendHtmlText(messages.getMessage())
                view.appendLine()
            }
            return Unit
        }

        /** The block of three html texts, each followed by a line break (EditorMenuCallback 0). */
        @JvmStatic
        fun appendAgreementSection(activity: NoteUserAgreementActivity?, list: List<*>?, view: TextView?): Any {
            @Suppress("UNCHECKED_CAST")
            val messages = list as List<String>
            with(activity!!) {
                view!!.appendHtmlText(messages.getMessage())
                view.appendLine()
                view.appendHtmlText(messages.getMessage())
                view.appendLine()
                view.appendHtmlText(messages.getMessage())
                view.appendLine()
            }
            return Unit
        }
    }

    /**
     * Stays null until initData sets it; while it is null, fillContent adds nothing.
     */
    private var privacyPolicyList: List<String>? = null
    /**
     * Maps link keys to web addresses. If it is null, or a key has no entry, a tap opens nothing.
     */
    private var urlMap: Map<String, String>? = null

    /**
     * The brand selects which set of texts and URLs helper returns.
     */
    private fun getBrand(): String {
        return BrandUtils.getBrand()
    }

    /**
     * Treats its argument as a key into urlMap, not as an address; a missing key is ignored.
     */
    private fun openWebUrl(type: String) {
        val url = urlMap?.get(type)
        if (url != null) {
            MarketHelper.openUrlDefault(this@NoteUserAgreementActivity, url)
        }
    }

    /**
     * Adds nothing unless privacyPolicyList is set. Otherwise it adds a title and then fifteen
     * text blocks, calling getMessage once per text in top-to-bottom order, so adding, removing or
     * reordering a call changes the sequence of reads that every later block sees.
     */
    override fun fillContent(container: LinearLayoutCompat) {
        privacyPolicyList?.let { list ->
            with(container) {
                // Only the title passes true to getMessage; every block text is read without an
                // argument.
                addTitle(list.getMessage(true))
                addText {
                    appendHtmlText(list.getMessage())
                    appendLine()
                }
                // The argument is evaluated before addText runs the block, so this text is read
                // before the one appended inside it.
                addText(list.getMessage()) {
                    appendHtmlText(list.getMessage())
                }
                addText {
                    appendLine()
                    appendHtmlText(list.getMessage())
                    appendLine()
                }
                addText {
                    appendHtmlText(list.getMessage())
                    appendLine()
                    appendLine()
                    appendHtmlText(list.getMessage())
                    appendLine()
                }
                // Like the block at 179 and the one at 186, this ends without a break; the spacing
                // before the next block then comes only from addText itself.
                addText {
                    appendHtmlText(list.getMessage())
                    appendLine()
                    appendHtmlText(list.getMessage())
                }
                addText {
                    appendHtmlText(list.getMessage())
                    appendLine()
                    appendHtmlText(list.getMessage())
                    appendLine()
                }
                addText {
                    appendHtmlText(list.getMessage())
                    appendLine()
                    appendLine()
                    appendHtmlText(list.getMessage())
                    appendLine()
                }
                addText {
                    appendHtmlText(list.getMessage())
                    appendLine()
                    appendHtmlText(list.getMessage())
                    appendLine()
                    appendHtmlText(list.getMessage())
                }
                addText {
                    appendHtmlText(list.getMessage())
                    appendLine()
                    appendHtmlText(list.getMessage())
                    appendLine()
                    appendHtmlText(list.getMessage())
                }
                addText {
                    appendHtmlText(list.getMessage())
                    appendLine()
                    appendLine()
                    appendHtmlText(list.getMessage())
                    appendLine()
                    appendHtmlText(list.getMessage())
                    appendLine()
                }
                addText {
                    appendHtmlText(list.getMessage())
                    appendLine()
                    appendLine()
                    appendHtmlText(list.getMessage())
                    appendLine()
                }
                addText {
                    appendHtmlText(list.getMessage())
                    appendLine()
                    appendHtmlText(list.getMessage())
                    appendLine()
                    appendHtmlText(list.getMessage())
                    appendLine()
                }
                addText {
                    appendHtmlText(list.getMessage())
                    appendLine()
                    appendHtmlText(list.getMessage())
                    appendLine()
                }
                addText {
                    appendHtmlText(list.getMessage())
                    appendLine()
                    appendLine()
                    appendHtmlText(list.getMessage())
                    appendLine()
                }
                addText {
                    appendHtmlText(list.getMessage())
                    appendLine()
                    appendLine()
                    appendHtmlText(list.getMessage())
                    appendLine()
                    appendHtmlText(list.getMessage())
                    appendLine()
                }
            }
        }
    }

    /**
     * Both fields stay null if helper is null, which leaves the screen without content and makes
     * every link tap except the dialog key do nothing.
     */
    override fun initData() {
        val brand = getBrand()
        privacyPolicyList = helper?.getPolicyTexts(this, brand)
        urlMap = helper?.getPolicyMap(this, brand)
    }

    /**
     * Only the protection policy key goes to the dialog. Any other non-null value is passed to
     * openWebUrl as a map key, and a null url is ignored.
     */
    override fun onUrlClick(url: String?) {
        if (url == URL_NOTE_PERSONAL_INFOR_PROTECT_POLICY) {
            helper?.showDialog(this, PrivacyPolicyConstants.ActivityType.PRIVACY_POLICY)
        } else {
            url?.let { openWebUrl(it) }
        }
    }
}
