/*
 * Thin Java facade over a native graph engine: graphCreateEngine creates one native handle,
 * mHandler, and almost every LocalEngineNative call receives it. Each handle-based method first
 * asks isValidate. That check rejects a zero handle and otherwise defers to the native validity
 * check. On failure the method returns a fixed fallback (-1, false, an empty array or an empty
 * string) and does not call native code. Authorization, the asset manager and the result/render
 * listeners go to the native layer without a handle or a guard, so they work before any engine
 * exists.
 */
package com.galnolia.graph.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.util.HWRCommonUtil;
import com.galnolia.graph.local.LocalEngineNative;
import com.galnolia.graph.local.LocalGraphListener;

/**
 * Package-private, so code outside this package reaches it only through IGraphEngine.
 */
class GraphEngineImpl implements IGraphEngine {

    private static final String TAG = "GraphEngineImpl";

    /**
     * Native engine handle. 0 means no engine was created or creation failed, and every guarded
     * method then returns its fallback without touching native code.
     */
    private long mHandler;
    /**
     * Application context stored by graphAuthorizeFromFile; only that method sets and reads it.
     */
    private Application mContext;

    @Override
    public int graphAddLine(double mPointArrayX[], double mPointArrayY[]) {

        if (isValidate()) {
            // The native result is passed through unchanged; -1 is produced in Java only for an
            // invalid engine.
            return LocalEngineNative.graphAddLine(mHandler, mPointArrayX, mPointArrayY);
        }
        return -1;
    }

    @Override
    public boolean graphAddNode(String jsonProperty) {
        if (isValidate()) {
            return LocalEngineNative.graphAddNode(mHandler, jsonProperty);
        }
        return false;
    }

    @Override
    public boolean graphAlignmentNodes(int[] nodeIDs, int alignment) {
        if (isValidate()) {
            return LocalEngineNative.graphAlignmentNodes(mHandler, nodeIDs, alignment);
        }
        return false;
    }

    @Override
    public boolean graphAlignmentSelection(int alignment) {
        if (isValidate()) {
            return LocalEngineNative.graphAlignmentSelection(mHandler, alignment);
        }
        return false;
    }

    @Override
    public boolean graphAuthorizeFromFile(Context context, String graphCertifyFilePath) {
        // The cast throws ClassCastException if the helper returns any Context that is not an
        // Application. The application's assets are registered with the native layer before
        // authorization runs.
        mContext = (Application) HWRCommonUtil.getApplicationContent(context);
        graphSetAAssetManager(mContext.getAssets());
        // The certificate path is passed for both path arguments. Authorization takes no engine
        // handle, so it can run before graphCreateEngine.
        boolean result = LocalEngineNative.graphAuthorizeFromFile(context, graphCertifyFilePath,
                graphCertifyFilePath);
        if (!result) {
            LogUtil.w(TAG, "graph获取授权失败，稍后重试");
            // A failed first attempt is retried exactly once after a one-second sleep on the
            // calling thread, so a failed first try blocks the caller for at least one second.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt during the sleep is only logged, and the retry still runs.
                LogUtil.w(TAG, e);
            }
            result = LocalEngineNative.graphAuthorizeFromFile(context, graphCertifyFilePath,
                    graphCertifyFilePath);
            if (result) {
                LogUtil.w(TAG, "graph获取授权重试成功");
            }
        }

        // Only the final outcome of both attempts is logged together with the path.
        if (!result) {
            LogUtil.d(TAG, "graphAuthorizeFromFile result= false \r,graphCertifyFilePath="
                    + graphCertifyFilePath);
        }
        return result;
    }

    @Override
    public boolean graphBatchAddNodes(String jsonProperty, double baseX, double baseY) {
        if (isValidate()) {
            // Maps to the native graphAddNodes, with baseX and baseY passed alongside the JSON.
            return LocalEngineNative.graphAddNodes(mHandler, jsonProperty, baseX, baseY);
        }
        return false;
    }

    @Override
    public boolean graphCanPasteNodes() {
        if (isValidate()) {
            return LocalEngineNative.graphCanPasteNodes(mHandler);
        }
        return false;
    }

    @Override
    public boolean graphCanRedo() {
        if (isValidate()) {
            return LocalEngineNative.graphCanredo(mHandler);
        }
        return false;
    }

    @Override
    public boolean graphCanUndo() {
        if (isValidate()) {
            return LocalEngineNative.graphCanundo(mHandler);
        }
        return false;
    }

    @Override
    public boolean graphChangeNodeProperty(int nodeID, String jsonProperty) {
        if (isValidate()) {
            return LocalEngineNative.graphChangeNodeProperty(mHandler, nodeID, jsonProperty);
        }
        return false;
    }

    @Override
    public boolean graphClear() {
        if (isValidate()) {
            return LocalEngineNative.graphClear(mHandler);
        }
        return false;
    }

    @Override
    public boolean graphClearSelection() {
        if (isValidate()) {
            return LocalEngineNative.graphClearSelection(mHandler);
        }
        return false;
    }

    @Override
    public boolean graphConvertNodeTo(int nodeID, int type) {
        if (isValidate()) {
            return LocalEngineNative.graphConvertNodeTo(mHandler, nodeID, type);
        }
        return false;
    }

    @Override
    public boolean graphCopyNodes(int[] nodeIDs) {
        if (isValidate()) {
            return LocalEngineNative.graphCopyNodes(mHandler, nodeIDs);
        }
        return false;
    }

    @Override
    public boolean graphCreateEngine(String diagramDataDir, String diagramConfigFile) {
        // An earlier engine is stopped and then destroyed before a new one is made, so its handle
        // is released rather than overwritten. mHandler is zeroed so no stale handle remains if
        // the create call below throws.
        if (mHandler != 0) {
            LocalEngineNative.graphStop(mHandler);
            LocalEngineNative.graphDestroyEngine(mHandler);
            mHandler = 0;
        }

        mHandler = LocalEngineNative.graphCreateEngine(diagramDataDir, diagramConfigFile);
        // A zero handle means creation failed. mHandler stays 0, so every guarded method returns
        // its fallback until a later create succeeds.
        if (mHandler == 0) {
            LogUtil.e(TAG, "Graph引擎创建失败:");
            return false;
        }
        return true;
    }

    @Override
    public boolean graphCutNodes(int[] nodeIDs) {
        if (isValidate()) {
            return LocalEngineNative.graphCutNodes(mHandler, nodeIDs);
        }
        return false;
    }

    @Override
    public int[] graphFindLinesFromRange(double[] mPointArrayX, double[] mPointArrayY) {
        if (isValidate()) {
            return LocalEngineNative.graphFindLinesFromRange(mHandler, mPointArrayX, mPointArrayY);
        }
        // An empty array, not null, on an invalid engine, so callers can iterate the result
        // without a null check.
        return new int[0];
    }

    @Override
    public int graphFindNodeFromPoint(double xpos, double ypos) {
        if (isValidate()) {
            return LocalEngineNative.graphFindNodeFromPoint(mHandler, xpos, ypos);
        }
        return -1;
    }

    @Override
    public int[] graphFindNodesFromRange(double[] mPointArrayX, double[] mPointArrayY) {
        if (isValidate()) {
            return LocalEngineNative.graphFindNodesFromRange(mHandler, mPointArrayX, mPointArrayY);
        }
        return new int[0];
    }

    @Override
    public int graphGetLineCount() {
        if (isValidate()) {
            return LocalEngineNative.graphGetLineCount(mHandler);
        }
        // -1 rather than 0 for an invalid engine, so a caller can tell a missing engine apart from
        // a native count of zero.
        return -1;
    }

    @Override
    public boolean graphGetLinePoints(int lineID, double[] mPointArrayX, double[] mPointArrayY) {
        // On an invalid engine the caller's arrays are left untouched and false is returned;
        // otherwise both arrays are handed to the native call as they are.
        if (isValidate()) {
            return LocalEngineNative.graphGetLinePoints(mHandler, lineID, mPointArrayX,
                    mPointArrayY);
        }
        return false;
    }

    @Override
    public int graphGetLinePointsCount(int lineID) {
        if (isValidate()) {
            return LocalEngineNative.graphGetLinePointsCount(mHandler, lineID);
        }
        return -1;
    }

    @Override
    public int[] graphGetLinesID() {
        if (isValidate()) {
            return LocalEngineNative.graphGetLinesID(mHandler);
        }
        return new int[0];
    }

    @Override
    public double[] graphGetNodeBoundingBox(int nodeID) {
        if (isValidate()) {
            return LocalEngineNative.graphGetNodeBoundingBox(mHandler, nodeID);
        }
        // Empty on an invalid engine, so check the length before reading any bounding-box values.
        return new double[0];
    }

    @Override
    public int graphGetNodeKind(int nodeID) {
        if (isValidate()) {
            return LocalEngineNative.graphGetNodeKind(mHandler, nodeID);
        }
        return -1;
    }

    @Override
    public String graphGetNodeProperty(int nodeID) {
        if (isValidate()) {
            return LocalEngineNative.graphGetNodeProperty(mHandler, nodeID);
        }
        // An empty string, not null, when the engine is invalid.
        return "";
    }

    @Override
    public int graphGetNodesCount() {
        if (isValidate()) {
            return LocalEngineNative.graphGetNodesCount(mHandler);
        }
        return -1;
    }

    @Override
    public int[] graphGetNodesID() {
        if (isValidate()) {
            return LocalEngineNative.graphGetNodesID(mHandler);
        }
        return new int[0];
    }

    @Override
    public int graphGetParam(int name) {
        if (isValidate()) {
            return LocalEngineNative.graphGetParam(mHandler, name);
        }
        // -1 for an invalid engine; valid parameter values come back through the same int return.
        return -1;
    }

    @Override
    public int[] graphGetSelection() {
        if (isValidate()) {
            return LocalEngineNative.graphGetSelection(mHandler);
        }
        return new int[0];
    }

    @Override
    public boolean graphIsSelected(int nodeID) {
        if (isValidate()) {
            return LocalEngineNative.graphIsSelected(mHandler, nodeID);
        }
        return false;
    }

    @Override
    public boolean graphMoveNode(int nodeID, double xStartPos, double yStartpos, double xEndPos,
            double yEndPos, int mode) {
        // Start and end positions and the mode go straight to native code; no conversion or range
        // check happens in Java.
        if (isValidate()) {
            return LocalEngineNative.graphMoveNode(mHandler, nodeID, xStartPos, yStartpos, xEndPos,
                    yEndPos, mode);
        }
        return false;
    }

    @Override
    public boolean graphMoveNodes(int[] nodeIDs, double xStartPos, double yStartPos, double xEndPos,
            double yEndPos, int mode) {
        if (isValidate()) {
            return LocalEngineNative.graphMoveNodes(mHandler, nodeIDs, xStartPos, yStartPos,
                    xEndPos, yEndPos, mode);
        }
        return false;
    }

    @Override
    public boolean graphOpenData(String jsonProperty) {
        if (isValidate()) {
            return LocalEngineNative.graphOpenData(mHandler, jsonProperty);
        }
        return false;
    }

    @Override
    public boolean graphPasteNodes(double centerX, double centerY) {
        if (isValidate()) {
            return LocalEngineNative.graphPasteNodes(mHandler, centerX, centerY);
        }
        return false;
    }

    @Override
    public boolean graphRecognize(int mode) {
        if (isValidate()) {
            return LocalEngineNative.graphRecognize(mHandler, mode);
        }
        return false;
    }

    @Override
    public boolean graphRecognizeRange(double[] mPointArrayX, double[] mPointArrayY, int mode) {
        if (isValidate()) {
            return LocalEngineNative.graphRecognizeRange(mHandler, mPointArrayX, mPointArrayY, mode);
        }
        return false;
    }

    @Override
    public boolean graphRedo() {
        if (isValidate()) {
            return LocalEngineNative.graphRedo(mHandler);
        }
        return false;
    }

    @Override
    public boolean graphRemoveFromRange(double[] ids) {
        if (isValidate()) {
            return LocalEngineNative.graphRemoveFromRange(mHandler, ids);
        }
        return false;
    }

    @Override
    public boolean graphRemoveFromRange(double[] mPointArrayX, double[] mPointArrayY) {
        if (isValidate()) {
            return LocalEngineNative.graphRemoveFromRange(mHandler, mPointArrayX, mPointArrayY);
        }
        return false;
    }

    @Override
    public boolean graphRemoveNode(int nodeID, int mode) {
        if (isValidate()) {
            return LocalEngineNative.graphRemoveNode(mHandler, nodeID, mode);
        }
        return false;
    }

    @Override
    public boolean graphRemoveNodes(int[] nodeIDs) {
        if (isValidate()) {
            return LocalEngineNative.graphRemoveNodes(mHandler, nodeIDs);
        }
        return false;
    }

    @Override
    public boolean graphRemoveUserProperty(int nodeID, String name) {
        if (isValidate()) {
            return LocalEngineNative.graphRemoveUserProperty(mHandler, nodeID, name);
        }
        return false;
    }

    @Override
    public boolean graphScaleTo(int nodeID, double left, double top, double right, double bottom) {
        if (isValidate()) {
            return LocalEngineNative.graphScaleTo(mHandler, nodeID, left, top, right, bottom);
        }
        return false;
    }

    @Override
    public boolean graphSelectNode(int nodeID, boolean select) {
        if (isValidate()) {
            return LocalEngineNative.graphSelectNode(mHandler, nodeID, select);
        }
        return false;
    }

    @Override
    public int graphSetAAssetManager(AssetManager asset_manager) {
        // Not guarded and takes no handle, so it can run before graphCreateEngine;
        // graphAuthorizeFromFile calls it with the application's assets.
        return LocalEngineNative.graphSetAAssetManager(asset_manager);
    }

    @Override
    public boolean graphSetCallback(LocalGraphListener Result, LocalGraphListener Render) {
        // Registers both listeners with the native layer without a handle or validity check, so
        // they can be set before an engine exists.
        return LocalEngineNative.graphSetCallback(Result, Render);
    }

    @Override
    public boolean graphSetDPI(float dpi) {
        if (isValidate()) {
            return LocalEngineNative.graphSetDPI(mHandler, dpi);
        }
        return false;
    }

    @Override
    public void graphSetDebugLevel(int level) {
        // The native call takes no handle but is still skipped unless an engine is valid, so a
        // debug level set before graphCreateEngine is never forwarded.
        if (isValidate()) {
            LocalEngineNative.graphSetDebugLevel(level);
        }
    }

    @Override
    public void graphSetLogDir(String dirPath) {
        // Same guard as graphSetDebugLevel: the log directory is forwarded only once a valid
        // engine exists.
        if (isValidate()) {
            LocalEngineNative.graphSetLogDir(dirPath);
        }
    }

    @Override
    public boolean graphSetParam(int name, int param) {
        if (isValidate()) {
            return LocalEngineNative.graphSetParam(mHandler, name, param);
        }
        return false;
    }

    @Override
    public boolean graphSetUserProperty(int nodeID, String name, String property) {
        if (isValidate()) {
            return LocalEngineNative.graphSetUserProperty(mHandler, nodeID, name, property);
        }
        return false;
    }

    @Override
    public boolean graphStop() {
        if (isValidate()) {
            // Stops without destroying. mHandler is not cleared here, so later guarded calls still
            // pass this handle to native code whenever graphEngineValid accepts it.
            return LocalEngineNative.graphStop(mHandler);
        }
        return false;
    }

    @Override
    public int[] graphSupportedConvert(int nodeID) {
        if (isValidate()) {
            return LocalEngineNative.graphSupportedConvert(mHandler, nodeID);
        }
        return new int[0];
    }

    @Override
    public boolean graphUndo() {
        if (isValidate()) {
            return LocalEngineNative.graphUndo(mHandler);
        }
        return false;
    }

    @Override
    public boolean isValidate() {
        // A zero handle is rejected in Java with a warning. Any nonzero handle is checked by the
        // native layer, so each guarded call makes one extra native call.
        if (mHandler == 0) {
            LogUtil.w(TAG, "GraphEngine未初始化");
            return false;
        }
        return LocalEngineNative.graphEngineValid(mHandler);
    }
}
