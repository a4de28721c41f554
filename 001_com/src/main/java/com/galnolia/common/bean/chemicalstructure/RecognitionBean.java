/*
 * Holds one recognition result string, empty until setResult replaces it.
 */
package com.galnolia.common.bean.chemicalstructure;

public class RecognitionBean {

    /**
     * 记录识别结果
     */
    private String result = "";

    public void setResult(String result) {
        this.result = result;
    }

}
