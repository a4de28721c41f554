/*
 * Converts recognizer stroke JSON back into the HWEPointV2 point-record format and writes it out
 * as JSON. The batch entry scans one fixed folder on external storage for .txt files and passes
 * each one to the per-file converter. That converter flattens every RecognizePath into point
 * records tagged with action codes, collects each path's extension object, and saves the result
 * into an aiePoint subfolder next to the source file. Both save overloads end in the same Gson
 * write, returning the absolute path or an empty string on failure.
 */
package com.galnolia.common.util;

import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.HWEPointV2;
import com.galnolia.common.module.CommonModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class HWR2HWEPointUtil {

    private static String TAG = "HWR2HWEPointUtil";

    public static String saveHWEPointV2(HWEPointV2 hwePointV2) {
        // The name carries the current time to the millisecond, and FileWriter truncates an
        // existing file, so two saves in the same millisecond leave only the second one's content.
        String fileName = HWRCommonUtil.getCurrentTimeMillisByFormat() + "_point.txt";
        File file = new File(CommonModule.getFileOperationModule().getExportPintPath(), fileName);
        return saveHWEPointV2(hwePointV2, file);
    }

    /**
     * 保存点串json对象到文件
     *
     * @param hwePointV2 点串json对象
     * @param file       保存点串json对象的文件
     * @return 文件路径
     */
    public static String saveHWEPointV2(HWEPointV2 hwePointV2, File file) {
        try {
            Gson gson = new Gson();
            String pointJson = gson.toJson(hwePointV2);
            Writer filewriter = new FileWriter(file.getAbsolutePath());
            filewriter.write(pointJson);
            filewriter.flush();
            filewriter.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "saveTouchPoints error " + e.getMessage());
        }
        return "";
    }

    /**
     * 批量处理文件夹下的点串文件
     */
    public static void hwe2HWRPoint() {
        List<File> pointFileList = new ArrayList<>();
        String pointJsonPath = new File(Environment.getExternalStorageDirectory(), "/00bug/hwrPoint").getPath();
        File pointFile = new File(pointJsonPath);
        // A missing folder, or a path that is a plain file, ends the batch silently.
        if (!pointFile.isDirectory()) {
            return;
        }
        File[] files = pointFile.listFiles();
        if (HWRUtil.isEmpty(files)) {
            return;
        }
        for (File file : files) {
            // The scan is not recursive and the suffix test is case-sensitive, so the converted
            // files written into the aiePoint subfolder are not picked up by a later run.
            if (file.getName().endsWith(".txt")) {
                pointFileList.add(file);
            }
        }
        for (File file : pointFileList) {
            hwe2HWRPoint(file);
        }
    }

    /**
     * 根据点串文件生成aie格式的点串
     */
    public static void hwe2HWRPoint(File file) {
        try {
            InputStream inputStream = new FileInputStream(file);
            String pointJson = HWRUtil.readInputStreamToString(inputStream);
            Gson gson = new Gson();
            List<RecognizePath> recognizePathList = gson.fromJson(pointJson, new TypeToken<List<RecognizePath>>() {
            }.getType());
            LogUtil.d(TAG, "笔画数=" + recognizePathList.size());
            Set<Integer> setIdInt = new LinkedHashSet<>();
            HWEPointV2 hwePointV2 = new HWEPointV2();
            for (int i = 0; i < recognizePathList.size(); i++) {
                RecognizePath recognizePath = recognizePathList.get(i);
                ArrayList<RecognizePoint> points = recognizePath.getPoints();
                int idInt = recognizePath.getIdInt();
                // A repeated stroke id is only logged; the stroke is still converted, so
                // duplicates reach the output.
                if (setIdInt.contains(idInt)) {
                    LogUtil.w(TAG, "第" + i + "笔重复id=" + idInt);
                } else {
                    setIdInt.add(idInt);
                }
                hwePointV2.getRecognizePathExtList().add(recognizePath.getRecognizePathExt());
                for (int j = 0; j < points.size(); j++) {
                    HWEPointV2.PointRecord pointRecord = new HWEPointV2.PointRecord();
                    RecognizePoint recognizePoint = points.get(j);
                    pointRecord.setX(recognizePoint.x);
                    pointRecord.setY(recognizePoint.y);
                    pointRecord.setPressure(recognizePoint.p);
                    // The first point gets 0, the last gets 1 and those between get 2. A one-point
                    // stroke gets only a 0 record, because the j == 0 branch is checked first; a
                    // three-point stroke gets 0, 2, 1.
                    if (j == 0) {
                        LogUtil.d(TAG, "第" + i + "笔，idInt=" + idInt + ",x=" + recognizePoint.x + ",y=" + recognizePoint.y);
                        pointRecord.setAction(0);
                    } else if (j == points.size() - 1) {
                        pointRecord.setAction(1);
                    } else {
                        pointRecord.setAction(2);
                    }
                    hwePointV2.getPointRecords().add(pointRecord);
                }
            }
            File aiePointFileDir = new File(file.getParent(), "aiePoint");
            aiePointFileDir.mkdirs();
            // Only the text before the first dot is kept: "a.b.txt" becomes "a_aie_point.txt", and
            // ".txt" becomes "_aie_point.txt".
            String aiePointFilePath = file.getName().split("\\.")[0] + "_aie_point.txt";
            String saveFilePath = saveHWEPointV2(hwePointV2, new File(aiePointFileDir, aiePointFilePath));
            LogUtil.d(TAG, "saveFilePath=" + saveFilePath);
        } catch (Exception e) {
            LogUtil.w(TAG, e);
        }
    }

}
