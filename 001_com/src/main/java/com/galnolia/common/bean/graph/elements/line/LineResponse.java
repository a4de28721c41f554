/*
 * Builds the response for a line element from a mixture element bean. The superclass constructor
 * fills the base fields. The factory then copies the decorations and the raw point string, and
 * attaches move data only when the mixture bean carries any. Points stay a string until
 * getAllPoint parses them through the utility.
 */
package com.galnolia.common.bean.graph.elements.line;

import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.common.bean.graph.MixtureElementBean;
import com.galnolia.common.bean.graph.MixtureMoveBean;
import com.galnolia.common.bean.graph.elements.base.ElementBeanBaseReponse;
import com.galnolia.common.util.HWRUtil;

import java.util.List;

public class LineResponse extends ElementBeanBaseReponse {
    private String startDecoration = "Node";
    private String endDecoration = "Node";
    private String points;
    private LineMoveBean move;

    public List<RecognizePoint> getAllPoint() {
        return HWRUtil.getAllPoint(points);
    }

    /**
     * The fields are assigned after construction, so the mixture values replace the "Node"
     * defaults, null included. Use this factory rather than the public constructor to get a fully
     * filled response.
     */
    public static LineResponse getResponseBean(MixtureElementBean mixtureElementLineBean) {
        LineResponse lineResponse = new LineResponse(mixtureElementLineBean);
        lineResponse.startDecoration = mixtureElementLineBean.getStartDecoration();
        lineResponse.endDecoration = mixtureElementLineBean.getEndDecoration();
        lineResponse.points = mixtureElementLineBean.getPoints();
        MixtureMoveBean mixtureMoveBean = mixtureElementLineBean.getMixtureMoveBean();
        //设置move相关信息
        if(HWRUtil.isNotEmpty(mixtureMoveBean)){
            lineResponse.move = new LineMoveBean(mixtureMoveBean);
        }
        return lineResponse;
    }

    public String getEndDecoration() {

        return endDecoration;
    }

    public LineMoveBean getMove() {
        return move;
    }

    public String getStartDecoration() {

        return startDecoration;
    }

    /**
     * Not callable outside the class; the factory builds instances through the public constructor
     * instead.
     */
    private LineResponse() {
    }

    /**
     * Fills only the base fields. An instance made this way keeps the "Node" decorations, a null
     * point string and a null move.
     */
    public LineResponse(MixtureElementBean mixtureElementBean) {
        super(mixtureElementBean);
    }
}
