/*
 * Merges a newly converted ink tree into an earlier unconverted one, and repositions the math
 * elements of a container inside the editor's bounds. mergeResults pairs top-level blocks of the
 * same type, then pairs their math and text-line children. For each math pair it hands the
 * unconverted values to Inserter.insertChanges. For each text-line pair, the converted characters
 * covered by an unconverted line are replaced with that line's words, and regroupCharacters
 * rebuilds the uncovered runs. The result is passed through EmptyListPruner, and the operator
 * helpers test the first or last non-blank symbol of a nested Group against two shared static
 * sets.
 */
package com.galnolia.calculator.ink.editor;

import com.google.android.material.color.utilities.w0;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.calculator.ink.analyzer.GenericRecognizer;
import com.galnolia.calculator.ink.converter.InkJsonConverter;
import com.galnolia.calculator.ink.graphics.BoundBox;
import com.galnolia.calculator.ink.graphics.Trace2;
import com.galnolia.calculator.ink.model.Character;
import com.galnolia.calculator.ink.model.Container;
import com.galnolia.calculator.ink.model.Diagram;
import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.MathElement;
import com.galnolia.calculator.ink.model.Marking;
import com.galnolia.calculator.ink.model.Generated;
import com.galnolia.calculator.ink.model.Group;
import com.galnolia.calculator.ink.model.Listing;
import com.galnolia.calculator.ink.model.SymbolElement;
import com.galnolia.calculator.ink.model.Table;
import com.galnolia.calculator.ink.model.Text;
import com.galnolia.calculator.ink.model.TextLineElement;
import com.galnolia.calculator.ink.model.WordElement;
import com.galnolia.calculator.ink.solver.SolverContext;
import com.galnolia.calculator.ink.util.Alternative;
import com.galnolia.calculator.ink.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Holds only static helpers; the two operator sets are the only shared state and are never changed
 * here.
 */
public final class ConversionMerger {
    /**
     * Symbols that make an expression end open, so something must follow. "+" and "-" are in both
     * sets, while "(" is only here.
     */
    public static final HashSet<String> openOperators = new HashSet<>(Arrays.asList("+", "-", "×", "÷", "/", ":", "("));
    /**
     * Symbols that may start an expression's continuation: ")", "!" and "%" appear only here, the
     * arithmetic operators in both sets.
     */
    public static final HashSet<String> closeOperators = new HashSet<>(Arrays.asList("+", "-", "×", "÷", "/", ":", ")", "!", "%"));

    /**
     * There are three outcomes. When unconverted has no children, converted is returned unpruned.
     * When converted has no children, unconverted is pruned and returned. Otherwise the merged
     * blocks are built in unconverted order, followed by converted blocks that no unconverted
     * block claimed.
     */
    public static com.galnolia.calculator.ink.model.Container mergeResults(com.galnolia.calculator.ink.model.Container unconverted, com.galnolia.calculator.ink.model.Container converted, InkEditor inkEditor) {
        com.galnolia.calculator.ink.model.Container container = unconverted;
        List<Element2> converteds = converted.children;
        List<Element2> unconverts = unconverted.children;
        if (!converteds.isEmpty()) {
            if (unconverts.isEmpty()) {
                return converted;
            } else {
                ArrayList arrayList = new ArrayList();
                // An ordered pool of converted blocks. A block is removed once claimed, so each
                // converted block joins at most the first unconverted block that matches it.
                Set<Element2> newAddedElements = new LinkedHashSet<>(converteds);
                // In MATHS or TEXT_BLOCK mode box overlap is not required, so the first
                // unconverted block of a type claims every remaining same-type, non-Marking
                // converted block.
                boolean isYunOrText = inkEditor.analyzerMode == GenericRecognizer.AnalyzerMode.MATHS || inkEditor.analyzerMode == GenericRecognizer.AnalyzerMode.TEXT_BLOCK;
                for (Element2 unconvert : unconverts) {
                    List<Element2> added = new ArrayList<>();
                    BoundBox unconvertedBoundBox = unconvert.getBoundBox();
                    for (Element2 element2 : newAddedElements) {
                        if (Objects.equals(unconvert.getTypeName(), element2.getTypeName())) {
                            // Marking blocks are never claimed here, so they stay in the pool and
                            // end up appended after the merged blocks.
                            if (!(element2 instanceof Marking) && (BoundBox.isIntersect(unconvertedBoundBox, element2.getContentBoundBox()) || isYunOrText)) {
                                added.add(element2);
                            }
                        }
                    }
                    // With no same-type converted block to merge, the unconverted block is kept
                    // unchanged.
                    if (added.isEmpty()) {
                        arrayList.add(unconvert);
                    } else {
                        newAddedElements.removeAll(added);
                        List<Element2> children = unconvert.getChildren();
                        // When this flatMap yields nothing, the unconverted block's own children
                        // are reused unchanged.
                        List<Element2> convertedChildren = (List) added.stream().flatMap(new w0(6)).collect(Collectors.toList());
                        if (!convertedChildren.isEmpty()) {
                            List<Element2> children2 = new ArrayList<>();
                            // Converted children not yet paired with any unconverted child;
                            // whatever remains is appended at the end of the merged children.
                            Set<Element2> elementsToMatch = new LinkedHashSet<>(convertedChildren);
                            // Maps each converted child to the unconverted children paired with
                            // it; several unconverted children can share one converted child.
                            Map<Element2, List<Element2>> newChildren = new HashMap<>();
                            for (Element2 element22 : children) {
                                // Only text lines and math are paired; every other child is copied
                                // through in its original position.
                                if (element22 instanceof TextLineElement || element22 instanceof MathElement) {
                                    Element2 elementToPreserve = element22;
                                    BoundBox boundBox = elementToPreserve.getBoundBox();
                                    LogUtil.i("Merger", "Unconverted box: " + boundBox);
                                    Element2 convertedMatch = null;
                                    for (Element2 convert : convertedChildren) {
                                        if (Objects.equals(convert.getTypeName(), elementToPreserve.getTypeName())) {
                                            BoundBox convertBoundBox = convert.getContentBoundBox();
                                            // For math, overlapping vertical extents are enough,
                                            // even when the boxes are far apart horizontally. For
                                            // example, tops and bottoms of 10..30 and 25..50
                                            // overlap.
                                            if (BoundBox.isIntersect(boundBox, convertBoundBox) || ((elementToPreserve instanceof MathElement) && boundBox.getTop() <= convertBoundBox.getBottom() && convertBoundBox.getTop() <= boundBox.getBottom())) {
                                                // Ambiguous when more than one converted element matches
                                                if (convertedMatch != null) {
                                                    // Breaking here ends the scan, so a later candidate
                                                    // cannot turn an ambiguous case back into a match.
                                                    convertedMatch = null;
                                                    break;
                                                }
                                                convertedMatch = convert;
                                            }
                                        }
                                    }
                                    // Fall back to a nearby math element when no box matched
                                    if (convertedMatch == null && (elementToPreserve instanceof MathElement)) {
                                        for (Element2 convert2 : convertedChildren) {
                                            // Requiring children guards the get(0) calls below.
                                            if ((convert2 instanceof MathElement) && !elementToPreserve.getChildren().isEmpty()) {
                                                BoundBox boundBox2 = convert2.getContentBoundBox();
                                                // Horizontal distance between the boxes, or 0 when
                                                // they overlap horizontally. Example: left..right of
                                                // 0..10 and 12..20 gives min(|12-10|, |0-20|) = 2.
                                                float hGap = boundBox.getLeft() > boundBox2.getRight() || boundBox2.getLeft() > boundBox.getRight() ? Math.min(Math.abs(boundBox2.getLeft() - boundBox.getRight()), Math.abs(boundBox.getLeft() - boundBox2.getRight())) : 0.0f;
                                                float vGap = boundBox.getTop() > boundBox2.getBottom() || boundBox2.getTop() > boundBox.getBottom() ? Math.min(Math.abs(boundBox2.getTop() - boundBox.getBottom()), Math.abs(boundBox.getTop() - boundBox2.getBottom())) : 0.0f;
                                                // Zero when the boxes overlap on both axes, so a
                                                // touching element always passes the distance test
                                                // below.
                                                float gap = hGap + vGap;
                                                // The gap must be under half of each box's height.
                                                // Example: heights 40 and 30 allow gaps below 15.
                                                if (gap < Float.POSITIVE_INFINITY && gap < boundBox2.getHeight() * 0.5f && gap < boundBox.getHeight() * 0.5f) {
                                                    // Sorted heights of the filtered graphics; index
                                                    // length/2 is the middle value for odd counts and
                                                    // the upper middle for even counts.
                                                    double[] spacings = convert2.getAllGraphics().stream().filter(new GraphicsTypeFilter()).mapToDouble(new GraphicsHeightGetter()).sorted().toArray();
                                                    // The gap must also be under half that middle height
                                                    // (or there are no graphics), and the first child
                                                    // must carry an underline or overline. There is no
                                                    // break, so the last qualifying element wins.
                                                    if ((spacings.length == 0 || gap < spacings[spacings.length / 2] / 2.0d) && (Inserter.extractUnderline((Element2) elementToPreserve.getChildren().get(0)) != null || Inserter.extractOverline((Element2) elementToPreserve.getChildren().get(0)) != null)) {
                                                        convertedMatch = convert2;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (convertedMatch != null) {
                                        // The first time a converted child is paired it leaves
                                        // elementsToMatch, so it is not appended again as an
                                        // unpaired child.
                                        List<Element2> list = newChildren.get(convertedMatch);
                                        if (list == null) {
                                            list = new ArrayList<>();
                                            newChildren.put(convertedMatch, list);
                                            elementsToMatch.remove(convertedMatch);
                                        }
                                        list.add(elementToPreserve);
                                    } else {
                                        // Unpaired text lines and math stay in place as they were.
                                        children2.add(elementToPreserve);
                                    }
                                } else {
                                    children2.add(element22);
                                }
                            }
                            // HashMap iteration order is not insertion order, so the groups are
                            // appended in no defined order relative to each other.
                            for (Map.Entry<Element2, List<Element2>> entry : newChildren.entrySet()) {
                                Element2 elementToMatch = entry.getKey();
                                List<Element2> elementsToPreserve = entry.getValue();
                                if (elementToMatch instanceof MathElement) {
                                    MathElement math = (MathElement) elementToMatch;
                                    androidx.appsearch.platformstorage.k transformer = new androidx.appsearch.platformstorage.k(6);
                                    // Without candidates the converted math is dropped (it already
                                    // left elementsToMatch) and only the unconverted elements are
                                    // added.
                                    if (!math.getCandidates().isEmpty()) {
                                        BoundBox boundBox3 = math.getContentBoundBox();
                                        Alternative<Element2> mathAlt = math.getCandidates().get(0);
                                        Element2 matchedValue = mathAlt.getContent();
                                        // Drop trailing generated elements
                                        if (matchedValue instanceof Group) {
                                            List<Element2> children3 = matchedValue.getChildren();
                                            int realIndex = children3.size();
                                            // Example: children [a, b, G1, G2], where G1 and G2
                                            // are Generated, stop at realIndex 2, giving a Group
                                            // of [a, b].
                                            while (realIndex > 0 && (children3.get(realIndex - 1) instanceof Generated)) {
                                                realIndex--;
                                            }
                                            if (realIndex < children3.size()) {
                                                matchedValue = new Group(children3.subList(0, realIndex));
                                            }
                                        }
                                        // Each pair holds an unconverted value and whether
                                        // Inserter.isResolvable accepted it. Rejected values are
                                        // given their element's box so insertChanges has a
                                        // position for them.
                                        ArrayList<Pair<Element2, Boolean>> preserved = new ArrayList<>();
                                        for (Element2 preservedElement : elementsToPreserve) {
                                            // The cast assumes every element paired with a math
                                            // key is a MathElement. The fallback pairs only
                                            // MathElements, and the box pass pairs only equal type
                                            // names.
                                            MathElement preservedMath = (MathElement) preservedElement;
                                            if (!preservedMath.getCandidates().isEmpty()) {
                                                Element2 preservedValue = preservedMath.getCandidates().get(0).getContent();
                                                if (Inserter.isResolvable(preservedValue)) {
                                                    LogUtil.i("Inserter", "AlignmentAvailable");
                                                    preserved.add(new Pair<>(preservedValue, true));
                                                } else {
                                                    LogUtil.i("Inserter", "AlignmentUnavailable");
                                                    preservedValue.boundBox = preservedMath.getBoundBox();
                                                    preserved.add(new Pair<>(preservedValue, false));
                                                }
                                                // The merged box grows to cover each unconverted
                                                // element that contributed a value.
                                                boundBox3 = BoundBox.union(boundBox3, preservedElement.getBoundBox());
                                            }
                                        }
                                        Collections.sort(elementsToPreserve, Comparator.comparingDouble(new ElementLeftGetter()));
                                        ArrayList<Element2> additionalElements = new ArrayList<>();
                                        // insertChanges receives the values in the unconverted
                                        // children's original order, the trimmed converted value
                                        // and the transformer.
                                        Element2 result = Inserter.insertChanges(preserved, matchedValue, transformer);
                                        ArrayList arrayList2 = new ArrayList(additionalElements.size() + 1);
                                        // The merged element keeps the first candidate's
                                        // confidence and carries no extra traces or solver
                                        // context.
                                        arrayList2.add(new MathElement(Collections.singletonList(new Alternative(result, mathAlt.getConfidence())), Collections.emptyList(), boundBox3, null));
                                        for (Element2 additional : additionalElements) {
                                            arrayList2.add(new MathElement(Collections.singletonList(new Alternative(additional, mathAlt.getConfidence())), Collections.emptyList(), additional.getBoundBox(), null));
                                        }
                                        elementsToPreserve = arrayList2;
                                    }
                                    children2.addAll(elementsToPreserve);
                                } else if (elementToMatch instanceof TextLineElement) {
                                    TextLineElement matchedTextElement = (TextLineElement) elementToMatch;
                                    LogUtil.i("Merger", "Correcting text");
                                    // Pairs each non-filtered unconverted line with a two-slot
                                    // range over convertedCharacters. The loop below treats -1 in
                                    // the first slot as unset.
                                    List<Pair<TextLineElement, int[]>> selected = (List) elementsToPreserve.stream().filter(new com.oplus.account.netrequest.intercepter.NullOrEmptyFilter(1)).map(new com.google.android.material.color.utilities.e(8)).collect(Collectors.toList());
                                    ArrayList<Pair<Character, WordElement>> convertedCharacters = new ArrayList<>();
                                    for (WordElement word : matchedTextElement.getChildren()) {
                                        for (Character character : word.getChildren()) {
                                            // Only characters with candidates get an index, so
                                            // ranges count recognized characters, not drawn ones.
                                            if (!character.candidates.isEmpty()) {
                                                convertedCharacters.add(new Pair<>(character, word));
                                                BoundBox characterBoundBox = character.getContentBoundBox();
                                                for (Pair<TextLineElement, int[]> match : selected) {
                                                    TextLineElement value = match.getKey();
                                                    if (BoundBox.isIntersect(characterBoundBox, value.getBoundBox())) {
                                                        int[] indexes = match.getValue();
                                                        if (indexes[0] == -1) {
                                                            // The range is half-open. Example: if a line
                                                            // overlaps the characters at indexes 2 and 3, it
                                                            // ends as start 2, end 4.
                                                            indexes[0] = convertedCharacters.size() - 1;
                                                        }
                                                        indexes[1] = convertedCharacters.size();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (!convertedCharacters.isEmpty()) {
                                        List<Element2> corrected = new ArrayList<>();
                                        ArrayList<WordElement> children4 = new ArrayList<>();
                                        List<Pair<TextLineElement, int[]>> toProcess = new ArrayList<>();
                                        for (Pair<TextLineElement, int[]> matched : selected) {
                                            LogUtil.i("Merger", "Selected: " + matched.getValue()[0] + ":" + matched.getValue()[1]);
                                            // A recorded end is at least 1, so an end of 0 means
                                            // the line overlapped no converted character; such
                                            // lines are kept whole.
                                            if (matched.getValue()[1] == 0) {
                                                corrected.add(matched.getKey());
                                            } else {
                                                toProcess.add(matched);
                                            }
                                        }
                                        // Ranges are walked in ascending order so the gaps between
                                        // them can be filled from left to right.
                                        Collections.sort(toProcess, Comparator.comparingInt(new PairFirstIntGetter()).thenComparingInt(new PairSecondIntGetter()));
                                        BoundBox boundBox4 = matchedTextElement.getContentBoundBox();
                                        int previousEnd = 0;
                                        for (Pair<TextLineElement, int[]> match2 : toProcess) {
                                            int start = match2.getValue()[0];
                                            int end = match2.getValue()[1];
                                            // Converted characters between the previous range and
                                            // this one are kept, regrouped into words. Example:
                                            // with 6 characters and ranges [1,3) and [4,5), the
                                            // runs [0,1), [3,4) and [5,6) are regrouped.
                                            if (start > previousEnd) {
                                                regroupCharacters(previousEnd, start, convertedCharacters, children4);
                                            }
                                            // The unconverted line's own words replace the
                                            // converted characters its range covered.
                                            Iterator<WordElement> it = match2.getKey().getChildren().iterator();
                                            while (it.hasNext()) {
                                                WordElement word2 = it.next();
                                                children4.add(word2);
                                            }
                                            // Taking the larger end keeps overlapping ranges from
                                            // re-adding characters already covered.
                                            if (end > previousEnd) {
                                                previousEnd = end;
                                            }
                                            boundBox4 = BoundBox.union(boundBox4, match2.getKey().getBoundBox());
                                        }
                                        // Converted characters after the last range are regrouped
                                        // as well.
                                        if (previousEnd < convertedCharacters.size()) {
                                            regroupCharacters(previousEnd, convertedCharacters.size(), convertedCharacters, children4);
                                        }
                                        // The rebuilt line has a single candidate with confidence
                                        // 1.0, and its box is the union of the converted line and
                                        // every replacing line.
                                        corrected.add(new TextLineElement((List) Collections.singletonList(new Alternative(children4, 1.0d)), Collections.emptyList(), boundBox4));
                                        // When no converted character had candidates, the
                                        // unconverted lines are added as-is and the converted line
                                        // is left out.
                                        elementsToPreserve = corrected;
                                    }
                                    children2.addAll(elementsToPreserve);
                                }
                            }
                            // Converted children that were never paired follow all preserved and
                            // merged ones.
                            children2.addAll(elementsToMatch);
                            children = children2;
                        }
                        // The block is rebuilt as the same kind as the unconverted block. Any
                        // other kind adds nothing here, and its claimed converted blocks have
                        // already left the pool.
                        if (unconvert instanceof com.galnolia.calculator.ink.model.Text) {
                            arrayList.add(new com.galnolia.calculator.ink.model.Text(children));
                        } else if (unconvert instanceof Diagram) {
                            arrayList.add(new Diagram(children));
                        } else if (unconvert instanceof Table) {
                            arrayList.add(new Table(children));
                        } else if (unconvert instanceof Marking) {
                            arrayList.add(new Marking(children));
                        } else if (unconvert instanceof Listing) {
                            arrayList.add(new Listing(children));
                        }
                    }
                }
                // Converted blocks that no unconverted block claimed, including all Markings, go
                // after the merged blocks in converted order.
                arrayList.addAll(newAddedElements);
                container = new com.galnolia.calculator.ink.model.Container(arrayList, Collections.emptyList());
            }
        }
        LogUtil.i("Merger", "Discarding" + InkJsonConverter.encode(container));
        // Pruning runs on both the merged container and the unconverted-only result, but not on
        // the early return of converted.
        com.galnolia.calculator.ink.model.Container container2 = (com.galnolia.calculator.ink.model.Container) (Element2) new EmptyListPruner().convert(container);
        LogUtil.i("Merger", "Discarded" + InkJsonConverter.encode(container2));
        return container2;
    }

    /**
     * Splits the half-open range [lastSelectionEnd, selectionStart) of convertedCharacters into
     * new words, starting a new word whenever the source word changes. Example: characters from
     * W1, W1, W2 become words [c0, c1] and [c2]. An empty range adds nothing.
     */
    public static void regroupCharacters(int lastSelectionEnd, int selectionStart, ArrayList<Pair<Character, WordElement>> convertedCharacters, ArrayList<WordElement> corrected) {
        List<com.galnolia.calculator.ink.model.Character> currentWord = new ArrayList<>();
        WordElement wordElement = null;
        for (int i = lastSelectionEnd; i < selectionStart; i++) {
            Pair<Character, WordElement> item = convertedCharacters.get(i);
            com.galnolia.calculator.ink.model.Character character = item.getKey();
            WordElement key = item.getValue();
            // Identity comparison: characters are grouped only while they come from the very same
            // WordElement object.
            if (key != wordElement) {
                if (!currentWord.isEmpty()) {
                    corrected.add(new WordElement(Collections.singletonList(new Alternative(currentWord, 1.0d))));
                    currentWord = new ArrayList<>();
                }
                wordElement = key;
            }
            currentWord.add(character);
        }
        // Flushes the last run, which the loop only closes when the source word changes.
        if (!currentWord.isEmpty()) {
            corrected.add(new WordElement(Collections.singletonList(new Alternative(currentWord, 1.0d))));
        }
    }

    /**
     * Descends into Groups through the first non-blank child until a SymbolElement decides.
     * Example: Group[Generated, Symbol ")"] gives true. A Group of only blank children, or a
     * non-symbol leaf, gives false.
     */
    public static boolean startsWithCloseOperator(Element2<?> element) {
        if (element instanceof Group) {
            for (Element2<?> e : element.getChildren()) {
                if (!isBlankElement(e)) {
                    return startsWithCloseOperator(e);
                }
            }
            return false;
        }
        if (element instanceof SymbolElement) {
            return closeOperators.contains(((SymbolElement) element).getKind());
        }
        return false;
    }

    /**
     * Generated elements are blank, and a Group is blank when all its children are, so an empty
     * Group counts as blank. Every other element is not blank.
     */
    public static boolean isBlankElement(Element2<?> element) {
        if (element instanceof Generated) {
            return true;
        }
        if (element instanceof Group) {
            for (Element2<?> e : element.getChildren()) {
                if (!isBlankElement(e)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Mirror of startsWithCloseOperator that walks children from the end. Example: Group[Symbol
     * "(", Generated] gives true.
     */
    public static boolean endsWithOpenOperator(Element2<?> element) {
        if (element instanceof Group) {
            ListIterator<? extends Element2> children = element.getChildren().listIterator(element.getChildren().size());
            while (children.hasPrevious()) {
                Element2<?> e = children.previous();
                if (!isBlankElement(e)) {
                    return endsWithOpenOperator(e);
                }
            }
            return false;
        }
        if (element instanceof SymbolElement) {
            return openOperators.contains(((SymbolElement) element).getKind());
        }
        return false;
    }

    /**
     * The input is returned unchanged when any grandchild is not a MathElement or when there are
     * none. Otherwise the math elements are rebuilt with new boxes inside a single Text.
     */
    public static com.galnolia.calculator.ink.model.Element2 alignElements(com.galnolia.calculator.ink.model.Element2<? extends com.galnolia.calculator.ink.model.Element2> element2, InkEditor inkEditor) {
        Element2 element2Alignment = element2;
        List<MathElement> lists = new ArrayList<>();
        LogUtil.i("Merger", "Aligning: " + element2Alignment.getChildren());
        Iterator<? extends Element2> it = element2.getChildren().iterator();
        while (it.hasNext()) {
            // Examines the children of each child, so only a two-level structure of blocks holding
            // math is aligned.
            Iterator<? extends Element2> it2 = it.next().getChildren().iterator();
            while (it2.hasNext()) {
                Element2 element2Alignment2 = it2.next();
                if (element2Alignment2 instanceof MathElement) {
                    lists.add((MathElement) element2Alignment2);
                } else {
                    // One non-math grandchild is enough to leave the whole input untouched.
                    return element2;
                }
            }
        }
        if (lists.size() == 0) {
            return element2;
        }
        Iterator<MathElement> it3 = lists.iterator();
        if (it3.hasNext()) {
            MathElement graphicsElement = it3.next();
            graphicsElement.getGraphics();
            throw null;
        }
        float totalMinSpacings = 0.0f;
        // Converts millimetres into view units. dpi/25.4 is pixels per millimetre, divided by the
        // matrix's scale of a unit radius. Example: dpi 254 with radius 1 gives 10 units per
        // millimetre.
        float scaleFactor = inkEditor.dpi / (inkEditor.getMatrix().mapRadius(1.0f) * 25.4f);
        int size = lists.size();
        float f = 0.0f / size;
        // 10 millimetres expressed in view units.
        float maxMinSpacings = 10.0f * scaleFactor;
        Math.max(f, maxMinSpacings);
        List<BoundBox> idealBoxes = new ArrayList<>(lists.size());
        BoundBox containerBoundBox = element2.getContentBoundBox();
        containerBoundBox.getLeft();
        containerBoundBox.getTop();
        Iterator<MathElement> it4 = lists.iterator();
        if (it4.hasNext()) {
            MathElement mathElement = it4.next();
            mathElement.getGraphics();
            throw null;
        }
        BoundBox containingBoundBoxSetting = inkEditor.getOrCreateBoundBox();
        // A 5 millimetre inset expressed in view units.
        float margin = 5.0f * scaleFactor;
        // Keep a margin inside the bounds when they are large enough
        if (containingBoundBoxSetting.getWidth() > 4.0f * margin && containingBoundBoxSetting.getHeight() > margin * 4.0f) {
            containingBoundBoxSetting = new BoundBox(margin + containingBoundBoxSetting.getLeft(), containingBoundBoxSetting.getRight() - margin, margin + containingBoundBoxSetting.getTop(), containingBoundBoxSetting.getBottom() - margin);
        }
        BoundBox alignStrokesFrame = BoundBox.union(idealBoxes.iterator());
        // Boxes are moved only when their union is not already inside the target bounds.
        if (!BoundBox.isContain(containingBoundBoxSetting, alignStrokesFrame)) {
            float strokesScale = 1.0f;
            if (alignStrokesFrame.getWidth() > containingBoundBoxSetting.getWidth() || alignStrokesFrame.getHeight() > containingBoundBoxSetting.getHeight()) {
                // The uniform scale is set by the tighter axis. Example: a 400x100 frame in a
                // 200x200 target gives min(0.5, 2) = 0.5.
                strokesScale = Math.min(containingBoundBoxSetting.getWidth() / alignStrokesFrame.getWidth(), containingBoundBoxSetting.getHeight() / alignStrokesFrame.getHeight());
                alignStrokesFrame = alignStrokesFrame.scale(strokesScale);
            }
            float totalMinSpacings2 = 0.0f;
            // Horizontal shift: negative when the frame overflows on the right, positive when it
            // starts left of the target. Example: frame right 260 and target right 250 give -10.
            if (alignStrokesFrame.getRight() > containingBoundBoxSetting.getRight()) {
                totalMinSpacings2 += containingBoundBoxSetting.getRight() - alignStrokesFrame.getRight();
            }
            if (alignStrokesFrame.getLeft() < containingBoundBoxSetting.getLeft()) {
                totalMinSpacings2 += containingBoundBoxSetting.getLeft() - alignStrokesFrame.getLeft();
            }
            if (alignStrokesFrame.getBottom() > containingBoundBoxSetting.getBottom()) {
                // Vertical shift computed the same way, from the bottom and then the top overflow.
                totalMinSpacings = 0.0f + (containingBoundBoxSetting.getBottom() - alignStrokesFrame.getBottom());
            }
            if (alignStrokesFrame.getTop() < containingBoundBoxSetting.getTop()) {
                totalMinSpacings += containingBoundBoxSetting.getTop() - alignStrokesFrame.getTop();
            }
            ListIterator<BoundBox> boxIterator = idealBoxes.listIterator();
            while (boxIterator.hasNext()) {
                BoundBox box = boxIterator.next();
                // Each box is scaled about the coordinate origin and then shifted by the same
                // offsets, so relative placement is preserved.
                boxIterator.set(new BoundBox((box.getLeft() * strokesScale) + totalMinSpacings2, (box.getRight() * strokesScale) + totalMinSpacings2, (box.getTop() * strokesScale) + totalMinSpacings, (box.getBottom() * strokesScale) + totalMinSpacings));
            }
        }
        // Each rebuilt element keeps its candidates, additional traces and solver context, and
        // takes the box at the same index.
        List<Element2> children = new ArrayList<>(lists.size());
        for (int i = 0; i < lists.size(); i++) {
            MathElement element4 = lists.get(i);
            List<Alternative<Element2>> transcriptions = element4.getCandidates();
            BoundBox bound = idealBoxes.get(i);
            List<Trace2> tmpTraces = element4.additionalTraces;
            SolverContext solverContext = element4.solverContext;
            children.add(new MathElement(transcriptions, tmpTraces, bound, solverContext));
        }
        // All aligned math goes into one Text block, and the container keeps every trace of the
        // input.
        return new com.galnolia.calculator.ink.model.Container(Collections.singletonList(new com.galnolia.calculator.ink.model.Text(children)), element2.getAllTraces());
    }
}
