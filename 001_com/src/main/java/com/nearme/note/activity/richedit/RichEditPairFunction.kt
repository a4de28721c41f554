/*
 * Binds two values and an index. Each one-argument invoke casts both values together with p1 and
 * hands all three to the static helper the index selects, and any index other than 0 or 1 takes
 * the last branch.
 */
package com.nearme.note.activity.richedit

import android.widget.TextView
import com.nearme.note.setting.privacypolicy.NoteUserAgreementActivity
import kotlin.jvm.internal.Ref

/**
 * Single-argument callback bound to two values that dispatches by [index].
 */
class RichEditPairFunction(val first: Any?, val second: Any?, val index: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (index) {
        0 -> TransparentNoTaskAffinityActivity.handleQueryResult(first as TransparentNoTaskAffinityActivity?, second as String?, p1 as Int?)
        1 -> NoteUserAgreementActivity.appendSpacedHtmlPair(first as NoteUserAgreementActivity?, second as List<*>?, p1 as TextView?)
        else -> kotlin.sequences.`SequencesKt___SequencesKt$minus$1`.a(first as Ref.BooleanRef?, second, p1)
    }
}
