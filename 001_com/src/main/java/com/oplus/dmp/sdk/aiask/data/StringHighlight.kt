/*
 * Pairs text with start/end offsets and pulls the highlighted substrings out of it.
 */
package com.oplus.dmp.sdk.aiask.data

data class StringHighlight(
    val content: String? = null,
    val position: List<Int>? = null,
    val hasPrefix: Boolean = false,
    val hasSuffix: Boolean = false,
) {
    // position holds start/end index pairs into content; pairs out of range are skipped
    fun getHighlightWord(): ArrayList<String> {
        val res = arrayListOf<String>()
        // Null or empty offsets, or blank content, give an empty list.
        if(position.isNullOrEmpty()) return res
        if(content.isNullOrBlank()) return res
        // Steps over pairs, so an odd trailing offset is ignored: size 5 reads only (0,1) and
        // (2,3).
        for (index in 0..position.size-2 step 2){
            // For content "hello", pair (1,3) yields "el"; (3,1) and (2,9) are dropped.
            if(position[index] <= position[index+1]
                && position[index] in 0..< content.length
                && position[index+1] <= content.length){
                res.add(content.substring(position[index], position[index+1]))
            }
        }
        return res
    }
}
