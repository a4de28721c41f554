/*
 * Collects operands, operators and brackets into one flat infix list and validates it before
 * handing it out. Subclasses add typed clauses through the add methods. buildExpr runs checkExpr
 * and returns the same list the builder keeps, so later changes to the builder show up in that
 * result.
 */
package com.oplus.dmp.sdk.search.bean;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class ExprBuilder<ExprOperator extends Operator, ExprOperand extends Operand> {

    /**
     * Holds the symbols in infix order; left and right brackets are shared singleton instances.
     */
    @NonNull
    protected ArrayList<? super Symbol> mExpr = new ArrayList<>();

    public ExprBuilder(ExprOperand operand) {
        addOperand(operand);
    }

    public ExprBuilder() {
    }

    public ExprBuilder<ExprOperator, ExprOperand> addBrackets() {
        // Appending the right bracket before inserting the left one at index 0 wraps everything
        // added so far, e.g. a OR b becomes ( a OR b ).
        mExpr.add(RightBracket.INSTANCE);
        mExpr.add(0, LeftBracket.INSTANCE);
        return this;
    }

    public ExprBuilder<ExprOperator, ExprOperand> addExpr(ArrayList<? super Symbol> expr) {
        // Each element is cast to Symbol, so a list holding anything else fails with
        // ClassCastException.
        for (Object symbol : expr) {
            mExpr.add((Symbol)symbol);
        }
        return this;
    }

    public ExprBuilder<ExprOperator, ExprOperand> addLeftBracket() {
        mExpr.add(LeftBracket.INSTANCE);
        return this;
    }

    public ExprBuilder<ExprOperator, ExprOperand> addOperand(ExprOperand operand) {
        mExpr.add(operand);
        return this;
    }

    public ExprBuilder<ExprOperator, ExprOperand> addOperator(ExprOperator operator) {
        mExpr.add(operator);
        return this;
    }

    public ExprBuilder<ExprOperator, ExprOperand> addRightBracket() {
        mExpr.add(RightBracket.INSTANCE);
        return this;
    }

    /**
     * build expression after checking it.
     * @return expression
     */
    public ArrayList<? super Symbol> buildExpr() {
        if (!checkExpr()) {
            throw new IllegalArgumentException(
                    "search expr is not a legal infix expression!,"
                    + "Expr = " + mExpr);
        }
        return mExpr;
    }

    /**
     * check if the result expression is a valid infix expression.
     * @return true if expression is a valid infix expression.
     */
    public boolean checkExpr() {
        // 检查括号是否成对出现;检查操作符的正确性
        ArrayList<Symbol> tmpArr = new ArrayList<>();
        // Counts brackets opened and not yet closed; it must never go below zero and must end at
        // zero.
        int stackCount = 0;
        for (int i = 0; i < mExpr.size(); i++) {
            Object symbol = mExpr.get(i);
            if (symbol instanceof LeftBracket) {
                stackCount++;
                if (i + 1 >= mExpr.size()) {
                    return false;
                }
                Object nextSymbol = mExpr.get(i + 1);
                // A left bracket must be followed by an operand or another left bracket, which
                // rules out an empty pair such as ( ).
                if (!((nextSymbol instanceof Operand) || (nextSymbol instanceof LeftBracket))) {
                    return false;
                }
            } else if (symbol instanceof RightBracket) {
                stackCount--;
                if (stackCount < 0) {
                    return false;
                }
                // This is reached only when i > 0, because a leading right bracket already drove
                // the count below zero and returned.
                Object preSymbol = mExpr.get(i - 1);
                if (!((preSymbol instanceof Operand) || (preSymbol instanceof RightBracket))) {
                    return false;
                }
            } else {
                tmpArr.add((Symbol) symbol);
            }
        }
        if (stackCount != 0) {
            return false;
        }
        if (!(tmpArr.get(tmpArr.size() - 1) instanceof Operand)) {
            return false;
        }
        // 检查操作符和操作数的正确性
        boolean reverse = true;
        for (Object symbol : tmpArr) {
            if (reverse) {
                if (!(symbol instanceof Operand)) {
                    return false;
                }
            } else {
                if (!(symbol instanceof Operator)) {
                    return false;
                }
            }
            reverse = !reverse;
        }
        return true;
    }

    public boolean isExprEmpty() {
        return mExpr.isEmpty();
    }

    public int size() {
        return mExpr.size();
    }
}
