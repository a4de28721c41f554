// Part of the stand-in for the expression library (com.albelio.expr.internal): it reads an arithmetic expression
// of numbers, names, + - * / %, unary minus and brackets into a tree.
package com.albelio.expr.internal

import java.math.BigDecimal

internal class Parser(private val source: String) {
    private val tokens = tokenize(source)
    private var position = 0

    fun parse(): Expression {
        val expression = parseSum()
        if (position < tokens.size) {
            throw IllegalArgumentException("unexpected '${tokens[position]}' in \"$source\"")
        }
        return expression
    }

    private fun parseSum(): Expression = parseChain("+-") { parseProduct() }

    private fun parseProduct(): Expression = parseChain("*/%") { parseUnary() }

    private fun parseChain(operators: String, operand: () -> Expression): Expression {
        val first = operand()
        val operations = mutableListOf<BinaryExpression>()
        while (peekOperator(operators)) {
            val operator = tokens[position++]
            operations.add(BinaryExpression(operator, operand()))
        }
        return if (operations.isEmpty()) first else ChainExpression(first, operations)
    }

    private fun parseUnary(): Expression {
        if (peekOperator("+-")) {
            val operator = tokens[position++]
            return ChainExpression(NumberExpression(BigDecimal.ZERO), listOf(BinaryExpression(operator, parseUnary())))
        }
        return parsePrimary()
    }

    private fun parsePrimary(): Expression {
        val token = tokens.getOrNull(position++)
            ?: throw IllegalArgumentException("unexpected end of \"$source\"")
        return when (token.type) {
            Token.Type.NUMBER -> NumberExpression(BigDecimal(token.text))
            Token.Type.NAME -> VariableExpression(token)
            Token.Type.LEFT_BRACKET -> parseSum().also {
                if (tokens.getOrNull(position++)?.type != Token.Type.RIGHT_BRACKET) {
                    throw IllegalArgumentException("missing ')' in \"$source\"")
                }
            }
            else -> throw IllegalArgumentException("unexpected '$token' in \"$source\"")
        }
    }

    private fun peekOperator(operators: String): Boolean {
        val token = tokens.getOrNull(position) ?: return false
        return token.type == Token.Type.OPERATOR && token.text in operators
    }

    private companion object {
        fun tokenize(source: String): List<Token> {
            val tokens = mutableListOf<Token>()
            var i = 0
            while (i < source.length) {
                val c = source[i]
                when {
                    c.isWhitespace() -> i++
                    c.isDigit() || c == '.' -> {
                        val start = i
                        while (i < source.length && (source[i].isDigit() || source[i] == '.')) i++
                        if (i < source.length && (source[i] == 'e' || source[i] == 'E')) {
                            i++
                            if (i < source.length && (source[i] == '+' || source[i] == '-')) i++
                            while (i < source.length && source[i].isDigit()) i++
                        }
                        tokens.add(Token(Token.Type.NUMBER, source.substring(start, i)))
                    }
                    c.isLetter() || c == '_' -> {
                        val start = i
                        while (i < source.length && (source[i].isLetterOrDigit() || source[i] == '_' || source[i] == '.')) i++
                        tokens.add(Token(Token.Type.NAME, source.substring(start, i)))
                    }
                    c in "+-*/%" -> tokens.add(Token(Token.Type.OPERATOR, source.substring(i, ++i)))
                    c == '(' -> tokens.add(Token(Token.Type.LEFT_BRACKET, source.substring(i, ++i)))
                    c == ')' -> tokens.add(Token(Token.Type.RIGHT_BRACKET, source.substring(i, ++i)))
                    else -> throw IllegalArgumentException("unexpected '$c' in \"$source\"")
                }
            }
            return tokens
        }
    }
}
