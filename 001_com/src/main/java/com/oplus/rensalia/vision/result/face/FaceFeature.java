/*
 * Holds a face feature vector of integers with a float score and a validity flag, and converts it
 * to and from JSON under the keys feat, score and valid. fromJson and toJson use the same key
 * names, so toJson output parses back through fromJson. The public fields can also be set directly
 * or through the setters.
 */
package com.oplus.rensalia.vision.result.face;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 人脸特征
public class FaceFeature {
    /**
     * Starts as an empty list so fromJson can append to it; the full constructor and setFeat store
     * the caller's list itself.
     */
    public List<Integer> feat = new ArrayList<>();
    public Float score;
    public Boolean valid;

    public FaceFeature(List<Integer> feat, Float score, Boolean valid) {
        this.feat = feat;
        this.score = score;
        this.valid = valid;
    }

    public FaceFeature(){};

    public List<Integer> getFeat() {
        return feat;
    }

    public Float getScore() {
        return score;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setFeat(List<Integer> feat) {
        this.feat = feat;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public static FaceFeature fromJson(String jsonStr){      // 读取人脸特征信息，解析失败返回 null
        FaceFeature ff = new FaceFeature();
        try {
            JSONObject obj = new JSONObject(jsonStr);

            // 解析 JSON 对象中的特征
            JSONArray featureArray = obj.optJSONArray("feat");
            // A missing or non-array feat leaves the list empty instead of failing, while score
            // and valid are still required.
            if (featureArray != null) {
                //  遍历 JSON 数组并添加到 feat
                for (int i = 0; i < featureArray.length(); i++) {
                    int featureValue = featureArray.getInt(i);
                    ff.feat.add(featureValue);
                }
            }

            // BigDecimal.valueOf goes through the double's decimal string, so 0.95 becomes 0.95f;
            // a missing or non-numeric score throws and the method returns null.
            ff.score = BigDecimal.valueOf(obj.getDouble("score")).floatValue();
            ff.valid = obj.getBoolean("valid");
        } catch (Exception e) {
            // Any exception drops the partly filled object, so callers get either a complete
            // feature or null.
            ff = null;
        }
        return ff;
    }

    public JSONObject toJson(){
        JSONObject obj = new JSONObject();      // 将实体对象转为 JSONObject
        try {

            // 创建 JSON 数组并将特征添加到数组中
            JSONArray featureArray = new JSONArray();
            // Requires feat to be non-null; values go into the array in list order.
            for (int i = 0; i < this.feat.size(); i++) {
                featureArray.put(this.feat.get(i));
            }

            // 将 JSON 数组放入 JSON 对象中
            obj.put("feat", featureArray);

            obj.put("score", score);
            obj.put("valid", valid);

        } catch (JSONException e) {
            // A JSONException, such as one caused by a NaN score, is only printed, and the object
            // filled so far is still returned.
            e.printStackTrace();
        }
        return obj;

    }
}
