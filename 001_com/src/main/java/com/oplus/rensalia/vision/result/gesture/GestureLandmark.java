/*
 * Holds a hand's landmark coordinates as a flat list of floats and converts them to and from a
 * JSON object whose only key is "lmk". fromJson fills the list from the parsed array, and toJson
 * writes it back into a fresh array, so the object round-trips through GestureResult's nested
 * "landmark" field.
 */
package com.oplus.rensalia.vision.result.gesture;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GestureLandmark {

    /**
     * Starts as an empty list so fromJson can append to it directly; the constructor and setLmk
     * replace it with the caller's own list reference.
     */
    public List<Float> landmarks = new ArrayList<>();

    public GestureLandmark(List<Float> landmarks) {
        this.landmarks = landmarks;
    }

    public GestureLandmark() {
    }

    public static GestureLandmark fromJson(String jsonString) {
        GestureLandmark gestureLandmark = new GestureLandmark();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // optJSONArray returns null for a missing or non-array "lmk", which leaves an empty
            // landmark list instead of a failure.
            JSONArray jsonArray = jsonObject.optJSONArray("lmk");

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // BigDecimal.valueOf goes through the double's decimal text, so 0.1 becomes
                    // 0.1f; any non-numeric element throws, and the whole object is then discarded
                    // as null.
                    gestureLandmark.landmarks.add(BigDecimal.valueOf(jsonArray.getDouble(i)).floatValue());
                }
            }
        } catch (Exception e) {
            gestureLandmark = null;
        }
        return gestureLandmark;
    }

    public List<Float> getLmk() {
        return landmarks;
    }

    public void setLmk(List<Float> landmarks) {
        this.landmarks = landmarks;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < landmarks.size(); i++) {
                jsonArray.put(landmarks.get(i));
            }
            jsonObject.put("lmk", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
