/*
 * Entry of an element's connected list, of which only the id is exposed.
 */
package com.galnolia.common.bean.graph.elements.graph;

public class GraphConnectedBean {
    private int id;
    private int line;
    private float param;
    private int port;

    public int getId() {
        return id;
    }
}
