/*
 * Callback interface passed to LocalEngineNative.graphSetCallback. One method reports a result
 * code with JSON; the other may fill metrics and returns whether it did.
 */
package com.galnolia.graph.local;

import com.galnolia.common.callback.INoProguard;

public interface LocalGraphListener extends INoProguard {
    void onGraphResultCallback(long engine, int resultCode, String json);

    /**
     * 图形渲染回调
     *
     * @param metrics 返回连接符宽高
     * @return 1表示已写入metrics，0表示未写入
     */
    int onGraphRenderCallback(long engine, int type, String strText, float[] boundBox, int nodeID, int parentID, float[] pbb, int param, float[] metrics);
}
