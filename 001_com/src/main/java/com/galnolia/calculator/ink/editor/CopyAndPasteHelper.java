/*
 * Builds clipboard content from recognized math. collectCopyElements walks a selection's converted
 * reference tree and, depending on the editor's copy-and-paste mode, returns the selected math
 * elements, every math element of the whole converted content, or only digit-bearing generated
 * contents. The collectNumeric methods and containsDigit do that digit search recursively. copy
 * turns each element into LaTeX and writes a single clip.
 */
package com.galnolia.calculator.ink.editor;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.PersistableBundle;

import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.calculator.ink.converter.LatexConverter;
import com.galnolia.calculator.ink.converter.LatexWriter;
import com.galnolia.calculator.ink.graphics.BoundBox;
import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.Generated;
import com.galnolia.calculator.ink.model.IElement;
import com.galnolia.calculator.ink.model.MathElement;
import com.galnolia.calculator.ink.model.Reference2;
import com.galnolia.calculator.ink.model.SymbolElement;
import com.galnolia.calculator.ink.util.Alternative;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/** Helper class for CopyAndPaste operations */
public final class CopyAndPasteHelper implements ICopyAndPaste {


    // Detects DIGIT occurrences
    public static final Pattern DIGIT_PATTERN = Pattern.compile("[0-9]");

    /**
     * Collects the elements to copy. Mode 0 copies the math elements of the whole converted
     * content; mode 2 prefers generated numeric content when there is any.
     */
    public static ArrayList<IElement> collectCopyElements(Reference2 root, InkEditor doc) {
        // Only modes 0 and 2 change the result; any other value returns the selected math elements
        // as found.
        int copyAndPasteMode = doc.copyAndPasteMode;
        ArrayList<IElement> copyElems = new ArrayList<>();
        ArrayList<IElement> numericElems = new ArrayList<>();

        // Only spans directly referencing a MathElement are taken, and the digit-bearing generated
        // contents beneath each are gathered in the same pass.
        for (Reference2 line : root.children) {
            for (Reference2 span : line.children) {
                if (span.referenced instanceof MathElement) {
                    copyElems.add(((MathElement) span.referenced));
                    collectNumericSpans(span, numericElems);
                }
            }
        }
        // Once any math span was selected, mode 0 discards the selection and takes the math
        // children of every top-level element of the full converted content; with no selected math
        // it copies nothing.
        if (copyAndPasteMode == 0 && !copyElems.isEmpty()) {
            copyElems.clear();
            for (Element2 element : doc.getConvertedElement().children) {
                for (Object child : element.getChildren()) {
                    if (child instanceof MathElement) {
                        copyElems.add(((MathElement) child));
                    }
                }
            }
        } else if (copyAndPasteMode == 2 && !copyElems.isEmpty() && numericElems.isEmpty()) {
            // Mode 2 fallback when the selected references held no digit-bearing generated nodes:
            // search each selected element's first candidate instead, skipping elements without
            // candidates.
            for (IElement element : copyElems) {
                MathElement math = (MathElement) element;
                if (!math.getCandidates().isEmpty()) {
                    collectNumericLeaves(math.getCandidates().get(0).getContent(), numericElems);
                }
            }
        }
        // Example: in mode 2, a selected span whose generated child holds a symbol of kind "3"
        // yields just that content, not its enclosing math element.
        if (copyAndPasteMode == 2 && !numericElems.isEmpty()) {
            return numericElems;
        }

        return copyElems;
    }

    /**
     * Recursively gathers the contents of generated elements that contain a digit
     */
    public static void collectNumericLeaves(Element2 element, ArrayList set) {
        // A generated node ends the descent; its content is added whole when any symbol inside it
        // has a digit.
        if (element instanceof Generated) {
            Element2 content = ((Generated) element).content;
            if (containsDigit(content)) {
                set.add(content);
            }
        } else {
            for (Element2 child : (List<Element2>) element.getChildren()) {
                collectNumericLeaves(child, set);
            }
        }
    }

    public static void collectNumericSpans(Reference2 reference, ArrayList set) {
        if (reference.referenced instanceof Generated) {
            Element2 content = ((Generated) reference.referenced).content;
            if (containsDigit(content)) {
                set.add(content);
            }
        } else {
            for (Reference2 child : reference.children) {
                collectNumericSpans(child, set);
            }
        }
    }

    /**
     * True when any SymbolElement in the subtree has a kind containing an ASCII digit; a
     * non-symbol with no children gives false.
     */
    public static boolean containsDigit(Element2<?> content) {
        if (content instanceof SymbolElement) {
            String string = ((SymbolElement) content).getKind();
            return DIGIT_PATTERN.matcher(string).find();
        } else {
            for (Element2<?> child : content.getChildren()) {
                if (containsDigit(child)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Stores a list of document elements to the system clipboard
     *
     * @return true if anything was copied
     */
    public static boolean copy(List<? extends IElement> copyElems, ClipboardManager cb) {
        // plaintext holds the LatexWriter output, one element per line; boundsText holds one line
        // per element shaped latex%left,top,right,bottom.
        final StringBuilder plaintext = new StringBuilder();
        final StringBuilder boundsText = new StringBuilder();
        for (IElement element : copyElems) {
            Element2 elem;
            // A MathElement is copied as its first candidate; one with no candidates adds nothing
            // to either buffer.
            if (element instanceof MathElement) {
                List<Alternative<Element2>> candidates = ((MathElement) element).getCandidates();
                if (candidates.isEmpty()) {
                    continue;
                }
                elem = candidates.get(0).getContent();
            } else {
                elem = (Element2) element;
            }
            String selectedMatch = LatexConverter.toLatexString(elem);
            // Ellipsis commands and newlines become spaces so each element's LaTeX stays on one
            // boundsText line, since lines separate the records.
            selectedMatch = selectedMatch.replace("\\ldots ", " ").replace('\n', ' ');
            BoundBox bounds = elem.getContentBoundBox();
            LogUtil.i("CopyAndPasteHelper","Selected: " + selectedMatch);
            boundsText.append(selectedMatch);
            boundsText.append('%');
            boundsText.append(bounds.getLeft());
            boundsText.append(',');
            boundsText.append(bounds.getTop());
            boundsText.append(',');
            boundsText.append(bounds.getRight());
            boundsText.append(',');
            boundsText.append(bounds.getBottom());
            boundsText.append('\n');
            // On a write failure the error is logged and whatever LatexWriter already wrote is
            // still appended.
            StringWriter cache = new StringWriter();

            try {
                LatexWriter.writeLatex(elem, cache);
            } catch (IOException e) {
                LogUtil.w("PlainTextConverter",e);
            }

            cache.flush();
            plaintext.append(cache.toString());
            plaintext.append('\n');
        }
        // Empty only when no element had a candidate or the list was empty; then the clipboard is
        // left untouched.
        if (boundsText.length() > 0) {
            ClipData clip =
                    new ClipData(
                            "Spans",
                            new String[]{"text/plain"},
                            new ClipData.Item(plaintext.toString()));
            PersistableBundle desc = new PersistableBundle();
            // The bounds listing travels in the description extras, while the clip item carries
            // only the plain LaTeX text.
            desc.putString("text/vnd.galnolia.equation", boundsText.toString());
            clip.getDescription().setExtras(desc);
            cb.setPrimaryClip(clip);
            LogUtil.i("CopyAndPasteHelper","Copied");
            return true;
        } else {
            return false;
        }
    }
}
