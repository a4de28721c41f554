package com.galnolia.calculator.ink.graphics;

/**
 * Style class names that stylesheet rules are keyed on.
 */
public interface IStyleSheet {
    String CLASS_CANVAS = "canvas";
    String CLASS_STROKE = "stroke";

    String CLASS_ERASER = "eraser";

    String CLASS_WET = "wet";

    String CLASS_HIGHLIGHTER = "highlighter";

    String CLASS_SELECTOR = "selector";

    String CLASS_PLACEHOLDER = "placeholder";

    String CLASS_HAND = "hand";

    String CLASS_GENERATED = "generated";
    String CLASS_CONVERTED = "converted";
    String CLASS_PROCESSING = "processing";
    /**
     * A hyphenated name, unlike the other class names.
     */
    String CLASS_BOUNDING_BOX = "bounding-box";

    String CLASS_PREDICTION = "prediction";

    String CLASS_MODEL = "model";

    /**
     * add rule for a path pattern.
     *
     * @param pattern PathPattern
     * @param property StyleProperty
     */
    void addRuleForPathPattern(String pattern, StyleProperty property);

    /**
     * add rule for a style class.
     *
     * @param pattern class name
     * @param classCont StyleProperty
     */
    void addRuleForClass(String pattern, StyleProperty classCont);
}
