/*
 * Debug helpers that read a point-string JSON file from a fixed folder under the external storage
 * root. They convert it into RecognizePath strokes through HWRCommonUtil, then save the strokes as
 * JSON in the getExportPintPath folder under a timestamped name. The V3 reader expects a JSON
 * array and turns each item into one stroke. The V2 reader expects one object whose flat point
 * records are split into strokes at each record where isDown is true. Failures are only logged.
 */
package com.galnolia.common.util;

import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.HWEPointV2;
import com.galnolia.common.bean.HWEPointV3;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

public class HWE2HWRPointUtil {

    private static String TAG = "HWE2HWRPointUtil";

    //读取V3点串文件，转换为识别点串后保存
    public static void hwe2HWEPointV3() {
        // The child path is resolved under the external storage root; a missing file makes
        // FileInputStream throw, which the catch below logs.
        String pointJsonPath = new File(Environment.getExternalStorageDirectory(), "/00bug/c6bd40de-cc98-4566-ab53-e0cf2b3b9346.txt").getPath();
        try {
            InputStream inputStream = new FileInputStream(pointJsonPath);
            String pointJson = HWRUtil.readInputStreamToString(inputStream);
            Gson gson = new Gson();
            List<HWEPointV3> hwePointV2List = gson.fromJson(pointJson, new TypeToken<List<HWEPointV3>>() {
            }.getType());
            LogUtil.d(TAG, "笔画数=" + hwePointV2List.size());
            List<RecognizePath> recognizePathList = HWRCommonUtil.hwePointV3RecognizePathList(hwePointV2List);
            // saveTestToolPoints returns the absolute path written, or an empty string if writing
            // failed.
            String saveFilePath = HWRCommonUtil.saveTestToolPoints(recognizePathList);
            LogUtil.d(TAG, "saveFilePath=" + saveFilePath);
        } catch (Exception e) {
            LogUtil.w(TAG, e);
        }
    }

    //读取V2点串文件，转换为识别点串后保存
    public static void hwe2HWRPoint() {
        String pointJsonPath = new File(Environment.getExternalStorageDirectory(), "/00bug/JsonPoint10cade67-80c1-47d6-95e8-d90d7bbbb7e5 (1).txt").getPath();
        try {
            InputStream inputStream = new FileInputStream(pointJsonPath);
            String pointJson = HWRUtil.readInputStreamToString(inputStream);
            Gson gson = new Gson();
            HWEPointV2 hwePointV2 = gson.fromJson(pointJson, HWEPointV2.class);
            LogUtil.d(TAG, "笔画数=" + hwePointV2.getPointRecords().size());
            List<RecognizePath> recognizePathList = HWRCommonUtil.hwePointV2RecognizePathList(hwePointV2);
            String saveFilePath = HWRCommonUtil.saveTestToolPoints(recognizePathList);
            LogUtil.d(TAG, "saveFilePath=" + saveFilePath);
        } catch (Exception e) {
            LogUtil.w(TAG, e);
        }
    }
}
