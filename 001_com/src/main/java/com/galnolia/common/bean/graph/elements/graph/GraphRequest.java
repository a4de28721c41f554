/*
 * Graph element request whose kind comes from the caller, unlike BraceRequest, with the path set
 * afterwards.
 */
package com.galnolia.common.bean.graph.elements.graph;

import com.galnolia.common.bean.graph.elements.base.ElementBeanBaseRequest;

public class GraphRequest extends ElementBeanBaseRequest {

    private String path;

    public GraphRequest(String kind) {
        super(kind);
    }

    public void setPath(String path) {
        this.path = path;
    }
}
