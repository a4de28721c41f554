/*
 * Process-wide static settings for the ink SDK: the context, the verify info, log settings, text
 * display flags and per-pen size scales. Call init first to set the context and verify info.
 * Later, initContext can replace the context without clearing it.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.base;

import android.content.Context;

import com.galnolia.penengine.sdk.engine.VerifyInfo;
import com.galnolia.penengine.sdk.operate.touch.PenType;
import com.galnolia.penengine.sdk.spanned.SpannedTool;

import java.util.HashMap;
import java.util.Map;

public class InkSDK {
    public static Context application;//Application context
    /**
     * SDK鉴权信息
     */
    public static VerifyInfo verifyInfo;
    public static final String MULTI_PAGE_ENT_NAME = "multi_page_ent.ent";
    public static boolean USE_SPANNED = false; //是否使用Spanned文本
    public static boolean enableTextLineSpaceMedium = true; //是否使用中等的行间距
    public static boolean spannedColorTransform = true; //是否打开文本中的变色控制
    public static boolean surfaceFullScreenRefresh = true; //是否Surface全屏刷新
    public static String logFilePath;
    public static int logLevel = 0;
    /**
     * Only pencil (2.5) and ballpoint (1.2) have scales. A lookup for any other PenType returns
     * null, so callers must handle that case.
     */
    public static Map<PenType, Float> mapPenSizeScale = new HashMap<PenType, Float>() {{
        put(PenType.PEN_PENCIL, 2.5f);
        put(PenType.PEN_BALLPOINT, 1.2f);
    }};

    /**
     * 初始化
     */
    public static void init(Context context, VerifyInfo verifyInfo) {
        InkSDK.application = context;
        InkSDK.verifyInfo = verifyInfo;
    }

    /**
     * 设置日志
     *
     * @param level      日志等级
     * @param logDirPath 日志保存路径
     */
    public static void setLog(int level, String logDirPath) {
        logLevel = level;
        logFilePath = logDirPath;
    }

    /**
     * 初始化context，为null时忽略
     */
    public static void initContext(Context context) {
        // A null context is ignored so that an earlier value is kept.
        if (context != null) {
            application = context;
        }
    }

    public static void setEnableTextLineSpaceMedium(boolean enableTextLineSpaceMedium) {
        InkSDK.enableTextLineSpaceMedium = enableTextLineSpaceMedium;
        // The flag is stored and also pushed to SpannedTool right away: medium spacing means a
        // line multiplier of 1.55, otherwise 1.
        SpannedTool.setLineSpaceMulti(enableTextLineSpaceMedium ? 1.55f : 1);
    }
}
