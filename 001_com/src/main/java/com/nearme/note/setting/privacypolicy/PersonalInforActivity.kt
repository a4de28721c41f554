/*
 * Builds the personal-information page of the privacy policy by writing strings from a list into a
 * container of views. initData fills the list from the base class helper, and fillContent reads it
 * afterwards, so initData has to run first or nothing is drawn. fillContent picks a longer layout
 * when isSupportAi is true and a shorter one otherwise. Each layout adds a title, two plain text
 * blocks and a run of HTML blocks. The companion exposes several of the HTML writers as static
 * methods for Java callers.
 */
package com.nearme.note.setting.privacypolicy

import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat

class PersonalInforActivity: PrivacyPolicyBaseActivity() {

    /**
     * Stays null when helper is null; both fill methods then return without adding any view.
     */
    private var personalInforList: List<String>? = null
    override fun initData() {
        personalInforList = helper?.let {
            isSupportAi
            it.getDefaultItems(this)
        }
    }

    /**
     * With isSupportAi true the page gets seven HTML blocks (4 and 9 to 14). Otherwise it gets
     * three (4, 9 and 14), so blocks 10 to 13 appear only in the AI layout.
     */
    override fun fillContent(container: LinearLayoutCompat) {
        if (isSupportAi) {
            fillNewAiContent(container)
        } else {
            fillOldContent(container)
        }
    }

    private fun fillNewAiContent(container: LinearLayoutCompat) {
        // A null list ends the method before the title is added, so the container is left as it
        // was.
        val localInforList: List<String> = personalInforList ?: return
        container.addTitle(localInforList.getMessage(true))

        // The lambda's receiver is a TextView, which is passed on as this to appendLine.
        container.addText(localInforList.getMessage(), { appendLine(this) })

        container.addText(localInforList.getMessage(), { appendLine(this) })

        container.addText(null, { appendHtmlLine4(localInforList, this) })

        container.addText(null, { appendHtmlLine9(localInforList, this) })

        container.addText(null, { appendHtmlLine10(localInforList, this) })

        container.addText(null, { appendHtmlLine11(localInforList, this) })

        container.addText(null, { appendHtmlLine12(localInforList, this) })

        container.addText(null, { appendHtmlLine13(localInforList, this) })

        container.addText(null, { appendHtmlLine14(localInforList, this) })
    }

    private fun fillOldContent(container: LinearLayoutCompat) {
        val localInforList: List<String> = personalInforList ?: return
        container.addTitle(localInforList.getMessage(true))

        container.addText(localInforList.getMessage(), { appendLine(this) })

        container.addText(localInforList.getMessage(), { appendLine(this) })

        container.addText(null, { appendHtmlLine4(localInforList, this) })

        container.addText(null, { appendHtmlLine9(localInforList, this) })

        container.addText(null, { appendHtmlLine14(localInforList, this) })
    }

    /**
     * Each HTML writer appends the result of getMessage to tv as HTML and then calls appendLine on
     * the same view. The seven writers differ only in name and visibility.
     */
    private fun appendHtmlLine4(localInforList: List<String>, tv: TextView) {
        appendHtmlText(tv, localInforList.getMessage())
        appendLine(tv)
    }

    internal fun appendHtmlLine9(localInforList: List<String>, tv: TextView) {
        appendHtmlText(tv, localInforList.getMessage())
        appendLine(tv)
    }

    private fun appendHtmlLine10(localInforList: List<String>, tv: TextView) {
        appendHtmlText(tv, localInforList.getMessage())
        appendLine(tv)
    }

    private fun appendHtmlLine11(localInforList: List<String>, tv: TextView) {
        appendHtmlText(tv, localInforList.getMessage())
        appendLine(tv)
    }

    internal fun appendHtmlLine12(localInforList: List<String>, tv: TextView) {
        appendHtmlText(tv, localInforList.getMessage())
        appendLine(tv)
    }

    private fun appendHtmlLine13(localInforList: List<String>, tv: TextView) {
        appendHtmlText(tv, localInforList.getMessage())
        appendLine(tv)
    }

    internal fun appendHtmlLine14(localInforList: List<String>, tv: TextView) {
        appendHtmlText(tv, localInforList.getMessage())
        appendLine(tv)
    }

    /**
     * The wrappers take the activity as an explicit argument so Java code can call them
     * statically. Because they are nested in the class, they can reach the private instance
     * writers. Each declares Any as its return type and returns Unit.
     */
    companion object {
        /** The text blocks as the Java dispatchers run them (ActivitySpanHandler, PersonalInfoSpanHandler, ...). */
        @JvmStatic
        fun appendHtmlLine3(activity: PersonalInforActivity, list: List<String>, view: TextView): Any {
            // No instance appendHtmlLine3 exists, so the writer body is repeated here inside
            // with(activity) to reach the base class helpers.
            with(activity) {
                appendHtmlText(view, list.getMessage())
                appendLine(view)
            }
            return Unit
        }

        @JvmStatic
        fun appendHtmlLine4(activity: PersonalInforActivity, list: List<String>, view: TextView): Any =
            activity.appendHtmlLine4(list, view)

        @JvmStatic
        fun appendHtmlLine10(activity: PersonalInforActivity, list: List<String>, view: TextView): Any =
            activity.appendHtmlLine10(list, view)

        @JvmStatic
        fun appendHtmlLine11(activity: PersonalInforActivity, list: List<String>, view: TextView): Any =
            activity.appendHtmlLine11(list, view)

        @JvmStatic
        fun appendHtmlLine13(activity: PersonalInforActivity, list: List<String>, view: TextView): Any =
            activity.appendHtmlLine13(list, view)

        @JvmStatic
        fun appendHtmlLine14(activity: PersonalInforActivity, list: List<String>, view: TextView): Any =
            activity.appendHtmlLine14(list, view)
    }
}
