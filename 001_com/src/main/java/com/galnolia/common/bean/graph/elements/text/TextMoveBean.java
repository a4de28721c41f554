/*
 * Keeps a text element's move bounding box, taken from a mixture move bean and named bounding-box
 * by Gson.
 */
package com.galnolia.common.bean.graph.elements.text;

import com.google.gson.annotations.SerializedName;
import com.galnolia.common.bean.BoundingBox;
import com.galnolia.common.bean.graph.MixtureMoveBean;

public class TextMoveBean {
    @SerializedName("bounding-box")
    private BoundingBox boundingBox;

    /**
     * Requires a non-null source and keeps only its bounding box.
     */
    public TextMoveBean(MixtureMoveBean mixtureMoveBean) {
        boundingBox = mixtureMoveBean.getBoundingBox();
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }
}
