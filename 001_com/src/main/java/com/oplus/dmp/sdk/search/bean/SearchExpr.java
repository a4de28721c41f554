/*
 * Holds a validated infix list of search symbols and serializes it to JSON; its Builder assembles
 * that list clause by clause. Each clause method appends a joining operator only when the builder
 * already holds symbols, then adds the clause's operands, optionally bracketed, so a first clause
 * never starts with an operator. build runs the infix check in ExprBuilder and throws
 * IllegalArgumentException when brackets or the operator/operand alternation are wrong. The
 * sub-query helpers split a string into single characters and wrap them in one proximity operand.
 */
package com.oplus.dmp.sdk.search.bean;

import androidx.annotation.IntRange;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.common.utils.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Created only through Builder.build or the static full-search expression, since the constructor
 * is private.
 */
@Keep
public class SearchExpr {

    /**
     * 通过此expr可以匹配到所有文档
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public static final SearchExpr INTERNAL_FULL_SEARCH_EXPR = new SearchExpr.Builder(FullSearchOperand.INSTANCE).build();


    /**
     * Package-private so the Builder can splice this expression into another one; getExpr returns
     * this same list.
     */
    ArrayList<? super Symbol> mExpr;

    private SearchExpr(ArrayList<? super Symbol> expr) {
        mExpr = expr;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public ArrayList<? super Symbol> getExpr() {
        return mExpr;
    }

    @NonNull
    @Override
    public String toString() {
        // Serializes the symbol list with the Gson instance set up for search requests, so the
        // text is JSON rather than infix notation.
        return GsonHelper.getGsonOfSearchRequest().toJson(mExpr);
    }


    /**
     * Create a search expression
     */
    public static class Builder extends ExprBuilder<Operator, Operand> {
        private static final String TAG = "SearchExpr.Builder";

        public Builder(SearchTerm searchTerm) {
            super(new CommonTermOperand(searchTerm));
        }

        public Builder(Operand operand) {
            super(operand);
        }

        public Builder(String query, String fieldName) {
            // split("") yields one string per character, e.g. "ab" gives ["a", "b"]. Each
            // character becomes a term with weight Integer.MAX_VALUE and boost 1.0, and all of
            // them go inside a single NearOperand.
            super(new NearOperand(SearchTerm.buildTermsFrom(query.split(""), fieldName, Integer.MAX_VALUE, 1.0)));
        }

        public Builder() {
            super();
        }

        @Override
        public Builder addBrackets() {
            super.addBrackets();
            return this;
        }

        /**
         * add an expression clause.
         * @return builder
         */
        public SearchExpr.Builder addExprBoolClause(SearchExpr expr, Operator operator, boolean hasBracket) {
            // A null or empty expression is skipped with a log line and leaves the builder
            // unchanged, so no dangling operator is added.
            if (expr == null || expr.getExpr().isEmpty()) {
                Logger.i(TAG, "add null or empty Search Expr,just return");
                return this;
            }
            // The joining operator goes in only when something precedes it. For an empty builder,
            // mustHaveExpr(e) yields ( e ), and a following orHaveExpr(f) yields ( e ) OR ( f ).
            if (!super.isExprEmpty()) {
                super.addOperator(operator);
            }
            if (hasBracket) {
                super.addLeftBracket();
            }
            // Copies the other expression's symbols into this list; the symbol objects themselves
            // are the same references, not copies.
            addExpr(expr.mExpr);
            if (hasBracket) {
                super.addRightBracket();
            }
            return this;
        }

        @Override
        public Builder addLeftBracket() {
            super.addLeftBracket();
            return this;
        }

        @Override
        public Builder addOperand(Operand operand) {
            super.addOperand(operand);
            return this;
        }

        /**
         * 按照传入的operator逐一拼接成具体exp，可选是否需要使用括号
         * @param searchTerms expressions
         * @param bracketOperator 拼接括号表达式时的operator
         * @param innerTermOperator 拼接各个term时的operator
         * @param hasBracket 是否需要括号
         * @return Builder
         */
        public Builder addTermsBoolClause(List<SearchTerm> searchTerms, Operator bracketOperator, Operator innerTermOperator, boolean hasBracket) {
            // For terms a, b, c with bracketOperator AND, innerTermOperator OR and brackets, a
            // non-empty builder gains AND ( a OR b OR c ); without brackets it gains AND a OR b OR
            // c.
            if (searchTerms == null || searchTerms.isEmpty()) {
                Logger.i(TAG, "add null or empty searchTerms,just skip");
                return this;
            }
            if (!super.isExprEmpty()) {
                super.addOperator(bracketOperator);
            }
            if (hasBracket) {
                super.addLeftBracket();
            }
            for (int i = 0; i < searchTerms.size(); ++i) {
                super.addOperand(new CommonTermOperand(searchTerms.get(i)));
                // The inner operator goes only between terms, never after the last one.
                if (i != searchTerms.size() - 1) {
                    super.addOperator(innerTermOperator);
                }
            }
            if (hasBracket) {
                super.addRightBracket();
            }
            return this;
        }

        /**
         * Inserts at a raw list position without adding any operator, so the caller must keep the
         * alternation valid or build rejects the result. An index outside 0..size throws
         * IndexOutOfBoundsException.
         */
        public Builder addOperand(Operand operand, int index) {
            mExpr.add(index, operand);
            return this;
        }

        /**
         * add an operator.
         * @return builder
         */
        @Override
        public Builder addOperator(Operator operator) {
            super.addOperator(operator);
            return this;
        }

        public Builder addOperator(Operator operator, int index) {
            mExpr.add(index, operator);
            return this;
        }

        @Override
        public Builder addRightBracket() {
            super.addRightBracket();
            return this;
        }

        public Builder addTerm(SearchTerm searchTerm) {
            super.addOperand(new CommonTermOperand(searchTerm));
            return this;
        }

        /**
         * add a term clause.
         * @return builder
         */
        public SearchExpr.Builder addTermBoolClause(SearchTerm searchTerm, Operator operator) {
            // A single-term clause takes no brackets, and the operator is left out when the
            // builder is empty.
            Operand operand = new CommonTermOperand(searchTerm);
            if (!super.isExprEmpty()) {
                super.addOperator(operator);
            }
            super.addOperand(operand);
            return this;
        }

        /**
         * add a bracketed terms clause.
         * @return builder
         */
        public SearchExpr.Builder addTermsBoolClause(List<SearchTerm> searchTerms, Operator bracketOperator, Operator innerTermOperator) {
            return addTermsBoolClause(searchTerms, bracketOperator, innerTermOperator, true);
        }

        /**
         * add terms that should appear within the given distance.
         * @return builder
         */
        public SearchExpr.Builder addTermsInDistanceBoolClause(List<SearchTerm> searchTerms, int distance, Operator operator) {
            // All terms go into one NearOperand with the given distance, so the clause counts as a
            // single operand for the infix check.
            if (!super.isExprEmpty()) {
                super.addOperator(operator);
            }
            super.addOperand(new NearOperand(searchTerms, distance));
            return this;
        }

        /**
         * Create an [and should] clause.
         * @return builder
         */
        public SearchExpr.Builder andShouldHave(List<SearchTerm> searchTerms, Operator bracketOperator) {
            // The second argument joins the terms inside the brackets; ANDSHOULD joins the whole
            // bracketed group to what came before.
            return addTermsBoolClause(searchTerms, Operator.ANDSHOULD.INSTANCE, bracketOperator);
        }

        public SearchExpr.Builder andShouldHave(SearchTerm searchTerm) {
            return addTermBoolClause(searchTerm, Operator.ANDSHOULD.INSTANCE);
        }

        /**
         * Create an [and should] clause from an expr.
         * @return builder
         */
        public SearchExpr.Builder andShouldHaveExpr(SearchExpr expr) {
            return addExprBoolClause(expr, Operator.ANDSHOULD.INSTANCE, true);
        }

        /**
         * build.
         * @return searchExpr
         */
        public SearchExpr build() {
            // Validation happens here, so an invalid sequence left by the index-based or remove
            // methods fails only at this point.
            return new SearchExpr(buildExpr());
        }

        @Override
        public boolean isExprEmpty() {
            return super.isExprEmpty();
        }

        /**
         * Create a [must] clause which means search this field must includes these terms;
         * the terms are wrapped in brackets.
         * @return builder
         */
        public SearchExpr.Builder mustHave(List<SearchTerm> searchTerms, Operator bracketOperator) {
            // AND joins the bracketed group to the existing expression; the second argument joins
            // the terms inside it.
            return addTermsBoolClause(searchTerms, Operator.AND.INSTANCE, bracketOperator);
        }

        public SearchExpr.Builder mustHave(SearchTerm searchTerm) {
            return addTermBoolClause(searchTerm, Operator.AND.INSTANCE);
        }

        /**
         * Create a [must] clause which means search result must satisfy this expr.
         * @return builder
         */
        public SearchExpr.Builder mustHaveExpr(SearchExpr expr) {
            return addExprBoolClause(expr, Operator.AND.INSTANCE, true);
        }

        public SearchExpr.Builder mustHaveSubQuery(String query, String fieldName) {
            // For example, "abc" gives three single-character terms, and the distance passed on
            // equals that count, 3.
            String[] queryTerms = query.split("");
            List<SearchTerm> cSearchTerms = SearchTerm.buildTermsFrom(queryTerms, fieldName, Integer.MAX_VALUE, 1.0);
            return mustHaveTermsInDistance(cSearchTerms, cSearchTerms.size());
        }

        public SearchExpr.Builder mustHaveTermsInDistance(List<SearchTerm> searchTerms, int distance) {
            return addTermsInDistanceBoolClause(searchTerms, distance, Operator.AND.INSTANCE);
        }

        /**
         * Create a [search include any one of these] clause.
         * @return builder
         */
        public SearchExpr.Builder orHave(List<SearchTerm> searchTerms, Operator bracketOperator) {
            // OR joins the bracketed group to the existing expression; the second argument joins
            // the terms inside it.
            return addTermsBoolClause(searchTerms, Operator.OR.INSTANCE, bracketOperator);
        }

        public SearchExpr.Builder orHave(SearchTerm searchTerm) {
            return addTermBoolClause(searchTerm, Operator.OR.INSTANCE);
        }

        /**
         * Create a [search include any one of exprs] clause on search req
         * @param expr expr
         * @return builder
         */
        public SearchExpr.Builder orHaveExpr(SearchExpr expr) {
            return addExprBoolClause(expr, Operator.OR.INSTANCE, true);
        }

        public SearchExpr.Builder orHaveSubQuery(String query, String fieldName) {
            String[] queryTerms = query.split("");
            List<SearchTerm> cSearchTerms = SearchTerm.buildTermsFrom(queryTerms, fieldName, Integer.MAX_VALUE, 1.0);
            return orHaveTermsInDistance(cSearchTerms, cSearchTerms.size());
        }

        public SearchExpr.Builder orHaveTermsInDistance(List<SearchTerm> searchTerms, int distance) {
            return addTermsInDistanceBoolClause(searchTerms, distance, Operator.OR.INSTANCE);
        }

        public SearchExpr.Builder remove(@IntRange(from = 0) int index) {
            // Removes by position through ArrayList.remove(int). Removing an operator or bracket
            // can break the expression, which build then rejects.
            mExpr.remove(index);
            return this;
        }

        public SearchExpr.Builder shouldHaveSubQuery(String query, String fieldName) {
            String[] queryTerms = query.split("");
            List<SearchTerm> cSearchTerms = SearchTerm.buildTermsFrom(queryTerms, fieldName, Integer.MAX_VALUE, 1.0);
            return shouldHaveTermsInDistance(cSearchTerms, cSearchTerms.size());
        }

        public SearchExpr.Builder shouldHaveTermsInDistance(List<SearchTerm> searchTerms, int distance) {
            // ANDSHOULD joins the proximity operand to the existing expression.
            return addTermsInDistanceBoolClause(searchTerms, distance, Operator.ANDSHOULD.INSTANCE);
        }
    }

}
