/*
 * Move record nested under an element's move key, with its own path, points, decorations, appended
 * edges and bounding box; GraphMoveBean keeps only the path and the appended edges.
 */
package com.galnolia.common.bean.graph;

import com.google.gson.annotations.SerializedName;
import com.galnolia.common.bean.BoundingBox;

import java.util.ArrayList;
import java.util.List;

public class MixtureMoveBean {
    private String move;
    private String path;
    private String points;
    private String startDecoration;
    private String endDecoration;
    @SerializedName("appendedges")
    private List<String> appendedgeList = new ArrayList<>();
    /**
     * Uses the hyphenated key bounding-box, like the other beans, so a rename of this field must
     * still match the JSON key.
     */
    @SerializedName("bounding-box")
    private BoundingBox boundingBox;

    public List<String> getAppendedgeList() {
        return appendedgeList;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public String getEndDecoration() {
        return endDecoration;
    }

    public String getMove() {
        return move;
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
}
