/*
 * Function used as a rebuild callback: kind 0 builds a replacement MathElement from the converted
 * child list of the captured MathElement, and any other kind passes a Node to the captured
 * converter's visitNode.
 */
package com.galnolia.calculator.ink.model;

import com.galnolia.calculator.ink.graphics.BoundBox;
import com.galnolia.calculator.ink.util.Alternative;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public final class MathElementMapper implements Function {
    public final int kind;
    public final Object target;

    public MathElementMapper(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.util.function.Function
    public final Object apply(Object input) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                MathElement mathElement = (MathElement) target;
                List list = (List) input;
                Alternative<Element2> alternative = mathElement.getCandidates().get(0);
                // The default box is the union over all graphics of the original top alternative,
                // kept unless the symbol boxes give a non-empty one.
                BoundBox box = BoundBox.union(alternative.getContent().getAllGraphics().stream()
                        .map(new com.google.android.material.color.utilities.SchemeColorFunction(5)).iterator());
                // Only the first converted child is used, matching MathElement's single child;
                // rebuild never calls this with an empty list because it returns null first.
                Element2 element = (Element2) list.get(0);
                if (element instanceof Group) {
                    List<Element2> children = element.getChildren();
                    int size = children.size();
                    // drop trailing generated children
                    while (size > 0 && (children.get(size - 1) instanceof Generated)) {
                        size--;
                    }
                    // A group made only of generated children yields null and so removes the math
                    // element; [x, G, G] trims to size 1, while [G] trims to 0.
                    if (size == 0) {
                        return null;
                    }
                    // A new Group is built only when something was trimmed, and it wraps a subList
                    // view of the original children.
                    if (size < children.size()) {
                        element = new Group(children.subList(0, size));
                    }
                    ArrayList symbolBoxes = new ArrayList();
                    // The symbol boxes replace the default only if every symbol had graphics and
                    // their union is non-empty.
                    if (ElementModifier.collectSymbolBoxes(element, symbolBoxes)) {
                        BoundBox symbolBox = BoundBox.union(symbolBoxes.iterator());
                        if (symbolBox.isNonempty()) {
                            box = symbolBox;
                        }
                    }
                }
                // The replacement keeps just this alternative with its original confidence and the
                // same additional traces, and has no solver context.
                return new MathElement(Collections.singletonList(new Alternative(element, alternative.getConfidence())), mathElement.additionalTraces, box, null);
            default:
                ElementConverter elementConverter = (ElementConverter) target;
                Element2 node = (Element2) input;
                return elementConverter.visitNode((Node) node);
        }
    }
}
