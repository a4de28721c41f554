/*
 * Gives Gson the GraphBaseResponse type, used to parse recognition results in
 * LocalGraphListenerImpl.
 */
package com.galnolia.graph.local;

import com.galnolia.common.bean.graph.GraphBaseResponse;

class GraphResponseTypeToken extends com.google.gson.reflect.TypeToken<GraphBaseResponse> {
}
