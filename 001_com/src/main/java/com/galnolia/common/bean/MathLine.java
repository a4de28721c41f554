/*
 * Holds the outcome for one math line: a label, three lists of MathLabels, two fraction strings,
 * three result strings and an int result code. It has no behaviour beyond getters, setters and
 * toString. Every field therefore starts as null, or 0 for resultCode, until a setter fills it.
 * toString nests each list's MathLabels.toString output, so logging prints the whole structure.
 */
package com.galnolia.common.bean;

import java.util.List;

public class MathLine {

    private String label;

    /**
     * The three lists are independent: setting one leaves the others untouched. Each getter
     * returns the stored list itself, so changes made through it show up here.
     */
    private List<MathLabels> mathLabels;

    private List<MathLabels> properFraction_mathLabels;

    private List<MathLabels> improperFraction_mathLabels;

    /**
     * These fraction strings are separate fields from the result strings below; nothing in this
     * class ties their values together.
     */
    private String improperFraction;

    private String properFraction;

    /**
     * Defaults to 0 when never set; this class does not interpret its value.
     */
    private int resultCode;
    private String decimalResult;
    private String improperFractionResult;
    private String properFractionResult;

    public String getLabel() {
        return label;
    }

    public List<MathLabels> getMathLabels() {
        return mathLabels;
    }

    public List<MathLabels> getProperFraction_mathLabels() {
        return properFraction_mathLabels;
    }

    public List<MathLabels> getImproperFraction_mathLabels() {
        return improperFraction_mathLabels;
    }

    public String getImproperFraction() {
        return improperFraction;
    }

    public String getProperFraction() {
        return properFraction;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getDecimalResult() {
        return decimalResult;
    }

    public String getImproperFractionResult() {
        return improperFractionResult;
    }

    public String getProperFractionResult() {
        return properFractionResult;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMathLabels(List<MathLabels> mathLabels) {
        this.mathLabels = mathLabels;
    }

    public void setProperFraction_mathLabels(List<MathLabels> properFraction_mathLabels) {
        this.properFraction_mathLabels = properFraction_mathLabels;
    }

    public void setImproperFraction_mathLabels(List<MathLabels> improperFraction_mathLabels) {
        this.improperFraction_mathLabels = improperFraction_mathLabels;
    }

    public void setImproperFraction(String improperFraction) {
        this.improperFraction = improperFraction;
    }

    public void setProperFraction(String properFraction) {
        this.properFraction = properFraction;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setDecimalResult(String decimalResult) {
        this.decimalResult = decimalResult;
    }

    public void setImproperFractionResult(String improperFractionResult) {
        this.improperFractionResult = improperFractionResult;
    }

    public void setProperFractionResult(String properFractionResult) {
        this.properFractionResult = properFractionResult;
    }

    @Override
    public String toString() {
        // Lists print through their own toString, so a list that was never set shows as null, and
        // string fields are quoted.
        return "MathLine{" +
                "label='" + label + '\'' +
                ", mathLabels=" + mathLabels +
                ", properFraction_mathLabels=" + properFraction_mathLabels +
                ", improperFraction_mathLabels=" + improperFraction_mathLabels +
                ", improperFraction='" + improperFraction + '\'' +
                ", properFraction='" + properFraction + '\'' +
                ", resultCode=" + resultCode +
                ", decimalResult='" + decimalResult + '\'' +
                ", improperFractionResult='" + improperFractionResult + '\'' +
                ", properFractionResult='" + properFractionResult + '\'' +
                '}';
    }
}
