/*
 * Builds the Java selection object for a native selection handle. newInstance reads an integer
 * type code and wraps the same pointer in the class chosen for that code, or in a generic wrapper
 * for any other code. init runs the native initId at most once, using the shared initialized flag.
 */
package com.galnolia.penengine.sdk.operate.edit;

import com.galnolia.penengine.sdk.local.LocalSelectShapeObject;
import com.galnolia.penengine.sdk.local.LocalSelectShapeObject2;
import com.galnolia.penengine.sdk.local.LocalSelectTableObject;
import com.galnolia.penengine.sdk.local.LocalSelectTextObject;
import com.galnolia.penengine.sdk.local.SelectAttachmentObject;
import com.galnolia.penengine.sdk.local.SelectBitmapObjectImpl;
import com.galnolia.penengine.sdk.local.SelectCurveObjectImpl;
import com.galnolia.penengine.sdk.local.SelectMultiObjectImpl;
import com.galnolia.penengine.sdk.local.SelectObjectWrapper;
import com.galnolia.penengine.sdk.local.SelectRecoObjectWrapper;

import java.util.concurrent.atomic.AtomicBoolean;

public class ISelectObjectFactory {
    public static String TAG = "IAttachmentFactory";

    /**
     * These codes are compared against nativeType in newInstance. SELECT_TYPE has no case of its
     * own, so it takes the default branch.
     */
    public static final int SELECT_TYPE = 0; // 普通选择
    public static final int SELECT_CURVE_TYPE = 1; // 笔迹选择
    public static final int SELECT_TEXT_TYPE = 2; // 文本选择
    public static final int SELECT_BITMAP_TYPE = 3; // 位图选择
    public static final int SELECT_MULTI_TYPE = 4; // 混合选择
    public static final int SELECT_TABLE_TYPE = 5; // 表格选择
    public static final int SELECT_EDIT_SHAPE_TYPE = 6; // 形状编辑
    public static final int SELECT_EDIT_SHAPE2_TYPE = 7; // 形状编辑2
    public static final int SELECT_RECO_TYPE = 8; // 识别选择对象
    public static final int SELECT_ATTACHMENT_TYPE = 9; // 附件选择


    public static native void initId();

    /**
     * Shared by every caller of init. Once true, init returns without calling initId again.
     */
    public static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * The check and the set are two separate steps, not one compare-and-set.
     */
    public static void init() {
        if (initialized.get()) {
            return;
        }
        // The flag is set before initId runs, so an initId call that fails is not retried by later
        // init calls.
        initialized.set(true);
        // Only Exception subclasses are caught here; init then returns normally. An Error thrown
        // by the native call propagates.
        try {
            initId();
        } catch (Exception e) {
            e.getMessage();
        }
    }


    /**
     * Every branch passes the same nativePtr unchanged. For example, nativeType 6 gives a
     * LocalSelectShapeObject and 7 gives a LocalSelectShapeObject2.
     */
    public static ISelectObject newInstance(long nativePtr, int nativeType) {
        switch (nativeType) {
            case SELECT_CURVE_TYPE:
                return new SelectCurveObjectImpl(nativePtr);

            case SELECT_BITMAP_TYPE:
                return new SelectBitmapObjectImpl(nativePtr);

            case SELECT_TEXT_TYPE:
                return new LocalSelectTextObject(nativePtr);

            case SELECT_MULTI_TYPE:
                return new SelectMultiObjectImpl(nativePtr);

            case SELECT_TABLE_TYPE:
                return new LocalSelectTableObject(nativePtr);

            case SELECT_EDIT_SHAPE_TYPE:
                return new LocalSelectShapeObject(nativePtr);

            case SELECT_EDIT_SHAPE2_TYPE:
                return new LocalSelectShapeObject2(nativePtr);

            case SELECT_RECO_TYPE:
                return new SelectRecoObjectWrapper(nativePtr);

            case SELECT_ATTACHMENT_TYPE:
                return new SelectAttachmentObject(nativePtr);

            // Handles SELECT_TYPE (0) and any code outside 1 to 9, such as -1 or 10.
            default:
                return new SelectObjectWrapper(nativePtr);
        }
    }

}
