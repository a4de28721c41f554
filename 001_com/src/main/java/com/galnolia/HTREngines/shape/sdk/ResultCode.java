/*
 * Int result codes grouped by category in blocks of 100. Data codes run in multiples of 100 from
 * 100 to 1500, and algorithm, format, recognition and drawing bases are 2000, 4000, 6000 and 8000.
 * Each subcategory adds a multiple of 100 to its base.
 */
package com.galnolia.HTREngines.shape.sdk;

public class ResultCode {

    //数据类
    public static int CODE_NO = 0;
    /**
     * OK (1) and NO (0) sit below the first category block, so they cannot collide with any
     * category code.
     */
    public static int CODE_OK = 1;
    public static int CODE_AUDIO = 1 * 100;
    public static int CODE_BLUETOOTH = 2 * 100;
    public static int CODE_ERROR = 3 * 100;
    public static int CODE_FILE = 4 * 100;
    public static int CODE_HTTPS = 5 * 100;
    public static int CODE_IO = 6 * 100;
    public static int CODE_JSON = 7 * 100;
    public static int CODE_LOG = 8 * 100;
    public static int CODE_MONITOR = 9 * 100;
    public static int CODE_SOCKET = 10 * 100;
    public static int CODE_SQL = 11 * 100;
    public static int CODE_VERIFY = 12 * 100;
    public static int CODE_VOICE = 13 * 100;
    public static int CODE_XML = 14 * 100;
    public static int CODE_ZIP = 15 * 100;

    //算法类
    public static int CODE_ALGORITHM = 20 * 100;
    /**
     * Algorithm subcodes add 100, 200 and 300 to 2000, giving 2100 for math, 2200 for stroke and
     * 2300 for graph.
     */
    public static int CODE_ALGORITHM_MATH = CODE_ALGORITHM + 1 * 100;
    public static int CODE_ALGORITHM_STROKE = CODE_ALGORITHM + 2 * 100;
    public static int CODE_ALGORITHM_GRAPH = CODE_ALGORITHM + 3 * 100;

    //格式类
    public static int CODE_FORMAT = 40 * 100;
    /**
     * Format subcodes start at offset 2, giving 4200 and 4300; no constant here uses 4100.
     */
    public static int CODE_FORMAT_DOC = CODE_FORMAT + 2 * 100;
    public static int CODE_FORMAT_VIDEO = CODE_FORMAT + 3 * 100;

    //绘图类
    public static int CODE_DRAW = 80 * 100;
    public static int CODE_DRAW_CANVAS = CODE_DRAW + 1 * 100;
    /**
     * Pen is 8300 and edit is 8200, so declaration order does not match value order; canvas
     * through tool cover 8100 to 8700.
     */
    public static int CODE_DRAW_PEN = CODE_DRAW + 3 * 100;
    public static int CODE_DRAW_EDIT = CODE_DRAW + 2 * 100;
    public static int CODE_DRAW_UI = CODE_DRAW + 4 * 100;
    public static int CODE_DRAW_TABLE = CODE_DRAW + 5 * 100;
    public static int CODE_DRAW_IMAGE = CODE_DRAW + 6 * 100;
    public static int CODE_DRAW_TOOL = CODE_DRAW + 7 * 100;

    //识别类
    public static int CODE_RECOGNIZE = 60 * 100;
    public static int CODE_RECOGNIZE_CHARS = CODE_RECOGNIZE + 1 * 100;
    public static int CODE_RECOGNIZE_FORMULA = CODE_RECOGNIZE + 2 * 100;
    /**
     * Shape recognition is 6000 plus 300, which is 6300.
     */
    public static int CODE_RECOGNIZE_SHAPE = CODE_RECOGNIZE + 3 * 100;
}
