/*
 * Static entry points that wrap native multi-page document handles in NativeMultiPage, either for
 * a new empty document or for one loaded from a path with a code, and that save a given document.
 */
package com.galnolia.penengine.sdk.multipage;

import com.galnolia.penengine.impl.natives.multipage.MultiPageEntNativeImpl;
import com.galnolia.penengine.sdk.local.EngineInitializer;
import com.galnolia.penengine.sdk.local.NativeMultiPage;

public class MultiPageEnt {
    static{
        int i = EngineInitializer.DEFAULT_VALUE;
    }

    /**
     * 创建多页文档
     */
    public static IMultiPage createMultiPage() {
        return new NativeMultiPage(MultiPageEntNativeImpl.createMultiPage());
    }

    /**
     * 加载多页文档
     *
     * @param path 文档路径
     * @param code 私有字段
     */
    public static IMultiPage loadMultiPageEnt(String path, String code){
        return new NativeMultiPage(MultiPageEntNativeImpl.loadMultiPageEnt(path, code));
    }

    public static boolean saveMultiPageEnt(IMultiPage ent, String path) {
        // A null document gives false instead of throwing; otherwise the result is whatever the
        // document's own save returns.
        return ent == null ? false : ent.saveMultiPageEnt(path);
    }
}
