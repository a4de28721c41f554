/*
 * Represents one detected hand, with its id, gesture label, bounding box, landmarks and
 * confidence, and maps it to and from a JSON object keyed "handId", "label", "boundingBox",
 * "landmark" and "handScore". fromJson re-serialises the nested box and landmark objects as
 * strings and passes them to BoundingBox2.fromJson and GestureLandmark.fromJson, while toJson
 * calls their toJson methods, so both formats must agree with those classes.
 */
package com.oplus.rensalia.vision.result.gesture;

import com.oplus.rensalia.core.protocol.common.BoundingBox2;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手势识别算子结果类
 *
 */
public class GestureResult {

    /**
     * hand id
     */
    public Integer handId;
    /**
     * 手势标签
     */
    public GestureType label;
    /**
     * 手势框
     */
    public BoundingBox2 boundingBox;
    /**
     * 手势关键点
     */
    public GestureLandmark landmark;
    /**
     * 手势置信度
     */
    public Float handScore;

    public GestureResult(Integer handId, GestureType label, BoundingBox2 boundingBox, GestureLandmark landmark, Float handScore) {
        this.handId = handId;
        this.label = label;
        this.boundingBox = boundingBox;
        this.landmark = landmark;
        this.handScore = handScore;
    }

    public GestureResult() {
    }

    /**
     * Returns null when the string is not JSON, or when any of the five keys is missing or has the
     * wrong type, because every read uses a throwing getter.
     */
    public static GestureResult fromJson(String jsonString) {
        GestureResult gestureResult = new GestureResult();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            gestureResult.handId = jsonObject.getInt("handId");
            // The label travels as an integer code: GestureType.find turns it into the enum here,
            // and label.value() turns it back in toJson.
            gestureResult.label = GestureType.find(jsonObject.getInt("label"));
            gestureResult.boundingBox = BoundingBox2.fromJson(jsonObject.getJSONObject("boundingBox").toString());
            // GestureLandmark.fromJson signals its own failures by returning null, so a bad "lmk"
            // array leaves landmark null while the rest of the result is kept.
            gestureResult.landmark = GestureLandmark.fromJson(jsonObject.getJSONObject("landmark").toString());
            // The BigDecimal conversion keeps the decimal text of the score, so 0.95 read as a
            // double becomes 0.95f.
            gestureResult.handScore = BigDecimal.valueOf(jsonObject.getDouble("handScore")).floatValue();
        } catch (Exception e) {
            gestureResult = null;
        }
        return gestureResult;
    }

    public BoundingBox2 getBoundingBox() {
        return boundingBox;
    }

    public Integer getHandId() {
        return handId;
    }

    public Float getHandScore() {
        return handScore;
    }

    public GestureType getLabel() {
        return label;
    }

    public GestureLandmark getLandmark() {
        return landmark;
    }

    public void setBoundingBox(BoundingBox2 boundingBox) {
        this.boundingBox = boundingBox;
    }

    public void setHandId(Integer handId) {
        this.handId = handId;
    }

    public void setHandScore(Float handScore) {
        this.handScore = handScore;
    }

    public void setLabel(GestureType label) {
        this.label = label;
    }

    public void setLandmark(GestureLandmark landmark) {
        this.landmark = landmark;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("handId", handId);
            jsonObject.put("label", label.value());
            jsonObject.put("boundingBox", boundingBox.toJson());
            jsonObject.put("landmark", landmark.toJson());
            // Passing a null Integer or Float to put removes the key, so a result with a null
            // handScore serialises without "handScore", and fromJson on that output returns null.
            jsonObject.put("handScore", handScore);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
