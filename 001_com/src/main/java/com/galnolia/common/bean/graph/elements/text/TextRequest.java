/*
 * Request bean for a text element. The caller chooses the kind, then sets the label and the
 * bounding box; Gson writes the box as bounding-box.
 */
package com.galnolia.common.bean.graph.elements.text;

import com.google.gson.annotations.SerializedName;
import com.galnolia.common.bean.BoundingBox;
import com.galnolia.common.bean.graph.elements.base.ElementBeanBaseRequest;

public class TextRequest extends ElementBeanBaseRequest {
    /**
     * Empty by default, so a request without setLabel sends an empty label; the bounding box stays
     * null until set.
     */
    private String label = "";
    @SerializedName("bounding-box")
    private BoundingBox boundingBox;

    public TextRequest(String kind) {
        super(kind);
    }

    public String getLabel() {
        return label;
    }

    public void setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
