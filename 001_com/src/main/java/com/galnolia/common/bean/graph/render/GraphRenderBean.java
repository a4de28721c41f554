/*
 * Fixed holder for one fragment to render. It carries the engine value, the fragment type, the
 * text and its bounds, the node and parent ids, the node's position on the whole page, an extra
 * parameter and the text metrics. All fields are set once in the constructor and exposed only
 * through getters. The arrays are stored and returned as given, not copied, so a change through
 * any reference shows in the bean.
 */
package com.galnolia.common.bean.graph.render;

import com.galnolia.common.callback.INoProguard;

import java.util.Arrays;

public class GraphRenderBean implements INoProguard {
    private long engine;                //渲染引擎实例
    private int type;                 //渲染图形片段的类型
    private String strText;         //文本
    private float[] boundBox;       //文本渲染边界位置
    private int nodeID;               //节点ID
    private int parentID;             //父节点ID
    private float[] pbb;        //当前节点在整页图形中的位置
    private int param;              //附属参数
    private float[] metrics;        //文本度量


    /**
     * No checks are made: null text or null arrays are accepted as they are.
     */
    public GraphRenderBean(long engine, int type, String strText, float[] boundBox, int nodeID, int parentID, float[] pbb, int param, float[] metrics) {
        this.engine = engine;
        this.type = type;
        this.strText = strText;
        this.boundBox = boundBox;
        this.nodeID = nodeID;
        this.parentID = parentID;
        this.pbb = pbb;
        this.param = param;
        this.metrics = metrics;
    }

    public float[] getBoundBox() {

        return boundBox;
    }

    public long getEngine() {

        return engine;
    }

    public float[] getMetrics() {
        return metrics;
    }

    public int getNodeID() {

        return nodeID;
    }

    public int getParam() {

        return param;
    }

    public int getParentID() {

        return parentID;
    }

    public float[] getPbb() {

        return pbb;
    }

    public String getStrText() {
        return strText;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "GraphRenderBean{" +
                "engine=" + engine +
                ", type=" + type +
                ", strText='" + strText + '\'' +
                ", boundBox=" + Arrays.toString(boundBox) +
                ", nodeID=" + nodeID +
                ", parentID=" + parentID +
                ", pbb=" + Arrays.toString(pbb) +
                ", param=" + param +
                ", metrics=" + Arrays.toString(metrics) +
                '}';
    }
}
