/*
 * Receives chemical structure recognition output from JSON, mapping the recognition key to a list.
 * The list starts empty, so a missing key yields an empty list rather than null.
 */
package com.galnolia.common.bean.chemicalstructure;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChemicalStructureResult {

    /**
     * 识别结果列表，包含所有识别到的化学结构
     */
    @SerializedName("recognition")
    private List<RecognitionBean> recognitionBeanList = new ArrayList<>();

    public List<RecognitionBean> getRecognitionBeanList() {
        return recognitionBeanList;
    }

}
