/*
 * Parses a recognition result JSON into nested element beans and joins the labels of each group's
 * child elements into one text line per group. It passes the joined text to the editor's
 * latexToMathML, and the converted result is only written to the debug log. Any exception, such as
 * malformed JSON or a null element list, is caught and logged, and an empty string is returned.
 */
package com.galnolia.common.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galnolia.HTREngine.sdk.editor.Editor;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.diagram.JixBeanElementBean;

import java.util.List;

public class DiagramResultUtil {

    private static final String TAG = "DiagramResultUtil";

    public static String getResult(Editor editor, String recResult) {
        try {
            Gson gson = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
            JixBeanElementBean elementBean = gson.fromJson(recResult, JixBeanElementBean.class);
            List<JixBeanElementBean> subGroup = elementBean.getElements();
            StringBuffer latexValue = new StringBuffer();
            for (JixBeanElementBean subBean : subGroup) {
                for (JixBeanElementBean beanV2 : subBean.getElements()) {
                    latexValue.append(beanV2.getLabel());
                    latexValue.append(" ");
                }
                int index = subGroup.indexOf(subBean);
                // Example: groups [[a, b], [c]] give "a b \nc ": each label is followed by a
                // space, and only the last group gets no line break.
                if (index != subGroup.size() - 1) {
                    latexValue.append("\n");
                }
            }
            String mathML = editor.latexToMathML(latexValue.toString());
            LogUtil.d(TAG, "mathML=" + mathML);
        } catch (Exception e) {
            LogUtil.w("HWRSimpleResult", Log.getStackTraceString(e));
        }
        return "";
    }
}
