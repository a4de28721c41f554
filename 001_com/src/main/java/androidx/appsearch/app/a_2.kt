/*
 * Compares two objects in one of three ways chosen by kind: kind 0 defers to AppSearchSchema.b for
 * property configs, kind 1 orders note search results, and any other kind orders rule entries by
 * priority. Each call casts both arguments to the kind's type, so objects of another type throw
 * ClassCastException.
 */
package androidx.appsearch.app

import com.oplus.note.search.NoteSearchResultItem
import com.oplus.omes.pcc.ssdk.core.RecognitionEngine
import com.oplus.omes.pcc.ssdk.core.RuleEntry
import java.util.Comparator

/**
 * Comparator holding several orderings; [kind] selects which one is used.
 */
class a_2(@JvmField val kind: Int) : Comparator<Any?> {

    override fun compare(obj: Any?, obj2: Any?): Int {
        when (kind) {
            0 -> return AppSearchSchema.b(obj as AppSearchSchema.PropertyConfig, obj2 as AppSearchSchema.PropertyConfig)
            1 -> {
                val noteSearchResultItem = obj as NoteSearchResultItem
                val noteSearchResultItem2 = obj2 as NoteSearchResultItem
                val note = noteSearchResultItem.data
                // A missing note or rich note counts as time 0, so such an item sorts after any
                // item with a real update or creation time.
                val createTime = note?.richNote?.createTime ?: 0L
                val note2 = noteSearchResultItem2.data
                val createTime2 = note2?.richNote?.createTime ?: 0L
                val note3 = noteSearchResultItem.data
                val updateTime = note3?.richNote?.updateTime ?: 0L
                val note4 = noteSearchResultItem2.data
                val updateTime2 = note4?.richNote?.updateTime ?: 0L
                val localId = note3?.richNote?.localId
                // Items of the same note are ordered by view type, others by update time, then creation time
                if (localId == note4?.richNote?.localId) {
                    val firstIsType2 = noteSearchResultItem.viewType == 2
                    val secondIsType2 = noteSearchResultItem2.viewType == 2
                    // False sorts before true, so within one note the item of view type 2 comes
                    // after the others; two items that both lack a local id also count as one note
                    // here.
                    return firstIsType2.compareTo(secondIsType2)
                }
                return if (updateTime != updateTime2) {
                    // The newer update comes first: update times 200 and 100 give -1, which keeps
                    // the first item ahead.
                    if (updateTime < updateTime2) 1 else -1
                } else {
                    // Reversed arguments put the newer creation time first when update times tie.
                    createTime2.compareTo(createTime)
                }
            }
            else -> {
                val ruleEntry = obj as RuleEntry
                val ruleEntry2 = obj2 as RuleEntry
                val defaultValue = RecognitionEngine.DEFAULT_VALUE
                // Reversed subtraction puts the higher priority first: priorities 5 and 3 give 3 -
                // 5 = -2, so the first entry leads.
                return ruleEntry2.priority - ruleEntry.priority
            }
        }
    }
}
