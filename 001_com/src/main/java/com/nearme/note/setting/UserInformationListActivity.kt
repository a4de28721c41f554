/*
 * Builds a read-only text screen from a raw UTF-8 resource holding HTML with resource-name
 * placeholders. onCreate sets up the toolbar and scroll view, then calls loadView. loadView has
 * initText read the file line by line, pass each line through getTranslateLineText and
 * handleUrlLineText to swap tokens for resource text, and join the results. The joined HTML is
 * parsed, link ranges are restyled by getSpannedBuilder, and the result goes into mTextView with
 * extra paragraph spacing. mTextView must be found in onCreate before loadView or
 * onPadOrientationChanged run, since both dereference it with !!.
 */
package com.nearme.note.setting

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import com.garberex.appcompat.textviewcompatutil.COUITextViewCompatUtil
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.BaseActivity
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.regex.Pattern

@SuppressLint("ScreencaptureDetector")
class UserInformationListActivity : BaseActivity() {

    var mTextView: TextView? = null

    /**
     * Keeps every URLSpan and lays a ClickableSpan over the same start, end and flags, so link
     * text is drawn in summary_color without an underline while the original span stays in place.
     */
    private fun getSpannedBuilder(spanned: Spanned):SpannableStringBuilder {
        val builder = SpannableStringBuilder(spanned)
        val spans = builder.getSpans(0, spanned.length, URLSpan::class.java)
        spans.forEach {
            val start: Int = builder.getSpanStart(it)
            val end: Int = builder.getSpanEnd(it)
            val flag: Int = builder.getSpanFlags(it)
            val clickable: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    //do noting
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = getColor(R.color.summary_color)
                }
            }
            builder.setSpan(clickable, start, end, flag)
        }
        return builder
    }

    private fun getTranslateLineText(line: String): String? {

        try {
            val res = resources
            val matcher = STRING_PATTERN.matcher(line)
            if (matcher.find()) {
                val strName = matcher.group() ?: return line
                val id = res.getIdentifier(strName, "", packageName)
                NoteLoggers.untitledLogger.error(TAG, "strName:$strName,id:$id,res.getText(id)=" + res.getText(id))
                var result = line.replace(strName, res.getText(id).toString())
                result = handleUrlLineText(result, res)
                return result
            }
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.error(TAG, "getTranslateLineText error occurred with : ${e.message}")
        }
        return line
    }
    /**
     * Unlike getTranslateLineText, this loops over every match and replaces each url token with
     * its resource text; an exception here reaches the caller's catch, which then returns the
     * original line.
     */
    private fun handleUrlLineText(line: String,res:Resources) : String{
        var result = line
        val matcher = URL_STRING_PATTERN.matcher(result) ?: return result
        while (matcher.find()) {
            val strName = matcher.group() ?: continue
            val id = res.getIdentifier(strName, "", this.packageName)
            NoteLoggers.untitledLogger.error(TAG, "111strName:$strName,id:$id,res.getText(id)=" + res.getText(id))
            result = result.replace(strName, res.getText(id).toString())
        }
        return result
    }
    private fun initText(): StringBuilder {
        var reader: BufferedReader? = null
        val builder = StringBuilder()
        try {
            val inputStream = resources.openRawResource(R.raw.user_information_list)
            reader = BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8))
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                //获取到每一行文本
                val translateLineText: String? = getTranslateLineText(line!!)
                // readLine strips line terminators and lines are appended with no separator, so
                // any line breaks on screen must come from HTML tags in the raw file.
                translateLineText?.let {
                    //所有的行拼接在一起
                    builder.append(it)

                }
            }
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.error(TAG,"initText error occurred with : ${e.message}")
        } finally {
            try {
                reader?.close()
            } catch (e: Exception) {
                NoteLoggers.untitledLogger.error(TAG, "initText close reader error occurred with : ${e.message}")
            }
        }
        return builder
    }

    private fun loadView() {

        //使用html标签来展示文本的样式
        val spanned = Html.fromHtml(initText().toString())
        val binderSpanned: SpannableStringBuilder = getSpannedBuilder(spanned)
        mTextView!!.setText(binderSpanned)
        // Applied after setText; the spacing is the line height times 1.04, e.g. a 50 px line
        // height gives 52 px.
        setParaSpacing(mTextView, TEXT_VIEW_PARA_SPACING)
    }

    private fun setParaSpacing(textView: TextView?, spacing: Float) {
        textView?.let {
            COUITextViewCompatUtil.setParaSpacing(it, it.lineHeight * spacing)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_information_list)
        mTextView = findViewById(R.id.statement_text)
        val toolBar = findViewById<COUIToolbar>(R.id.tool_bar)!!
        toolBar.setTitle("")
        setSupportActionBar(toolBar)
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        val statementScrollView = findViewById<NestedScrollView>(R.id.scroll_view)!!
        ViewCompat.setNestedScrollingEnabled(statementScrollView, true)
        mTextView?.isFocusable = true
        mTextView?.requestFocus()
        loadView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun onPadOrientationChanged(padHorizontal: Boolean, contentPadding: Int) {
        // Only the left and right padding change to contentPadding; top and bottom keep their
        // current values.
        mTextView!!.setPadding(contentPadding, mTextView!!.paddingTop, contentPadding, mTextView!!.paddingBottom)
    }

    companion object {
        val TAG = "UserInformationListActivity"
        val STRING_PATTERN: Pattern = Pattern.compile("@.*_[\\d]{1,3}")
        val URL_STRING_PATTERN: Pattern = Pattern.compile("@string/url_([\\w]*)_[\\d]{1,3}")
        val TEXT_VIEW_PARA_SPACING = 1.04f
        /**
         * Does nothing for a null activity; a failure to start is logged at debug level and not
         * rethrown.
         */
        fun start(activity: Activity?) {
            if (activity != null) {
                try {
                    activity.startActivity(
                        Intent(
                            activity, UserInformationListActivity::class.java
                        )
                    )
                } catch (e: Exception) {
                    NoteLoggers.untitledLogger.debug(TAG,"start: ${e.message}")
                }
            }
        }
    }
}
