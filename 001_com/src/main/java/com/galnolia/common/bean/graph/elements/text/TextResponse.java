/*
 * Builds the response for a text element. The superclass takes the base fields, the factory copies
 * the label, and move data is attached only when present. The constructor is private, so
 * getResponseBean is the only way to create one.
 */
package com.galnolia.common.bean.graph.elements.text;

import com.galnolia.common.bean.graph.MixtureElementBean;
import com.galnolia.common.bean.graph.MixtureMoveBean;
import com.galnolia.common.bean.graph.elements.base.ElementBeanBaseReponse;
import com.galnolia.common.util.HWRUtil;

public class TextResponse extends ElementBeanBaseReponse {
    private String label = "";

    private TextMoveBean move;

    public static TextResponse getResponseBean(MixtureElementBean mixtureElementBean) {
        TextResponse textResponse = new TextResponse(mixtureElementBean);
        // Replaces the empty default with the mixture value, even when that value is null.
        textResponse.label = mixtureElementBean.getLabel();
        MixtureMoveBean mixtureMoveBean = mixtureElementBean.getMixtureMoveBean();

        //设置move相关信息
        if(HWRUtil.isNotEmpty(mixtureMoveBean)){
            textResponse.move = new TextMoveBean(mixtureMoveBean);
        }
        return textResponse;
    }

    public String getLabel() {
        return label;
    }

    public TextMoveBean getMove() {
        return move;
    }
    private TextResponse(MixtureElementBean mixtureElementBean) {
        super(mixtureElementBean);
    }
}
