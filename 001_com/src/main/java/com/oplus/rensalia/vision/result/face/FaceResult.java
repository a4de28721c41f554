/*
 * Aggregates what is known about one detected face: id, box, landmarks, feature vector,
 * confidence, text attributes, three pose angles and an image quality score. fromJson reads every
 * top-level key with a throwing getter, so any missing or mistyped key discards the whole result,
 * while nested objects go to the fromJson of BoundingBox2, FaceLandmark and FaceFeature. toJson
 * mirrors that layout by calling each nested toJson, so it expects those three objects to be set.
 */
package com.oplus.rensalia.vision.result.face;

import com.oplus.rensalia.core.protocol.common.BoundingBox2;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

// 人脸检测结果
public class FaceResult {
    /**
     * Boxed types let every field stay null until assigned, which is how the no-argument
     * constructor leaves them.
     */
    public Integer faceId;
    public BoundingBox2 boundingBox;     // 人脸位置框
    public FaceLandmark landmark;         // 人脸关键点
    public FaceFeature faceFeature;       // 人脸特征
    public Float faceScore;               // 人脸置信度
    public String expression;              // 人脸目前显示表情
    public String age;                     // 人脸目前年龄
    public String gender;                  // 人脸目前性别
    public String race;                    // 人脸肤色
    public Float roll;                    // roll偏转角
    public Float yaw;                     // yaw偏转角
    public Float pitch;                   // pitch偏转角
    public Float faceGraphicalScore;      // 人脸图像质量分

    /**
     * Assigns all thirteen fields as given, with no null checks and no copies of the nested
     * objects.
     */
    public FaceResult(Integer faceId, BoundingBox2 boundingBox, FaceLandmark landmark, FaceFeature faceFeature, Float faceScore, String expression, String age, String gender, String race, Float roll, Float yaw, Float pitch, Float faceGraphicalScore) {
        this.faceId = faceId;
        this.boundingBox = boundingBox;
        this.landmark = landmark;
        this.faceFeature = faceFeature;
        this.faceScore = faceScore;
        this.expression = expression;
        this.age = age;
        this.gender = gender;
        this.race = race;
        this.roll = roll;
        this.yaw = yaw;
        this.pitch = pitch;
        this.faceGraphicalScore = faceGraphicalScore;
    }

    /**
     * Leaves every field null; fromJson starts from this and fills the fields in order.
     */
    public FaceResult(){};

    public BoundingBox2 getBoundingBox() {
        return boundingBox;
    }

    public FaceLandmark getLandmark() {
        return landmark;
    }

    public Float getFaceScore() {
        return faceScore;
    }

    public String getExpression() {
        return expression;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public String getRace() {
        return race;
    }

    public Float getRoll() {
        return roll;
    }

    public Float getYaw() {
        return yaw;
    }

    public Float getPitch() {
        return pitch;
    }

    public Integer getFaceId() {
        return faceId;
    }

    public void setFaceId(Integer faceId) {
        this.faceId = faceId;
    }

    public FaceFeature getFaceFeature() {
        return faceFeature;
    }

    public Float getFaceGraphicalScore() {
        return faceGraphicalScore;
    }

    public void setBoundingBox(BoundingBox2 boundingBox) {
        this.boundingBox = boundingBox;
    }

    public void setLandmark(FaceLandmark landmark) {
        this.landmark = landmark;
    }

    public void setFaceScore(Float faceScore) {
        this.faceScore = faceScore;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setRace(String race) {
        this.race = race;
    }

    public void setRoll(Float roll) {
        this.roll = roll;
    }

    public void setYaw(Float yaw) {
        this.yaw = yaw;
    }

    public void setPitch(Float pitch) {
        this.pitch = pitch;
    }

    public void setFaceFeature(FaceFeature faceFeature){
        this.faceFeature = faceFeature;

    }

    public void setFaceGraphicalScore(Float faceGraphicalScore) {
        this.faceGraphicalScore = faceGraphicalScore;
    }

    public static FaceResult fromJson(String jsonStr){              // 读取人脸检测信息，解析失败返回 null

        FaceResult fr = new FaceResult();

        try {
            // Malformed JSON throws here, and the catch turns that into a null return.
            JSONObject obj = new JSONObject(jsonStr);
            
            fr.faceId = obj.getInt("faceId");
            

            // Each nested object is turned back into text and re-parsed by its own fromJson;
            // boundingBox, landmark and faceFeature must be JSON objects, or getJSONObject throws
            // and the whole result is dropped.
            fr.boundingBox = BoundingBox2.fromJson(obj.getJSONObject("boundingBox").toString());

            // FaceLandmark.fromJson and FaceFeature.fromJson return null on their own failure
            // instead of throwing, so a non-null result can still hold a null landmark or feature.
            fr.landmark = FaceLandmark.fromJson(obj.getJSONObject("landmark").toString());

            fr.faceFeature = FaceFeature.fromJson(obj.getJSONObject("faceFeature").toString());

            // Numbers pass through BigDecimal.valueOf, so a faceScore of 0.87 becomes 0.87f; a
            // missing or non-numeric value throws.
            fr.faceScore = BigDecimal.valueOf(obj.getDouble("faceScore")).floatValue();

            // expression, age, gender and race are required; a missing key aborts parsing.
            fr.expression = obj.getString("expression");

            fr.age = obj.getString("age");

            fr.gender = obj.getString("gender");

            fr.race = obj.getString("race");

            // The pose angles are required numbers, read the same way as the scores.
            fr.roll =  BigDecimal.valueOf(obj.getDouble("roll")).floatValue();

            fr.yaw = BigDecimal.valueOf(obj.getDouble("")).floatValue();

            fr.pitch = BigDecimal.valueOf(obj.getDouble("pitch")).floatValue();

            fr.faceGraphicalScore = BigDecimal.valueOf(obj.getDouble("faceGraphicalScore")).floatValue() ;                  // 人脸图像质量分
        }
        catch (Exception e) {
            // Any exception raised while reading drops the partly filled result instead of
            // returning it half set.
            fr = null;
        }

        return fr;
    }


    public JSONObject toJson(){      // 将实体对象转为 JSONObject
        JSONObject obj = new JSONObject();
        try {

            // Keys match the ones fromJson reads, so toJson output parses back when every field is
            // set.
            obj.put("faceId", this.faceId);

            // boundingBox, landmark and faceFeature must be non-null here, because a
            // NullPointerException is not a JSONException and escapes the catch.
            obj.put("boundingBox", this.boundingBox.toJson());

            obj.put("landmark", this.landmark.toJson());

            obj.put("faceFeature", this.faceFeature.toJson());

            obj.put("faceScore", this.faceScore);

            obj.put("expression", this.expression);

            obj.put("age", this.age);

            obj.put("gender", this.gender);

            obj.put("race", this.race);

            obj.put("roll", this.roll);

            obj.put("", this.yaw);

            obj.put("pitch", this.pitch);

            obj.put("faceGraphicalScore", this.faceGraphicalScore);

        } catch (JSONException e) {
            // A JSONException, such as one from a NaN score or angle, is only printed, and the
            // object built so far is returned.
            e.printStackTrace();
        }
        return obj;
    }
}
