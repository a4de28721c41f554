/*
 * Top-level graph response filled by Gson: the elements and the bounding box come from the keys
 * elements and bounding-box, and the other fields from their own names.
 */
package com.galnolia.common.bean.graph;

import com.google.gson.annotations.SerializedName;
import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.common.bean.BoundingBox;
import com.galnolia.common.callback.INoProguard;

import java.util.ArrayList;
import java.util.List;

public class GraphBaseResponse implements INoProguard {

    /**
     * Initialized empty, and Gson runs the implicit no-arg constructor, so a missing elements key
     * leaves an empty list rather than null.
     */
    @SerializedName("elements")
    private List<MixtureElementBean> graphElementsBeanList = new ArrayList<>();
    @SerializedName("bounding-box")
    private BoundingBox boundingBox;
    private String version;
    private List<RecognizePath> recognizePathList = new ArrayList<>();
    private boolean undo;
    private boolean redo;

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public List<MixtureElementBean> getGraphElementsBeanList() {
        return graphElementsBeanList;
    }

    public List<RecognizePath> getRecognizePathList() {
        return recognizePathList;
    }

    public boolean isRedo() {
        return redo;
    }

    public boolean isUndo() {
        return undo;
    }
}
