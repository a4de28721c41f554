/*
 * Single-number wrapper for a face score that converts to and from a JSON object with one score
 * key.
 */
package com.oplus.rensalia.vision.result.face;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

// 人脸评分结果
public class FaceScore {
    public Float score;

    public FaceScore(Float score) {
        this.score = score;
    }

    public FaceScore(){};

    public Float getScore() {
        return score;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    public static FaceScore fromJson(String jsonStr){        // 读取人脸评分信息，解析失败返回 null
        FaceScore fs = new FaceScore();
        try {
            JSONObject obj = new JSONObject(jsonStr);

            // The score is required: a missing or non-numeric value makes fromJson return null,
            // and 0.5 passes through BigDecimal as 0.5f.
            fs.score = BigDecimal.valueOf(obj.getDouble("score")).floatValue();

        } catch (Exception e) {
            fs = null;
        }
        return fs;
    }

    public JSONObject toJson(){      // 将实体对象转为 JSONObject
        JSONObject obj = new JSONObject();
        try {

            obj.put("score", this.score);

        } catch (JSONException e) {
            // A JSONException, such as one from a NaN score, is only printed, and the empty object
            // is still returned.
            e.printStackTrace();
        }
        return obj;
    }

}
