// Stand-in for the DMP search SDK's expression and strategy types of com.oplus.dmp.sdk.search.bean, missing from the tree: Symbol, LeftBracket, RightBracket, Operand, Operator, SortOrder, RecallStrategy, FullRecallStrategy and DocCountStatistic.
package com.oplus.dmp.sdk.search.bean

/** One element of a search expression. */
interface Symbol

/** Opens a bracketed group of an expression. */
object LeftBracket : Symbol

/** Closes a bracketed group of an expression. */
object RightBracket : Symbol

/** A term or group that an expression combines. */
interface Operand : Symbol

/** How two operands of an expression combine. */
sealed class Operator(val name: String) : Symbol {
    object AND : Operator("AND")
    object OR : Operator("OR")
    object ANDSHOULD : Operator("ANDSHOULD")
}

enum class SortOrder {
    ASC,
    DESC
}

/** How documents are recalled for a search; the higher priority wins when strategies are combined. */
abstract class RecallStrategy(val priority: Int) {
    val name: String = javaClass.simpleName
}

/** Recalls every document of the index. */
class FullRecallStrategy : RecallStrategy(1)

/** Counts the documents of the index named by [param]. */
class DocCountStatistic : Statistician()
