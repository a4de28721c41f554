/*
 * Orders MatchedText by descending start offset. Equal starts tie, so a stable sort keeps their
 * input order.
 */
package com.oplus.note.recognization

import com.oplus.omes.pcc.ssdk.entity.MatchedText

/**
 * 比较器，用于按 start 值降序排序，避免替换后的偏移影响
 */
class StartOffsetComparator : Comparator<MatchedText> {
    override fun compare(o1: MatchedText, o2: MatchedText): Int {
        return o2.start compareTo o1.start
    }
}
