/*
 * Rebuilds a tree of ink elements so that each rebuilt node has an empty trace list but keeps its
 * candidates, bounding box, ids or children. Each visit method first checks whether the element
 * still holds traces. If it does, a new element of the same kind is built with
 * Collections.emptyList() as its traces; otherwise the original instance is returned, so untouched
 * nodes keep their identity. Text lines, containers and math elements first let the base
 * ElementModifier rewrite their contents, then strip their own traces. Garbage elements are
 * answered with null.
 */
package com.galnolia.calculator.ink.editor;

import com.galnolia.calculator.ink.graphics.BoundBox;
import com.galnolia.calculator.ink.graphics.Trace2;
import com.galnolia.calculator.ink.model.ChemicalElement;
import com.galnolia.calculator.ink.model.Character;
import com.galnolia.calculator.ink.model.Container;
import com.galnolia.calculator.ink.model.ElementModifier;
import com.galnolia.calculator.ink.model.EdgeElement;
import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.Garbage;
import com.galnolia.calculator.ink.model.MathElement;
import com.galnolia.calculator.ink.model.Node;
import com.galnolia.calculator.ink.model.SymbolElement;
import com.galnolia.calculator.ink.model.TextLineElement;
import com.galnolia.calculator.ink.recognizer.Candidate;

import java.util.Collections;
import java.util.List;

public final class EmptyListPruner extends ElementModifier {
    @Override
    public final Element2 modifyTextLine(TextLineElement element) {
        // The base class rewrites nested content first, and the cast expects it to hand back a
        // TextLineElement.
        TextLineElement line = (TextLineElement) super.modifyTextLine(element);
        // A line with no traces is returned as is, so no copy is made when nothing would change.
        if (line.getTraces().isEmpty()) {
            return line;
        }
        Object pattern = TextLineElement.ARABIC_HEBREW_PATTERN;
        List<Trace2> emptyList = Collections.emptyList();
        BoundBox boundBox = line.getBoundBox();
        List candidatesReadOnly = line.candidates;
        // Candidates and bounding box carry over, and only the trace list is replaced.
        return new TextLineElement(candidatesReadOnly, emptyList, boundBox);
    }

    @Override
    public final ChemicalElement visitAnnotation(ChemicalElement element) {
        if (!element.getTraces().isEmpty()) {
            List<Trace2> emptyList = Collections.emptyList();
            BoundBox boundBox = element.getBoundBox();
            List<Candidate> candidatesReadOnly = element.candidates;
            return new ChemicalElement(candidatesReadOnly, emptyList, boundBox);
        }
        return element;
    }

    @Override
    public final SymbolElement visitSymbol(SymbolElement element) {
        if (!element.getTraces().isEmpty()) {
            Object symbols = SymbolElement.OPENING_SYMBOLS;
            List<Trace2> emptyList = Collections.emptyList();
            List<Candidate> candidatesReadOnly = element.candidates;
            // Unlike the text line and annotation copies, the symbol copy gets no bounding box
            // passed in.
            return new SymbolElement(candidatesReadOnly, emptyList);
        }
        return element;
    }

    @Override
    public final EdgeElement visitEdgeElement(EdgeElement element) {
        // The edge copy keeps label ids, connected ids, ports and graphics, and only its traces
        // are emptied.
        return !element.getTraces().isEmpty() ? new EdgeElement(element.labelIds, element.connectedIds, element.ports, element.getGraphics(), Collections.emptyList()) : element;
    }

    @Override
    public final Node visitNode(Node element) {
        // The node copy keeps its kind, label ids, connected ids and graphics alongside the
        // emptied trace list.
        return !element.getTraces().isEmpty() ? new Node(element.kind, element.labelIds, element.connectedIds, element.getGraphics(), Collections.emptyList()) : element;
    }

    @Override
    public final Container visitContainer(Container container) {
        // Routed through modifyContainer so that the children are rewritten before the container's
        // own traces are stripped.
        return modifyContainer(container);
    }

    @Override
    public final Character visitCharacter(Character element) {
        if (!element.getTraces().isEmpty()) {
            List<Trace2> emptyList = Collections.emptyList();
            List<Candidate> candidatesReadOnly = element.candidates;
            return new Character(candidatesReadOnly, emptyList);
        }
        return element;
    }

    @Override
    public final Object visitTextLine(TextLineElement element) {
        return modifyTextLine(element);
    }

    @Override
    public final Object visitGarbage(Garbage garbage) {
        // Garbage elements are answered with null rather than with a trace-free copy.
        return null;
    }

    @Override
    public final Container modifyContainer(Container container) {
        // The check below looks at the traces of the rewritten container, not those of the input.
        Container modified = super.modifyContainer(container);
        if (modified.traces.isEmpty()) {
            return modified;
        }
        Object empty = Container.EMPTY;
        List<Trace2> emptyList = Collections.emptyList();
        List<Element2> childrenReadOnly = modified.children;
        return new Container(childrenReadOnly, emptyList);
    }

    @Override
    public final Element2 visitMath(MathElement element) {
        // super.visitMath rewrites the content first. The trace-free copy keeps candidates,
        // bounding box and solver context.
        MathElement math = (MathElement) super.visitMath(element);
        if (math.getTraces().isEmpty()) {
            return math;
        }
        return new MathElement(math.getCandidates(), Collections.emptyList(), math.getBoundBox(), math.solverContext);
    }
}
