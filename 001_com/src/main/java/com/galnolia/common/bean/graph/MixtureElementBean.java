/*
 * Element bean from the graph response's elements list. On top of the inherited base fields, it
 * carries path, points, decorations, radii, appended edges, a move record and child tables.
 * GraphResponse.getResponseBean reads it to build a graph element.
 */
package com.galnolia.common.bean.graph;

import com.google.gson.annotations.SerializedName;
import com.galnolia.common.bean.graph.elements.base.ElementBeanBaseReponse;
import com.galnolia.common.bean.graph.elements.table.ChildrenTable;

import java.util.ArrayList;
import java.util.List;

public class MixtureElementBean extends ElementBeanBaseReponse {
    private String label;
    private String path;
    private String points;
    /**
     * Read from parent_table, and it stays 0 when that key is absent.
     */
    @SerializedName("parent_table")
    private int parentId;
    private String startDecoration;
    private String endDecoration;
    @SerializedName("appendedges")
    private List<String> appendedgeList = new ArrayList<>();
    @SerializedName("xradius")
    private float xRadius;
    @SerializedName("yradius")
    private float yRadius;
    @SerializedName("move")
    private MixtureMoveBean mixtureMoveBean;
    @SerializedName("children_table")
    private List<ChildrenTable> childrenTableLevel1List = new ArrayList<>();

    /**
     * Private, so instances come only through reflection such as Gson, which can call a private
     * no-arg constructor, and the list initializers still run.
     */
    private MixtureElementBean() {
    }

    public List<String> getAppendedgeList() {
        return appendedgeList;
    }

    public List<ChildrenTable> getChildrenTableLevel1List() {
        return childrenTableLevel1List;
    }

    public String getEndDecoration() {
        return endDecoration;
    }

    public String getLabel() {
        return label;
    }

    public MixtureMoveBean getMixtureMoveBean() {
        return mixtureMoveBean;
    }

    public int getParentId() {
        return parentId;
    }

    public String getPath() {
        return path;
    }

    public String getPoints() {
        return points;
    }

    public String getStartDecoration() {
        return startDecoration;
    }

    public float getXRadius() {
        return xRadius;
    }

    public float getYRadius() {
        return yRadius;
    }
}
