/*
 * Base for the graph element beans: it holds the fields common to every element, which Gson reads
 * from JSON, and it lets a subclass copy them from another element through the copy constructor.
 */
package com.galnolia.common.bean.graph.elements.base;

import com.google.gson.annotations.SerializedName;
import com.galnolia.common.bean.BoundingBox;
import com.galnolia.common.bean.graph.elements.graph.GraphConnectedBean;

import java.util.List;

public class ElementBeanBaseReponse {
    @SerializedName("bounding-box")
    private BoundingBox boundingBox;
    @SerializedName("connected")
    private List<GraphConnectedBean> connectedBeanList;
    private boolean byMoveChanged;
    private int id;
    private String kind;
    private String lineID;
    private boolean selected;
    private String type;
    /**
     * Declared as Object, so Gson fills it with its generic tree of maps, lists, strings, numbers
     * and booleans rather than a typed bean.
     */
    @SerializedName("userPropertys")
    private Object userProperty;

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public List<GraphConnectedBean> getConnectedBeanList() {
        return connectedBeanList;
    }

    public int getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }

    public String getLineID() {
        return lineID;
    }

    public String getType() {
        return type;
    }

    public Object getUserProperty() {
        return userProperty;
    }

    public boolean isByMoveChanged() {
        return byMoveChanged;
    }

    public boolean isSelected() {
        return selected;
    }

    public ElementBeanBaseReponse() {
    }

    /**
     * Shallow copy: the bounding box, the connected list and the user property are references
     * shared with the source, so a change made through either object affects both, and a null
     * argument throws NullPointerException.
     */
    public ElementBeanBaseReponse(ElementBeanBaseReponse elementBeanBase) {
        boundingBox = elementBeanBase.getBoundingBox();
        byMoveChanged = elementBeanBase.isByMoveChanged();
        id = elementBeanBase.getId();
        kind = elementBeanBase.getKind();
        lineID = elementBeanBase.getLineID();
        selected = elementBeanBase.isSelected();
        type = elementBeanBase.getType();
        userProperty = elementBeanBase.getUserProperty();
        connectedBeanList = elementBeanBase.getConnectedBeanList();
    }
}
