/*
 * Groups shared constants in nested interfaces: string keys and separators, engine parameter
 * fragments of the form key=value;, input-type and result codes, graph property keys and intent
 * request codes. Every field is implicitly public static final, so any class can read them without
 * an instance.
 */
package com.galnolia.common.global;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public interface HWREngineConstant {

    interface Constant {
        /**
         * 图形中需要用到的path原始数据索引
         */
        String POINT_SET = "POINT_SET";
        String RES_ID = "resId";
        String NAI_NBI_TAG = "nainbiTAG";
        String IS_NBI_AXIS_PATH = "is_nbi_axis_path";
        String USED_NBI_SET_OUTLINE_OUTPUT = "used_nbi_set_outline_output";
        String BLANK = " ";
        String COMMA = ",";
        String EDGE = "Edge";
        String NODE = "Node";
        String KIND = "kind";
        String UNDERLINE = "_";
        String KEY_RECOGNIZE_MODE = "KEY_RECOGNIZE_MODE";
        String KEY_LANGUAGE_MODEL = "KEY_LANGUAGE_MODEL";

        boolean DRAW_NAI = false;
        String ANDROID_DATA = "Android/data";
        /**
         * Each parameter fragment ends with a semicolon so that fragments can be joined directly;
         * POST_PARAMS_STR + NGRAM_PARAMS_STR gives "enablePostProcess=true;enableNgram=true;".
         */
        String POST_PARAMS_STR = "enablePostProcess=true;";
        String NGRAM_PARAMS_STR = "enableNgram=true;";
        String ENABLE_DOT_CONVERT_MULTIPLICATION = "enableMathDotConvertMultiplication=false;";
        String ENABLE_MATH_COVERING = "enableMathCoveringPosition=true;";
        String ENABLE_FORMULA_PARAMETER = "formulaParameter=true;";
        String NEED_TO_BEAUTIFY_FONT = "need_to_beautify_font";


        String KEY_BEAT = "key_beat";

        /**
         * One shared Gson that leaves characters such as < and > unescaped and pretty-prints its
         * output.
         */
        Gson GSON = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
        String DECORATION_ARROW_HEAD = "arrow-head";
        String DECORATION_NONE = "none";

        String MERGE_PARAMS_STR = "enableTextMergeWord=true;"; // 默认为 true

        String GRAPH_ITEM_BEAN = "GraphItemBean";

        int TYPE_TEXT = 0; // 输入类型为文字
        int TYPE_MATH = 1;

        int INVALID_ID = -1;

        int RESULT_SUCCESS = 0;
        int RESULT_STOP = 2;

        int GRAPH_MOVE = 0;
        int GRAPH_UP = 1;
    }

    /**
     * 图形属性定义，包括 填充颜色等
     */
    interface GraphProperty {
        String GRAPH_SHOW_MENU = "GRAPH_SHOW_MENU";
        String GRAPH_FILL_COLOR = "GRAPH_FILL_COLOR";
    }

    /**
     * Request codes are offsets from a base of 10000, which gives 10001 for the camera and 10002
     * for choosing an image.
     */
    interface IntentKey {
        // 公共
        int INTENT_KEY_BASE = 10000;
        // 相机
        int INTENT_KEY_CHOOSE_CAMERA = INTENT_KEY_BASE + 1;
        // 相册
        int INTENT_KEY_CHOOSE_IMAGE = INTENT_KEY_BASE + 2;
    }
}
