/*
 * Static routines that draw a recognized element tree and raw ink traces on a canvas. Paints come
 * from a StyleSheet: first a root StyledPaints whose stroke width comes from mmToPx divided by the
 * canvas scale, then sub-contexts named after element type names, graphic types and roles such as
 * stroke, glyph or bounding-box. drawStrokes walks the tree through drawElement, which removes
 * each element's traces from a shared set, and then draws the traces left over with the processing
 * style. drawElement also lays out text-line glyphs and per-character placeholders on first use,
 * which writes into the model. drawIntersecting and drawSelections fill rectangles over matching
 * elements.
 */
package com.galnolia.calculator.ink.graphics;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.calculator.ink.model.Character;
import com.galnolia.calculator.ink.model.ChemicalElement;
import com.galnolia.calculator.ink.model.Container;
import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.Generated;
import com.galnolia.calculator.ink.model.MathElement;
import com.galnolia.calculator.ink.model.TextLineElement;
import com.galnolia.calculator.ink.model.WordElement;
import com.galnolia.calculator.ink.recognizer.Candidate;
import com.galnolia.calculator.ink.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A class containing functions for rendering elements using an existing
 * {@link android.graphics.Canvas}.
 */
public final class InkRenderer {

   

    /**
     * Finds the vertical band covered by the hit trace and all target traces. For every
     * MathElement one level below the container's children whose content box overlaps that band,
     * it fills the boxes of its Generated descendants.
     */
    public static void drawIntersecting(Trace2 hitTrace, List<Trace2> targetTraces, Container container,
                                        Matrix canvasMatrix, float mmToPx, StyleSheet styles, Canvas canvas) {
        
        
        // Dividing by mapRadius(1) turns the width into canvas units: mapRadius(1) is the average
        // radius a unit circle gets under the canvas matrix. At a scale of 2, the model width is
        // half as large, so it stays the same on screen.
        StyledPaints paints = styles
                .getPaintsForStrokeWidth(.01968504f * mmToPx /
                        canvasMatrix.mapRadius(1))
                .getSubContext("canvas");

        
        float minY, maxY;
        if (hitTrace != null) {
            // Without a hit trace, the band starts from the empty box's extent and is widened only
            // by the target traces.
            BoundBox bb = new Trace2(hitTrace.getPoints()).getBoundBox();
            minY = bb.getTop();
            maxY = bb.getBottom();
        } else {
            minY = BoundBox.EMPTY.getTop();
            maxY = BoundBox.EMPTY.getBottom();
        }
        //update the bound box y1 y2
        for (Trace2 trace : targetTraces) {
            BoundBox bb = trace.getBoundBox();
            // Example: a hit band of 10..20 and a target spanning 5..15 give a band of 5..20.
            if (bb.getTop() < minY)  minY = bb.getTop();
            if (bb.getBottom() > maxY) maxY = bb.getBottom();
        }

        //文档遍历
        for (Element2<?> element : container.children) {
            //行遍历
            for (Element2<?> subElement : element.getChildren()) {
                if (subElement instanceof MathElement) {
                    // The overlap test below includes the edges: a box at 20..30 against a band of
                    // 5..20 is filled, while a box at 21..30 is skipped.
                    BoundBox box = subElement.getContentBoundBox();

                    //求相交
                    if(!(box.getTop() <= maxY && minY <= box.getBottom()))
                        continue;

                    List<? extends GraphicObject> graphicObjects = subElement.getGraphics();//获取格式化后的graphic
                    if (graphicObjects.size() == 1) {
                        MathFormula formula = (MathFormula) graphicObjects.get(0);
                    }
                    // Fills with the canvas context's background paint, which the default style
                    // sheet sets to opaque white, using zero gap.
                    drawElementBoxes(subElement, 0, paints.backgroundPaint, canvas);
                }
            }
        }
    }

    /**
     * Renders a list of trace objects wrapped in a container.
     *
     * @param container the container
     * @param traces    the list of traces
     * @param isMod     whether the converted style and the content bounds are used
     * @param canvasMatrix a {@code Matrix} object representing the
     *        current transformation of the canvas
     * @param mmToPx the resolution in dots per inch
     * @param styles a {@link StyleSheet} object
     * @param canvas the {@link Canvas} to draw on
     */
    public static void drawStrokes(Container container, List<Trace2> traces,
                                   boolean isMod, Matrix canvasMatrix,
                                   float mmToPx, StyleSheet styles, Canvas canvas) {
        // Works on a copy so the caller's list is left unchanged. drawElement removes every trace
        // an element owns, so what remains afterwards are the traces no element covers.
        HashSet<Trace2> remainingTraces = new HashSet<>(traces);
        // Stroke widths and mmToPx for the walk are in canvas units, so they stay the same on
        // screen at any zoom.
        float canvasMmToPx = mmToPx / canvasMatrix.mapRadius(1);
        StyledPaints modelPaints = styles
                .getPaintsForStrokeWidth(.01968504f * canvasMmToPx);

        drawElement(container, modelPaints.getSubContext(isMod ? "converted" : "model"),
                    remainingTraces, isMod, canvas, canvasMmToPx);

        /* Draw the traces that were not covered by the element tree above. */
        StyledPaints processingPaints = modelPaints.getSubContext("processing");
        if (!remainingTraces.isEmpty()) {
            // The leftover traces use the /processing/stroke paint, which comes from the root
            // context, not from the model or converted subtree.
            Paint strokePaint = processingPaints.getSubContext("stroke").foregroundPaint;
            /* Skip drawing when the foreground color is fully transparent. */
            if (strokePaint.getColor() != 0x00000000) {
                for (Trace2 t : remainingTraces) {
                    canvas.drawPath(t.getPath(), strokePaint);
                }
            }
        }
    }

    /**
     * Recursive. A Generated element draws its content box grown by gap on all four sides and its
     * children are not visited; any other element recurses into its children. Example: gap 2 turns
     * a box of 10..20 into 8..22.
     */
    public static void drawElementBoxes(Element2<?> target, float gap, Paint paint, Canvas canvas) {

        if (target instanceof Generated) {
            BoundBox  tlBox = target.getContentBoundBox();
            canvas.drawRect(tlBox.getLeft() - gap, tlBox.getTop()- gap, tlBox.getRight() + gap, tlBox.getBottom() + gap ,paint);
        } else {
            for (Element2<?> child: target.getChildren()) {
                drawElementBoxes(child, gap, paint, canvas);
            }
        }
    }

    public static void drawElement(Element2<?> element, StyledPaints outerPaints, HashSet<Trace2> includeTraces,
                                    boolean isMod, Canvas canvas, float mmToPx) {
        // The style path grows by one type name per tree level, so class rules apply by type name
        // and path regexes see the full chain from the root.
        StyledPaints sp = outerPaints.getSubContext(element.getTypeName());

        
        if (element instanceof TextLineElement) {
            TextLineElement lineElement = (TextLineElement) element;
            StyledPaints glyphPaints = sp.getSubContext("glyph");

            // Glyphs are built once per line from the first alternative; valid stops a
            // rebuild on later frames.
            if (!lineElement.valid && !lineElement.candidates.isEmpty()) {
                BoundBox lineBox = lineElement.getBoundBox();
                LogUtil.i("text-line", "Target bound:" + lineBox);

                
                // Each character is paired with the exclusive end offset of its text in lineText;
                // these offsets are later used as substring bounds.
                ArrayList<Pair<Character, Integer>> charRanges = new ArrayList<>();
                StringBuilder lineTextBuilder = new StringBuilder();

                for (WordElement word : lineElement.candidates.get(0).getContent()) {
                    for (Character symbol : word.getChildren()) {
                        String text = symbol.text;
                        
                        // A missing text is taken from the symbol's first candidate, with U+2423
                        // (open box) replaced by a space, and stored back into symbol.text. With
                        // no candidates the character adds nothing and its text stays null.
                        if (text == null) {
                            List<Candidate> candidates = symbol.candidates;
                            text = candidates.isEmpty() ? "" : (symbol.text = candidates.get(0).getContent().replace('\u2423', ' '));
                        }
                        lineTextBuilder.append(text);
                        // Example: symbols with text "a" and "bc" record end offsets 1 and 3.
                        charRanges.add(new Pair<>(symbol, lineTextBuilder.length()));
                    }
                }

                
                String lineText = lineTextBuilder.toString();
                Rect textRect = new Rect();

                int strLen = lineText.length();
                Paint paint = glyphPaints.foregroundPaint;
                // These bounds are measured at the paint's own text size and are used only as
                // proportions; ux scales them to the line box.
                paint.getTextBounds(lineText, 0, strLen, textRect);

                
                float x, y, ux;
                // Compares aspect ratios by cross-multiplying. If the text is relatively wider
                // than the box, it fills the width and is centred vertically; otherwise it fills
                // the height and is centred horizontally. Example: a 100×20 box and 50×10 text
                // give 1000 ≥ 1000, so ux = 2. The 1e-7 prevents division by zero for empty text.
                if (lineBox.getHeight() * textRect.width() >=
                        lineBox.getWidth() * textRect.height()) {
                    ux = (lineBox.getWidth() / (textRect.width() + 1e-7f));
                    x = lineBox.getLeft() - textRect.left * ux;
                    y = lineBox.getBottom() - (lineBox.getHeight() - textRect.height() *
                            ux) * .5f - textRect.bottom * ux;
                } else {
                    ux = (lineBox.getHeight() / (textRect.height() + 1e-7f));
                    x = lineBox.getLeft() + (lineBox.getWidth() - textRect.width() *
                            ux) * .5f - textRect.left * ux;
                    y = lineBox.getBottom() - textRect.bottom * ux;
                }

                
                // The offsets move the centre of the text bounds to the origin, so the glyph box
                // is centred on the line box. Example: text bounds 0..50 give offsetX −25, and the
                // box spans cx − 25·ux to cx + 25·ux.
                float cx = lineBox.getCenterX(),
                        cy = lineBox.getCenterY(),
                        offsetX = -(textRect.left + textRect.right) * .5f,
                        offsetY = -(textRect.top + textRect.bottom) * .5f;
                lineElement.glyph = new GlyphObject(lineText,
                        new Point2(x, y), ux, new BoundBox(
                        cx + (textRect.left + offsetX) * ux,
                        cx + (textRect.right + offsetX) * ux,
                        cy + (textRect.top + offsetY) * ux,
                        cy + (textRect.bottom + offsetY) * ux));

                
                // Per-character placeholders are built only when the whole line does not match
                // ARABIC_HEBREW_PATTERN; matches() requires the full string to match.
                if (!TextLineElement.ARABIC_HEBREW_PATTERN.matcher(lineText).matches()) {
                    float leftOffset = 0;
                    int lastCharIdx = 0;
                    for (Pair<Character, Integer> pair : charRanges) {
                        int currentCharIdx = pair.getValue();
                        Rect charRect = new Rect();
                        // Each character's box comes from the bounds of its own substring, shifted
                        // right by leftOffset. leftOffset is the measured advance of all earlier
                        // text, so the boxes run left to right and use the same centring and scale
                        // as the glyph box.
                        paint.getTextBounds(lineText, lastCharIdx, currentCharIdx, charRect);

                        BoundBox charBox = new BoundBox(
                                cx + (charRect.left + leftOffset + offsetX) * ux,
                                cx + (charRect.right + leftOffset + offsetX) * ux,
                                cy + (charRect.top + offsetY) * ux,
                                cy + (charRect.bottom + offsetY) * ux);
                        pair.getKey().graphic = new PlaceholderObject(charBox);
                        leftOffset += paint.measureText(lineText, lastCharIdx, currentCharIdx);
                        lastCharIdx = currentCharIdx;
                    }
                }

                // valid is set only after the glyph and placeholders exist. A line with no
                // candidates stays invalid and is checked again on every call.
                lineElement.valid = true;
            }
        } else if (element instanceof MathElement) {
            ((MathElement) element).setColor(sp.getSubContext("generated")
                    .foregroundPaint.getColor());
            // The returned list is not used here; the graphics drawn below come from getGraphics.
            element.getAllGraphics();
        }

        
        // Both paints come from the same cached bounding-box context. By default its foreground is
        // transparent, so boxes are drawn only when a rule sets a colour.
        Paint strokePaint = sp.getSubContext("bounding-box").foregroundPaint;
        Paint fillPaint = sp.getSubContext("bounding-box").backgroundPaint;
        if (strokePaint.getColor() != 0x00000000 || fillPaint.getColor() != 0x00000000) {
            
            // An inverted box, such as one for an element with no content, fails the check below
            // and draws nothing.
            BoundBox box = isMod ? element.getContentBoundBox() : element.getBoundBox();
            float x1 = box.getLeft(), x2 = box.getRight(),
                    y1 = box.getTop(), y2 = box.getBottom();
            if (x1 <= x2 && y1 <= y2) {
                
                // The fill goes first so the outline is drawn on top of it.
                if (fillPaint.getColor() != 0x00000000) {
                    canvas.drawRect(x1, y1, x2, y2, fillPaint);
                }

                
                if (strokePaint.getColor() != 0x00000000) {
                    canvas.drawRect(x1, y1, x2, y2, strokePaint);
                }
            }
        }

        
        List<Trace2> traces = element.getTraces();
        if (!traces.isEmpty()) {
            
            Paint paint = sp.getSubContext("stroke").foregroundPaint;
            if (paint.getColor() != 0x00000000) {
                for (Trace2 trace : traces) {
                    // A trace is drawn only if no earlier element has drawn it, so shared traces
                    // are drawn at most once in the whole walk.
                    if (includeTraces.contains(trace)) {
                        canvas.drawPath(trace.getPath(), paint);
                    }
                }
            }
            
            // Traces are removed even when the stroke paint is transparent, so hidden strokes are
            // not drawn again by the leftover pass in drawStrokes.
            includeTraces.removeAll(traces);
        }

        
        
        List<? extends GraphicObject> graphics = element.getGraphics();
        if (!graphics.isEmpty()) {
            for (GraphicObject graphic : graphics) {
                
                Paint paint = sp.getSubContext(graphic.getType()).foregroundPaint;
                if (paint.getColor() != 0x00000000) {
                    graphic.draw(paint, canvas, mmToPx);
                }
            }
        }

        // Chemical elements draw their kind string using the same fit-to-box calculation as text
        // lines, but through a scaling matrix.
        if (element instanceof ChemicalElement) {
            BoundBox lineBox = element.getBoundBox();
            String lineText = ((ChemicalElement) element).getKind();
            StyledPaints glyphPaints = sp.getSubContext("glyph");
            Rect textRect = new Rect();

            int strLen = lineText.length();
            Paint paint = glyphPaints.foregroundPaint;
            paint.getTextBounds(lineText, 0, strLen, textRect);

            
            float x, y, ux;
            if (lineBox.getHeight() * textRect.width() >=
                    lineBox.getWidth() * textRect.height()) {
                ux = (lineBox.getWidth() / (textRect.width() + 1e-7f));
                x = lineBox.getLeft() - textRect.left * ux;
                y = lineBox.getBottom() - (lineBox.getHeight() - textRect.height() *
                        ux) * .5f - textRect.bottom * ux;
            } else {
                ux = (lineBox.getHeight() / (textRect.height() + 1e-7f));
                x = lineBox.getLeft() + (lineBox.getWidth() - textRect.width() *
                        ux) * .5f - textRect.left * ux;
                y = lineBox.getBottom() - textRect.bottom * ux;
            }

            // Scaling about (x, y) keeps drawText's anchor at (x, y) while enlarging the glyphs by
            // ux. The stroke width is divided by ux so it matches the unscaled width after
            // scaling. Copying the paint leaves the cached one unchanged, and save/restore limits
            // the matrix to this text.
            Matrix matrix = new Matrix();
            Paint curPaint = new Paint(paint);
            curPaint.setStrokeWidth(curPaint.getStrokeWidth() / ux);
            matrix.postScale(ux, ux, x, y);
            canvas.save();
            canvas.concat(matrix);
            canvas.drawText(lineText,x, y, curPaint);
            canvas.restore();
        }

        // Children get this element's context as their parent, so their style paths nest below it.
        for (Element2<?> child : element.getChildren()) {
            drawElement(child, sp, includeTraces, isMod, canvas, mmToPx);
        }
    }

    /**
     * Fills each selected element's content box with a FILL-style copy of the /canvas/highlighter
     * foreground paint. Working on a copy keeps the cached paint's STROKE style unchanged.
     */
    public static void drawSelections(ArrayList<Element2> selectElements, Matrix canvasMatrix,
                               float mmToPx, StyleSheet styles, Canvas canvas) {

        StyledPaints paints = styles
                .getPaintsForStrokeWidth(.01968504f * mmToPx /
                        canvasMatrix.mapRadius(1))
                .getSubContext("canvas").getSubContext("highlighter");

        Paint strokePaint = new Paint(paints.foregroundPaint);
        strokePaint.setStyle(Paint.Style.FILL);
        for (Element2 s : selectElements) {
            BoundBox boundBox = s.getContentBoundBox();
            float x1 = boundBox.getLeft(), x2 = boundBox.getRight(),
                    y1 = boundBox.getTop(), y2 = boundBox.getBottom();
            canvas.drawRect(x1, y1, x2, y2, strokePaint);
        }
    }

}
