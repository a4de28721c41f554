/*
 * Wraps a flat list of float landmark coordinates and converts it to and from a JSON object
 * holding one number array. toJson writes the array under the same key fromJson reads, so the two
 * round-trip.
 */
package com.oplus.rensalia.vision.result.face;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 人脸关键点
public class FaceLandmark {
    public List<Float> lmk = new ArrayList<>();   // 关键点坐标

    /**
     * Stores the caller's list itself, as setLmk does; the no-argument constructor keeps the empty
     * list that fromJson appends to.
     */
    public FaceLandmark(List<Float> lmk) {
        this.lmk = lmk;
    }

    public FaceLandmark(){};

    public List<Float> getLmk() {
        return lmk;
    }

    public void setLmk(List<Float> lmk) {
        this.lmk = lmk;
    }

    public static FaceLandmark fromJson(String jsonStr){            // 读取人脸关键点信息，解析失败返回 null
        FaceLandmark fl = new FaceLandmark();
        try {
            JSONObject obj = new JSONObject(jsonStr);

            // 解析 JSON 对象中的关键点
            JSONArray jsonFloatArray = obj.optJSONArray("");
            // A missing or non-array entry leaves lmk empty and still returns an object, so an
            // empty list does not mean parsing failed.
            if (jsonFloatArray != null) {
                //  遍历 JSON 数组并添加到 lmk
                for (int i = 0; i < jsonFloatArray.length(); i++) {
                    // Each element goes through BigDecimal's decimal form, so 12.5 becomes 12.5f;
                    // a non-numeric element throws and the whole result becomes null.
                    float floatValue = BigDecimal.valueOf(jsonFloatArray.getDouble(i)).floatValue();
                    fl.lmk.add(floatValue);
                }
            }

        } catch (Exception e) {
            fl = null;
        }
        return fl;
    }

    public JSONObject toJson(){      // 将实体对象转为 JSONObject
        JSONObject obj = new JSONObject();
        try {

            // 创建 JSON 数组并将关键点添加到数组中
            JSONArray jsonFloatArray = new JSONArray();
            // lmk must be non-null; values are written in list order.
            for (int i = 0; i < this.lmk.size(); i++) {
                jsonFloatArray.put(this.lmk.get(i));
            }
            obj.put("", jsonFloatArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
