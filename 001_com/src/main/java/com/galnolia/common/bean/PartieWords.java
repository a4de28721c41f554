/*
 * Holds one recognized entry: a label and id, first_char and last_char ints, a correct_rate score,
 * a bounding box, candidate strings with their rates, and stroke ids. Objects are built with a
 * label and id, optionally with candidates. The other fields are set through setters or filled
 * when Gson maps JSON onto the fields.
 */
package com.galnolia.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 识别子项
 */
public class PartieWords implements Serializable {
    private static final long serialVersionUID = -9169297841178215713L;

    private String label;
    private int id;
    private int first_char;
    private int last_char;
    private double correct_rate;
    private BoundingBox bounding_box;
    private List<String> candidates;
    private List<Double> correct_rates;
    /**
     * Gson reads and writes this field under the JSON key stroke_ids. The other fields have no
     * annotation, so their keys are the underscored field names themselves.
     */
    @SerializedName("stroke_ids")
    private List<Integer> strokeIds;

    /**
     * Leaves candidates, correct_rates, strokeIds and bounding_box null and the numeric fields at
     * 0.
     */
    public PartieWords(String label, int id) {
        this.label = label;
        this.id = id;
    }

    public PartieWords(String label, int id, List<String> candidates) {
        this.label = label;
        this.id = id;
        this.candidates = candidates;
    }

    public BoundingBox getBounding_box() {
        return bounding_box;
    }

    public List<String> getCandidates() {
        return candidates;
    }

    public double getCorrect_rate() {
        return correct_rate;
    }

    public List<Double> getCorrect_rates() {
        return correct_rates;
    }

    public int getFirst_char() {
        return first_char;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getLast_char() {
        return last_char;
    }

    /**
     * No method here assigns strokeIds or correct_rates, so they hold values only after
     * field-level deserialization and are null otherwise.
     */
    public List<Integer> getStrokeIds() {
        return strokeIds;
    }

    public void setBounding_box(BoundingBox bounding_box) {
        this.bounding_box = bounding_box;
    }

    public void setCandidates(List<String> candidates) {
        this.candidates = candidates;
    }

    public void setCorrect_rate(double correct_rate) {
        this.correct_rate = correct_rate;
    }

    public void setFirst_char(int first_char) {
        this.first_char = first_char;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLast_char(int last_char) {
        this.last_char = last_char;
    }

    @Override
    public String toString() {
        return "PartieWords{" +
                "label='" + label + '\'' +
                ", id=" + id +
                ", first_char=" + first_char +
                ", last_char=" + last_char +
                ", correct_rate=" + correct_rate +
                ", bounding_box=" + bounding_box +
                ", candidates=" + candidates +
                ", correct_rates=" + correct_rates +
                ", strokeIds=" + strokeIds +
                '}';
    }
}
