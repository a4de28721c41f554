/*
 * Holds two one-argument lambdas chosen by kind: kind 0 forwards a nullable Int to the helper's
 * insert handler, and any other kind tests for the block_quote string, giving false on null.
 */
package com.nearme.note.activity.richedit.aigc

class PredicateFunction(val kind: Int) : Function1<Any?, Any?> {
    public override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val it = value as Int?
                return NoteViewEditAigcTextHelper.invokeInsertForAikitResult(it);
            }
            else -> {
                val it = value as String?
                return it == "block_quote";
            }
        }
    }
}
