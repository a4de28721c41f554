/*
 * Declares what a graph client supplies: notifications for result, cancel, load and error, plus
 * getMetrics, which returns float values for a given render bean.
 */
package com.galnolia.graph.sdk;

import com.galnolia.common.bean.graph.GraphBaseResponse;
import com.galnolia.common.bean.graph.render.GraphRenderBean;
import com.galnolia.common.callback.INoProguard;

public interface GraphCallback extends INoProguard {

    public void onResult(GraphBaseResponse response);

    public void onCancel();

    public void onLoad();

    public float[] getMetrics(GraphRenderBean bean);

    public void onError(Exception e);
}
