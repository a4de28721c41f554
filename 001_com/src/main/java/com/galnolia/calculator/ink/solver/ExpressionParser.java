/*
 * Turns a tree of MathNode elements into an ExprNode expression tree for the solver.
 * parseSyntaxTree walks one mrow at a time and maps each child, through the static tables of
 * operators, functions and constants, into a flat list of components. In that list, operators are
 * operand-less OperationNode tokens, and a stack of lists tracks open parentheses and
 * absolute-value bars. Each finished list goes to parseComponents, which reads it right to left
 * and uses a stack of precedence frames to nest equality, addition and multiplication, folding
 * subtraction, division, percent and prefix functions into them. The static tables are filled once
 * in the class initializer and shared by every call.
 */
package com.galnolia.calculator.ink.solver;

import com.galnolia.calculator.ink.solver.ExprNode.OperationNode;
import com.galnolia.calculator.ink.solver.ExprNode.ValueNode;
import com.galnolia.calculator.ink.solver.ExprNode.VariableNode;
import com.galnolia.calculator.ink.solver.operator.AngularFunction;
import com.galnolia.calculator.ink.solver.operator.Factorial;
import com.galnolia.calculator.ink.solver.operator.FirstKnown;
import com.galnolia.calculator.ink.solver.operator.InvertibleFunction;
import com.galnolia.calculator.ink.solver.operator.Logarithm;
import com.galnolia.calculator.ink.solver.operator.Multiply;
import com.galnolia.calculator.ink.solver.operator.Power;
import com.galnolia.calculator.ink.solver.operator.SubtractSolver;
import com.galnolia.calculator.ink.solver.operator.UnaryFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.TreeMap;
import java.util.regex.Matcher;

public final class ExpressionParser {
    /**
     * parseComponents recognises operators by reference comparison with these fields, so operator
     * tokens must carry these exact objects.
     */
    public static final FirstKnown equalityOperator = new FirstKnown();
    public static final SubtractSolver additionOperator = new SubtractSolver();
    public static final Logarithm exponentOperator = new Logarithm();
    public static final Multiply multiplyOperator = new Multiply();
    public static final Power powerOperator = new Power();
    /**
     * Absolute value negates only values whose signum is negative; its second lambda returns its
     * input unchanged.
     */
    public static final InvertibleFunction absoluteValueOperator = new InvertibleFunction(v -> v.signum() < 0 ? v.negate() : v, v -> v);
    /**
     * The minus sign is a negation, not a binary operator: parseComponents negates the operand to
     * its right and then adds, so 5 - 3 becomes 5 + (-3).
     */
    public static final InvertibleFunction subtractionOperator = new InvertibleFunction(v -> v.negate(), v -> v.negate());
    /**
     * Division likewise takes the reciprocal of the right operand and then multiplies, so 6 / 3
     * becomes 6 × (1/3).
     */
    public static final InvertibleFunction reciprocalOperator = new InvertibleFunction(d -> SolverNumber.ONE.divide(d), v -> SolverNumber.ONE.divide(v));
    /**
     * Percent divides by HUNDRED and its second lambda multiplies back, so 10% carries the value
     * 0.1.
     */
    public static final InvertibleFunction percentOperator = new InvertibleFunction(v -> v.divide(SolverNumber.HUNDRED), v -> v.multiply(SolverNumber.HUNDRED));
    /**
     * Several spellings, such as asin, arcsin and the ar- forms, map to one shared operator
     * instance.
     */
    public static final TreeMap<String, ExprOperator> functions = new TreeMap<>();
    /**
     * These maps use raw types, so each lookup in parseSyntaxTree casts its result to ExprOperator
     * or SolverNumber.
     */
    public static final HashMap constants;
    public static final HashMap binaryOperators;
    public static final HashMap postfixOperators;
    /**
     * Child types after which a '|' closes an open absolute-value group instead of opening a new
     * one; digit strings are checked separately.
     */
    public static final HashSet delimiters;

    static {
        // The operators built here stay local and can be reached only through the maps filled
        // below.
        Factorial factorialOperator = new Factorial();
        ExprOperator logOp = new UnaryFunction(new SwitchedArcCotLogOperator(1), new Exponential());
        ExprOperator log10Op = new UnaryFunction(new Log10(), new PowerOfTenOrAtanh(0));
        ExprOperator sinOp = new AngularFunction(new SineOrTanh(0), new ArcsineOrArcoth(0), false);
        ExprOperator cosOp = new AngularFunction(new CosineOrCoth(0), new ArcCosine(), false);
        ExprOperator tanOp = new AngularFunction(new Tangent(), new ArcTangent(), false);
        ExprOperator cotOp = new AngularFunction(new CotangentFunction(), new SwitchedArcCotLogOperator(0), false);
        ExprOperator sinhOp = new UnaryFunction(new SinhOperator(), new AsinhOperator());
        ExprOperator coshOp = new UnaryFunction(new CoshOperator(), new AcoshOperator());
        ExprOperator tanhOp = new UnaryFunction(new TanhOperator(), new AtanhOperator());
        ExprOperator cothOp = new UnaryFunction(new CothOperator(), new AcothOperator());
        ExprOperator arcsinOp = new AngularFunction(new AsinOperator(), new SinOperator(), true);
        ExprOperator arccosOp = new AngularFunction(new ArcCosine(), new Cosine(), true);
        ExprOperator arctanOp = new AngularFunction(new ArcTangent(), new Tangent(), true);
        ExprOperator arccotOp = new AngularFunction(new ArcCotangent(), new CotangentFunction(), true);
        ExprOperator arcsinhOp = new UnaryFunction(new AsinhOperator(), new SinhOperator());
        ExprOperator arccoshOp = new UnaryFunction(new AcoshOperator(), new CoshOperator());
        ExprOperator arctanhOp = new UnaryFunction(new PowerOfTenOrAtanh(1), new SineOrTanh(1));
        ExprOperator arcothOp = new UnaryFunction(new ArcsineOrArcoth(1), new CosineOrCoth(1));
        functions.put("ln", logOp);
        functions.put("log", log10Op);
        functions.put("sin", sinOp);
        functions.put("cos", cosOp);
        functions.put("tan", tanOp);
        functions.put("cot", cotOp);
        functions.put("sinh", sinhOp);
        functions.put("cosh", coshOp);
        functions.put("tanh", tanhOp);
        functions.put("coth", cothOp);
        functions.put("asin", arcsinOp);
        functions.put("acos", arccosOp);
        functions.put("atan", arctanOp);
        functions.put("acot", arccotOp);
        functions.put("asinh", arcsinhOp);
        functions.put("acosh", arccoshOp);
        functions.put("atanh", arctanhOp);
        functions.put("acoth", arcothOp);
        functions.put("arcsin", arcsinOp);
        functions.put("arccos", arccosOp);
        functions.put("arctan", arctanOp);
        functions.put("arccot", arccotOp);
        functions.put("arcsinh", arcsinhOp);
        functions.put("arccosh", arccoshOp);
        functions.put("arctanh", arctanhOp);
        functions.put("arccoth", arcothOp);
        functions.put("arsinh", arcsinhOp);
        functions.put("arcosh", arccoshOp);
        functions.put("artanh", arctanhOp);
        functions.put("arcoth", arcothOp);
        constants = new HashMap<>();
        // Constants are stored through SolverNumber.ofDouble; \phi is (1 + sqrt 5) / 2, about
        // 1.618.
        constants.put("e", SolverNumber.ofDouble(Math.E));
        constants.put("\\pi", SolverNumber.ofDouble(Math.PI));
        constants.put("\\phi", SolverNumber.ofDouble(0.5d * (1 + Math.sqrt(5))));
        binaryOperators = new HashMap();
        // Keys are the child type strings of the syntax tree; = and \approx share
        // equalityOperator, and /, \div and : share reciprocalOperator.
        binaryOperators.put("=", equalityOperator);
        binaryOperators.put("\\approx", equalityOperator);
        binaryOperators.put("+", additionOperator);
        binaryOperators.put("\\times", multiplyOperator);
        binaryOperators.put("-", subtractionOperator);
        binaryOperators.put("/", reciprocalOperator);
        binaryOperators.put("\\div", reciprocalOperator);
        binaryOperators.put(":", reciprocalOperator);
        postfixOperators = new HashMap();
        // Postfix operators are applied at once to the last collected node in parseSyntaxTree,
        // before precedence is considered, so in 2 + 3! only the 3 takes the factorial.
        postfixOperators.put("!", factorialOperator);
        postfixOperators.put("\\%", percentOperator);
        delimiters = new HashSet();
        // A '|' right after one of these tokens follows a finished operand, so it is read as a
        // closing bar.
        delimiters.addAll(Arrays.asList("?", "e", "\\phi", "\\pi"));
        delimiters.addAll(Arrays.asList("\\%", "!", ")", "msup"));
        delimiters.add("mfrac");
        delimiters.add("mroot");
        delimiters.add("msqrt");
    }

    /**
     * Builds one expression from a flat component list in which operand-less OperationNode entries
     * are operator tokens and everything else is an operand. When no equality joins several
     * operands, it returns the single remaining operand. Example: [2, +, 3, ×, 4] yields +(2, ×(3,
     * 4)).
     */
    public static ExprNode parseComponents(List<ExprNode> components, SolverContext settings) {
        // Each Frame collects the operands of one pending operator. Frame precedence rises
        // strictly from the bottom of the stack to the top, and each operands list stays in
        // left-to-right order because items are added at the front.
        LinkedList<Frame> stack = new LinkedList<>();
        // precedence levels: 0 equality, 1 addition, 2 multiplication
        Frame frame = new Frame(0, equalityOperator);
        stack.push(frame);
        // Starting at the end means frame.operands.getFirst() is always the operand just right of
        // the component being read, which is what prefix functions, negation and reciprocal act
        // on.
        ListIterator<ExprNode> iterator = components.listIterator(components.size());
        // components are read right to left; set once an operand has been placed
        boolean prepend = false;
        // prepend is true while the last item read was an operand, so another operand to its left
        // means implicit multiplication; every binary operator clears it.
        while (iterator.hasPrevious()) {
            ExprNode component = iterator.previous();
            // These defaults describe implicit multiplication; operator tokens overwrite them
            // below.
            ExprOperator operator = multiplyOperator;
            int precedence = 2;
            if (component instanceof OperationNode) {
                OperationNode node = (OperationNode) component;
                if (node.operands.length == 0) {
                    ExprOperator nodeOperator;
                    int nodePrecedence;
                    boolean percentOperand;
                    // An operator read before any operand finds frame.operands empty, so every
                    // branch except equality throws NoSuchElementException from getFirst or
                    // removeFirst, as for a trailing +.
                    if (node.operator == equalityOperator) {
                        nodeOperator = equalityOperator;
                        nodePrecedence = 0;
                        percentOperand = false;
                    } else if (node.operator == additionOperator) {
                        // The percent test looks at the already built right operand: 50 + 10%
                        // turns that operand into 1 + 0.1 and keeps the default multiplication,
                        // giving 50 × 1.1 = 55 instead of 50.1.
                        percentOperand = frame.operands.getFirst() instanceof OperationNode
                                && ((OperationNode) frame.operands.getFirst()).operator == percentOperator;
                        nodeOperator = additionOperator;
                        nodePrecedence = 1;
                    } else if (node.operator == subtractionOperator) {
                        // The percent test runs before negation, so 50 - 10% becomes 50 × (1 +
                        // (-0.1)) = 45.
                        percentOperand = frame.operands.getFirst() instanceof OperationNode
                                && ((OperationNode) frame.operands.getFirst()).operator == percentOperator;
                        // Negating here turns 5 - 3 - 2 into a single addition frame [5, -3, -2],
                        // which keeps the result 0 even though the list is read from the right.
                        frame.operands.set(0, ExprNode.applyOperator(settings, node.operator, frame.operands.getFirst()));
                        nodeOperator = additionOperator;
                        nodePrecedence = 1;
                    } else if (node.operator == multiplyOperator) {
                        nodeOperator = multiplyOperator;
                        nodePrecedence = 2;
                        percentOperand = false;
                    } else if (node.operator == reciprocalOperator) {
                        // Reciprocals are taken as each divisor is read, so 6 / 2 / 3 becomes one
                        // multiplication 6 × (1/2) × (1/3) = 1.
                        frame.operands.set(0, ExprNode.applyOperator(settings, node.operator, frame.operands.getFirst()));
                        nodeOperator = multiplyOperator;
                        nodePrecedence = 2;
                        percentOperand = false;
                    } else {
                        // Any other operator token is a prefix function: it replaces the operand
                        // on its right and then counts as an operand itself. Because 2 and x
                        // already share a multiplication frame when sin is read, sin 2 x reads as
                        // sin(2) × x.
                        frame.operands.set(0, ExprNode.applyOperator(settings, node.operator, frame.operands.getFirst()));
                        prepend = true;
                        continue;
                    }
                    if (percentOperand) {
                        // "a + b%" is evaluated as "a \times (1 + b%)"
                        frame.operands.set(0, ExprNode.applyOperator(settings, additionOperator,
                                new ValueNode(SolverNumber.ONE), frame.operands.getFirst()));
                    } else {
                        precedence = nodePrecedence;
                        operator = nodeOperator;
                    }
                    // Clearing prepend sends the next operand on the left straight to the front of
                    // the current frame instead of starting an implicit multiplication.
                    prepend = false;
                } else if (node.operator == exponentOperator) {
                    // An exponentOperator node with operands, as built for msub, acts like a
                    // prefix function: the operand to its right becomes the first argument, and
                    // the node's own operands[1] is kept as the second.
                    frame.operands.set(0, ExprNode.applyOperator(settings, node.operator, frame.operands.getFirst(), node.operands[1]));
                    prepend = true;
                    continue;
                } else if (!prepend) {
                    frame.operands.addFirst(component);
                    prepend = true;
                    continue;
                }
            } else if (!prepend) {
                // Any other node, such as a number, constant, variable or parsed group, is an
                // operand; after an operator or at the right end, it simply joins the current
                // frame.
                frame.operands.addFirst(component);
                prepend = true;
                continue;
            }
            // two adjacent operands are multiplied
            while (frame.precedence > precedence) {
                // Closes every frame that binds tighter than the new operator, applying its head
                // and moving the result to the front of the frame below. In 2 + 3 × 4, reading +
                // turns the × frame [3, 4] into the single operand ×(3, 4).
                OperationNode applied = ExprNode.applyOperator(settings, frame.head, frame.operands.toArray(new ExprNode[0]));
                stack.pop();
                frame = stack.peek();
                frame.operands.addFirst(applied);
            }
            // A tighter operator opens a new frame that takes over the operand just to its right,
            // so in 2 + 3 × 4 the × frame starts as [4] and the bottom frame is left empty.
            if (frame.precedence < precedence) {
                LinkedList<ExprNode> lowerOperands = frame.operands;
                frame = new Frame(precedence, operator);
                frame.operands.add(lowerOperands.removeFirst());
                stack.push(frame);
            }
            // Only the implicit-multiplication path arrives here with prepend true; its left
            // operand joins the frame opened or kept for it.
            if (prepend) {
                frame.operands.addFirst(component);
            }
        }
        // At the end, every frame above the bottom equality frame is closed the same way, leaving
        // all top-level operands in the bottom frame.
        while (frame.precedence > 0) {
            OperationNode operation = ExprNode.applyOperator(settings, frame.head, frame.operands.toArray(new ExprNode[0]));
            stack.pop();
            frame = stack.peek();
            frame.operands.addFirst(operation);
        }
        // More than one operand here means at least one = or \approx was read, and
        // equalityOperator joins them all.
        if (frame.operands.size() > 1) {
            return ExprNode.applyOperator(settings, frame.head, frame.operands.toArray(new ExprNode[0]));
        } else {
            // An empty component list, as from an empty group, leaves no operand, and getFirst
            // throws NoSuchElementException.
            return frame.operands.getFirst();
        }
    }

    /**
     * Accepts only mroot, msqrt, msub, mfrac and mrow nodes. Any other type, including a plain
     * digit or symbol, throws UnsupportedOperationException, so every subtree passed here must be
     * one of these containers.
     */
    public static ExprNode parseSyntaxTree(MathNode root, SolverContext context) {
        String type = root.type;
        LinkedList<List<ExprNode>> stack = null;
        LinkedList<Character> chars = null;
        MathNode[] subtrees = root.subtrees;
        List<ExprNode> nodes = null;
        switch (type) {
            case "mroot":
                // Raises subtrees[0] to the reciprocal of subtrees[1]; with subtrees 8 and 3 this
                // is 8^(1/3).
                return ExprNode.applyOperator(context, powerOperator,
                        parseSyntaxTree(subtrees[0], context),
                        ExprNode.applyOperator(context, reciprocalOperator, parseSyntaxTree(subtrees[1], context)));
            case "msqrt":
                // A square root is the power one half, kept as the exact fraction 1/2.
                return ExprNode.applyOperator(context, powerOperator,
                        parseSyntaxTree(subtrees[0], context),
                        new ValueNode(SolverNumber.ofFraction(Fraction.of(1, 2))));
            case "msub":
                // The first operand is VariableNode(-1) and the second is the parsed subtrees[1];
                // parseComponents later replaces that first operand with the operand that follows.
                return ExprNode.applyOperator(context, exponentOperator,
                        new VariableNode(-1),
                        parseSyntaxTree(subtrees[1], context));
            case "mfrac":
                // A fraction becomes its first subtree times the reciprocal of its second.
                return ExprNode.applyOperator(context, multiplyOperator,
                        parseSyntaxTree(subtrees[0], context),
                        (ExprNode.applyOperator(context, reciprocalOperator, parseSyntaxTree(subtrees[1], context))));
            case "mrow":
                // stack holds one component list per open group, and chars records what opened
                // each group; the blank entry stands for the mrow itself, and nodes always refers
                // to the list on top.
                stack = new LinkedList<>();
                chars = new LinkedList<>();
                nodes = new ArrayList<>();
                stack.push(nodes);
                chars.push(' ');
                break;
            default:
                throw new UnsupportedOperationException(type);
        }
        for (int i = 0; i < root.subtrees.length; i++) {
            MathNode child = root.subtrees[i];
            String childType = child.type;
            if (binaryOperators.containsKey(childType)) {
                ExprOperator operator = (ExprOperator) binaryOperators.get(childType);
                // Binary operators and function names enter the list as operand-less operator
                // tokens with NAN as value, to be resolved by parseComponents.
                nodes.add(new OperationNode(SolverNumber.NAN, operator, new ExprNode[0]));
            } else if (functions.containsKey(childType)) {
                ExprOperator function = functions.get(childType);
                nodes.add(new OperationNode(SolverNumber.NAN, function, new ExprNode[0]));
            } else if (constants.containsKey(childType)) {
                SolverNumber constant = (SolverNumber) constants.get(childType);
                nodes.add(new ValueNode(constant));
            } else if (postfixOperators.containsKey(childType)) {
                // Wraps the last collected node in place, so 5 followed by ! becomes !(5); with no
                // earlier node in the list, nodes.get(-1) throws IndexOutOfBoundsException.
                ExprNode component = ExprNode.applyOperator(context, (ExprOperator) postfixOperators.get(childType), nodes.get(nodes.size() - 1));
                nodes.set(nodes.size() - 1, component);
            } else if ("msup".equals(childType)) {
                // subtrees[1] is the exponent; the base is the node collected just before the
                // msup.
                ExprNode exponent = parseSyntaxTree(child.subtrees[1], context);
                if (exponent instanceof ValueNode && functions.containsKey(root.subtrees[i - 1].type)) {
                    // a power on a function name applies to the function's result
                    double exponentDouble = exponent.getValue().value;
                    // For sin, msup 2, x, the list becomes [pow2, sin, x]. Inserting before the
                    // function name lets parseComponents, reading right to left, apply sin to x
                    // first and then the power, giving (sin x)^2.
                    ExprOperator exprOperator = new UnaryFunction(new PowerFunction(exponentDouble), new RootOperator(exponentDouble));
                    exponent = new OperationNode(SolverNumber.NAN, exprOperator, new ExprNode[0]);
                    nodes.add(nodes.size() - 1, exponent);
                } else {
                    // Otherwise the power applies only to the last collected node, so 2 x with
                    // exponent 3 gives 2 × x^3.
                    ExprNode component = ExprNode.applyOperator(context, powerOperator, nodes.get(nodes.size() - 1), exponent);
                    nodes.set(nodes.size() - 1, component);
                }
            } else if (childType.matches("[0-9\\.]+")) {
                SolverNumber number;
                Matcher matcher = SolverNumber.NUMBER_PATTERN.matcher(childType);
                // Strings of digits and dots that NUMBER_PATTERN rejects become NAN instead of
                // raising an error.
                if (!matcher.matches()) {
                    number = SolverNumber.NAN;
                } else {
                    number = SolverNumber.ZERO;
                    // Integer digits accumulate as number × 10 + digit, and after the dot each
                    // digit is scaled by a further 1/10. For 12.5 this goes 1, 12, then 12 + 5 ×
                    // 1/10 = 12.5, all in SolverNumber arithmetic instead of a double parse.
                    for (int c = 0; c < childType.length(); c++) {
                        char digit = childType.charAt(c);
                        if (digit == '.') {
                            // Skips the dot; the inner loop consumes every remaining character,
                            // which also ends the outer loop.
                            c++;
                            SolverNumber power = SolverNumber.ONE;
                            while (c < childType.length()) {
                                digit = childType.charAt(c);
                                power = power.divide(SolverNumber.TEN);
                                number = number.add(power.multiply(SolverNumber.ofInt(Character.digit(digit, 10))));
                                c++;
                            }
                        } else {
                            number = number.multiply(SolverNumber.TEN).add(SolverNumber.ofInt(Character.digit(digit, 10)));
                        }
                    }
                }
                nodes.add(new ValueNode(number));
            } else if (childType.length() == 1) {
                Character symbol = childType.charAt(0);
                // A '(' starts a new component list; the matching ')' hands it to parseComponents
                // and adds the result as one operand of the enclosing list.
                if ('(' == symbol) {
                    nodes = new ArrayList<>();
                    stack.push(nodes);
                    chars.push('(');
                } else if (')' == symbol) {
                    ExprNode group = parseComponents(stack.pop(), context);
                    chars.pop();
                    nodes = stack.peek();
                    ExprNode node = group;
                    nodes.add(node);
                } else if ('|' == symbol) {
                    // A bar closes the open bar group only if one is on top and the previous
                    // sibling ends an operand: a delimiter, a number, or a bar whose group left
                    // something in the list. So |−3| closes on the bar after 3, while a bar right
                    // after an opening bar opens a nested group.
                    if (chars.peek() == '|'
                            && (delimiters.contains(root.subtrees[i - 1].type)
                            || root.subtrees[i - 1].type.matches("[0-9\\.]+")
                            || ("|".equals(root.subtrees[i - 1].type) && !nodes.isEmpty()))) {
                        ExprNode abs = parseComponents(stack.pop(), context);
                        chars.pop();
                        nodes = stack.peek();
                        abs = ExprNode.applyOperator(context, absoluteValueOperator, abs);
                        nodes.add(abs);
                    } else {
                        nodes = new ArrayList<>();
                        stack.push(nodes);
                        chars.push('|');
                    }
                } else if ('?' == symbol) {
                    // Each ? child becomes a variable identified by its MathNode id.
                    nodes.add(new VariableNode(child.id));
                } else {
                    throw new UnsupportedOperationException(childType);
                }
            } else {
                // Any other multi-character type is parsed recursively; this covers nested mrow,
                // mfrac, mroot, msqrt and msub, and throws for anything else.
                ExprNode parsed = parseSyntaxTree(child, context);
                if ("mfrac".equals(childType)) {
                    if (!nodes.isEmpty()) {
                        ExprNode last = nodes.get(nodes.size() - 1);
                        // An integer followed by a fraction, such as 2 and 1/2, becomes 2 + 1/2 =
                        // 5/2 instead of the implicit product 1. A leading minus is still a
                        // separate token, so − 2 1/2 negates the sum and gives −5/2.
                        if (last instanceof ValueNode && last.getValue().isRational() && last.getValue().fraction.denominator == 1) {
                            // an integer followed by a fraction is a mixed number
                            last = nodes.remove(nodes.size() - 1);
                            parsed = ExprNode.applyOperator(context, additionOperator, last, parsed);
                        }
                    }
                }
                nodes.add(parsed);
            }
        }
        // Groups still open at the end of the row are closed implicitly, innermost first; bar
        // groups still get absolute value, so (2 + 3 parses as 2 + 3.
        while (stack.size() > 1) {
            ExprNode group = parseComponents(stack.pop(), context);
            if (chars.pop() == '|') {
                group = ExprNode.applyOperator(context, absoluteValueOperator, group);
            }
            nodes = stack.peek();
            nodes.add(group);
        }
        // The top-level list then goes through parseComponents like any other group.
        return parseComponents(nodes, context);
    }

    /**
     * One pending operator at a given precedence level, together with its operands in
     * left-to-right order.
     */
    private static final class Frame {
        public final int precedence;
        public final ExprOperator head;
        public final LinkedList<ExprNode> operands;

        public Frame(int precedence, ExprOperator head) {
            this.precedence = precedence;
            this.head = head;
            this.operands = new LinkedList<>();
        }
    }
}
