/*
 * Holds a line's move data, copied once from a mixture move bean: its start and end decorations
 * and its point string. The points are parsed on demand.
 */
package com.galnolia.common.bean.graph.elements.line;

import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.common.bean.graph.MixtureMoveBean;
import com.galnolia.common.util.HWRUtil;

import java.util.List;

public class LineMoveBean {
    private String startDecoration = "Node";
    private String endDecoration = "Node";
    private String points;

    /**
     * All three fields are overwritten here, so the "Node" defaults never survive; a null
     * decoration from the source stays null. The source itself must not be null.
     */
    public LineMoveBean(MixtureMoveBean mixtureMoveBean) {
        this.startDecoration = mixtureMoveBean.getStartDecoration();
        this.endDecoration = mixtureMoveBean.getEndDecoration();
        this.points = mixtureMoveBean.getPoints();
    }

    /**
     * Parses the stored string through the utility on every call, and the result is not cached.
     */
    public List<RecognizePoint> getAllPoint() {
        return HWRUtil.getAllPoint(points);
    }

    public String getEndDecoration() {

        return endDecoration;
    }


    public String getStartDecoration() {

        return startDecoration;
    }

}
