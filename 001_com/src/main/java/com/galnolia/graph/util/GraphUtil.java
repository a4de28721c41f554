/*
 * Reads one string entry from a graph element's user-property JSON. It returns an empty string
 * when the element or its property is empty, when the key is absent, or when parsing fails.
 */
package com.galnolia.graph.util;

import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.graph.MixtureElementBean;
import com.galnolia.common.util.HWRUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphUtil {

    public static String getGraphUserPropertyValue(MixtureElementBean graphElementsBean, String key) {
        if (HWRUtil.isEmpty(graphElementsBean)) {
            return "";
        }
        if (HWRUtil.isEmpty(graphElementsBean.getUserProperty())) {
            return "";
        }
        try {
            // The property is rendered with toString and parsed again. A parse failure jumps to
            // the catch, which logs it and falls through to the final empty-string return.
            JSONObject jsonObject = new JSONObject(graphElementsBean.getUserProperty().toString());
            if (jsonObject.has(key)) {
                return jsonObject.getString(key);
            } else {
                return "";
            }
        } catch (JSONException e1) {
            LogUtil.e("GraphDrawBase", "解析userProperty失败");
            LogUtil.e("GraphDrawBase", e1);
        }
        return "";
    }
}
