/*
 * Builds the closing tip that marks generated text by filling the create_generate_end_tips string
 * resource with a brand constant followed by " AI". The brand is chosen from OsConfigurations
 * flags. The HTML builders find the inserted brand inside the formatted text, split the text
 * around it, and rewrap the pieces in a small flex div with logo images, depending on night mode,
 * export mode and those flags. The span builder returns the formatted text alone.
 * getAIGCMarkTextByOS without its flag takes a simpler path keyed on AIGC support.
 */
package com.nearme.note.util

import android.content.res.Configuration
import android.text.SpannableStringBuilder
import com.nearme.note.MyApplication
import com.nearme.note.editor.parser.html.HtmlParser
import com.ixlalor.note.R
import com.oplus.note.os.OsConfigurations

object WaterMark {
    /**
     * Brand prefixes put in front of " AI"; each builder picks one from the OsConfigurations
     * flags.
     */
    private const val BRAND_ONE_PLUS = "ONEPLUS"
    private const val BRAND_OPPO = "OPPO"
    private const val BRAND_REALME = "NEXT"

    /**
     * With isAikit true, this follows the same steps as getAIGCMarkTextWithHtmlTag. With the
     * default false, it returns either the tip filled with the default brand in a div or a
     * separate hint string, chosen by isAigcSupported.
     */
    @JvmStatic
    fun getAIGCMarkTextByOS(isAikit: Boolean = false): String {
        return if (isAikit) {
            var useFixedBrand = BRAND_REALME

            // Cover paint is tested before notebook, so when both flags are on, the cover-paint
            // constant wins; with neither flag, the default constant stays.
            if (OsConfigurations.isCoverPaintEnabled()) {
                useFixedBrand = BRAND_OPPO
            } else if (OsConfigurations.isNotebookEnabled()) {
                useFixedBrand = BRAND_ONE_PLUS
            }

            var oneplusAI = useFixedBrand + " AI"
            var isNightFlag = false
            // Night mode comes from uiMode masked with UI_MODE_NIGHT_MASK. A missing context or
            // configuration leaves the flag false, which means day styling.
            MyApplication.appContext?.let {
                val configuration = it.resources?.configuration
                configuration?.let {
                    val nightMode = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                    isNightFlag = nightMode == Configuration.UI_MODE_NIGHT_YES
                }
            }

            // For notebook, a logo image goes between the brand and " AI", using the night icon
            // when isNightFlag is set. The longer string is then both the format argument and the
            // text searched for below.
            if (OsConfigurations.isNotebookEnabled()) {
                val imgTagCss = "<img class='no-border' style='padding:0 2px' "
                oneplusAI =
                    if (isNightFlag) {
                        useFixedBrand + imgTagCss +
                                "src='./icons/one-plus-ai-logo-night.svg'/> AI"
                    } else {
                        useFixedBrand + imgTagCss +
                                "src='./icons/one-plus-ai-logo.svg'/> AI"
                    }
            }
            // pre and lass are the parts of the formatted tip before and after the inserted brand
            // text. For example, the template "Created by %s." with "X AI" gives index 11, end 15,
            // pre "Created by " and lass ".".
            val province =
                MyApplication.appContext.getString(R.string.create_generate_end_tips)
            val formatText = String.format(province, oneplusAI)
            val aiOplusIndex = formatText.indexOf(oneplusAI)
            val aiOplusIndexEnd = aiOplusIndex + oneplusAI.length
            val pre = formatText.substring(0, aiOplusIndex)
            val lass = formatText.substring(aiOplusIndexEnd)
            // Notebook is tested before cover paint here, the reverse of the brand choice, so with
            // both flags on, the notebook layout wraps the cover-paint brand. In export mode, the
            // notebook layout adds no second logo after pre.
            if (isNightFlag) {
                if (OsConfigurations.isNotebookEnabled()) {
                    if (ConfigUtils.isExport()){
                        val divPre = "<div style='display:flex;font-size:12px'>"
                        "$divPre$pre $oneplusAI $lass</div>"
                    }

                    else {
                        val imgTagCss = "<img class='no-border' style='padding:0 2px' "
                        "<div style='display:flex;font-size:12px'>$pre ${imgTagCss}src='./icons/oppo-ai-logo-night.svg' />" +
                                " $oneplusAI $lass</div>"
                    }
                } else if (OsConfigurations.isCoverPaintEnabled()) {
                    val imgTagCss = "<img class='no-border' style='padding:0 2px' "
                    val divPre = "<div style='display:flex;font-size:12px'>"
                    "$divPre$pre ${imgTagCss}src='./icons/oppo-ai-logo-night.svg' />" +
                            " $oneplusAI $lass</div>"
                } else {
                    // With neither flag, the formatted text is returned without any HTML.
                    formatText
                }
            } else {
                if (OsConfigurations.isNotebookEnabled()) {
                    if (ConfigUtils.isExport()){
                        val divPre = "<div style='display:flex;font-size:12px'>"
                        "$divPre$pre $oneplusAI $lass</div>"
                    }else{
                        val imgTagCss = "<img class='no-border' style='padding:0 2px' "
                        "<div style='display:flex;font-size:12px'>$pre ${imgTagCss}src='./icons/oppo-ai-logo.svg' /> " +
                                "$oneplusAI $lass</div>"
                    }
                } else if (OsConfigurations.isCoverPaintEnabled()) {
                    val imgTagCss = "<img class='no-border' style='padding:0 2px' "
                    val divPre = "<div style='display:flex;font-size:12px'>"
                    "$divPre$pre ${imgTagCss}src='./icons/oppo-ai-logo.svg' /> " +
                            "$oneplusAI $lass</div>"
                } else {
                    formatText
                }
            }
        } else {
            // Only the default brand is used here, wrapped in a plain div and passed as the format
            // argument. The other hint resource is fetched with no arguments.
            if (OsConfigurations.isAigcSupported()) {
                MyApplication.appContext.getString(
                    R.string.create_generate_end_tips,
                    "<div>$BRAND_REALME AI</div>"
                )
            } else {
                MyApplication.appContext.getString(R.string.aigc_text_create_by_hint)
            }
        }
    }

    /**
     * Produces the same output as getAIGCMarkTextByOS(true) because the brand choice, night check
     * and layout branches match. Markup changes need making in both places to keep them in step.
     */
    @JvmStatic
    fun getAIGCMarkTextWithHtmlTag(): String {
        var useFixedBrand = BRAND_REALME

        if (OsConfigurations.isCoverPaintEnabled()) {
            useFixedBrand = BRAND_OPPO
        } else if (OsConfigurations.isNotebookEnabled()) {
            useFixedBrand = BRAND_ONE_PLUS
        }

        var oneplusAI = useFixedBrand + " AI"
        // The Elvis operator gives false when the context, resources or configuration is null.
        val isNightFlag =
            MyApplication.appContext?.resources?.configuration?.let { configuration ->
                val nightMode = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                nightMode == Configuration.UI_MODE_NIGHT_YES
            } ?: false

        if (OsConfigurations.isNotebookEnabled()) {
            val imgTagCss = "<img class='no-border' style='padding:0 2px' "
            oneplusAI = if (isNightFlag) {
                "$useFixedBrand${imgTagCss}src='./icons/one-plus-ai-logo-night.svg'/> AI"
            } else {
                "$useFixedBrand${imgTagCss}src='./icons/one-plus-ai-logo.svg'/> AI"
            }
        }
        val province =
            MyApplication.appContext.getString(R.string.create_generate_end_tips)
        // indexOf finds the brand text, including any logo markup already added for notebook, so
        // pre and lass can be rewrapped around it unchanged.
        val formatText = String.format(province, oneplusAI)
        val aiOplusIndex = formatText.indexOf(oneplusAI)
        val aiOplusIndexEnd = aiOplusIndex + oneplusAI.length
        val pre = formatText.substring(0, aiOplusIndex)
        val lass = formatText.substring(aiOplusIndexEnd)
        // Night mode only switches which icon files are referenced; the div, font size and branch
        // order match the day case.
        return if (isNightFlag) {
            if (OsConfigurations.isNotebookEnabled()) {
                if (ConfigUtils.isExport()) {
                    val divPre = "<div style='display:flex;font-size:12px'>"
                    "$divPre$pre $oneplusAI $lass</div>"
                } else {
                    val imgTagCss = "<img class='no-border' style='padding:0 2px' "
                    "<div style='display:flex;font-size:12px'>$pre ${imgTagCss}src='./icons/oppo-ai-logo-night.svg' />" +
                            " $oneplusAI $lass</div>"
                }
            } else if (OsConfigurations.isCoverPaintEnabled()) {
                val imgTagCss = "<img class='no-border' style='padding:0 2px' "
                val divPre = "<div style='display:flex;font-size:12px'>"
                "$divPre$pre ${imgTagCss}src='./icons/oppo-ai-logo-night.svg' />" +
                        " $oneplusAI $lass</div>"
            } else {
                formatText
            }
        } else {
            // Day layout: the notebook export path keeps the single logo already inside the brand
            // text, while the other notebook path and cover paint add a second logo after pre.
            if (OsConfigurations.isNotebookEnabled()) {
                if (ConfigUtils.isExport()) {
                    val divPre = "<div style='display:flex;font-size:12px'>"
                    "$divPre$pre $oneplusAI $lass</div>"
                } else {
                    val imgTagCss = "<img class='no-border' style='padding:0 2px' "
                    "<div style='display:flex;font-size:12px'>$pre ${imgTagCss}src='./icons/oppo-ai-logo.svg' /> " +
                            "$oneplusAI $lass</div>"
                }
            } else if (OsConfigurations.isCoverPaintEnabled()) {
                val imgTagCss = "<img class='no-border' style='padding:0 2px' "
                val divPre = "<div style='display:flex;font-size:12px'>"
                "$divPre$pre ${imgTagCss}src='./icons/oppo-ai-logo.svg' /> " +
                        "$oneplusAI $lass</div>"
            } else {
                formatText
            }
        }
    }

    /**
     * Plain-text variant with no night, export or logo handling: the chosen brand plus " AI" is
     * formatted into the tip and appended to a new builder.
     */
    @JvmStatic
    fun getSpanMarkTextByOS(): SpannableStringBuilder {
        var useFixedBrand = BRAND_REALME

        if (OsConfigurations.isCoverPaintEnabled()) {
            useFixedBrand = BRAND_OPPO
        } else if (OsConfigurations.isNotebookEnabled()) {
            useFixedBrand = BRAND_ONE_PLUS
        }

        val oneplusAI = "$useFixedBrand AI"
        val spannable = SpannableStringBuilder()
        val province =
            MyApplication.appContext.getString(R.string.create_generate_end_tips)
        val formatText = String.format(province, oneplusAI)
        spannable.append(formatText)
        return spannable
    }

    /**
     * Parses the input as HTML with HtmlParser and returns the text of the resulting spans without
     * tags, casting the result to SpannableStringBuilder first.
     */
    @JvmStatic
    private fun removeHtmlTag(input: String): String {
        val spannedHtml = HtmlParser.fromHtml(input, 0, null, null)
        return (spannedHtml as SpannableStringBuilder).toString()
    }
}
