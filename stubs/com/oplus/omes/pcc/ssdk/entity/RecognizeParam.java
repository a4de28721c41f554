// Stand-in for the text recognition SDK's recognition settings of a label (outside SDK, not in the tree), filled
// from the configuration's "recognizeParam" properties by their setters (each takes the property's text).
package com.oplus.omes.pcc.ssdk.entity;

import com.oplus.omes.pcc.ssdk.constant.RecognizeEngineWayEnum;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class RecognizeParam {
    /** Where configured recognizer class names are looked up. */
    private static final String PREFIX_CUSTOM_CLASS_PATH = "com.oplus.omes.pcc.ssdk.recognize.regex.";

    private String regexExpression;
    private String customClassFullName;
    private String labelObjectRelation;
    private int fieldValueRecognizeType;
    private RecognizeEngineWayEnum recognizeEngineWayEnum = RecognizeEngineWayEnum.Regex;
    private HashSet<String> fieldNameMatcherSet;
    private HashSet<String> fieldNameFilterSet;
    private final HashMap<String, Object> extendedParamMap = new HashMap<>();

    public static String getPrefixCustomClassPath() {
        return PREFIX_CUSTOM_CLASS_PATH;
    }

    private static HashSet<String> split(String value) {
        return value == null || value.isEmpty() ? null : new HashSet<>(Arrays.asList(value.split(",")));
    }

    public String getRegexExpression() {
        return regexExpression;
    }

    public void setRegexExpression(String regexExpression) {
        this.regexExpression = regexExpression;
    }

    public String getCustomClassFullName() {
        return customClassFullName;
    }

    public void setCustomClassFullName(String customClassFullName) {
        this.customClassFullName = customClassFullName;
    }

    public String getLabelObjectRelation() {
        return labelObjectRelation;
    }

    public void setLabelObjectRelation(String labelObjectRelation) {
        this.labelObjectRelation = labelObjectRelation;
    }

    public int getFieldValueRecognizeType() {
        return fieldValueRecognizeType;
    }

    public void setFieldValueRecognizeType(String fieldValueRecognizeType) {
        this.fieldValueRecognizeType = Integer.parseInt(fieldValueRecognizeType.trim());
    }

    public RecognizeEngineWayEnum getRecognizeEngineWayEnum() {
        return recognizeEngineWayEnum;
    }

    public void setRecognizeEngineWayEnum(String recognizeEngineWayEnum) {
        this.recognizeEngineWayEnum = RecognizeEngineWayEnum.valueOf(recognizeEngineWayEnum.trim());
    }

    public HashSet<String> getFieldNameMatcherSet() {
        return fieldNameMatcherSet;
    }

    public void setFieldNameMatcherSet(String fieldNames) {
        this.fieldNameMatcherSet = split(fieldNames);
    }

    public HashSet<String> getFieldNameFilterSet() {
        return fieldNameFilterSet;
    }

    public void setFieldNameFilterSet(String fieldNames) {
        this.fieldNameFilterSet = split(fieldNames);
    }

    /** Properties without a setter of their own, by name. */
    public HashMap<String, Object> getExtendedParamMap() {
        return extendedParamMap;
    }
}
