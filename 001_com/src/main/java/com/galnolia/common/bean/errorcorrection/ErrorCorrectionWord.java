/*
 * A word that extends PartieWords with a list of correction strings, which Gson reads from the key
 * error_corrections.
 */
package com.galnolia.common.bean.errorcorrection;

import com.google.gson.annotations.SerializedName;
import com.galnolia.common.bean.PartieWords;

import java.util.ArrayList;
import java.util.List;

public class ErrorCorrectionWord extends PartieWords {
    /**
     * Starts as an empty list, so either constructor yields a non-null list.
     */
    @SerializedName("error_corrections")
    private List<String> errorCorrectionList = new ArrayList<>();

    public List<String> getErrorCorrectionList() {
        return errorCorrectionList;
    }

    public ErrorCorrectionWord(String label, int id) {
        super(label, id);
    }

    public ErrorCorrectionWord(String label, int id, List<String> candidates) {
        super(label, id, candidates);
    }
}
