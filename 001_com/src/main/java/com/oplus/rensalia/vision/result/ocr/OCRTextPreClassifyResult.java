/*
 * Wraps the integer outcome of pre-classifying OCR text and converts it to and from a JSON object
 * with a single "result" key.
 */
package com.oplus.rensalia.vision.result.ocr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OCR结果预分类结果类
 *
 */
public class OCRTextPreClassifyResult {

    /**
     * 分类结果
     */
    public Integer result;

    /**
     * 构造函数
     *
     * @param result 分类结果
     */
    public OCRTextPreClassifyResult(Integer result) {
        this.result = result;
    }

    /**
     * 构造函数
     */
    public OCRTextPreClassifyResult() {
    }

    /**
     * 从json string转换为OCRTextPreClassifyResult类
     *
     * @param jsonString json字符串
     * @return OCRTextPreClassifyResult
     */
    public static OCRTextPreClassifyResult fromJson(String jsonString) {
        OCRTextPreClassifyResult result = new OCRTextPreClassifyResult();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // getInt throws when "result" is absent or non-numeric, which makes fromJson return
            // null; a fractional number such as 2.7 is truncated to 2.
            result.result = jsonObject.getInt("result");
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * 获取分类结果
     *
     * @return 分类结果
     */
    public Integer getResult() {
        return result;
    }

    /**
     * 设置分类结果
     *
     * @param result 分类结果
     */
    public void setResult(Integer result) {
        this.result = result;
    }

    /**
     * 将OCRTextPreClassifyResult对象转化为json形式数据
     *
     * @return OCRTextPreClassifyResult json对象
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Putting a null result removes the key, so toJson yields an empty object, and passing
            // that back to fromJson gives null rather than an object with a null result.
            jsonObject.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
