/*
 * Input for a shape edit: a type fixed at construction, an optional label, and a path list that
 * callers fill through its getter.
 */
package com.galnolia.common.bean.graphicsedite;

import com.galnolia.HTREngine.sdk.RecognizePath;

import java.util.ArrayList;
import java.util.List;

/**
 * 图形编辑输入
 **/
public class ShapeEditeBean {
    /**
     * The only constructor always overwrites this default.
     */
    private int type = -1;

    private String label;

    private List<RecognizePath> pathList = new ArrayList<>();

    public ShapeEditeBean(int type) {
        this.type = type;
    }



    public String getLabel() {
        return label;
    }

    /**
     * Returns the live list, so adding paths to it changes this bean.
     */
    public List<RecognizePath> getPathList() {
        return pathList;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
