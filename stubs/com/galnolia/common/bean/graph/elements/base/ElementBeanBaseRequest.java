// Stand-in for the class ElementBeanBaseRequest of the handwriting SDK (com.galnolia.common), written from its callers in this tree.
package com.galnolia.common.bean.graph.elements.base;

/**
 * Fields shared by every graph element request sent to the graph engine as JSON.
 */
public class ElementBeanBaseRequest {
    protected String kind;
    protected String type;

    public ElementBeanBaseRequest(String kind) {
        this.kind = kind;
    }
}
