package com.oplus.note.ai_extract.ai_paint

// Lambda kind 0: (Map<*, *>) -> Boolean, map["style"] or false when absent
// Any other kind: (String) -> Boolean (== "end")
class ExtractPredicate(@JvmField val type: Int) : Function1<Any?, Any?> {
    /**
     * The result is always a Boolean, returned boxed as Any.
     */
    override fun invoke(input: Any?): Any {
        if (type == 0) {
            val map = input as Map<*, *>
            // A missing "style" key counts as false; a non-Boolean value fails the cast.
            val style = map.get("style") as Boolean?
            return style ?: false
        } else {
            // A null input is allowed and yields false.
            val s = input as String?
            return s == "end"
        }
    }
}
