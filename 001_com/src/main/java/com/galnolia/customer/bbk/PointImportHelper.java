/*
 * Turns JSON handwriting data into RecognizePath lists and saves them to a point file through
 * HWRCommonUtil.saveTestToolPoints. Both methods parse with the shared GSON instance and build one
 * RecognizePath per parsed stroke and one RecognizePoint per parsed point. They then log the path
 * count and save. The parsed point types declare no fields, so only the number of strokes and
 * points reaches the file. Every point gets coordinates (0, 0) and the action converted from 0.
 */
package com.galnolia.customer.bbk;

import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.global.HWREngineConstant;
import com.galnolia.common.util.HWRCommonUtil;
import com.galnolia.common.util.HWRUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 辅助测试工具
 */
public final class PointImportHelper {
    /**
     * 导入书写信息并保存为点位文件
     *
     * @param pointListFile   点位文件
     * @param handwritingJson 书写信息的Json字符串
     */
    public static void importHandwriting(File pointListFile, String handwritingJson) {
        HandwritingInfo handwritingInfo = HWREngineConstant.Constant.GSON.fromJson(handwritingJson, new HandwritingInfoTypeToken().getType());
        // importHandwriting writes nothing when HWRUtil.isEmpty reports the stroke list empty.
        // importPointList has no such check.
        if (HWRUtil.isEmpty(handwritingInfo.strokes)) {
            LogUtil.e("PointImportHelper", "handwritingInfoList is empty，忽略导出点位");
            return;
        }
        ArrayList<HandwritingInfo.HandwritingStroke> strokes = handwritingInfo.strokes;
        List<RecognizePath> paths = new ArrayList<>();
        for (HandwritingInfo.HandwritingStroke stroke : strokes) {
            RecognizePath path = new RecognizePath();
            // The path is added before it is filled. The list holds the reference, so the later
            // addPoint calls still show in paths.
            paths.add(path);
            ArrayList<HandwritingInfo.PointInfo2> points = stroke.points;
            for (HandwritingInfo.PointInfo2 pointInfo : points) {
                // 点位内容未解析，按默认动作和坐标生成点
                int action = 0;
                long hwrPointAction = RecognizePoint.androidAction2HWRAction(action);
                // For example, a stroke with three parsed points becomes a RecognizePath of three
                // identical points at (0, 0), all with the same action.
                RecognizePoint point = new RecognizePoint(0f, 0f, hwrPointAction);
                path.addPoint(point);
            }
        }
        LogUtil.d("PointImportHelper", paths.size() + "");
        HWRCommonUtil.saveTestToolPoints(paths, pointListFile);
    }

    /**
     * 导入List<List<PointInfo>>数据并保存为点位文件
     *
     * @param pointListFile 点位文件
     * @param pointListJson List<List<PointInfo>>的Json字符串
     */
    public static void importPointList(File pointListFile, String pointListJson) {
        List<PointListStroke> strokes = HWREngineConstant.Constant.GSON.fromJson(pointListJson, new StrokeListTypeToken().getType());

        List<RecognizePath> paths = new ArrayList<>();
        // An empty JSON array gives zero paths, which are still logged and passed to
        // saveTestToolPoints.
        for (PointListStroke stroke : strokes) {
            RecognizePath path = new RecognizePath();
            paths.add(path);
            List<PointListStroke.StrokePoint> strokePointList = stroke.getPointList();
            for (PointListStroke.StrokePoint pointInfo : strokePointList) {
                // 点位内容未解析，按默认动作和坐标生成点
                int action = 0;
                long hwrPointAction = RecognizePoint.androidAction2HWRAction(action);
                RecognizePoint point = new RecognizePoint(0f, 0f, hwrPointAction);
                path.addPoint(point);
            }
        }
        LogUtil.d("PointImportHelper", paths.size() + "");
        HWRCommonUtil.saveTestToolPoints(paths, pointListFile);
    }
}
