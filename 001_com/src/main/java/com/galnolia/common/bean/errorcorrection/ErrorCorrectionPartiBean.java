/*
 * Holds one correction result for a recognized piece of content: strings for the type, label and
 * the two fraction forms, a numeric result code, and lists of math labels, extra math lines,
 * corrected words, characters, line boxes and candidate groups. Each field is read and written
 * only through its own accessor, with no checks or copying, so callers share the very lists they
 * pass in and get back. It implements Serializable, and its toString prints all fields.
 */
package com.galnolia.common.bean.errorcorrection;

import com.galnolia.common.bean.BoundingBox;
import com.galnolia.common.bean.MathLabels;
import com.galnolia.common.bean.MathLine;
import com.galnolia.common.bean.PartieWords;

import java.io.Serializable;
import java.util.List;

public class ErrorCorrectionPartiBean implements Serializable {
    private String type;
    private int version;
    private long id;
    private String label;
    private String improperFraction;
    private String properFraction;
    /**
     * Primitive defaults apply until a setter runs, so resultCode, version and id read as 0 on a
     * fresh instance.
     */
    private int resultCode;
    /**
     * No list field has an initializer, so every list getter returns null until its setter is
     * called, and callers must check before iterating.
     */
    private List<MathLabels> mathLabels;
    private List<MathLabels> improperFraction_mathLabels;
    private List<MathLabels> properFraction_mathLabels;
    private List<MathLine> other_math_lines;
    /**
     * words holds ErrorCorrectionWord, the subtype that carries correction strings, while chars
     * holds only the plain PartieWords base type.
     */
    private List<ErrorCorrectionWord> words;
    private List<PartieWords> chars;
    private List<BoundingBox> line_box;
    /**
     * groupcandidates and groupCorrectRates are separate lists, and nothing here ties their
     * lengths or order together, so any pairing by index depends on the code that fills them.
     */
    private List<String> groupcandidates;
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

    public List<ErrorCorrectionWord> getWords() {
        return words;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list show through
     * getChars.
     */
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

    public void setWords(List<ErrorCorrectionWord> words) {
        this.words = words;
    }

    @Override
    public String toString() {
        // String concatenation turns null fields into the text null and prints each list through
        // its own toString, so output grows with list contents. The text starts with PartiBean{,
        // which a log search must match instead of the class name.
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
