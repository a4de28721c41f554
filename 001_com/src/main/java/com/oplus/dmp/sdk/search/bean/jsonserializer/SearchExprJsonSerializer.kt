/*
 * Turns a SearchExpr into a JSON object with two properties: an "expr" string in which each search
 * term is replaced by a positional placeholder, and a "terms" array holding those terms in
 * placeholder order. serialize walks the expression's items once, appending placeholders and
 * operator text to a builder while collecting the terms; toJsonArray and toJsonObject then turn
 * the collected terms into JSON.
 */
package com.oplus.dmp.sdk.search.bean.jsonserializer

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.oplus.dmp.sdk.search.bean.CommonTermOperand
import com.oplus.dmp.sdk.search.bean.FullSearchOperand
import com.oplus.dmp.sdk.search.bean.NearOperand
import com.oplus.dmp.sdk.search.bean.Operator
import com.oplus.dmp.sdk.search.bean.SearchExpr
import com.oplus.dmp.sdk.search.bean.SearchTerm
import java.lang.reflect.Type

class SearchExprJsonSerializer : JsonSerializer<SearchExpr> {
    private fun toJsonArray(terms: List<SearchTerm>): JsonArray {
        return JsonArray().apply {
            terms.map { toJsonObject(it) }.forEach { this.add(it) }
        }
    }

    private fun toJsonObject(term: SearchTerm): JsonObject {
        return JsonObject().apply {
            addProperty("word", term.word)
            addProperty("wordWeight", term.wordWeight)
            addProperty("field", term.field)
            addProperty("boost", term.boost)
            addProperty("isSynonym", term.isSynonym)
            addProperty("freq", term.freq)
            addProperty("isRewriteQuery", term.isRewriteQuery)
            // Any match pattern other than the four listed here is written as the string UNKNOWN.
            val pattern = when (term.matchPattern) {
                SearchTerm.MatchPattern.TOTAL_HIT -> "TOTAL_HIT"
                SearchTerm.MatchPattern.PREFIX -> "PREFIX"
                SearchTerm.MatchPattern.SUFFIX -> "SUFFIX"
                SearchTerm.MatchPattern.SUBSTRING -> "SUBSTRING"
                else -> "UNKNOWN"
            }
            addProperty("matchPattern", pattern)
        }
    }

    override fun serialize(src: SearchExpr?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        // A null expression serializes to an empty JSON object rather than to JSON null.
        src ?: return JsonObject()
        val root = JsonObject()
        val terms = ArrayList<SearchTerm>()
        // index counts the terms emitted so far, so placeholder $n always names terms[n]; every
        // branch must add exactly one term per increment to keep the two aligned.
        var index = 0
        val sb = StringBuilder()
        src.expr.forEach {
            when (it) {
                is CommonTermOperand -> {
                    terms.add(it.searchTerm)
                    sb.append("$${index++}")
                }
                is FullSearchOperand -> {
                    // Takes the term from FullSearchOperand's type-level searchTerm, not from this
                    // operand instance.
                    terms.add(FullSearchOperand.searchTerm)
                    sb.append("$${index++}")
                }
                is NearOperand -> {
                    sb.append("NEAR(")
                    for (term in it.searchTerms) {
                        sb.append("$${index++},")
                        terms.add(term)
                    }
                    // For a NEAR with two terms, keepOrder true and distance 3, starting at index
                    // 0, the output is NEAR($0,$1,true,3).
                    sb.append(it.keepOrder).append(",").append(it.distance)
                    sb.append(")")
                }
                is Operator -> {
                    sb.append(it.toString())
                }
            }
        }
        root.addProperty("expr", sb.toString())
        root.add("terms", toJsonArray(terms))
        return root
    }
}
