package com.nearme.note.activity.richedit.coverpaint

import com.nearme.note.thirdlog.ThirdLogNoteBuildHelper
import com.oplus.note.repo.note.entity.Attachment
import java.io.File
import kotlin.text.MatchResult

/**
 * Dispatches on caseIndex; each case casts arg to a fixed type and throws ClassCastException on
 * any other type.
 */
class MappedFunction1(val caseIndex: Int) : Function1<Any?, Any?> {
   public override fun invoke(arg: Any?): Any? {
      return when (this.caseIndex) {
         // The cover-paint fragment's handleBooleanResult, this kind's body, stands nowhere in the tree.
         0 -> Unit
         1 -> (arg as Attachment).attachmentId
         2 -> ThirdLogNoteBuildHelper.postMeetingIntentionForEntity(arg as String)
         // A product in a quote or list line keeps its '*' escaped for the markdown parser.
         3 -> (arg as MatchResult).value.replace("*", "\\*")
         4 -> (arg as File).length()
         // Case 5 checks that arg is a List and always returns an empty list, ignoring its
         // contents.
         5 -> {
            arg as List<*>
            emptyList<Any?>()
         }
         else -> "body_text" == arg as String
      }
   }
}
