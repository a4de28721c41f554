/*
 * Converts AI-generated HTML into markdown and trims it to the target length set for a menu
 * option. It returns the text together with a flag that tells whether it was cut. The HTML first
 * goes through RecognizerManager.recognize with the application context, then through
 * HtmlToMarkDownVisitor. A start cut keeps the tail of the text and an end cut keeps the head.
 * After a cut, any broken attachment placeholder of the form !(n)[对象] at the cut edge is removed
 * with the lazily compiled patterns.
 */
package com.nearme.note.activity.richedit.aigc

import android.content.Context
import android.util.Log
import com.nearme.note.MyApplication
import com.oplus.note.aigc.util.AigcContentSizeChecker
import com.oplus.note.api.RecognizerManager
import com.oplus.note.logger.NoteLoggers
import java.util.regex.Pattern
import kotlin.jvm.JvmStatic

object AIGCTextParser {

    private const val TAG = "AIGCTextParser"

    /**
     * Each pattern is compiled once, on first use.
     */
    private val attachAllStartRegex1 by lazy { compileAttachAllStartRegex1() }
    private val attachAllStartRegex2 by lazy { compileAttachAllStartRegex2() }
    private val attachAllStartRegex3 by lazy { compileAttachAllStartRegex3() }
    private val attachAllStartRegex4 by lazy { compileAttachAllStartRegex4() }

    private val attachAllEndRegex1 by lazy { compileAttachAllEndRegex1() }
    private val attachAllEndRegex2 by lazy { compileAttachAllEndRegex2() }
    private val attachAllEndRegex3 by lazy { compileAttachAllEndRegex3() }
    private val attachAllEndRegex4 by lazy { compileAttachAllEndRegex4() }
    private val attachAllEndRegex by lazy { compileAttachAllEndRegex() }

    /**
     * This full-placeholder pattern is public, unlike the fragment patterns.
     */
    val attachAllStartRegex by lazy { compileAttachAllStartRegex() }

    /**
     * 该方法会将AI生成后的结果从html文本转换成markdown文本
     */
    @JvmStatic
    fun parse(context: Context?, html: String, isStartCut: Boolean, menuOption: String): Pair<String, Boolean> {
        val aiGenerationResponse = RecognizerManager.recognize(MyApplication.getAppContext(), html)
        // startSlot is always the inverse of isStartCut.
        val startSlot = isStartCut.not()
        val endSlot = false
        //进一步解析html得到markdown文本
        val result = HtmlToMarkDownVisitor(startSlot, endSlot).parse(aiGenerationResponse)
        //根据是否需要截断从而使用正确的方式截断markdown
        return cutResultIfNeed(context, result, isStartCut, menuOption)
    }


    @JvmStatic
    fun parseOnlyText(
        context: Context?,
        html: String,
        isStartCut: Boolean,
        menuOption: String
    ): Pair<String, Boolean> {
        val aiGenerationResponse = RecognizerManager.recognize(MyApplication.getAppContext(), html)
        val startSlot = isStartCut.not()
        // This differs from parse only in passing endSlot as true.
        val endSlot = true
        val result = HtmlToMarkDownVisitor(startSlot, endSlot).parse(aiGenerationResponse)
        return cutResultIfNeed(context, result, isStartCut, menuOption)
    }

    /**
     * 根据菜单选项取得对应的配置，并按其目标长度对md文本进行截断
     */
    private fun cutResultIfNeed(
        context: Context?,
        result: String,
        isStartCut: Boolean,
        menuOption: String
    ): Pair<String, Boolean> {
        // Without a context no length config can be loaded, so the text is returned uncut and
        // flagged as not partial.
        if (context == null) {
            NoteLoggers.logger.log(Log.DEBUG, TAG, "cutResultIfNeed context is null")
            return Pair(result, false)//添加一个boolean值用于标记是否是部分响应
        }
        val menuId: String = AigcContentSizeChecker.getTypeByLabel(context, menuOption)
        val aigcConfigDetail = AigcContentSizeChecker.loadConfigDetail(context, menuId)
        val targetLength: Int = aigcConfigDetail.targetLength
        // 如果结果超过目标长度，则按截断方向保留目标长度的内容
        if (result.length - targetLength > 0) {
            return if (isStartCut) {
                Pair(removeBadAttachIfNeed(result.substring(result.length - targetLength), true), true)
            } else {
                Pair(removeBadAttachIfNeed(result.substring(0, targetLength), false), true)
            }
        }
        //没截断,添加一个boolean值用于标记是否是部分响应
        return Pair(result, false)
    }

    /**
     * 使用不同的指定的正则[attachAllStartRegex1]去匹配，isStartCut指定使用不同分支的正则[Pattern]
     */

    private fun removeBadAttachIfNeed(str: String, isStartCut: Boolean): String {
        // If the start-cut text already begins with a whole placeholder, the cut did not split
        // one, so the text is kept as it is.
        if (isStartCut){
            val matcher = attachAllStartRegex.matcher(str)
            if (matcher.find() && matcher.start() == 0) return str
        }else{
            val matcher = attachAllEndRegex.matcher(str)
            // The pattern is anchored to the end, so any match ends at str.length: a whole
            // placeholder at the end means nothing to strip.
            if (matcher.find() && matcher.end() == str.length) return str
        }
        // The fragment patterns are tried in order and the first match wins, so their order
        // matters. For a start cut a match must begin at the start of the text; the end patterns
        // are anchored to the end of the text.
        val regexPatterns: Array<Pattern> = if (isStartCut) {
            arrayOf(
                attachAllStartRegex1,
                attachAllStartRegex2,
                attachAllStartRegex3,
                attachAllStartRegex4
            )
        } else arrayOf(attachAllEndRegex1, attachAllEndRegex2, attachAllEndRegex3, attachAllEndRegex4)

        // Example start cut: "2)[对象]abc" fails patterns 1 and 2, pattern 3 matches "2)[对象]", and
        // the result is "abc". Example end cut: "abc!(12" fails pattern 1, pattern 2 matches
        // "!(12", and the result is "abc".
        for (pattern in regexPatterns) {
            val matcher = pattern.matcher(str)
            if (if (isStartCut) matcher.lookingAt() else matcher.find()) {
                //开头截断取匹配之后的内容，结尾截断取匹配之前的内容
                return if (isStartCut) str.substring(matcher.end()) else str.substring(0, matcher.start())
            }
        }
        // When no fragment matches, the cut text comes back unchanged.
        return str
    }

    //开头截断时，匹配附件占位符“!(数字)[对象]”被截断后残留的部分
    @JvmStatic
    fun compileAttachAllStartRegex1(): Pattern = Pattern.compile("象?]")
    /**
     * This matches a start cut that lands just after "[" or between "[" and "对象]", for example
     * "对象]abc" becomes "abc".
     */
    @JvmStatic
    fun compileAttachAllStartRegex2(): Pattern = Pattern.compile("\\[?对象]")
    /**
     * This matches a start cut that lands inside or just before the digits.
     */
    @JvmStatic
    fun compileAttachAllStartRegex3(): Pattern = Pattern.compile("[0-9]+\\)\\[对象]")

    //匹配开头的 (数字)[对象]
    @JvmStatic
    fun compileAttachAllStartRegex4(): Pattern = Pattern.compile("\\([0-9]+\\)\\[对象]")
    /**
     * This is the whole placeholder, used to tell whether a start cut begins cleanly.
     */
    @JvmStatic
    fun compileAttachAllStartRegex(): Pattern = Pattern.compile("!\\([0-9]+\\)\\[对象]")

    //结尾截断时，匹配附件占位符被截断后残留的部分
    @JvmStatic
    fun compileAttachAllEndRegex1(): Pattern = Pattern.compile("!\\(?$")
    /**
     * This matches an end cut after one or more digits, with or without the closing ")".
     */
    @JvmStatic
    fun compileAttachAllEndRegex2(): Pattern = Pattern.compile("!\\([0-9]+\\)?$")
    /**
     * This matches an end cut just after "[" or after "[对".
     */
    @JvmStatic
    fun compileAttachAllEndRegex3(): Pattern = Pattern.compile("!\\([0-9]+\\)\\[对?$")

    //去除[对象]多余的
    @JvmStatic
    fun compileAttachAllEndRegex4(): Pattern = Pattern.compile("!\\([0-9]+\\)\\[对象$")

    /**
     * This is the whole placeholder anchored at the end; a match means the end cut split nothing.
     */
    @JvmStatic
    fun compileAttachAllEndRegex(): Pattern = Pattern.compile("!\\([0-9]+\\)\\[对象]$")
}
