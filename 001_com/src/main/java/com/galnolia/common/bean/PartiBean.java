/*
 * Carries one recognition result as plain data: a type, version and id, a label with improper and
 * proper fraction strings and their math labels, word and character entries, line boxes, further
 * math lines, and group candidates with their correct rates. Each getter returns the stored
 * reference and each setter replaces it, with no checks, copies or derived values. A list taken
 * from a getter and changed by the caller therefore changes the bean. The class is Serializable,
 * and toString prints every field.
 */
package com.galnolia.common.bean;

import java.io.Serializable;
import java.util.List;

public class PartiBean implements Serializable {
    /**
     * Fixed so that streams written by default Java serialization can still be read after
     * recompiling. Changing it makes earlier streams fail with InvalidClassException, and renaming
     * a field drops that field's value when reading them.
     */
    private static final long serialVersionUID = 9189425552866968481L;
    private String type;
    private int version;
    private long id;
    private String label;
    private String improperFraction;
    private String properFraction;
    /**
     * version, id and resultCode default to 0 when never set, so a 0 cannot be told apart from an
     * unset value.
     */
    private int resultCode;
    /**
     * All lists start null, not empty, so callers must check before iterating. Default
     * serialization needs the elements inside these lists to be serializable too, which
     * PartieWords is.
     */
    private List<MathLabels> mathLabels;
    private List<MathLabels> improperFraction_mathLabels;
    private List<MathLabels> properFraction_mathLabels;
    private List<MathLine> other_math_lines;
    private List<PartieWords> words;
    private List<PartieWords> chars;
    private List<BoundingBox> line_box;
    private List<String> groupcandidates;
    /**
     * Has a getter but no setter here, so it holds a value only when filled by field-level
     * deserialization and otherwise stays null.
     */
    private List<Double> groupCorrectRates;

    public List<PartieWords> getChars() {
        return chars;
    }

    public List<Double> getGroupCorrectRates() {
        return groupCorrectRates;
    }

    public List<String> getGroupcandidates() {
        return groupcandidates;
    }

    public long getId() {
        return id;
    }

    public String getImproperFraction() {
        return improperFraction;
    }

    public List<MathLabels> getImproperFraction_mathLabels() {
        return improperFraction_mathLabels;
    }

    public String getLabel() {
        return label;
    }

    public List<BoundingBox> getLine_box() {
        return line_box;
    }

    public List<MathLabels> getMathLabels() {
        return mathLabels;
    }

    public List<MathLine> getOther_math_lines() {
        return other_math_lines;
    }

    public String getProperFraction() {
        return properFraction;
    }

    public List<MathLabels> getProperFraction_mathLabels() {
        return properFraction_mathLabels;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public List<PartieWords> getWords() {
        return words;
    }

    public void setChars(List<PartieWords> chars) {
        this.chars = chars;
    }

    public void setGroupcandidates(List<String> groupcandidates) {
        this.groupcandidates = groupcandidates;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImproperFraction(String improperFraction) {
        this.improperFraction = improperFraction;
    }

    public void setImproperFraction_mathLabels(List<MathLabels> improperFraction_mathLabels) {
        this.improperFraction_mathLabels = improperFraction_mathLabels;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLine_box(List<BoundingBox> line_box) {
        this.line_box = line_box;
    }

    public void setMathLabels(List<MathLabels> mathLabels) {
        this.mathLabels = mathLabels;
    }

    public void setOther_math_lines(List<MathLine> other_math_lines) {
        this.other_math_lines = other_math_lines;
    }

    public void setProperFraction(String properFraction) {
        this.properFraction = properFraction;
    }

    public void setProperFraction_mathLabels(List<MathLabels> properFraction_mathLabels) {
        this.properFraction_mathLabels = properFraction_mathLabels;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setWords(List<PartieWords> words) {
        this.words = words;
    }

    @Override
    public String toString() {
        // Concatenates every field, groupCorrectRates included. Null fields print as null, and
        // lists print through their elements' own toString, so nested PartieWords entries appear
        // in full.
        return "PartiBean{" +
                "type='" + type + '\'' +
                ", version=" + version +
                ", id=" + id +
                ", label='" + label + '\'' +
                ", improperFraction='" + improperFraction + '\'' +
                ", properFraction='" + properFraction + '\'' +
                ", resultCode=" + resultCode +
                ", mathLabels=" + mathLabels +
                ", improperFraction_mathLabels=" + improperFraction_mathLabels +
                ", properFraction_mathLabels=" + properFraction_mathLabels +
                ", other_math_lines=" + other_math_lines +
                ", words=" + words +
                ", chars=" + chars +
                ", line_box=" + line_box +
                ", groupcandidates=" + groupcandidates +
                ", groupCorrectRates=" + groupCorrectRates +
                '}';
    }
}
