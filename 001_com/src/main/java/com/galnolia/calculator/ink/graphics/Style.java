/*
 * Collects StyleProperty entries and supplies one factory per property kind. Each factory returns
 * an anonymous StyleProperty that reports its kind and, in applyTo, changes the foreground or
 * background Paint of a StyledPaints. The scale and dash properties read the foreground stroke
 * width when they run, so the order of properties in the list changes the final result.
 */
package com.galnolia.calculator.ink.graphics;

import android.graphics.BlendMode;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Style holds one or more style attributes.
public class Style {
    private final List<StyleProperty> properties = new ArrayList<>();

    /**
     * Adds a style property.
     */
    public void addProperty(StyleProperty property) {
        // If already present, replace.
        for (StyleProperty prop : properties) {
            // Matches on PropertyKind, so adding through this method keeps at most one entry per
            // kind. The break is required, because removing inside a for-each and then continuing
            // would throw ConcurrentModificationException.
            if (prop.getStyleValue().equals(property.getStyleValue())) {
                properties.remove(prop);
                break;
            }
        }
        // The replacement is appended, so a replaced kind moves to the end of the list and is
        // applied last.
        properties.add(property);
    }

    // Returns all styles.
    public List<StyleProperty> getProperties() {
        // Returns the live list itself, so a caller's changes bypass the one-per-kind replacement.
        return properties;
    }

    // Create background color
    public static StyleProperty createBackgroundColorProperty(int color) {
        return new StyleProperty() {
            @Override
            public PropertyKind getStyleValue() {
                return PropertyKind.BACKGROUND_COLOR;
            }

            @Override
            public final void applyTo(StyledPaints styledPaints) {
                styledPaints.backgroundPaint.setColor(color);
            }
        };
    }

    // Create scale
    public static StyleProperty createStrokeWidthProperty(float scale) {
        return new StyleProperty() {
            @Override
            public PropertyKind getStyleValue() {
                return PropertyKind.SCALE;
            }

            @Override
            public final void applyTo(StyledPaints styledPaints) {
                // Multiplies the current width rather than setting it: width 3 at scale 2 becomes
                // 6, and applying the property again gives 12.
                styledPaints.foregroundPaint.setStrokeWidth(styledPaints.foregroundPaint.getStrokeWidth() * scale);
            }
        };
    }


    public static StyleProperty createStrokeDashProperty(float[] intervals, float phase) {

        return new StyleProperty() {
            @Override
            public PropertyKind getStyleValue() {
                return PropertyKind.STROKE_DASH;
            }

            @Override
            public final void applyTo(StyledPaints styledPaints) {
                // Works on a copy so the captured intervals are not scaled in place and do not
                // compound over repeated applies.
                float[] i = Arrays.copyOf(intervals, intervals.length);
                for (int k = 0; k < i.length; k++) {
                    // Dash lengths are in stroke widths: intervals {2,1} at width 3 become {6,3},
                    // and phase 0.5 becomes 1.5. A SCALE property applied later does not rescale
                    // the dashes.
                    i[k] *= styledPaints.foregroundPaint.getStrokeWidth();
                }
                styledPaints.foregroundPaint.setPathEffect(
                        new DashPathEffect(i, phase * styledPaints.foregroundPaint.getStrokeWidth()));
            }
        };
    }

    // Create stroke fill paint.
    public static StyleProperty createStrokeFillProperty(Paint.Style style) {
        return new StyleProperty() {
            @Override
            public PropertyKind getStyleValue() {
                return PropertyKind.STYLE;
            }

            @Override
            public final void applyTo(StyledPaints styledPaints) {
                styledPaints.foregroundPaint.setStyle(style);
            }
        };
    }

    // Create foreground color.
    public static StyleProperty createForegroundColorProperty(int color) {
        return new StyleProperty() {
            @Override
            public PropertyKind getStyleValue() {
                return PropertyKind.FOREGROUND_COLOR;
            }

            @Override
            public final void applyTo(StyledPaints styledPaints) {
                styledPaints.foregroundPaint.setColor(color);
            }
        };
    }

    // Create Blendmod.
    public static StyleProperty createBlendModeProperty(BlendMode blendMode) {
        return new StyleProperty() {
            @Override
            public PropertyKind getStyleValue() {
                return PropertyKind.BLEND_MODE;
            }

            @Override
            public final void applyTo(StyledPaints styledPaints) {
                // Paint.setBlendMode and the BlendMode class need Android API level 29 or later.
                styledPaints.foregroundPaint.setBlendMode(blendMode);
            }
        };
    }

}
