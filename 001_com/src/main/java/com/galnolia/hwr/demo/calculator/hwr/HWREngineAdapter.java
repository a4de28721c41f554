/*
 * Connects the calculator's ink model to the handwriting engine wrapped by SimpleRecognize.
 * calculate sends a LaTeX expression to the engine and keeps the result labels that match the
 * fraction preference. It rebuilds them as LaTeX, with highlighted and locale-formatted numbers.
 * parseResult turns the engine's JSON character list into one MathElement per line, each with a
 * geometric-mean confidence and box-shaped traces. It falls back to a single '?' placeholder when
 * nothing was recognized. setSolverContext and enableMathDotConvertMultiplication push settings
 * into the engine, so they must run before calculate for those settings to apply.
 */
package com.galnolia.hwr.demo.calculator.hwr;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.calculator.ink.converter.LatexConverter;
import com.galnolia.calculator.ink.graphics.BoundBox;
import com.galnolia.calculator.ink.graphics.Point2;
import com.galnolia.calculator.ink.graphics.Trace2;
import com.galnolia.calculator.ink.model.MathElement;
import com.galnolia.calculator.ink.model.SymbolElement;
import com.galnolia.calculator.ink.model.Container;
import com.galnolia.calculator.ink.model.Text;
import com.galnolia.calculator.ink.model.Group;
import com.galnolia.calculator.ink.recognizer.Candidate;
import com.galnolia.calculator.ink.recognizer.Recognition;
import com.galnolia.calculator.ink.solver.SolverContext;
import com.galnolia.calculator.ink.util.Alternative;
import com.galnolia.common.bean.BoundingBox;
import com.galnolia.common.bean.PartiBean;
import com.galnolia.common.bean.PartieWords;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HWREngineAdapter {
    /**
     * Matches runs of unsigned digits with an optional dot fraction, such as '12' or '3.50'. Signs
     * and exponent markers stay outside the match, so '1.5e+7' yields the matches '1.5' and '7'.
     */
    private static final Pattern DECIMAL_PATTERN = Pattern.compile("[0-9]+(\\.[0-9]+)?");
    private static final String TAG = "HWREngineAdapter";

    /**
     * Returns null when the engine answer is not parsable JSON or when no label is flagged as a
     * complement, so callers only get a string for highlighted results. An empty engine answer, as
     * when no editor is set, makes Gson return null here.
     */
    public static String calculate(String input, SolverContext solverContext) {
        String result = SimpleRecognize.calculate(input.replace(',', '.'));
        LogUtil.i(TAG, input + " -> " + result);
        StringBuilder sb = new StringBuilder();
        JsonObject jsonResult = new Gson().fromJson(result, JsonObject.class);
        if (jsonResult == null) {
            return null;
        }

        JsonArray mathLabels;
        // IMPROPER_FRACTION and MIXED_NUMBER each select their own label array. Any other
        // preference uses the plain mathLabels list.
        switch (solverContext.getFractionPreference()) {
            case IMPROPER_FRACTION:
                mathLabels = jsonResult.get("improperFraction_mathLabels").getAsJsonArray();
                break;
            case MIXED_NUMBER:
                mathLabels = jsonResult.get("properFraction_mathLabels").getAsJsonArray();
                break;
            default:
                mathLabels = jsonResult.get("mathLabels").getAsJsonArray();
        }

        if (mathLabels == null) {
            return null;
        }

        // One NumberFormat is reused for every number, so its fraction-digit limits are set again
        // for each match rather than carried over from the previous one.
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());//根据当前地区显示数字
        LogUtil.w(TAG, "Locale: " + Locale.getDefault());
        boolean containsComplementLabel = false;
        for (JsonElement label : mathLabels) {
            // A nonzero pcomplement marks a label as part of the computed result. Such labels are
            // wrapped in \hl{...} and have their numbers reformatted; other labels are copied
            // unchanged and followed by a space.
            boolean complement = label.getAsJsonObject().get("pcomplement").getAsInt() != 0;
            if (complement) {
                sb.append("\\hl{");
                containsComplementLabel = true;
            }

            String text = label.getAsJsonObject().get("label").getAsString();
            if (complement) {
                try {
                    Matcher matcher = DECIMAL_PATTERN.matcher(text);
                    if (matcher.find()) {
                        //按当前地区格式化每个数字，保留原有的小数位数
                        int start = 0;
                        StringBuilder replaceResult = new StringBuilder();
                        // Copies the text between matches unchanged and swaps each match for its
                        // formatted form. start tracks the end of the previous match, so the tail
                        // after the last match is appended after the loop.
                        do {
                            replaceResult.append(text.substring(start, matcher.start()));
                            String decimalStr = matcher.group();
                            String fixResult;
                            int decimalIndex = decimalStr.indexOf('.');
                            if (decimalIndex != -1) {
                                //小数
                                int decimalCount = decimalStr.length() - decimalIndex - 1;
                                // Fraction digits are pinned to the count written in the label, so
                                // '2.50' keeps two places. Under a German locale it renders as
                                // '2,50', and 1234.5 renders as '1.234,5'.
                                numberFormat.setMinimumFractionDigits(decimalCount);
                                numberFormat.setMaximumFractionDigits(decimalCount);//设置小数位为样式位数
                                fixResult = numberFormat.format(Double.parseDouble(decimalStr));
                            } else {
                                //整数
                                numberFormat.setMinimumFractionDigits(0);
                                numberFormat.setMaximumFractionDigits(0);//设置小数位为0
                                // Long.parseLong throws NumberFormatException on a digit run
                                // beyond the long range. The catch below then logs, and text stays
                                // as it was because it has not yet been reassigned.
                                fixResult = numberFormat.format(Long.parseLong(decimalStr));
                            }
                            replaceResult.append(fixResult);
                            start = matcher.end();
                        } while (matcher.find());
                        replaceResult.append(text.substring(start));
                        // The next step rewrites the first exponent marker that follows a
                        // non-letter. For example, '1.5e+7' becomes '1.5\times10^{7}', or
                        // '1.5...\times10^{7}' when the context is truncated, with the appended
                        // '}' closing the brace.
                        text = replaceResult.toString();
                        //把指数形式中的e替换为LaTeX的\times10^{}
                        text = text.replaceFirst("([^a-zA-Z])e\\+?", solverContext.isTruncated() ? "$1...\\\\times10^{" : "$1\\\\times10^{") + "}";
                    }
                } catch (Exception e) {
                    // A failure is only logged. The label is still appended below with whatever
                    // text it held at that point.
                    LogUtil.w(TAG, text + LogUtil.getStackTraceString(e));
                }
            }
            // The closing '}' pairs with the \hl{ opened above. Non-complement labels get a
            // trailing space instead.
            sb.append(text).append(complement ? "}" : " ");
        }
        if (containsComplementLabel) {
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Builds the minimal model for ink that produced no result: one '?' symbol with score 0
     * spanning all given traces, nested as Group, MathElement, Text and Container.
     */
    public static Container createPlaceholder(List<Trace2> traces) {
        SymbolElement symbol = new SymbolElement(Collections.singletonList(new Candidate("?", 0)), traces);
        Group expression = new Group(Collections.singletonList(symbol));
        MathElement mathElement = new MathElement(Collections.singletonList(new Alternative<>(expression, 0)), traces, Trace2.unionBoundBoxes(traces), null);
        Text text = new Text(Collections.singletonList(mathElement));
        return new Container(Collections.singletonList(text), Collections.emptyList());
    }

    public static void enableMathDotConvertMultiplication(final boolean multiplivativeDotEnabled) {
        SimpleRecognize.enableMathDotConvertMultiplication(multiplivativeDotEnabled);
    }

    /**
     * Walks the engine's character list in order, and each '\n' label ends a line. The characters
     * collected so far become one MathElement, parsed by LatexConverter and placed at that line's
     * box. Confidence is the geometric mean of the character rates, summed as logs: rates 0.9 and
     * 0.4 give exp((ln 0.9 + ln 0.4) / 2) = 0.6. A zero rate adds negative infinity to the sum,
     * which makes that line's confidence 0.
     */
    public static Container parseResult(String result, List<Trace2> traces) {
        PartiBean partiBean = new Gson().fromJson(result, PartiBean.class);
        ArrayList<List<Candidate>> candidates = new ArrayList<>();
        ArrayList<List<Trace2>> symbolTraces = new ArrayList<>();

        ArrayList<MathElement> mathElements = new ArrayList<>();
        BoundBox boundBox = Trace2.unionBoundBoxes(traces);
        if (partiBean != null) {
            double accu = 0;
            final List<PartieWords> chars = partiBean.getChars();
            if (chars != null && chars.size() > 0) {
                // currLine indexes line_box and advances on every '\n', including one with no
                // characters before it. A blank line therefore still uses up a box.
                int currLine = 0;
                for (PartieWords partieWords : chars) {
                    String word = partieWords.getLabel();
                    if (word == null) {
                        continue;
                    }

                    if (word.equals("\n")) {
                        if (!candidates.isEmpty()) {
                            Group expression = LatexConverter.parseRecognition(new Recognition(candidates, symbolTraces));
                            // Line traces come from the line's box and fall back to all input
                            // traces when the box is rejected. Symbol traces below pass no
                            // fallback, so they may be empty.
                            List<Trace2> lineTraces = toPlaceholderTraces(partiBean.getLine_box().get(currLine), traces, boundBox);
                            double correctRate = Math.exp(accu / candidates.size());
                            MathElement element = new MathElement(Collections.singletonList(new Alternative<>(expression, correctRate)), lineTraces, Trace2.unionBoundBoxes(lineTraces), null);
                            mathElements.add(element);
                            candidates = new ArrayList<>();
                            symbolTraces = new ArrayList<>();
                            accu = 0;
                        }
                        currLine++;
                        continue;
                    }
                    double correctRate = partieWords.getCorrect_rate();
                    accu += Math.log(correctRate);
                    candidates.add(Collections.singletonList(new Candidate(word, correctRate)));
                    symbolTraces.add(toPlaceholderTraces(partieWords.getBounding_box(), null, boundBox));
                }
                // Characters after the last '\n' form a final line, which uses the box at the
                // current line index.
                if (!candidates.isEmpty()) {
                    Group expression = LatexConverter.parseRecognition(new Recognition(candidates, symbolTraces));
                    double correctRate = Math.exp(accu / candidates.size());
                    List<Trace2> lineTraces = toPlaceholderTraces(partiBean.getLine_box().get(currLine), traces, boundBox);
                    MathElement element = new MathElement(Collections.singletonList(new Alternative<>(expression, correctRate)), lineTraces, Trace2.unionBoundBoxes(lineTraces), null);
                    mathElements.add(element);
                }
            }
        }
        // The placeholder appears only when there is ink but no element. With no traces at all, an
        // empty Text is returned.
        if (mathElements.isEmpty() && !traces.isEmpty()) {
            LogUtil.i(TAG, "Recognition result is empty");
            return createPlaceholder(traces);
        }
        Text text2 = new Text(mathElements);
        return new Container(Collections.singletonList(text2), Collections.emptyList());
    }

    /**
     * Maps the solver context to engine parameters. The angle unit is passed as an 'optraddeg='
     * setting, 1 is passed as the rounding-mode argument unless the context is truncated (0
     * otherwise), and the precision is passed as the scale.
     */
    public static void setSolverContext(SolverContext solverContext) {
        final String angle = solverContext.isDegree() ? "degree" : "radian";
        final boolean checkResult = !solverContext.isTruncated();
        final int precision = solverContext.getPrecision();
        SimpleRecognize.setCalculateParams("optraddeg=" + angle, checkResult ? 1 : 0, precision);
    }

    /**
     * Converts an engine box into a two-point trace from corner (x0, y0) to corner (x1, y1). Note
     * that BoundBox takes both x bounds first, then both y bounds. The box is rejected, returning
     * fallback or an empty list, when it is null, when x or y is not below Integer.MAX_VALUE, or
     * when 90% or less of its area lies inside maxBoundBox. For example, a 10x10 box with 85 units
     * inside is rejected, while one with 95 units inside is kept.
     */
    private static List<Trace2> toPlaceholderTraces(BoundingBox boundingBox, List<Trace2> fallback, BoundBox maxBoundBox) {
        if (boundingBox == null || !(boundingBox.getX() < Integer.MAX_VALUE) || !(boundingBox.getY() < Integer.MAX_VALUE)) {
            return fallback != null ? fallback : Collections.emptyList();
        }
        final float x0 = boundingBox.getX();
        final float y0 = boundingBox.getY();
        final float width = boundingBox.getWidth();
        final float height = boundingBox.getHeight();
        final float x1 = width + x0;
        final float y1 = height + y0;
        BoundBox boundBox = new BoundBox(x0, x1, y0, y1);
        if (!BoundBox.isIntersect(maxBoundBox, boundBox) || !(BoundBox.intersect(maxBoundBox, boundBox).getArea() > boundBox.getArea() * 0.9f)) {
            return fallback != null ? fallback : Collections.emptyList();
        }
        return Collections.singletonList(new Trace2(Arrays.asList(new Point2(x0, y0), new Point2(x1, y1))));
    }
}
