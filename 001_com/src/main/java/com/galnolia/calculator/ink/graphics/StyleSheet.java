/*
 * Holds style rules and a cache of the paints built from them. classRules are looked up by a
 * context name, and pathRules are regexes that must match a whole style path such as
 * /model/X/stroke. StyledPaints.getSubContext creates each cached entry by copying its parent's
 * paints, applying the class rule for its name, then applying every matching path rule, so path
 * rules win. Adding any rule, or asking for a different stroke width, clears the cache so stale
 * paints are rebuilt on the next request.
 */
package com.galnolia.calculator.ink.graphics;

import android.graphics.Paint;

import com.galnolia.calculator.ink.util.Pair;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 渲染引擎样式属性定义(包括画笔透明度、线宽、颜色、背景色...)
 */
public final class StyleSheet implements IStyleSheet {
    /* Rules are matched either by class name or by a pattern on the full style path. */
    public final HashMap<String, Style> classRules = new HashMap<>();//Class绘制属性
    /**
     * Keyed by the pattern text, so later properties for the same text reuse one compiled Pattern
     * and one Style.
     */
    public final HashMap<String, Pair<Pattern, Style>> pathRules = new HashMap<>();
    /**
     * Keyed by full style path; the root is stored under "". Child paths always start with '/', so
     * they cannot collide with the root key.
     */
    public final HashMap<String, StyledPaints> cache = new HashMap<>();
    /**
     * −1 differs from any non-negative width, so the first getPaintsForStrokeWidth call clears the
     * cache and records its width.
     */
    public float lastStrokeWidth = -1f;

    @Override
    public void addRuleForClass(String className, StyleProperty value) {
        Style style = classRules.get(className);
        if (style == null) {
            style = new Style();
            classRules.put(className, style);
        }
        style.addProperty(value);
        // Cached StyledPaints already have the old rules applied, so they must be dropped for the
        // new property to take effect.
        cache.clear();
    }

    @Override
    public void addRuleForPathPattern(String pathPattern, StyleProperty value) {
        Pair<Pattern, Style> property = pathRules.get(pathPattern);
        if (property == null) {
            property = new Pair<>(Pattern.compile(pathPattern), new Style());
            pathRules.put(pathPattern, property);
        }
        property.getValue().addProperty(value);
        cache.clear();
    }

    /**
     * Properties for one class accumulate in insertion order; for example, highlighter gets its
     * colour and then a stroke width of 8. A transparent (0x0) foreground makes InkRenderer skip
     * that kind of drawing.
     */
    public StyleSheet() {
        //按类名设置背景色
        addRuleForClass("Text", Style.createBackgroundColorProperty(0x0));
        addRuleForClass("Diagram", Style.createBackgroundColorProperty(0x1F0000FF));
        addRuleForClass("Table", Style.createBackgroundColorProperty(0x1F00FF00));
        addRuleForClass("Listing", Style.createBackgroundColorProperty(0x1FFF00FF));
        addRuleForClass("text-line", Style.createBackgroundColorProperty(0x0));
        addRuleForClass("Math", Style.createBackgroundColorProperty(0x0));

        addRuleForClass("Chemical", Style.createBackgroundColorProperty(0x0));
        addRuleForClass("Drawing", Style.createBackgroundColorProperty(0x0));
        addRuleForClass("Structure", Style.createBackgroundColorProperty(0x0));

        //按类名设置前景色
        addRuleForClass("Text", Style.createForegroundColorProperty(0xff808000));
        addRuleForClass("Diagram", Style.createForegroundColorProperty(0xff0000ff));
        addRuleForClass("Table", Style.createForegroundColorProperty(0xff00ff00));
        addRuleForClass("Listing", Style.createForegroundColorProperty(0xffff00ff));
        addRuleForClass("Marking", Style.createForegroundColorProperty(0xffff0000));

        addRuleForClass("text-line", Style.createForegroundColorProperty(0xff000000));
        addRuleForClass("Math", Style.createForegroundColorProperty(0xff800080));
        addRuleForClass("Chemical", Style.createForegroundColorProperty(0xff008080));
        addRuleForClass("Drawing", Style.createForegroundColorProperty(0xff000080));
        addRuleForClass("Structure", Style.createForegroundColorProperty(0xff008000));

        addRuleForClass("garbage", Style.createForegroundColorProperty(0xffffa500));
        addRuleForClass("glyph", Style.createStrokeFillProperty(Paint.Style.FILL));
        addRuleForClass("canvas", Style.createBackgroundColorProperty(0xffffffff));
        addRuleForClass("generated", Style.createForegroundColorProperty(0xff0080ff));

        addRuleForClass("bounding-box", Style.createForegroundColorProperty(0x0));
        addRuleForClass("eraser", Style.createForegroundColorProperty(0xffffffff));
        addRuleForClass("hand", Style.createForegroundColorProperty(0x0));
        addRuleForClass("highlighter", Style.createForegroundColorProperty(0xffffff00));
        addRuleForClass("highlighter", Style.createStrokeWidthProperty(8f));

        addRuleForClass("placeholder", Style.createForegroundColorProperty(0x0));

        //按路径正则表达式设置样式
        addRuleForPathPattern("/selector/stroke", Style.createStrokeDashProperty(
                new float[]{10, 10}, 0));
        addRuleForPathPattern("/selector/prediction", Style.createForegroundColorProperty(0x0));

        addRuleForPathPattern("/wet/prediction", Style.createForegroundColorProperty(0xffcccccc));

        addRuleForPathPattern("/converted/.*/stroke", Style.createForegroundColorProperty(0x0));
        addRuleForPathPattern("/model/.*/math", Style.createForegroundColorProperty(0x0));
    }

    /* Returns the root styled paints object for the given stroke width; the
     * cache is reset whenever the stroke width changes. */
    public StyledPaints getPaintsForStrokeWidth(float strokeWidth) {
        // The 1e-18 tolerance means practically any change in width triggers a rebuild. For
        // example, 0.5 followed by 0.5 reuses the cache, while 0.5 followed by 0.6 clears it.
        if (Math.abs(strokeWidth - lastStrokeWidth) > 1e-18f) {
            cache.clear();
            lastStrokeWidth = strokeWidth;
        }
        StyledPaints styledPaints = cache.get("");
        if (styledPaints == null) {
            styledPaints = new StyledPaints(strokeWidth, this);
            cache.put("", styledPaints);
        }
        return styledPaints;
    }

}
