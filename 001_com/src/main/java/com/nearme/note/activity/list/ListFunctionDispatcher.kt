/*
 * Implements a one-argument function whose behaviour is picked by kind, so a single class can
 * stand in for several small lambdas. Each branch casts the argument to the type it expects and
 * returns a Boolean, a String, Unit or null.
 */
package com.nearme.note.activity.list

import com.nearme.note.activity.richedit.ResultDispatchFunction0
import android.text.TextUtils
import com.oplus.note.card.note.entity.CardPostEntity
import com.oplus.note.card.note.utils.CardDataPostUtils
import com.oplus.richtext.editor.TableColorToolPanelViewModel
import com.oplus.screenshot.debug.DebugLog
import org.jsoup.nodes.Node
import kotlin.text.MatchResult

class ListFunctionDispatcher(val kind: Int) : kotlin.jvm.functions.Function1<Any?, Any?> {
  override fun invoke(value: Any?): Any? {
    return when (kind) {
      0 -> {
        // The cast only checks that the argument is an Int; the result is always true.
        value as Int
        true
      }
      // Prefixes the matched text with one backslash, so a match of "." yields "\.".
      1 -> "\\" + (value as MatchResult).value
      2 -> {
        val node = value as Node
        // True only for a text node whose string form is empty.
        node.nodeName() == "#text" && TextUtils.isEmpty(node.toString())
      }
      3 -> {
        val entity = value as CardPostEntity?
        if (entity != null) {
          CardDataPostUtils.postCardData(entity)
        }
        Unit
      }
      4 -> (value as TableColorToolPanelViewModel.TablePanelColorPicker).getType() == "light_orange"
      else -> {
        val e = value as Throwable
        // The log message is built lazily from the throwable by ResultDispatchFunction0 with kind
        // 9; the branch itself always returns null.
        DebugLog.logLazy("RemoteBitmap", "getBitmapFromIntent ERROR") { ResultDispatchFunction0(e, 9)() as String }
        null
      }
    }
  }
}
