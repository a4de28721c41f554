/*
 * Static factory for the SDK objects: a note engine, a page info operator for a base path, a
 * stroke parsing tool and a global ruler. Each of the first three has a matching release: close on
 * the engine, and deletePageInfo or deleteParseStrokeTool for the other two, which just call
 * release on the object. The engine comes back unopened, so open must be called before its getters
 * return operators.
 */
package com.galnolia.penengine.sdk.engine;

import android.content.Context;

import com.galnolia.penengine.sdk.local.LocalGlobalRulerOperator;
import com.galnolia.penengine.sdk.local.LocalPageEntOperator;
import com.galnolia.penengine.sdk.local.LocalParseStrokeTool;
import com.galnolia.penengine.sdk.local.NoteEngineImpl;
import com.galnolia.penengine.sdk.operate.ruler.IGlobalRulerOperator;
import com.galnolia.penengine.sdk.pageent.IPageEntOperator;
import com.galnolia.penengine.sdk.tool.IParseStrokeTool;

/**
 * Write端使用入口
 */
public class WriteEngine {
    /**
     * 生成一个NoteEngine对象,使用完后需调用{@link INoteEngine#close()}方法释放相关资源
     */
    public static INoteEngine createNoteEngine(Context context, VerifyInfo verifyInfo, IErrorListener errorListener) {
        return new NoteEngineImpl(context, verifyInfo, errorListener);
    }

    /**
     * 生成一个IPageEntOperator对象,使用完后需调用{@link WriteEngine#deletePageInfo(IPageEntOperator)}方法释放相关资源
     */
    public static IPageEntOperator createPageInfo(String basePath) {
        return new LocalPageEntOperator(basePath);
    }

    public static IParseStrokeTool createParseStrokeTool() {
        return new LocalParseStrokeTool();
    }

    /**
     * 释放PageOperator
     */
    public static void deletePageInfo(IPageEntOperator pageEntOperator) {
        // A null argument throws NullPointerException.
        pageEntOperator.release();
    }

    public static void deleteParseStrokeTool(IParseStrokeTool tool) {
        tool.release();
    }

    public static IGlobalRulerOperator createGlobalRulerOperator(Context context) {
        return new LocalGlobalRulerOperator(context);
    }
}
