/*
 * Holds a list of face results and converts it to and from a JSON object with a single
 * faceResultList array. Parsing hands each entry to FaceResult.fromJson and serialising calls
 * FaceResult.toJson, so the per-face rules apply to every element.
 */
package com.oplus.rensalia.vision.result.face;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 一组人脸检测结果信息
public class FaceResultList {
    /**
     * Starts empty so fromJson can append; the constructor and setter keep the caller's list
     * itself.
     */
    public List<FaceResult> faceResultList = new ArrayList<>();

    public FaceResultList(List<FaceResult> faceResultList) {
        this.faceResultList = faceResultList;
    }

    public FaceResultList(){};

    public List<FaceResult> getFaceResultList() {
        return faceResultList;
    }

    public void setFaceResultList(List<FaceResult> faceResultList) {this.faceResultList = faceResultList;}

    public static FaceResultList fromJson(String jsonStr){          // 读取人脸信息列表，解析失败返回 null
        FaceResultList frl = new FaceResultList();
        try {
            JSONObject obj = new JSONObject(jsonStr);

            // 解析 JSON 对象中的人脸检测结果
            JSONArray jsonFaceResultArray = obj.optJSONArray("faceResultList");
            // A missing array gives an empty list rather than null.
            if (jsonFaceResultArray != null) {
                //  遍历 JSON 数组并添加到 faceResultList
                for (int i = 0; i < jsonFaceResultArray.length(); i++) {
                    // Each entry is read as a string and parsed on its own; entries
                    // FaceResult.fromJson rejects are skipped, so three entries with one missing a
                    // key give a two-face list.
                    FaceResult fr = FaceResult.fromJson(jsonFaceResultArray.getString(i));
                    if (fr != null) {
                        frl.faceResultList.add(fr);
                    }
                }
            }

        } catch (Exception e) {
            // Only an exception from the outer parse or from reading an entry discards the whole
            // list.
            frl = null;
        }
        return frl;
    }

    public JSONObject toJson(){       // 将实体对象转为 JSONObject
        JSONObject obj = new JSONObject();
        try {

            // 创建 JSON 数组并将人脸检测结果添加到数组中
            JSONArray jsonFaceResultArray = new JSONArray();
            // Every element must be non-null with its box, landmark and feature set, since
            // FaceResult.toJson throws otherwise.
            for (int i = 0; i < this.faceResultList.size(); i++) {
                jsonFaceResultArray.put(this.faceResultList.get(i).toJson());
            }
            obj.put("faceResultList", jsonFaceResultArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

}
