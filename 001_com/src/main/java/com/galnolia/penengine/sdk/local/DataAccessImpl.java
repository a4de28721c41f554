/*
 * Bridges the engine's data layer to native code. Each method, except the file-format probe,
 * returns null, 0 or nothing once the session reports isInvalid(); otherwise it forwards the
 * engine handle and arguments to DataAccessNativeImpl. Native data sets, engine data and curves
 * come back as raw long handles and are wrapped in LocalDataSet, EngineDataImpl or LocalCurveData.
 * getEntFileSize and getFileDataFormat are computed in Java: the first walks the current data
 * set's curves to estimate a saved size, the second inspects a file's leading bytes.
 */
package com.galnolia.penengine.sdk.local;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.galnolia.penengine.impl.natives.data.CurveDataNativeImpl;
import com.galnolia.penengine.impl.natives.data.DataAccessNativeImpl;
import com.galnolia.penengine.impl.natives.data.DataSetNativeImpl;
import com.galnolia.penengine.sdk.data.ICurve;
import com.galnolia.penengine.sdk.data.IDataAccess;
import com.galnolia.penengine.sdk.data.IDataAccessCallback;
import com.galnolia.penengine.sdk.data.IDataSet;
import com.galnolia.penengine.sdk.data.IEngineData;
import com.galnolia.penengine.sdk.data.IExtraDataListener;
import com.galnolia.penengine.sdk.data.RecoBaseInfo;
import com.galnolia.penengine.sdk.data.RecoInfoRectF;
import com.galnolia.penengine.sdk.engine.Version;
import com.galnolia.penengine.sdk.operate.touch.LogUtil;
import com.galnolia.penengine.sdk.operate.touch.TouchStroke;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 数据访问接口
 */
public class DataAccessImpl implements IDataAccess {
    /**
     * Session whose handle is passed as the first argument to nearly every native call; its
     * validity is checked before each use.
     */
    public final EngineSession engine;

    public DataAccessImpl(EngineSession engine) {
        this.engine = engine;
    }

    @Override
    public void bindData(IEngineData engineData) {
        if (engine.isInvalid()) {
            return;
        }

        // Only EngineDataImpl instances carry a native handle, so any other IEngineData
        // implementation is silently ignored.
        if (engineData instanceof EngineDataImpl) {
            EngineDataImpl engineDataImpl = (EngineDataImpl) engineData;
            DataAccessNativeImpl.bindData(engine.handle, engineDataImpl.handle);
        }
    }

    @Override
    public IDataSet cloneDataSet() {
        if (engine.isInvalid()) {
            return null;
        }

        long nativePtr = DataAccessNativeImpl.cloneDataSet(engine.handle);
        return new LocalDataSet(nativePtr);
    }

    @Override
    public void destroyEngineData(long handle) {
        if (engine.isInvalid()) {
            return;
        }

        // The given data handle is passed alone; the engine handle is not, but an invalid session
        // still blocks the call.
        DataAccessNativeImpl.destroyEngineData(handle);
    }

    @Override
    public void enableExtraData(boolean bOpenExtraData) {
        if (engine.isInvalid()) {
            return;
        }

        DataAccessNativeImpl.enableExtraData(engine.handle, bOpenExtraData);
    }

    @Override
    public RectF getContentRange() {
        if (engine.isInvalid()) {
            return null;
        }

        return DataAccessNativeImpl.getContentRange(engine.handle);
    }

    @Override
    public IDataSet getDataSet() {
        if (engine.isInvalid()) {
            return null;
        }

        long nativePtr = DataAccessNativeImpl.getDataSet(engine.handle);
        return new LocalDataSet(nativePtr);
    }

    @Override
    public float getEntFileSize() {
        if (engine.isInvalid()) {
            return 0;
        }

        // The estimate uses fixed per-item byte counts rather than serialising: 80 header bytes, 4
        // bytes per curve, and per curve 42 bytes plus 36 bytes per save point. The result is in
        // megabytes, rounded to two decimals.
        IDataSet dataSet = getDataSet();
        if (dataSet != null){
            // A null handle array from native code yields 0, and so does an empty one.
            long[] curveHandles = DataSetNativeImpl.getCurveList(((LocalDataSet) getDataSet()).nativePtr);
            ArrayList<ICurve> curves;
            if (curveHandles != null) {
                curves = new ArrayList<>();
                for (int i = 0; i < curveHandles.length; i++) {
                    curves.add(new LocalCurveData(curveHandles[i]));
                }
            } else {
                curves = null;
            }
            if(curves != null) {
                int count = curves.size();

                if(count == 0) {
                    return 0;
                }

                // header plus one int per curve
                long fileSize = count * 4L + 80L;

                // Worked example: two curves with 100 and 50 save points give 80 + 2*4 = 88, plus
                // 100*36+42 = 3642, plus 50*36+42 = 1842, totalling 5572 bytes.
                for (ICurve curve : curves) {
                    if (curve instanceof LocalCurveData) {
                        long nativePtr = ((LocalCurveData) curve).nativeHandle;
                        // A zero handle counts as a curve with no points, so it still adds the 42
                        // fixed bytes.
                        int savePointSize = nativePtr == 0 ? 0 : CurveDataNativeImpl.getSavePointSize(nativePtr);
                        // 单个曲线大小 = 42 + 点个数 * 9Float
                        fileSize += savePointSize * 36L + 42L;
                    }
                }

                // Continuing the example, 5572 / 1048576 ≈ 0.0053 MB, which formats to "0.01" and
                // returns 0.01.
                float res = fileSize / 1024f / 1024f;
                // Locale.ENGLISH forces a '.' decimal separator; a comma-decimal locale would make
                // Float.parseFloat throw on the formatted string.
                String resString = String.format(Locale.ENGLISH, "%.2f", res);
                return Float.parseFloat(resString);
            }
            return 0.0f;
        }
        return 0.0f;
    }

    /**
     * Does not depend on the engine session. It returns 0 for a null path, a missing path, a
     * directory, a file shorter than 12 bytes, an unmatched header or any read error, and
     * otherwise returns a small code chosen by which header tag matches.
     */
    @Override
    public int getFileDataFormat(String path) {
        if (path == null)
            return 0;

        File file = new File(path);
        if (!file.exists())
            return 0;

        if (file.isDirectory())
            return 0;

        // Only one read is attempted, and it must fill all 12 bytes; fewer bytes leave the result
        // at 0.
        byte[] buffer = new byte[12];
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            if (in.read(buffer) == 12) {
                // trim() strips leading and trailing chars at or below U+0020, NULs included, so a
                // 9-character tag padded with NULs to 12 bytes still compares equal.
                String key = new String(buffer, StandardCharsets.UTF_8).trim();
                String subKey = new String(buffer, 0, 8, StandardCharsets.UTF_8).trim();
                // The checks run from the shortest prefix to the full buffer, and the first match
                // wins. An 8-byte prefix match returns 4 whatever the remaining 4 bytes hold.
                if (TextUtils.equals(subKey, "HWGRAFFI")) {
                    return 4;
                }
                // 查询格式为：ASAINKEDIT
                else if (TextUtils.equals(new String(buffer, 0, 10, StandardCharsets.UTF_8).trim(), "ASAINKEDIT")) {
                    return 5;
                }
                else if (TextUtils.equals(key, "HWPENKITDATA")) {
                    return 2;
                }
                //查询格式为：ASAPENKIT
                else if (TextUtils.equals(key, "ASAPENKIT")) {
                    return 1;
                }
            }
        } catch (Exception e) {
            // Read failures are only printed, so the method falls through and returns 0.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    @Override
    public RectF getMaxContentRange() {
        if (engine.isInvalid()) {
            return null;
        }

        return DataAccessNativeImpl.getMaxContentRange(engine.handle);
    }

    @Override
    public RecoBaseInfo[] getRecoBlockInfoByRect(RectF range) {
        if (engine.isInvalid()) {
            return null;
        }

        return DataAccessNativeImpl.getRecoBlockInfoByRect(engine.handle, range);
    }

    @Override
    public RecoInfoRectF[] getRecoInfoRect() {
        if (engine.isInvalid()) {
            return null;
        }

        return DataAccessNativeImpl.getRecoInfoRect(engine.handle);
    }

    @Override
    public void htmlToText(int[] format, List<byte[]> html) {
        if (engine.isInvalid()) {
            return;
        }

        DataAccessNativeImpl.htmlToText(engine.handle, format, html);
    }

    @Override
    public void loadEngineDataFile(String path) {
        if (engine.isInvalid()) {
            return;
        }

        DataAccessNativeImpl.loadEngineDataFile(engine.handle, path);
    }

    @Override
    public void loadEntFile(String path) {
        if (engine.isInvalid()) {
            return;
        }

        // File.length() is 0 for a missing file, so this log never fails; the native load receives
        // the path unchanged.
        LogUtil.d("DataAccess", "loadEntFile: " + path + "file length:" + new File(path).length() + "bytes " + "Version " + Version.getVersionName());
        DataAccessNativeImpl.loadEntFile(engine.handle, path);
    }

    @Override
    public void loadFile(String filePath) {
        if (engine.isInvalid()) {
            return;
        }

        DataAccessNativeImpl.loadFile(engine.handle, filePath);
    }

    @Override
    public void loadTouchData(List<TouchStroke> data) {
        if (engine.isInvalid()) {
            return;
        }

        // data must be non-null. The list is copied into an array, and its size is passed
        // alongside it.
        TouchStroke[] strokes = new TouchStroke[data.size()];
        data.toArray(strokes);
        DataAccessNativeImpl.loadTouchData(engine.handle, strokes, data.size());
    }

    @Override
    public void offsetData(android.graphics.PointF offset, boolean allSelect) {
        if (engine.isInvalid()) {
            return;
        }

        // Unlike the other calls, the engine handle is the last argument here.
        DataAccessNativeImpl.offsetData(offset, allSelect, engine.handle);
    }

    @Override
    public void saveEngineDataFile(String path) {
        if (engine.isInvalid()) {
            return;
        }

        DataAccessNativeImpl.saveEngineDataFile(engine.handle, path);
    }

    @Override
    public void saveEntFile(String path) {
        if (engine.isInvalid()) {
            return;
        }

        File file = new File(path);
        LogUtil.d("DataAccess", "saveEntFile: " + path + " Version " + Version.getVersionName());
        // The suffix check is case-sensitive for only two spellings, so ".Ent" is treated as a
        // directory path.
        if (path.endsWith(".ent") || path.endsWith(".ENT")){
            // Missing parent directories are created first, so the native save writes into an
            // existing folder.
            final File parentFile = file.getParentFile();
            if(parentFile != null && !parentFile.exists()){
                parentFile.mkdirs();
            }
            DataAccessNativeImpl.saveEntFile(engine.handle, path);
        }else {
            if (!file.exists()) {
                file.mkdirs();
            }
            // A non-.ent path is created as a directory, and the file is named from the current
            // epoch millis, e.g. path "/x/notes" saves to "/x/notes/<millis>.ent".
            DataAccessNativeImpl.saveEntFile(engine.handle, path + File.separator + System.currentTimeMillis() + ".ent");
        }
    }

    @Override
    public void saveFile(String filePath) {
        if (engine.isInvalid()) {
            return;
        }

        DataAccessNativeImpl.saveFile(engine.handle, filePath);
    }

    @Override
    public void setDataAccessListener(IDataAccessCallback listener) {
        if (engine.isInvalid()) {
            return;
        }

        DataAccessNativeImpl.setDataAccessListener(engine.handle, listener);
    }

    @Override
    public void setDataSet(IDataSet dataSet) {
        if (engine.isInvalid()) {
            return;
        }

        if (dataSet == null) {
            return;
        }

        // Only a LocalDataSet exposes nativePtr; other IDataSet types are ignored, like null.
        if (dataSet instanceof LocalDataSet) {
            LocalDataSet localDataSet = (LocalDataSet) dataSet;
            DataAccessNativeImpl.setDataSet(engine.handle, localDataSet.nativePtr);
        }
    }

    @Override
    public void setExtraData(int[] format, List<byte[]> extraData) {
        if (engine.isInvalid()) {
            return;
        }

        DataAccessNativeImpl.setExtraData(engine.handle, format, extraData);
    }

    @Override
    public void setExtraDataListener(IExtraDataListener listener) {
        if (engine.isInvalid()) {
            return;
        }

        DataAccessNativeImpl.setExtraDataListener(engine.handle, listener);
    }

    @Override
    public void setHighLightPenMode(boolean bActiveSet, boolean bHighLightMode) {
        if (engine.isInvalid()) {
            return;
        }

        DataAccessNativeImpl.setHighLightPenMode(engine.handle, bActiveSet, bHighLightMode);
    }

    @Override
    public void setMarkerPenMode(boolean bActiveSet, boolean bMarkerMode) {
        if (engine.isInvalid()) {
            return;
        }

        DataAccessNativeImpl.setMarkerPenMode(engine.handle, bActiveSet, bMarkerMode);

    }

    @Override
    public void setRichTextAngleInvert(boolean isInvert) {
        if (engine.isInvalid()) {
            return;
        }

        DataAccessNativeImpl.setRichTextAngleInvert(engine.handle, isInvert);
    }

    @Override
    public void setSavePointsNumLimit(boolean isLimit, int limitNum) {
        if (engine.isInvalid()) {
            return;
        }

        DataAccessNativeImpl.setSavePointsNumLimit(engine.handle, isLimit, limitNum);
    }

    @Override
    public void textToHtml(int[] format, List<byte[]> text) {
        if (engine.isInvalid()) {
            return;
        }

        DataAccessNativeImpl.textToHtml(engine.handle, format, text);
    }

    @Override
    public IEngineData unbindData(String keyName) {
        if (engine.isInvalid()) {
            return null;
        }

        long handle = DataAccessNativeImpl.unbindData(engine.handle, keyName);
        // The returned handle is wrapped without checking it, so a non-null object comes back even
        // if native code returns 0.
        return new EngineDataImpl(handle);
    }
}
