package com.galnolia.calculator.ink.solver

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The ink calculator's own solver (job 12), on the path its editor takes when the recognition
 * engine gives no answer: the written LaTeX is tokenised, an answer slot "?" goes after a trailing
 * "=", the sides of the equation are split, and the first fully known side is the value that the
 * other sides are inverted against; each slot gets its value at its token position.
 */
class ExpressionUtilsTest {
    private val context = SolverContext(false, 3)

    private fun answers(latex: String): Map<Int, String> {
        val tokens = ArrayList<String>(LatexMathParser.tokenize(latex))
        if (tokens.last() == "=") tokens.add("?")
        val node = ExpressionParser.parseSyntaxTree(LatexMathParser.parse(tokens), context)
        val sides = ArrayList<ExprNode>()
        if (node is ExprNode.OperationNode && node.operator === ExpressionParser.equalityOperator) {
            sides.addAll(node.operands)
        } else {
            sides.add(node)
        }
        return ExpressionUtils.solveSystem(sides, context).mapValues { context.encodeNumber(it.value) }
    }

    @Test
    fun solveSystemInvertsTheUnknownSideAgainstTheKnownSide() {
        // "1+2=": the slot after "=" (token 4) takes the known left side's value.
        assertEquals(mapOf(4 to "\\underline{3}"), answers("1+2="))
        // The unknown on the left is found by inverting the addition against the known right side.
        assertEquals(mapOf(0 to "\\underline{3}"), answers("?+2=5"))
        // Subtraction and division: "7-?=10" gives -3, "?\\div4=2" gives 8 (inverse of a reciprocal).
        assertEquals(mapOf(2 to "\\underline{(-3)}"), answers("7-?=10"))
        assertEquals(mapOf(0 to "\\underline{8}"), answers("?\\div4=2"))
        // An exact decimal is written in full; 1/3 is cut at the precision and marked as going on.
        assertEquals("\\underline{0.25}", answers("1\\div4=").values.single())
        assertEquals("\\underline{0.333\\ldots}", answers("1\\div3=").values.single())
        // Nothing fully known: no value, so the editor leaves the slots as they are.
        assertTrue(answers("?+1=?").isEmpty())
    }
}
