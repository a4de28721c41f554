/*
 * Rewrites the children of a text element in two passes. First it splits certain math elements by
 * the unwrapped content of their first candidate. A matrix whose every row has one cell becomes
 * one math element per row, and a sub/superscript with an empty base becomes its superscript and
 * subscript. Each piece keeps that candidate's confidence and gets no traces. The expanded list is
 * then sorted by bounding-box top, and runs of adjacent math elements whose group contents
 * continue one another are joined into one math element. Diagrams, tables and listings are
 * returned untouched.
 */
package com.galnolia.calculator.ink.editor;

import com.galnolia.calculator.ink.graphics.Trace2;
import com.galnolia.calculator.ink.model.Diagram;
import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.ElementModifier;
import com.galnolia.calculator.ink.model.Group;
import com.galnolia.calculator.ink.model.Listing;
import com.galnolia.calculator.ink.model.MathElement;
import com.galnolia.calculator.ink.model.MatrixElement;
import com.galnolia.calculator.ink.model.RowElement;
import com.galnolia.calculator.ink.model.SubSuperscript;
import com.galnolia.calculator.ink.model.Table;
import com.galnolia.calculator.ink.model.Text;
import com.galnolia.calculator.ink.util.Alternative;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

public final class MathElementMerger extends ElementModifier {
    @Override
    public final Element2 visitText(Text element) {
        List children = element.getChildren();
        ArrayList expanded = new ArrayList<>(children.size());
        // Split single-column matrices and sub/superscript forms into separate math elements
        for (Element2 child : (List<Element2>) children) {
            if (child instanceof MathElement) {
                MathElement math = (MathElement) child;
                HashMap replacements = Inserter.accents;
                List<Alternative<Element2>> candidates = math.getCandidates();
                math.getGraphics();
                List parts;
                // The labelled blocks choose the outcome. break keep falls through to keeping the
                // element whole, while break split keeps the parts already built.
                split: {
                    keep: {
                        if (!candidates.isEmpty()) {
                            // Only the first candidate is examined, and its confidence is copied
                            // onto every piece made from it.
                            Element2 normalized = Inserter.unwrapSingle(candidates.get(0).getContent());
                            double confidence = candidates.get(0).getConfidence();
                            if (normalized instanceof MatrixElement) {
                                ArrayList rowParts = new ArrayList<>();
                                parts = rowParts;
                                for (RowElement row : ((MatrixElement) normalized).rows) {
                                    // A row with more or fewer than one cell abandons the split
                                    // for the whole matrix, discarding rows already converted.
                                    if (row.children.size() != 1) {
                                        break keep;
                                    }
                                    Element2 cell = row.children.get(0);
                                    // Each cell becomes a math element with one candidate, no
                                    // traces, the cell's own bounding box and a null solver
                                    // context.
                                    rowParts.add(new MathElement(Collections.singletonList(new Alternative<>(cell,
                                            confidence)), Collections.emptyList(), cell.getBoundBox(), null));
                                }
                                break split;
                            }
                            if (normalized instanceof SubSuperscript) {
                                SubSuperscript script = (SubSuperscript) normalized;
                                // Only an empty base allows the split; a script with a real base
                                // stays whole.
                                if (Group.isEmptyGroup(script.base)) {
                                    Element2 upper;
                                    Element2 lower;
                                    // The superscript piece is listed before the subscript piece,
                                    // which matters only where the later sort finds equal tops.
                                    parts = Arrays.asList(new MathElement[]{new MathElement(Collections.singletonList(new Alternative<>(upper = script.superscript,
                                            confidence)), Collections.emptyList(), upper.getBoundBox(), null),
                                            new MathElement(Collections.singletonList(new Alternative<>(lower = script.subscript,
                                            confidence)), Collections.emptyList(), lower.getBoundBox(), null)});
                                    break split;
                                }
                            }
                        }
                    }
                    // Reached when there are no candidates, when the content is neither shape, or
                    // when a matrix row has several cells.
                    parts = Collections.singletonList(math);
                }
                expanded.addAll(parts);
                continue;
            }
            expanded.add(child);
        }
        // Collections.sort is stable, so elements with equal tops keep their relative order.
        Collections.sort(expanded, Comparator.comparingDouble(new ElementTopGetter()));
        // Any split or reordering makes the expanded list differ from the original children and
        // forces a new Text to be built.
        boolean reordered = !expanded.equals(children);
        ArrayList merged = new ArrayList<>(expanded.size());
        // Merge runs of consecutive groups that continue one another
        for (int index = 0; index < expanded.size(); index++) {
            Element2 current = (Element2) expanded.get(index);
            int next = index + 1;
            int end;
            // Only math elements with at least one candidate can start a run; anything else passes
            // through on its own.
            if (current instanceof MathElement && !((MathElement) current).getCandidates().isEmpty()) {
                end = next;
                while (end < expanded.size()) {
                    Element2 following = (Element2) expanded.get(end);
                    if (!(following instanceof MathElement)) {
                        break;
                    }
                    MathElement followingMath = (MathElement) following;
                    if (followingMath.getCandidates().isEmpty()) {
                        break;
                    }
                    Element2 content = (Element2) ((Alternative) ((MathElement) current)
                            .getCandidates().get(0)).getContent();
                    Element2 nextContent = (Element2) ((Alternative) followingMath.getCandidates()
                            .get(0)).getContent();
                    // The next element joins only if both first contents are groups and either the
                    // current one ends with an open operator or the next one starts with a close
                    // operator.
                    if (!(content instanceof Group) || !(nextContent instanceof Group)
                            || !ConversionMerger.endsWithOpenOperator(content) && !ConversionMerger.startsWithCloseOperator(nextContent)) {
                        break;
                    }
                    end++;
                    // current advances so that each test compares neighbouring elements rather
                    // than the start of the run.
                    current = following;
                }
            } else {
                end = next;
            }
            if (end > next) {
                // Every member of the run passed the checks above, so the casts to MathElement and
                // the candidate lookups hold.
                List run = expanded.subList(index, end);
                ArrayList groupChildren = new ArrayList<>();
                ArrayList<Trace2> traces = new ArrayList<>();
                double confidenceProduct = 1.0;
                for (MathElement part : (List<MathElement>) run) {
                    Alternative<Element2> alternative = (Alternative) part.getCandidates().get(0);
                    Element2 content = alternative.getContent();
                    if (content instanceof Group) {
                        groupChildren.addAll(content.getChildren());
                        // After each group is appended, trailing blank elements are trimmed from
                        // the accumulated children. Blanks at the end of a piece disappear, while
                        // leading blanks of the next piece remain.
                        ListIterator iterator = groupChildren.listIterator(groupChildren.size());
                        while (iterator.hasPrevious() && ConversionMerger.isBlankElement((Element2) iterator.previous())) {
                            iterator.remove();
                        }
                    } else {
                        groupChildren.add(content);
                    }
                    traces.addAll(part.getTraces());
                    confidenceProduct *= alternative.getConfidence();
                }
                // The merged confidence is the geometric mean of the parts; for example, 0.9 and
                // 0.4 give sqrt(0.36) = 0.6.
                double pow = Math.pow(confidenceProduct, 1.0 / run.size());
                // The merged element gathers all traces of the run, takes the first part's
                // bounding box and has a null solver context.
                merged.add(new MathElement(Collections.singletonList(new Alternative<>(Group.groupByDelimiters(groupChildren), pow)), traces,
                        ((MathElement) run.get(0)).getBoundBox(), null));
                // Jumps past the consumed run, so the loop's increment lands on index end.
                index = end - 1;
            } else {
                merged.add(current);
            }
        }
        // With no reordering and no merge, the original element is returned unchanged instead of a
        // new Text.
        if (!reordered && merged.size() >= expanded.size()) {
            return element;
        }
        return new Text(merged);
    }

    /**
     * Diagrams, listings and tables are returned as is by both the modify and visit hooks, so
     * their contents are not rewritten by this pass.
     */
    @Override
    public final Element2 modifyDiagram(Diagram element) {
        return element;
    }

    @Override
    public final Element2 modifyListing(Listing element) {
        return element;
    }

    @Override
    public final Object visitDiagram(Diagram element) {
        return element;
    }

    @Override
    public final Object visitTable(Table element) {
        return element;
    }

    @Override
    public final Object visitListing(Listing element) {
        return element;
    }

    @Override
    public final Element2 modifyTable(Table element) {
        return element;
    }
}
