/*
 * Graph element built from a MixtureElementBean. The private constructor copies the base fields,
 * and getResponseBean then fills in the path, the radii, the appended edges and a trimmed move.
 */
package com.galnolia.common.bean.graph.elements.graph;

import com.google.gson.annotations.SerializedName;
import com.galnolia.common.bean.graph.MixtureElementBean;
import com.galnolia.common.bean.graph.MixtureMoveBean;
import com.galnolia.common.bean.graph.elements.base.ElementBeanBaseReponse;
import com.galnolia.common.util.HWRUtil;

import java.util.ArrayList;
import java.util.List;

public class GraphResponse extends ElementBeanBaseReponse {

    private String path;
    @SerializedName("xradius")
    private float xRadius;
    @SerializedName("yradius")
    private float yRadius;

    private GraphMoveBean move;

    @SerializedName("appendedges")
    private List<String> appendedgeList = new ArrayList<>();


    private GraphResponse(MixtureElementBean element) {
        super(element);
    }

    /**
     * The only entry point, since the constructor is private. move stays null unless
     * HWRUtil.isNotEmpty accepts the element's move bean, and the appended-edge list is shared
     * with the source element instead of copied.
     */
    public static GraphResponse getResponseBean(MixtureElementBean element) {
        GraphResponse response = new GraphResponse(element);
        response.path = element.getPath();
        MixtureMoveBean mixtureMoveBean = element.getMixtureMoveBean();
        if (HWRUtil.isNotEmpty(mixtureMoveBean)) {
            response.move = new GraphMoveBean(mixtureMoveBean);
        }

        // The radii are primitive floats, so an element whose JSON lacks them yields 0.
        response.xRadius = element.getXRadius();
        response.yRadius = element.getYRadius();
        response.appendedgeList = element.getAppendedgeList();
        return response;
    }


    public List<String> getAppendedgeList() {
        return appendedgeList;
    }

    public GraphMoveBean getMove() {
        return move;
    }

    public String getPath() {
        return path;
    }

    public float getXRadius() {
        return xRadius;
    }

    public float getYRadius() {
        return yRadius;
    }
}
