/*
 * Request for a bracket: it passes the kind Bracket to the base constructor and then overrides the
 * inherited type with Edge.
 */
package com.galnolia.common.bean.graph.elements.brace;

import com.galnolia.common.bean.graph.elements.base.ElementBeanBaseRequest;

public class BraceRequest extends ElementBeanBaseRequest {
    private String path;

    public BraceRequest() {
        super("Bracket");
        type = "Edge";
    }

    public void setPath(String path) {
        this.path = path;
    }
}
