// Stand-in for the AI unit SDK's com.oplus.rensalia.core.protocol.common.BoundingBox2: a box in an image, as JSON.
package com.oplus.rensalia.core.protocol.common;

import org.json.JSONException;
import org.json.JSONObject;

public class BoundingBox2 {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public static BoundingBox2 fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        BoundingBox2 box = new BoundingBox2();
        box.left = (float) object.optDouble("left");
        box.top = (float) object.optDouble("top");
        box.right = (float) object.optDouble("right");
        box.bottom = (float) object.optDouble("bottom");
        return box;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("left", left).put("top", top).put("right", right).put("bottom", bottom);
    }
}
