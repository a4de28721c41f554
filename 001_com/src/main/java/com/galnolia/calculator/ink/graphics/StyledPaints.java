package com.galnolia.calculator.ink.graphics;

import android.graphics.Color;
import android.graphics.Paint;

import com.galnolia.calculator.ink.util.Pair;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Paints for one style path. Instances are cached per full path in the style sheet and shared, so
 * callers copy a paint before changing it.
 */
public final class StyledPaints {
    public final Paint backgroundPaint, foregroundPaint;

    public final StyleSheet styleSheet;

    public final String path;

    public StyledPaints(Paint backgroundFill, Paint foregroundFill, String styleClassPath, StyleSheet source) {
        /* Paints for the style path {@code styleClassPath} within the
         * style sheet {@code source}. */
        backgroundPaint = backgroundFill;
        foregroundPaint = foregroundFill;
        path = styleClassPath;
        styleSheet = source;
    }


    /**
     * Root paints: a transparent fill for backgrounds and a grey round-capped stroke for
     * foregrounds; the path is empty.
     */
    public StyledPaints(float strokeWidth, StyleSheet source) {
        //渲染引擎样式属性定义
        path = "";
        styleSheet = source;

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL); // 填充
        backgroundPaint.setColor(Color.TRANSPARENT);  //透明色

        foregroundPaint = new Paint();
        foregroundPaint.setStyle(Paint.Style.STROKE); // 描边
        foregroundPaint.setColor(Color.GRAY);  //灰色
        foregroundPaint.setStrokeCap(Paint.Cap.ROUND); // 笔帽:线头样式,默认ROUND
        foregroundPaint.setStrokeJoin(Paint.Join.ROUND); // 折角：风格默认为ROUND

        foregroundPaint.setStrokeWidth(strokeWidth); // 宽度
        foregroundPaint.setTextSize(18f); //字体大小
    }


    /* Returns a styled paints object associated with a child context whose
     * name is specified by the given string object. The referenced styled
     * paints object is placed in the cache within its style sheet if necessary. */
    public StyledPaints getSubContext(String context) {

        StyleSheet styleSheet = this.styleSheet;
        // 全路径，格式为：父路径 + "/" + 子上下文名
        String fullPath = path + '/' + context;
        StyledPaints styledPaints = styleSheet.cache.get(fullPath);
        if (styledPaints == null) {
            Style sourceStyle = styleSheet.classRules.get(context);
            // Children start as copies of the parent's paints, so properties set above carry down
            // unless they are overridden.
            styledPaints = new StyledPaints(
                    new Paint(backgroundPaint),
                    new Paint(foregroundPaint), fullPath, styleSheet);

            if (sourceStyle != null) {
                for (StyleProperty entry : sourceStyle.getProperties()) {
                    entry.applyTo(styledPaints);
                }
            }
            //如果fullPath匹配中就用相应规则覆盖styledPaints的线宽、颜色等属性
            for (Map.Entry<String, Pair<Pattern, Style>> entry : styleSheet.pathRules.entrySet()) {
                if (entry.getValue().getKey().matcher(fullPath).matches()) {
                    for (StyleProperty p : entry.getValue().getValue().getProperties()) {
                        p.applyTo(styledPaints);
                    }
                }
            }
            styleSheet.cache.put(fullPath, styledPaints);
        }
        return styledPaints;
    }
}
