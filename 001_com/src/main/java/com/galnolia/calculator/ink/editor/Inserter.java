/*
 * Rebuilds a formula tree after new elements are recognized, by pushing each change down into the
 * part of the existing tree whose geometry it falls in. insertChanges dispatches on the node type.
 * A row is cut into horizontal slots with findSlot, and a script, fraction, root or accent node
 * sorts its changes by comparing bounding boxes. A matrix places each change into a grid of cells
 * and the gaps between them. Each branch recurses with the changes it kept, and changes that fit
 * no part go to wrapChanges together with the content they surround, where makeScripts and the
 * extract and to helpers turn bars, roots and accent strokes into fractions, radicals and accents.
 */
package com.galnolia.calculator.ink.editor;

import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.calculator.ink.graphics.BoundBox;
import com.galnolia.calculator.ink.model.CellElement;
import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.Fraction;
import com.galnolia.calculator.ink.model.Generated;
import com.galnolia.calculator.ink.model.MatrixElement;
import com.galnolia.calculator.ink.model.Operator2;
import com.galnolia.calculator.ink.model.Overscript;
import com.galnolia.calculator.ink.model.Group;
import com.galnolia.calculator.ink.model.RowElement;
import com.galnolia.calculator.ink.model.ScriptElement;
import com.galnolia.calculator.ink.model.SquareRoot;
import com.galnolia.calculator.ink.model.Subscript;
import com.galnolia.calculator.ink.model.SubSuperscript;
import com.galnolia.calculator.ink.model.Presuperscript;
import com.galnolia.calculator.ink.model.SymbolElement;
import com.galnolia.calculator.ink.model.Underscript;
import com.galnolia.calculator.ink.recognizer.Candidate;
import com.galnolia.calculator.ink.util.ListUtil;
import com.galnolia.calculator.ink.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Inserts recognized changes into an existing formula tree.
 */
public final class Inserter {

    /**
     * Inserts changes to formula tree.
     *
     * @param changes Changes to be inserted.
     * @param old Cached formula tree.
     * @param bounds Function to return bounding box of sub child.
     * @return New formula tree.
     */
    public static Element2 insertChanges(
            List<Pair<Element2, Boolean>> changes, Element2 old, Function<Element2,
            BoundBox> bounds) {
        // Every branch below recurses with the subset of changes it routed to a child, which is
        // often empty. Returning old here is what leaves those children untouched, so this check
        // must stay first.
        if (changes.isEmpty()) {
            return old;
        }

        // A leaf cannot take changes inside it, so the symbol is passed to wrapChanges as the
        // surrounding content.
        if (old instanceof SymbolElement) {
            return wrapChanges(changes, Collections.singletonList(old));
        } else if (old instanceof Group) {
            Group group = (Group) old;
            // Nested groups and operators are flattened so that slots are measured against
            // leaf-level children. The rebuilt row is regrouped with groupByDelimiters at the end,
            // so the old nesting is not kept.
            ArrayList<Element2> children = new ArrayList<>(group.children.size());
            flatten(group.children, children);
            int childrenCount = children.size();
            // With no children there are no boundaries to measure and findSlot would have no child
            // to index, so the changes alone become the new content.
            if (childrenCount == 0) {
                return wrapChanges(changes, Collections.emptyList());
            }

            // Slots are areas of space between symbols:
            // _|s0|_|s1|_|..._|s(n-2)|_|s(n-1)|_
            float[] slots = new float[childrenCount + 1];
            // slots has childrenCount + 1 entries: the outer edges of the first and last child
            // and, between each pair, the midpoint of the gap. Children spanning x 0..10 and
            // 20..30 give {0, 15, 30}, so child i owns the interval slots[i]..slots[i+1].
            slots[0] = bounds.apply(children.get(0)).getLeft();
            for (int i = 1; i < childrenCount; i++) {
                float slot = bounds.apply(children.get(i - 1)).getRight();
                slot += bounds.apply(children.get(i)).getLeft();
                slots[i] = slot * 0.5f;
            }
            slots[childrenCount] = bounds.apply(children.get(childrenCount - 1)).getRight();

            // [start, end) denotes the range of slots the change spans,
            // e.g., for a change at slot s1, start = 1 and end = 2
            // Int flag indicates location of the change next to the preceding symbol:
            // 0 = neither; 1 = below; 2 = above
            List<Pair<Pair<Element2, Boolean>, int[]>> rangeChanges = new ArrayList<>(changes.size());
            // <change, [start, end, flag]>

            for (Pair<Element2, Boolean> change : changes) {
                // range is {start, end, flag}. children[start, end) are the children the change
                // covers, and start == end means it falls between two children.
                int[] range = findSlot(change.getKey(), slots, children, bounds);

                // Extract affected elements of the change if it spans at least one child
                if (change.getValue() && change.getKey() instanceof Group && range[1] - range[0] >= 1) {

                    // When the boolean is true and the group covers at least one child, its parts
                    // are placed one by one instead of as a block, so each can land on or beside
                    // the child it overlaps.
                    List<Element2> elements = change.getKey().getChildren();
                    ArrayList<Element2> affected = new ArrayList<>(elements.size());
                    flatten(change.getKey().getChildren(), affected);

                    ArrayList<Pair<Pair<Element2, Boolean>, int[]>> affectedRanges =
                            new ArrayList<>(affected.size());

                    // These hold the previous part's range. Starts and ends must not decrease from
                    // part to part.
                    int nextAffectedStart = -1;
                    int nextAffectedEnd = -1;
                    boolean addToRanges = true;
                    for (Element2 affectedChild : affected) {
                        // Generated parts are left out of the piecewise placement.
                        if (affectedChild instanceof Generated) {
                            continue;
                        }

                        int[] affectedRange = findSlot(affectedChild, slots, children, bounds);

                        // Affected elements must appear in the same order as the original change
                        if (affectedRange[0] < nextAffectedStart || affectedRange[1] < nextAffectedEnd) {
                            // An out-of-order part stops the loop, and the whole change falls
                            // through to be placed as one block at range.
                            addToRanges = false;
                            break;
                        }

                        nextAffectedStart = affectedRange[0];
                        nextAffectedEnd = affectedRange[1];
                        affectedRanges.add(
                                new Pair<>(new Pair<>(affectedChild, Boolean.TRUE), affectedRange));
                    }

                    if (addToRanges) {
                        // For a change over exactly one child, the parts that also cover just that
                        // child are rejoined into one group so the child receives them together,
                        // while parts elsewhere keep their own ranges. Example: range {2,3} with
                        // parts at {2,3,0}, {2,3,0} and {3,3,0} gives one group for child 2 plus a
                        // separate insertion at 3.
                        if (range[1] - range[0] == 1) {
                            List<Element2> newAffectedChildren = new ArrayList<>();
                            for (Pair<Pair<Element2, Boolean>, int[]> affected2 : affectedRanges) {
                                if (affected2.getValue()[0] == range[0] && affected2.getValue()[1] == range[1]) {
                                    newAffectedChildren.add(affected2.getKey().getKey());
                                } else {
                                    rangeChanges.add(affected2);
                                }
                            }
                            // Handles a single affected group
                            if (!newAffectedChildren.isEmpty()) {
                                rangeChanges.add(new Pair<>(new Pair<>(Group.groupByDelimiters(newAffectedChildren), true), range));
                            }
                        } else {
                            rangeChanges.addAll(affectedRanges);
                        }
                        // Skips the add below, since the parts now stand in for the whole change.
                        continue;
                    }
                }
                // Changes not split into parts are placed as a single block.
                rangeChanges.add(new Pair<>(change, range));
            }

            List<Element2> newElements = new ArrayList<>();
            // The list is sorted with the comparator built from the two mappers. The merge below
            // walks it in that order, copying untouched children from nextRemainder up to each
            // range start.
            Collections.sort(
                    rangeChanges,
                    Comparator.<Pair<Pair<Element2, Boolean>, int[]>>comparingInt(new IntPairFirstMapper(0))
                            .thenComparingInt(new IntPairSecondMapper(0)));

            // Index of the next child that has not been merged into [newElements]
            int nextRemainder = 0;

            // Each pass handles one cluster of connected ranges, from i up to but not including j,
            // then jumps i to j.
            for (int i = 0; i < rangeChanges.size(); ) {
                Pair<Pair<Element2, Boolean>, int[]> rangeChange = rangeChanges.get(i);
                int rangeStart = rangeChange.getValue()[0];
                // Children between the previous cluster and this one are copied unchanged.
                newElements.addAll(children.subList(nextRemainder, rangeStart));
                nextRemainder = rangeChange.getValue()[1];

                // Looks for successive changes connected to this one
                int j;
                // A later range joins the cluster only if it starts strictly before the current
                // end, and it can stretch that end. Example: {0,2} then {1,1} form one cluster
                // ending at 2, while an insertion at {2,2} starts a new cluster.
                for (j = i + 1; j < rangeChanges.size(); j++) {
                    Pair<Pair<Element2, Boolean>, int[]> candidate = rangeChanges.get(j);
                    if (candidate.getValue()[0] < nextRemainder) {
                        if (candidate.getValue()[1] > nextRemainder) {
                            nextRemainder = candidate.getValue()[1];
                        }
                    } else {
                        break;
                    }
                }

                int slotStart = rangeStart;
                int slotEnd = nextRemainder;
                ArrayList<List<Element2>> temp =
                        new ArrayList<>((slotEnd - slotStart) * 2 + 1);//保存槽插入的集合
                // temp alternates gap lists and child lists, so a cluster over children 3 and 4
                // gives [gap, [c3], gap, [c4], gap]. underlines2 holds, for each covered child,
                // the changes that cover exactly that child.
                List<List<Pair<Element2, Boolean>>> underlines2 = new ArrayList<>(slotEnd - slotStart);

                // List of unresolved changes.
                List<Pair<Element2, Boolean>> remainingChanges = new ArrayList<>();
                // The leading gap is added even when the cluster covers no child, so a pure
                // insertion still has index 0 to go into.
                temp.add(new ArrayList<>());
                for (int k = slotStart; k < slotEnd; k++) {
                    temp.add(ListUtil.newArrayList(children.get(k)));
                    temp.add(new ArrayList<>());
                    underlines2.add(new ArrayList<>());
                }
                // Each change in the cluster goes to one place chosen by its range. A flagged
                // insertion becomes a script with an empty base and a plain insertion goes into
                // the gap at its position as it is. A range over one child is queued for that
                // child, and a wider range is kept for wrapping.
                for (int k = i; k < j; k++) {
                    Pair<Pair<Element2, Boolean>, int[]> pair = rangeChanges.get(k);
                    int start = pair.getValue()[0];
                    int end = pair.getValue()[1];
                    int flag = pair.getValue()[2];
                    // Flag 1 (below the preceding child) becomes a Subscript with an empty base
                    // and flag 2 (above it) a ScriptElement with an empty base, so the mark
                    // becomes a script rather than inline content.
                    if (flag == 1) {
                        temp.get((start - slotStart) * 2).add(new Subscript(Group.emptyGroup(), Group.groupByDelimiters(Collections.singletonList(pair.getKey().getKey())), false, false));
                    } else if (flag == 2) {
                        temp.get((start - slotStart) * 2).add(new ScriptElement(Group.emptyGroup(), Group.groupByDelimiters(Collections.singletonList(pair.getKey().getKey())), false, false));
                    } else if (end == start) {
                        temp.get((start - slotStart) * 2).add(pair.getKey().getKey());
                    } else if (end == start + 1) {
                        // A change over a single child is inserted into that child by the
                        // recursion below, not placed beside it.
                        List<Pair<Element2, Boolean>> list = underlines2.get(start - slotStart);
                        list.add(pair.getKey());
                    } else {
                        // Changes over two or more children fit inside no single child, so they
                        // wrap the whole cluster once it is assembled.
                        remainingChanges.add(pair.getKey());
                    }
                }
                // Each covered child is replaced by the result of inserting its queued changes. An
                // empty queue gives back the child itself, because insertChanges returns old when
                // there are no changes.
                for (int k = 0; k < underlines2.size(); k++) {
                    List<Pair<Element2, Boolean>> underline = underlines2.get(k);
                    if (!underlines2.isEmpty()) {
                        temp.get(k * 2 + 1).set(0,
                                insertChanges(underline, temp.get(k * 2 + 1).get(0), bounds));
                    }
                }
                // Flattens the gaps and children back into one left-to-right list.
                List<Element2> collect =
                        temp.stream().flatMap(List::stream).collect(Collectors.toList());
                // When wide changes are present, the assembled cluster is handed to wrapChanges as
                // old, which may place it inside a fraction or root built from those changes.
                // Otherwise the pieces are spliced into the row directly.
                if (!remainingChanges.isEmpty()) {
                    newElements.add(wrapChanges(remainingChanges, collect));
                } else {
                    newElements.addAll(collect);
                }
                i = j;
            }

            // Children after the last cluster are copied unchanged.
            newElements.addAll(children.subList(nextRemainder, childrenCount));

            return Group.groupByDelimiters(newElements);
        } else if (old instanceof Subscript) {
            // Each change's box comes from its own getBoundBox, while the existing base and
            // subscript are measured through bounds. Smaller y counts as higher throughout.
            Subscript subscript = (Subscript) old;

            BoundBox base = bounds.apply(subscript.base);
            Element2 baseEl = subscript.base;

            BoundBox suffix = bounds.apply(subscript.subscript);
            Element2 suffixEl = subscript.subscript;

            // With an empty base there is no reference edge, so every change goes into the
            // subscript.
            if (base.isNonempty()) {
                List<Pair<Element2, Boolean>> topChanges = new ArrayList<>();
                List<Pair<Element2, Boolean>> bottomChanges = new ArrayList<>();
                List<Pair<Element2, Boolean>> centerChanges = new ArrayList<>();

                // Big operators stack the subscript under the base. A change entirely above the
                // base becomes a superscript, one entirely below the base joins the subscript and
                // one above the subscript's top joins the base. Any other change makes the whole
                // node get wrapped with all the changes.
                if (subscript.bigOperator) {
                    for (Pair<Element2, Boolean> change : changes) {
                        BoundBox changeBounds = change.getKey().getBoundBox();

                        if (changeBounds.getBottom() <= base.getTop()) {
                            centerChanges.add(change);
                        } else if (changeBounds.getTop() >= base.getBottom()) {
                            bottomChanges.add(change);
                        } else if (changeBounds.getBottom() <= suffix.getTop()) {
                            topChanges.add(change);
                        } else {
                            return wrapChanges(changes, Collections.singletonList(subscript));
                        }
                    }
                } else {
                    // Inline scripts sit to the right. A change ending left of the subscript joins
                    // the base, and one starting right of the base joins the subscript if its
                    // bottom reaches the subscript's top, else it becomes a superscript. A change
                    // overlapping the base horizontally wraps the whole node.
                    for (Pair<Element2, Boolean> change : changes) {
                        BoundBox changeBounds = change.getKey().getBoundBox();

                        if (changeBounds.getRight() <= suffix.getLeft()) {
                            topChanges.add(change);
                        } else if (changeBounds.getLeft() >= base.getRight()) {
                            if (changeBounds.getBottom() >= suffix.getTop()) {
                                bottomChanges.add(change);
                            } else {
                                centerChanges.add(change);
                            }
                        } else {
                            return wrapChanges(changes, Collections.singletonList(subscript));
                        }
                    }
                }

                // Without superscript changes the node stays a Subscript. Otherwise makeScripts
                // builds it from the updated parts, with the new superscript made from those
                // changes wrapped alone.
                if (centerChanges.isEmpty()) {
                    return new Subscript(
                            insertChanges(topChanges, baseEl, bounds),
                            insertChanges(bottomChanges, suffixEl, bounds),
                            subscript.bigOperator, subscript.displayStyle);
                } else {
                    return makeScripts(
                            insertChanges(topChanges, baseEl, bounds),
                            insertChanges(bottomChanges, suffixEl, bounds),
                            wrapChanges(centerChanges, Collections.emptyList()),
                            subscript.bigOperator, subscript.displayStyle);
                }
            } else {
                return new Subscript(
                        baseEl, insertChanges(changes, suffixEl, bounds),
                        subscript.bigOperator, subscript.displayStyle);
            }
        } else if (old instanceof ScriptElement) {
            // Mirrors the Subscript case: each change goes to the base, the superscript or a new
            // subscript below.
            ScriptElement superscript = (ScriptElement) old;

            BoundBox base = bounds.apply(superscript.base);
            Element2 baseEl = superscript.base;

            BoundBox suffix = bounds.apply(superscript.superscript);
            Element2 suffixEl = superscript.superscript;

            if (base.isNonempty()) {
                List<Pair<Element2, Boolean>> topChanges = new ArrayList<>();
                List<Pair<Element2, Boolean>> bottomChanges = new ArrayList<>();
                List<Pair<Element2, Boolean>> centerChanges = new ArrayList<>();

                // For a big operator, a change entirely below the base becomes a subscript, one
                // entirely above it joins the superscript and one below the superscript's bottom
                // joins the base. Anything else wraps the node.
                if (superscript.bigOperator) {
                    for (Pair<Element2, Boolean> change : changes) {
                        BoundBox changeBounds = change.getKey().getBoundBox();

                        if (changeBounds.getTop() >= base.getBottom()) {
                            bottomChanges.add(change);
                        } else if (changeBounds.getBottom() <= base.getTop()) {
                            centerChanges.add(change);
                        } else if (changeBounds.getTop() >= suffix.getBottom()) {
                            topChanges.add(change);
                        } else {
                            return wrapChanges(changes, Collections.singletonList(superscript));
                        }
                    }
                } else {
                    // Inline: a change left of the superscript joins the base. Right of the base,
                    // a change whose top is not below the superscript's bottom joins the
                    // superscript, and any lower one becomes a new subscript.
                    for (Pair<Element2, Boolean> change : changes) {
                        BoundBox changeBounds = change.getKey().getBoundBox();

                        if (changeBounds.getRight() <= suffix.getLeft()) {
                            topChanges.add(change);
                        } else if (changeBounds.getLeft() >= base.getRight()) {
                            if (changeBounds.getTop() <= suffix.getBottom()) {
                                centerChanges.add(change);
                            } else {
                                bottomChanges.add(change);
                            }
                        } else {
                            return wrapChanges(changes, Collections.singletonList(superscript));
                        }
                    }
                }

                // The node becomes a sub-superscript only when new subscript changes exist, and
                // those changes, wrapped alone, form the subscript.
                if (bottomChanges.isEmpty()) {
                    return new ScriptElement(
                            insertChanges(topChanges, baseEl, bounds),
                            insertChanges(centerChanges, suffixEl, bounds),
                            superscript.bigOperator, superscript.displayStyle);
                } else {
                    return makeScripts(
                            insertChanges(topChanges, baseEl, bounds),
                            wrapChanges(bottomChanges, Collections.emptyList()),
                            insertChanges(centerChanges, suffixEl, bounds),
                            superscript.bigOperator, superscript.displayStyle);
                }
            } else {
                // With an empty base, all changes go to the superscript.
                return new ScriptElement(
                        baseEl, insertChanges(changes, suffixEl, bounds),
                        superscript.bigOperator, superscript.displayStyle);
            }
        } else if (old instanceof SubSuperscript) {
            // subTop and superBottom bound the vertical band between the two scripts, and changes
            // are sorted against that band and the base.
            SubSuperscript subSuperscript = (SubSuperscript) old;

            BoundBox base = bounds.apply(subSuperscript.base);
            BoundBox subScript = bounds.apply(subSuperscript.subscript);
            BoundBox superScript = bounds.apply(subSuperscript.superscript);
            float subTop = subScript.getTop();
            float superBottom = superScript.getBottom();

            if (base.isNonempty()) {
                List<Pair<Element2, Boolean>> topChanges = new ArrayList<>();
                List<Pair<Element2, Boolean>> bottomChanges = new ArrayList<>();
                List<Pair<Element2, Boolean>> centerTop = new ArrayList<>();
                List<Pair<Element2, Boolean>> centerBottom = new ArrayList<>();

                // For a big operator, a change below the base joins the subscript and one above it
                // the superscript. A change lying between the superscript's bottom and the
                // subscript's top joins the base.
                if (subSuperscript.bigOperator) {
                    for (Pair<Element2, Boolean> change : changes) {
                        BoundBox changeBounds = change.getKey().getBoundBox();

                        if (changeBounds.getTop() >= base.getBottom()) {
                            bottomChanges.add(change);
                        } else if (changeBounds.getBottom() <= base.getTop()) {
                            centerBottom.add(change);
                        } else if (changeBounds.getTop() >= superBottom
                                && changeBounds.getBottom() <= subTop) {
                            topChanges.add(change);
                        } else {
                            return wrapChanges(changes, Collections.singletonList(subSuperscript));
                        }
                    }
                } else {
                    // Inline: a change left of the superscript joins the base. Right of the base,
                    // a change below the superscript's bottom joins the subscript, one above the
                    // subscript's top joins the superscript, and one straddling both goes to
                    // centerTop.
                    for (Pair<Element2, Boolean> change : changes) {
                        BoundBox changeBounds = change.getKey().getBoundBox();

                        if (changeBounds.getRight() <= superScript.getLeft()) {
                            topChanges.add(change);
                        } else if (changeBounds.getLeft() >= base.getRight()) {
                            if (changeBounds.getTop() >= superBottom) {
                                bottomChanges.add(change);
                            } else if (changeBounds.getBottom() <= subTop) {
                                centerBottom.add(change);
                            } else {
                                centerTop.add(change);
                            }
                        } else {
                            return wrapChanges(changes, Collections.singletonList(subSuperscript));
                        }
                    }
                }

                // makeScripts takes (base, sub, sup), so bottomChanges feed the subscript and
                // centerBottom feeds the superscript.
                if (centerTop.isEmpty()) {
                    return makeScripts(
                            insertChanges(topChanges, subSuperscript.base, bounds),
                            insertChanges(bottomChanges, subSuperscript.subscript, bounds),
                            insertChanges(centerBottom, subSuperscript.superscript, bounds),
                            subSuperscript.bigOperator, subSuperscript.displayStyle);
                } else {
                    // A straddling change fits in neither script. The result is the updated base
                    // followed by every right-side change wrapped with no old content, and the
                    // existing subscript and superscript do not appear in it.
                    return Group.groupByDelimiters(Arrays.asList(
                            insertChanges(topChanges, subSuperscript.base, bounds),
                            wrapChanges(Stream.of(centerTop, bottomChanges, centerBottom)
                                    .flatMap(List::stream).collect(Collectors.toList()),
                                    Collections.emptyList())));
                }
            } else {
                // With an empty base, a change below the superscript's bottom joins the subscript
                // and one above the subscript's top joins the superscript. A change between the
                // two wraps the node.
                List<Pair<Element2, Boolean>> topChanges = new ArrayList<>();
                List<Pair<Element2, Boolean>> bottomChanges = new ArrayList<>();

                for (Pair<Element2, Boolean> change : changes) {
                    BoundBox changeBounds = change.getKey().getBoundBox();

                    if (changeBounds.getTop() >= superScript.getBottom()) {
                        topChanges.add(change);
                    } else if (changeBounds.getBottom() <= subScript.getTop()) {
                        bottomChanges.add(change);
                    } else {
                        return wrapChanges(changes, Collections.singletonList(subSuperscript));
                    }
                }

                return makeScripts(
                        subSuperscript.base,
                        insertChanges(topChanges, subSuperscript.subscript, bounds),
                        insertChanges(bottomChanges, subSuperscript.superscript, bounds),
                        subSuperscript.bigOperator, subSuperscript.displayStyle);
            }
        } else if (old instanceof Underscript) {
            // A change lying entirely above the base is read as a replacement for the accent, and
            // every other change goes into the base.
            Underscript underscript = (Underscript) old;

            BoundBox base = bounds.apply(underscript.base);
            Element2 baseEl = underscript.base;
            SymbolElement accent = underscript.accent;

            if (base.isNonempty()) {
                List<Pair<Element2, Boolean>> topChanges = new ArrayList<>();
                SymbolElement newAccent = null;

                // At most one such change is accepted, and only if toAccentSymbol maps it. A
                // second one, or one that does not map, makes the whole node get wrapped with all
                // the changes.
                for (Pair<Element2, Boolean> change : changes) {
                    if (change.getKey().getBoundBox().getBottom() < base.getTop()) {
                        SymbolElement newAccent2 = toAccentSymbol(change.getKey());
                        if (newAccent == null && newAccent2 != null) {
                            newAccent = newAccent2;
                        } else {
                            return wrapChanges(changes, Collections.singletonList(underscript));
                        }
                    } else {
                        topChanges.add(change);
                    }
                }

                // The old accent is kept when no replacement was found.
                return new Underscript(
                        insertChanges(topChanges, baseEl, bounds),
                        newAccent != null ? newAccent : accent);
            } else {
                // With an empty base, every change goes into the base.
                return new Underscript(insertChanges(changes, baseEl, bounds), accent);
            }
        } else if (old instanceof Overscript) {
            // Works like the Underscript case but below the base: a change entirely under the base
            // must map through toUnderscoreSymbol to replace the accent.
            Overscript overscript = (Overscript) old;

            BoundBox base = bounds.apply(overscript.base);

            if (base.isNonempty()) {
                List<Pair<Element2, Boolean>> bottomChanges = new ArrayList<>();
                SymbolElement newAccent = null;

                for (Pair<Element2, Boolean> change : changes) {
                    if (change.getKey().getBoundBox().getTop() > base.getBottom()) {
                        SymbolElement newAccent2 = toUnderscoreSymbol(change.getKey());
                        if (newAccent == null && newAccent2 != null) {
                            newAccent = newAccent2;
                        } else {
                            return wrapChanges(changes, Collections.singletonList(overscript));
                        }
                    } else {
                        bottomChanges.add(change);
                    }
                }

                // overscript.accent is kept when no replacement was found.
                return new Overscript(insertChanges(bottomChanges, overscript.base, bounds),
                        newAccent != null ? newAccent : overscript.accent);
            } else {
                return new Overscript(insertChanges(changes, overscript.base, bounds), overscript.accent);
            }
        } else if (old instanceof Fraction) {
            // The fraction line splits the plane: changes wholly above it go to the numerator and
            // changes wholly below it to the denominator.
            Fraction fraction = (Fraction) old;

            List<Pair<Element2, Boolean>> topChanges = new ArrayList<>();
            List<Pair<Element2, Boolean>> bottomChanges = new ArrayList<>();

            BoundBox base = bounds.apply(fraction.line);

            for (Pair<Element2, Boolean> change : changes) {
                BoundBox box = change.getKey().getBoundBox();
                if (box.getBottom() < base.getTop()) {
                    topChanges.add(change);
                } else if (box.getTop() > base.getBottom()) {
                    bottomChanges.add(change);
                } else {
                    // A change that reaches into the line's vertical extent cannot be assigned, so
                    // the fraction is wrapped whole with all the changes.
                    return wrapChanges(changes, Collections.singletonList(fraction));
                }
            }

            // The existing line symbol is reused as it is.
            return new Fraction(
                    insertChanges(topChanges, fraction.numerator, bounds),
                    insertChanges(bottomChanges, fraction.denominator, bounds),
                    fraction.line);
        } else if (old instanceof SquareRoot) {
            // Changes that end left of the radicand are read as a root index, and the rest go
            // under the radical.
            SquareRoot radical = (SquareRoot) old;

            List<Pair<Element2, Boolean>> radicands = new ArrayList<>();
            List<Pair<Element2, Boolean>> symbols = new ArrayList<>();

            BoundBox box;
            // With an empty radicand there is no left edge to compare against, so everything goes
            // under the radical.
            if ((box = bounds.apply(radical.radicand)).isNonempty()) {
                for (Pair<Element2, Boolean> change : changes) {
                    if (change.getKey().getBoundBox().getRight() <= box.getLeft()) {
                        symbols.add(change);
                    } else {
                        radicands.add(change);
                    }
                }
            } else {
                radicands.addAll(changes);
            }

            // Any index changes turn the root into a Presuperscript, with those changes wrapped
            // alone as the index.
            if (symbols.isEmpty()) {
                return new SquareRoot(
                        insertChanges(radicands, radical.radicand, bounds), radical.radical);
            } else {
                return new Presuperscript(
                        insertChanges(radicands, radical.radicand, bounds),
                        wrapChanges(symbols, Collections.emptyList()),
                        radical.radical);
            }
        } else if (old instanceof Presuperscript) {
            // A change ending left of the radicand joins the index, and one starting right of the
            // index joins the radicand. A change that passes both tests counts as index, and one
            // that passes neither wraps the node.
            Presuperscript presuperscript = (Presuperscript) old;

            List<Pair<Element2, Boolean>> radicands = new ArrayList<>();
            List<Pair<Element2, Boolean>> symbols = new ArrayList<>();

            BoundBox radicandBounds = bounds.apply(presuperscript.radicand);
            BoundBox indexBounds = bounds.apply(presuperscript.index);

            if (radicandBounds.isNonempty()) {
                for (Pair<Element2, Boolean> change : changes) {
                    BoundBox changeBounds = change.getKey().getBoundBox();

                    if (changeBounds.getRight() <= radicandBounds.getLeft()) {
                        symbols.add(change);
                    } else if (changeBounds.getLeft() >= indexBounds.getRight()) {
                        radicands.add(change);
                    } else {
                        return wrapChanges(changes, Collections.singletonList(presuperscript));
                    }
                }
            } else {
                // With an empty radicand only the index edge is used: a change right of it joins
                // the radicand and anything else joins the index.
                for (Pair<Element2, Boolean> change : changes) {
                    BoundBox changeBounds = change.getKey().getBoundBox();

                    if (changeBounds.getLeft() >= indexBounds.getRight()) {
                        radicands.add(change);
                    } else {
                        symbols.add(change);
                    }
                }
            }

            return new Presuperscript(
                    insertChanges(radicands, presuperscript.radicand, bounds),
                    insertChanges(symbols, presuperscript.index, bounds),
                    presuperscript.radical);
        } else if (old instanceof MatrixElement) {
            // The matrix is mapped onto a grid whose odd indices are real rows and columns and
            // whose even indices are the gaps around them, so a change can land in a cell or open
            // a new row or column.
            MatrixElement matrix = (MatrixElement) old;

            ArrayList<float[]> xRanges = new ArrayList<>();
            ArrayList<float[]> yRanges = new ArrayList<>();

            // Cells interleaved with empty slots before, between and after them
            ArrayList<List<Pair<Element2, List<Pair<Element2, Boolean>>>>> table = new ArrayList<>();
            table.add(new ArrayList<>());

            // tableHeight is 2 * rows + 1 (gap, row, gap, ..., gap). table starts with the first
            // gap row, and each pass of the loop appends a real row and the gap after it.
            int tableHeight = matrix.rows.size() * 2 + 1;
            int tableWidth = 1;

            for (int i = 0; i < matrix.rows.size(); i++) {
                RowElement row = matrix.rows.get(i);

                List<Pair<Element2, List<Pair<Element2, Boolean>>>> tableRow =
                        new ArrayList<>(row.children.size() * 2 + 1);
                // Each real row also alternates gap cells, which are empty groups, with cells,
                // starting and ending with a gap.
                tableRow.add(new Pair<>(Group.emptyGroup(), new ArrayList<>()));

                float[] yBounds = new float[]{Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY};

                for (int j = 0; j < row.children.size(); j++) {
                    Element2 cell = row.children.get(j);

                    tableRow.add(new Pair<>(cell, new ArrayList<>()));
                    tableRow.add(new Pair<>(Group.emptyGroup(), new ArrayList<>()));

                    BoundBox cellBounds = bounds.apply(cell);

                    // xRanges[j] is the union of the horizontal extents of the j-th cell in every
                    // row that has one.
                    if (j < xRanges.size()) {
                        float[] xBounds = xRanges.get(j);

                        if (cellBounds.getLeft() < xBounds[0]) {
                            xBounds[0] = cellBounds.getLeft();
                        }
                        if (cellBounds.getRight() > xBounds[1]) {
                            xBounds[1] = cellBounds.getRight();
                        }
                    } else {
                        xRanges.add(new float[]{cellBounds.getLeft(), cellBounds.getRight()});
                    }

                    // yBounds collects the row's highest top and lowest bottom. A row with no
                    // cells keeps +inf and -inf.
                    if (cellBounds.getTop() < yBounds[0]) {
                        yBounds[0] = cellBounds.getTop();
                    }
                    if (cellBounds.getBottom() > yBounds[1]) {
                        yBounds[1] = cellBounds.getBottom();
                    }
                }

                yRanges.add(yBounds);

                if (tableRow.size() > tableWidth) {
                    tableWidth = tableRow.size();
                }
                table.add(tableRow);
                table.add(new ArrayList<>());
            }

            // Pads every row to the width of the widest row
            for (int i = 0; i < tableHeight; i++) {
                // Gap rows start empty and short rows lack trailing cells. Padding with empty
                // groups lets any grid index found below be looked up.
                List<Pair<Element2, List<Pair<Element2, Boolean>>>> row = table.get(i);
                while (row.size() < tableWidth) {
                    row.add(new Pair<>(Group.emptyGroup(), new ArrayList<>()));
                }
            }

            // xSlots and ySlots list boundaries in order: -inf, then each column's or row's start
            // and end. A center beyond boundary b but not beyond b + 1 lies in grid index b.
            float[] xSlots = new float[tableWidth];
            float[] ySlots = new float[tableHeight];

            boolean[] usedCol = new boolean[xSlots.length];
            boolean[] usedRow = new boolean[ySlots.length];

            xSlots[0] = Float.NEGATIVE_INFINITY;
            ySlots[0] = Float.NEGATIVE_INFINITY;

            // Fills ySlots pairwise from yRanges and marks each real row used, so existing rows
            // survive. A gap row is kept only if a change lands in it.
            for (int i = 0, j = 1; j < ySlots.length; j += 2, i++) {
                usedRow[j] = true;
                float[] bounds2 = yRanges.get(i);
                ySlots[j] = bounds2[0];
                ySlots[j + 1] = bounds2[1];
            }

            // Columns are filled and marked the same way as rows.
            for (int i = 0, j = 1; j < xSlots.length; j += 2, i++) {
                usedCol[j] = true;
                float[] bounds2 = xRanges.get(i);
                xSlots[j] = bounds2[0];
                xSlots[j + 1] = bounds2[1];
            }

            // Each change is placed by the center of its box.
            for (Pair<Element2, Boolean> change : changes) {
                BoundBox box = change.getKey().getBoundBox();

                float x = box.getCenterX();
                float y = box.getCenterY();

                int indX = 0;
                int indY = 0;

                // indY ends one below the first boundary not less than y. Since ySlots[0] is -inf,
                // a finite y never stops at 0. Rows at y 0..10 and 20..30 give {-inf, 0, 10, 20,
                // 30}: y = 15 stops at index 3, so indY = 2 (the gap between the rows), while y =
                // 5 gives indY = 1. A y beyond every boundary lands in the last gap.
                for (; indY < ySlots.length; indY++) {
                    if (y <= ySlots[indY]) {
                        break;
                    }
                }
                indY--;

                for (; indX < xSlots.length; indX++) {
                    if (x <= xSlots[indX]) {
                        break;
                    }
                }
                indX--;

                // Marking a gap row or column as used is what creates a new row or column in the
                // result.
                usedRow[indY] = true;
                usedCol[indX] = true;

                table.get(indY).get(indX).getValue().add(change);
            }

            // Only used rows and columns are rebuilt. Cells with no changes come back as they were
            // because their change lists are empty, and an empty gap cell in a used row stays an
            // empty group.
            ArrayList<RowElement> newRows = new ArrayList<>();
            for (int i = 0; i < tableHeight; i++) {
                if (usedRow[i]) {
                    List<Pair<Element2, List<Pair<Element2, Boolean>>>> row = table.get(i);

                    ArrayList<Element2> newRow = new ArrayList<>();

                    for (int j = 0; j < tableWidth; j++) {
                        if (usedCol[j]) {
                            Pair<Element2, List<Pair<Element2, Boolean>>> value = row.get(j);
                            Element2 element = insertChanges(value.getValue(), value.getKey(), bounds);
                            newRow.add(element);
                        }
                    }

                    newRows.add(new RowElement(newRow));
                }
            }

            return new MatrixElement(newRows);
        } else if (old instanceof CellElement) {
            // The changes pass straight through to the cell's content.
            CellElement cell = (CellElement) old;
            return new CellElement(insertChanges(changes, cell.content, bounds));
        } else if (old instanceof Operator2) {
            // The operator wrapper is not rebuilt: the updated operand is returned in its place.
            Operator2 operator = (Operator2) old;
            return insertChanges(changes, operator.operand, bounds);
        } else if (old instanceof Generated) {
            // The generated node is dropped, and the changes stand alone.
            return wrapChanges(changes, Collections.emptyList());
        }

        // Any other node type is logged, and wrapChanges gets it as the surrounding content.
        LogUtil.i("Inserter", "Unknown type: " + old);
        return wrapChanges(changes, Collections.singletonList(old));

    }

    /**
     * Only a single change can keep old. A root with an empty radicand takes old as its radicand,
     * an overline shape puts old above the change's content, and an underline shape puts old below
     * it. In every other case the result is just the changes grouped, and old is not used.
     */
    public static Element2 wrapChanges(List<Pair<Element2, Boolean>> changes, List<Element2> old) {
        if (changes.size() == 1) {
            Element2 change = unwrapSingle(changes.get(0).getKey());
            // isNestedRow on the radicand means it holds no leaf at all, so the written radical is
            // placed around old.
            if (change instanceof SquareRoot && isNestedRow(((SquareRoot) change).radicand)) {
                SquareRoot sqrt = (SquareRoot) change;
                return new Group(Collections.<Element2>singletonList(
                        new SquareRoot(Group.groupByDelimiters(old), sqrt.radical)));
            } else {
                // Overline is tested first. For a fraction whose numerator is empty, old fills the
                // numerator and the fraction keeps its denominator and line.
                Pair<Element2, SymbolElement> overline = extractOverline(change);
                if (overline != null) {
                    return new Fraction(
                            Group.groupByDelimiters(old), overline.getKey(), overline.getValue());
                }

                // For a fraction whose denominator is empty, old fills the denominator.
                Pair<Element2, SymbolElement> underline = extractUnderline(change);
                if (underline != null) {
                    return new Fraction(
                            underline.getKey(), Group.groupByDelimiters(old), underline.getValue());
                }
            }
        }

        // Only the keys are used; the booleans play no part here.
        return Group.groupByDelimiters(changes.stream()
                .map(Pair::getKey).collect(Collectors.toList()));
    }

    // Flattens nested groups and operators into a single list of components.
    public static void flatten(List<Element2> components, ArrayList<Element2> flatComponents) {
        // The recursion keeps the leaves in left-to-right order, and Operator2 wrappers are
        // removed along with the groups.
        for (Element2 component : components) {
            if (component instanceof Group || component instanceof Operator2) {
                flatten(component.getChildren(), flatComponents);
            } else {
                flatComponents.add(component);
            }
        }
    }

    /**
     * boundaries must be the slot array built in insertChanges, with convertedChildren.size() + 1
     * entries, and convertedChildren must not be empty because the flag step indexes it.
     */
    public static int[] findSlot(
            Element2 change, float[] boundaries,
            ArrayList<Element2> convertedChildren, Function<Element2, BoundBox> bounds) {
        int originalSize = convertedChildren.size();

        BoundBox box = change.getBoundBox();
        float cLeft = box.getLeft();
        float cRight = box.getRight();

        int start = 0;
        int end = 0;

        // Indices of the first and last slots the change overlaps
        int slotFirst = -1;
        int slotLast = -1;

        // Slot i is hit when the closed interval boundaries[i]..boundaries[i+1] meets the change's
        // extent, and touching edges count.
        for (int i = 0; i < originalSize; i++) {
            float left = boundaries[i];
            float right = boundaries[i + 1];

            if (left <= cRight && cLeft <= right) {
                if (slotFirst == -1) {
                    slotFirst = i;
                }
                slotLast = i;
            }
        }

        // A change outside every slot goes before the first child if its center is at or left of
        // the first edge, and after the last child otherwise.
        if (slotFirst == -1) {
            // The change overlaps no slot
            float center = box.getCenterX();
            if (center <= boundaries[0]) {
                start = 0;
            } else {
                start = originalSize;
            }
            end = start;
        } else {
            Element2 leftElement = convertedChildren.get(slotFirst);
            Element2 rightElement = convertedChildren.get(slotLast);

            BoundBox leftBox = bounds.apply(leftElement);
            BoundBox rightBox = bounds.apply(rightElement);

            float l;
            float r;

            // A lone symbol is reduced to its center point, so only the center decides which
            // children it covers, while larger changes use their full extent.
            if (isSingleSymbol(change)) {
                // A single symbol is placed by its horizontal center
                float center = 0.5f * (box.getLeft() + box.getRight());
                l = center;
                r = l;
            } else {
                l = box.getLeft();
                r = box.getRight();
            }

            int charBoundaryRight = slotLast;

            // Positions past which the change no longer covers the outer children
            float leftBoundary;
            // A child counts as covered on the left only if the change starts before three
            // quarters of its width (for a single symbol) or before its right edge (for anything
            // else). On the right, the change must reach a quarter of the way into the child, or
            // its left edge.
            if (isSingleSymbol(leftElement)) {
                leftBoundary = 0.25f * leftBox.getLeft() + 0.75f * leftBox.getRight();
            } else {
                leftBoundary = leftBox.getRight();
            }

            float rightBoundary;
            if (isSingleSymbol(rightElement)) {
                rightBoundary = 0.75f * rightBox.getLeft() + 0.25f * rightBox.getRight();
            } else {
                rightBoundary = rightBox.getLeft();
            }

            // Reaching the right boundary means the last hit child is covered, so the exclusive
            // end moves past it.
            if (r >= rightBoundary) {
                charBoundaryRight++;
            }

            int charBoundaryLeft = slotFirst;

            // Worked case: symbol children at 0..10 and 20..30 give slots {0, 15, 30}. A symbol at
            // 12..14 hits only slot 0, and its center 13 passes both 2.5 and 7.5, so both bounds
            // become 1 and the result is an insertion at 1, between the children.
            if (l >= leftBoundary) {
                charBoundaryLeft++;
                // If the change starts past the first hit child but does not cover the last, the
                // left bound overtakes the right and the range collapses to an insertion at the
                // left bound.
                if (charBoundaryLeft > charBoundaryRight) {
                    start = charBoundaryLeft;
                    end = start;
                } else {
                    start = charBoundaryLeft;
                    end = charBoundaryRight;
                }
            } else {
                start = slotFirst;
                end = charBoundaryRight;
            }
        }

        // The flag is computed only for insertions, against the child before the insertion point,
        // or the first child when inserting at 0. Only symbols and accent nodes are tested.
        int flag = 0;
        if (start == end) {
            Element2 element =
                    convertedChildren.get(start > 0 ? start - 1 : 0);
            BoundBox box3 = bounds.apply(element);

            if (element instanceof SymbolElement || element instanceof Overscript || element instanceof Underscript) {
                // Above means the change's bottom is higher than the child's vertical center and
                // its top is higher than the child's top. Below is the mirror test, and a change
                // that fits neither stays inline with flag 0.
                if (box.getBottom() < box3.getCenterY() && box.getTop() < box3.getTop()) {
                    flag = 2;
                } else if (box.getTop() > box3.getCenterY() && box.getBottom() > box3.getBottom()) {
                    flag = 1;
                }
            }
        }
        return new int[]{start, end, flag};
    }

    /**
     * Turns a lone symbol, possibly wrapped in single-child groups, into a new symbol of the
     * mapped kind with the original confidence and traces. Any other shape, or a kind not in the
     * table, gives null, which the Overscript case treats as unplaceable.
     */
    public static SymbolElement toUnderscoreSymbol(Element2 change) {
        if (change instanceof SymbolElement) {
            String newSymbol = underscores.get(((SymbolElement) change).getKind());
            if (newSymbol != null) {
                return new SymbolElement(
                        Collections.singletonList(
                                new Candidate(newSymbol, ((SymbolElement) change).getConfidence())),
                        change.getTraces());
            } else {
                return null;
            }
        } else if (change instanceof Group) {
            List<Element2> elements = change.getChildren();
            if (elements.size() == 1) {
                return toUnderscoreSymbol(elements.get(0));
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Works like toUnderscoreSymbol but through the accents table, and is used by the Underscript
     * case for changes above the base.
     */
    public static SymbolElement toAccentSymbol(Element2 change) {
        if (change instanceof SymbolElement) {
            String newSymbol = accents.get(((SymbolElement) change).getKind());
            if (newSymbol != null) {
                return new SymbolElement(
                        Collections.singletonList(
                                new Candidate(newSymbol, ((SymbolElement) change).getConfidence())),
                        change.getTraces());
            } else {
                return null;
            }
        } else if (change instanceof Group) {
            List<Element2> elements = change.getChildren();
            if (elements.size() == 1) {
                return toAccentSymbol(elements.get(0));
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * True when every symbol in the tree has traces. Generated nodes count as resolvable without
     * looking inside, and any other node with no children is true.
     */
    public static boolean isResolvable(Element2<?> element) {
        if (element instanceof SymbolElement) {
            if (element.getTraces().isEmpty()) {
                LogUtil.i("Inserter", "Unavailable: " + ((SymbolElement) element).getKind());
                return false;
            } else {
                return true;
            }
        } else if (element instanceof Generated) {
            return true;
        }

        for (Element2<?> child : element.getChildren()) {
            if (!isResolvable(child)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only for a group whose descendants are all groups, so it detects structure with no
     * leaves. A group with no children is true and a bare symbol is false.
     */
    public static boolean isNestedRow(Element2<?> element) {
        if (element instanceof Group) {
            for (Element2 child : element.getChildren()) {
                if (!isNestedRow(child)) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Follows single-child chains down to a symbol. Any node on the way with zero or several
     * children gives false.
     */
    public static boolean isSingleSymbol(Element2<?> change) {
        if (change instanceof SymbolElement) {
            return true;
        }
        List<? extends Element2> children = change.getChildren();
        if (children.size() == 1) {
            return isSingleSymbol(children.get(0));
        } else {
            return false;
        }
    }

    /**
     * accents maps a recognized symbol kind to the kind toAccentSymbol builds, and several keys
     * share a value. underscores does the same for toUnderscoreSymbol and has a single entry.
     */
    public static final HashMap<String, String> accents = new HashMap<>();
    public static final HashMap<String, String> underscores = new HashMap<>();

    static {
        accents.put(".", "\u02d9"); // dot above
        accents.put("-", "\u203e"); // overline
        accents.put("\u223c", "~"); // tilde
        accents.put("\u2227", "\u02c6"); // hat
        accents.put("\u2228", "\u02c7"); // caron
        accents.put("v", "\u02c7"); // caron
        accents.put("/", "\u00b4"); // acute
        accents.put("\\", "`"); // grave
        accents.put("U", "\u02d8"); // breve
        accents.put("\u2192", "\u2192"); // vec
        accents.put("o", "\u02da"); // ring
        accents.put("O", "\u02da"); // ring
        accents.put("0", "\u02da"); // ring
        accents.put("\u00b0", "\u02da"); // ring

        underscores.put("-", "_"); // underscore
    }

    /**
     * Recognizes a bar with content under it. A fraction with an empty numerator yields its
     * denominator and line. An Overscript whose accent is the overline kind yields its base and a
     * new "-" symbol built from the accent's confidence and traces. Single-child groups are looked
     * through, and anything else gives null.
     */
    public static Pair<Element2, SymbolElement> extractOverline(Element2<?> change) {
        if (change instanceof Fraction && isNestedRow(((Fraction) change).numerator)) {
            return new Pair<>(((Fraction) change).denominator, ((Fraction) change).line);
        } else if (change instanceof Overscript) {
            SymbolElement accent = ((Overscript) change).accent;
            if ("\u203e".equals(accent.getKind())) {
                return new Pair<>(
                        ((Overscript) change).base,
                        new SymbolElement(
                                Collections.singletonList(
                                        new Candidate("-", accent.getConfidence())),
                                accent.getTraces()));
            }
        } else if (change instanceof Group) {
            List<? extends Element2> elements = change.getChildren();
            if (elements.size() == 1) {
                return extractOverline(elements.get(0));
            }
        }

        return null;
    }

    /**
     * The mirror of extractOverline: a fraction with an empty denominator yields its numerator and
     * line, and an Underscript with a "_" accent yields its base and a new "-" bar.
     */
    public static Pair<Element2, SymbolElement> extractUnderline(Element2<?> change) {
        if (change instanceof Fraction && isNestedRow(((Fraction) change).denominator)) {
            return new Pair<>(((Fraction) change).numerator, ((Fraction) change).line);
        } else if (change instanceof Underscript) {
            SymbolElement accent = ((Underscript) change).accent;
            if ("_".equals(accent.getKind())) {
                return new Pair<>(
                        ((Underscript) change).base,
                        new SymbolElement(
                                Collections.singletonList(
                                        new Candidate("-", accent.getConfidence())),
                                accent.getTraces()));
            }
        } else if (change instanceof Group) {
            List<? extends Element2> elements = change.getChildren();
            if (elements.size() == 1) {
                return extractUnderline(elements.get(0));
            }
        }

        return null;
    }

    /**
     * Strips single-child groups. A group with zero or several children is returned as it is.
     */
    public static Element2<?> unwrapSingle(Element2<?> change) {
        if (change instanceof Group) {
            List<? extends Element2> children = change.getChildren();
            if (children.size() == 1) {
                return unwrapSingle(children.get(0));
            }
        }
        return change;
    }

    /**
     * For inline scripts, a superscript that is content over an empty bar, or a subscript that is
     * an empty bar over content, is read as a fraction written beside the base. The other script
     * fills the empty side, and the base stays in front in a plain Group.
     */
    public static Element2 makeScripts(
            Element2<?> base, Element2<?> sub, Element2<?> sup,
            boolean bigOperator, boolean displayStyle) {
        if (!bigOperator) {
            Pair<Element2, SymbolElement> superUnderscore = extractUnderline(sup);
            Pair<Element2, SymbolElement> subOverscore = extractOverline(sub);

            // The superscript test runs first, so when both scripts are bar shapes the
            // superscript's bar becomes the line and the subscript is used whole as the
            // denominator.
            if (superUnderscore != null) {
                return new Group(Arrays.asList(
                        base,
                        new Fraction(
                                superUnderscore.getKey(),
                                sub,
                                superUnderscore.getValue())));
            } else if (subOverscore != null) {
                return new Group(Arrays.asList(
                        base,
                        new Fraction(
                                sup,
                                subOverscore.getKey(),
                                subOverscore.getValue())));
            }
        }

        // Big operators, and scripts with neither shape, always get a SubSuperscript.
        return new SubSuperscript(base, sub, sup, bigOperator, displayStyle);
    }
}
