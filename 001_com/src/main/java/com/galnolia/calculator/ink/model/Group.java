package com.galnolia.calculator.ink.model;

import com.galnolia.calculator.ink.graphics.BoundBox;
import com.galnolia.calculator.ink.graphics.Trace2;
import com.galnolia.calculator.ink.util.ListUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Ordered sequence of math elements, with helpers that rebuild scripts and delimiter nesting.
 */
public final class Group extends Element2<Element2> {

    public final List<Element2> children;

    public Group(List<Element2> children) {
        this.children = children;
    }

    @Override
    public List<Element2> getChildren() {
        return children;
    }

    @Override
    public String getTypeName() {
        return "group";
    }

    public static boolean isEmptyGroup(Element2<? extends Element2> element) {
        // Only a group with no children counts as empty; a group holding one blank child does not.
        return element instanceof Group && ((Group) element).children.isEmpty();
    }

    public static Group emptyGroup() {
        // Builds a new mutable list each time, unlike EMPTY, whose list is immutable.
        return new Group(ListUtil.newArrayList(new Element2[0]));
    }

    /**
     * Shared immutable instance used when a side has no scripts; it must not be modified.
     */
    public static final Group EMPTY = new Group(Collections.emptyList());

    /**
     * Walks the elements from last to first. Script elements with an empty base are collected, and
     * the next real element to their left takes them as its scripts. For example, [x,
     * Subscript(empty, 2)] becomes [Subscript(x, group(2))].
     */
    public static Group buildGroup(List<Element2> elements) {
        // Scripts with an empty base are attached to the element in front of them.
        List<Element2> newElements = new LinkedList<>();
        List<Element2> subscripts = null, superscripts = null;
        // Walking backwards with insertion at index 0 keeps both the collected scripts and the
        // output in their original left-to-right order.
        for (ListIterator<Element2> it = elements.listIterator(elements.size()); it.hasPrevious(); ) {
            Element2<? extends Element2> currentScript = it.previous();
            // Checks are ordered from the most specific type down, so each element is matched by
            // at most one branch.
            if (currentScript instanceof Subscript && isEmptyGroup(((Subscript) currentScript).base)) {
                if (subscripts == null) {
                    subscripts = new LinkedList<>();
                }
                subscripts.add(0, ((Subscript) currentScript).subscript);
            } else if (currentScript instanceof ScriptElement && isEmptyGroup(((ScriptElement) currentScript).base)) {
                if (superscripts == null) {
                    superscripts = new LinkedList<>();
                }
                superscripts.add(0, ((ScriptElement) currentScript).superscript);
            } else if (currentScript instanceof SubSuperscript && isEmptyGroup(((SubSuperscript) currentScript).base)) {
                if (subscripts == null) {
                    subscripts = new LinkedList<>();
                }
                subscripts.add(0, ((SubSuperscript) currentScript).subscript);
                if (superscripts == null) {
                    superscripts = new LinkedList<>();
                }
                superscripts.add(0, ((SubSuperscript) currentScript).superscript);
            } else {
                // No scripts, we can create a new element
                Group subscriptGroup = EMPTY, superscriptGroup = EMPTY;
                if (subscripts != null) {
                    subscriptGroup = groupByDelimiters(subscripts);
                }
                if (superscripts != null) {
                    superscriptGroup = groupByDelimiters(superscripts);
                }
                if (subscripts == null && superscripts == null) {
                    newElements.add(0, currentScript);
                } else {
                    // There's at least one script
                    boolean largeOperator = isLargeOperator(currentScript);
                    // Spacing is computed only for large operators; for any other base it is
                    // false.
                    boolean needsSpace = largeOperator && needsScriptSpacing(currentScript, subscriptGroup, superscriptGroup);
                    if (subscripts != null) {
                        if (superscripts != null) {
                            newElements.add(0, new SubSuperscript(currentScript, subscriptGroup, superscriptGroup, largeOperator, needsSpace));
                            // Each list is cleared as soon as it is used, so a script attaches
                            // only to the nearest element on its left.
                            superscripts = null;
                        } else {
                            newElements.add(0, new Subscript(currentScript, subscriptGroup, largeOperator, needsSpace));
                        }
                        subscripts = null;
                    } else if (superscripts != null) {
                        newElements.add(0, new ScriptElement(currentScript, superscriptGroup, largeOperator, needsSpace));
                        superscripts = null;
                    }
                }
            }
        }
        // Scripts that are still left at the start of the list have no element to attach to, so
        // they get an empty base.
        if (subscripts != null) {
            if (superscripts != null) {
                newElements.add(0, new SubSuperscript(Group.emptyGroup(), groupByDelimiters(subscripts), groupByDelimiters(superscripts), false, false));
            } else {
                newElements.add(0, new Subscript(Group.emptyGroup(), groupByDelimiters(subscripts), false, false));
            }
        } else if (superscripts != null) {
            newElements.add(0, new ScriptElement(Group.emptyGroup(), groupByDelimiters(superscripts), false, false));
        }
        return new Group(new ArrayList<>(newElements));
    }

    /**
     * Groups a sequence of math symbols/elements, turning each sequence that runs from an
     * opening symbol to its closing symbol into a group that is then part of the sequence.
     *
     * @param elements A sequence of elements. The same elements as input might be used in the output or new
     *                 elements might be created, so equality cannot be expected.
     * @return A new group element, where delimited subgroups have been parsed into their own groups.
     */
    public static Group groupByDelimiters(List<? extends Element2> elements) {
        // Nested groups are flattened first, so any grouping already in the input is rebuilt from
        // the delimiters.
        ArrayList<Element2> flattenedInput = new ArrayList<>();
        flatten(elements, flattenedInput);

        LinkedList<List<Element2>> parentheses = new LinkedList<>();
        // The bottom of the stack is the top-level sequence and is always present.
        parentheses.push(new ArrayList<>());
        for (Element2 currentElement : flattenedInput) {
            // push/pop when encountering opening/closing parentheses
            if (currentElement instanceof SymbolElement && SymbolElement.OPENING_SYMBOLS.contains(((SymbolElement) currentElement).getKind())) {
                // The opening symbol starts the new sub-group.
                parentheses.push(new ArrayList<>());
            } else if (currentElement instanceof SymbolElement && SymbolElement.CLOSING_SYMBOLS.contains(((SymbolElement) currentElement).getKind())) {
                List<Element2> group = parentheses.pop();
                // A closing symbol with no matching opening: the current level is closed and a new
                // top level is started.
                if (parentheses.isEmpty()) {
                    // Opening paranthesis is missing -> start a new top level
                    parentheses.push(new ArrayList<>());
                    // A non-empty level is closed into a group ending with the unmatched closer;
                    // an empty level keeps the closer as a plain element.
                    if (!group.isEmpty()) {
                        group.add(currentElement);
                        parentheses.peek().add(buildGroup(group));
                        continue;
                    } else {
                        parentheses.peek().add(currentElement);
                        continue;
                    }
                }
                group.add(currentElement);
                parentheses.peek().add(buildGroup(group));
                continue;
            }
            parentheses.peek().add(currentElement);
        }
        // Levels that were never closed are folded into their parents, from the innermost outward.
        while (parentheses.size() > 1) {
            List<Element2> group = parentheses.pop();
            parentheses.peek().add(buildGroup(group));
        }
        return buildGroup(parentheses.peek());
    }

    /**
     * Recursively flatten groups into the input list "flat".
     */
    public static void flatten(List<? extends Element2> elements, ArrayList<Element2> flat) {
        // Only Group is flattened; every other element is added whole, children included.
        for (Element2 child : elements) {
            if (child instanceof Group) {
                flatten(child.getChildren(), flat);
            } else {
                flat.add(child);
            }
        }
    }

    /**
     * Recursively append the inner SymbolElement of an element to a StringBuilder.
     */
    public static void appendText(Element2<? extends Element2> current, StringBuilder builder) {
        // Only symbol text is collected, in child order, so non-symbol leaves add nothing.
        if (current instanceof SymbolElement) {
            builder.append(((SymbolElement) current).getKind());
        } else {
            for (Element2 e : current.getChildren()) {
                appendText(e, builder);
            }
        }
    }

    /**
     * Symbols that are treated as large operators.
     */
    public static final HashSet<String> LARGE_OPERATORS = new HashSet<String>() {
        {
            add("∑");
            add("∏");
            add("∐");
            add("∧");
            add("∨");
            add("∩");
            add("∪");
            add("⊕");
            add("⊖");
            add("⊗");
            add("∫");
            add("∮");
            add("⨏");
            add("∯");
            add("∰");
            add("=");
            add("→");
            // Others
            add("lim");
            add("limsup");
            add("liminf");
            add("sup");
            add("inf");
            add("max");
            add("min");
        }
    };

    /**
     * Integral symbols.
     */
    public static final HashSet<String> INTEGRAL_OPERATORS = new HashSet<String>() {
        {
            add("∫");
            add("∮");
            add("⨏");
            add("∯");
            add("∰");
        }
    };

    /**
     * Checks whether an element is one of the large operators, looking through operators
     * and single-element groups.
     *
     * @param element A possible large operator.
     * @return Whether the element's text is one of {@link #LARGE_OPERATORS}.
     */
    public static boolean isLargeOperator(Element2<? extends Element2> element) {
        // An Operator2 is matched on all its symbol text joined, so multi-symbol names such as
        // "lim" can match.
        if (element instanceof SymbolElement) {
            return LARGE_OPERATORS.contains(((SymbolElement) element).getKind());
        } else if (element instanceof Operator2) {
            StringBuilder builder = new StringBuilder();
            appendText((element), builder);
            return LARGE_OPERATORS.contains(builder.toString());
        } else if (element instanceof Group && element.getChildren().size() == 1) {
            return isLargeOperator(element.getChildren().get(0));
        }
        return false;
    }

    /**
     * Checks whether the scripts of an element start no further right than the element's
     * horizontal center.
     *
     * @param element The element that is operated on.
     * @param sub     The subscript of the element.
     * @param sup     The superscript of the element.
     * @return False for integral symbols; for other symbols with strokes, whether each non-empty
     * script starts at or left of the symbol's center; true otherwise.
     */
    public static boolean needsScriptSpacing(Element2 element, Group sub, Group sup) {
        if (element instanceof SymbolElement) {
            // An integral sign as a bare symbol is never spaced.
            if (INTEGRAL_OPERATORS.contains(((SymbolElement) element).getKind())) {
                return false;
            }
            List<Trace2> elementStrokes = element.getAllTraces();
            List<Trace2> subStrokes = sub.getAllTraces();
            List<Trace2> supStrokes = sup.getAllTraces();
            // A symbol with no strokes falls through to the final return and yields true.
            if (!elementStrokes.isEmpty()) {
                BoundBox elementBoundingBox = Trace2.unionBoundBoxes(elementStrokes);
                // Each non-empty script must start at or left of the symbol's horizontal center.
                // For example, with the symbol spanning x 10 to 30 (center 20), a subscript
                // starting at 18 passes and one starting at 25 fails.
                return (subStrokes.isEmpty()
                        || Trace2.unionBoundBoxes(subStrokes).getLeft() <= elementBoundingBox.getCenterX())
                        && (supStrokes.isEmpty()
                        || Trace2.unionBoundBoxes(supStrokes).getLeft() <= elementBoundingBox.getCenterX());
            }
        } else if (element instanceof Operator2) {
            return true;
        } else if (element instanceof Group && element.getChildren().size() == 1) {
            return needsScriptSpacing((Element2) element.getChildren().get(0), sub, sup);
        }
        return true;
    }

}
