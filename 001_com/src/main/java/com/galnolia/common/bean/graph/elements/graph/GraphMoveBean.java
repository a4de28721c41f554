/*
 * Trimmed move record for graph responses that keeps only the path and the appended edges.
 */
package com.galnolia.common.bean.graph.elements.graph;

import com.google.gson.annotations.SerializedName;
import com.galnolia.common.bean.graph.MixtureMoveBean;

import java.util.ArrayList;
import java.util.List;

public class GraphMoveBean {

    private String path;
    @SerializedName("appendedges")
    private List<String> appendedgeList = new ArrayList<>();

    /**
     * Copies references, so the list is the same object as the source's and replaces the empty
     * initializer.
     */
    public GraphMoveBean(MixtureMoveBean mixtureMoveBean) {
        path = mixtureMoveBean.getPath();
        appendedgeList = mixtureMoveBean.getAppendedgeList();
    }

    public List<String> getAppendedgeList() {
        return appendedgeList;
    }

    public String getPath() {
        return path;
    }
}
