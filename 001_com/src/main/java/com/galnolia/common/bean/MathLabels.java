/*
 * Holds one label string with an int pcomplement value; it has plain getters, setters and a
 * toString for logging.
 */
package com.galnolia.common.bean;

public class MathLabels {

    private String label;

    /**
     * Stays 0 until setPcomplement is called.
     */
    private int pcomplement;

    public String getLabel() {
        return label;
    }

    public int getPcomplement() {
        return pcomplement;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPcomplement(int pcomplement) {
        this.pcomplement = pcomplement;
    }

    @Override
    public String toString() {
        return "MathLabels{" +
                "label='" + label + '\'' +
                ", pcomplement=" + pcomplement +
                '}';
    }
}
