/*
 * Static helpers for a stroke-recognition engine, with no per-instance state. It converts strokes
 * between RecognizePath, NAIPath, NBIAxisPath and flat point lists, and it drops strokes whose
 * points are missing, NaN or infinite. It parses comma-separated number strings into points,
 * rectangles and BoundingBox values, and it reads and writes files and assets. It also maps log
 * levels and orders config entries by language. Every helper that reads assets goes through
 * HWREngineVariable.sHWRApplication, so that application must be set before they run. Several
 * lookups return -1 when nothing matches, the value that isInvalidData tests for.
 */
package com.galnolia.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.BoundingBox;
import com.galnolia.common.bean.ConfigBean;
import com.galnolia.common.bean.PartieWords;
import com.galnolia.common.bean.conf.CFBean;
import com.galnolia.common.callback.CoreCheckConditionCallback;
import com.galnolia.common.callback.HWRSafeCallback;
import com.galnolia.common.enum2.EEngineLogLevel;
import com.galnolia.common.global.HWREngineConstant;
import com.galnolia.common.global.HWREngineVariable;
import com.galnolia.nai.sdk.NAIPath;
import com.galnolia.nbi.sdk.NBIAxisPath;
import com.galnolia.nbi.sdk.NBIAxisPoint;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class HWRUtil {

    /**
     * 512 KiB (512 * 1024 bytes), used both as the buffered-stream size and as the chunk array for
     * each read, so most asset files are copied in a few reads.
     */
    private static final int sBufferSize = 524288;

    private static final String TAG = "HWRUtil";

    /**
     * Rounds half up by adding 0.5 before the int cast truncates. With density 2.75, 10 dp gives
     * 27.5 + 0.5 = 28 px. Uses the system density, not that of a given Context.
     */
    public static int dp2px(final float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dp2px with the same rounding: 28 px at density 2.75 gives 10.18 + 0.5, which
     * truncates to 10 dp.
     */
    public static int px2dp(final float pxValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Catch-all emptiness test, tried in order: null, then whitespace-only text, then zero-length
     * arrays of any element type (read through reflection, so primitive arrays work too). After
     * those come empty collections and maps, the Android sparse containers, and Rect or RectF by
     * their own isEmpty(). Anything else counts as empty only when its trimmed toString() is
     * empty. Overloads are picked at compile time, so a value whose static type is List or RectF
     * goes to the narrower overloads below instead.
     */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return o.toString().trim().length() == 0;
        }
        if (o.getClass().isArray()) {
            return Array.getLength(o) == 0;
        }
        if (o instanceof Collection) {
            return ((Collection) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map) o).isEmpty();
        }

        // Android sparse containers implement neither Collection nor Map, so each needs its own
        // size check.
        if (o instanceof SparseArray) {
            return ((SparseArray) o).size() == 0;
        }
        if (o instanceof SparseBooleanArray) {
            return ((SparseBooleanArray) o).size() == 0;
        }
        if (o instanceof SparseIntArray) {
            return ((SparseIntArray) o).size() == 0;
        }
        if (o instanceof SparseLongArray) {
            return ((SparseLongArray) o).size() == 0;
        }
        if (o instanceof LongSparseArray) {
            return ((LongSparseArray) o).size() == 0;
        }
        // Rect and RectF report empty when the width or the height is not positive. This differs
        // from the RectF overload further down.
        if (o instanceof Rect) {
            return ((Rect) o).isEmpty();
        }
        if (o instanceof RectF) {
            return ((RectF) o).isEmpty();
        }
        // Fallback for other types, such as beans: an object whose trimmed toString() is empty
        // counts as empty.
        return o.toString().trim().isEmpty();
    }

    /**
     * Chosen whenever the argument's static type is a List, which bypasses the Object overload.
     */
    public static boolean isEmpty(List<?> list) {
        if (list == null) {
            return true;
        }
        return list.isEmpty();
    }

    /**
     * Reports true for an empty or null list as well as for any point with a NaN or infinite
     * coordinate. That way the filter methods drop paths with no points in the same step.
     */
    private static boolean isNaN(List<RecognizePoint> list) {
        if (isEmpty(list)) {
            return true;
        }
        for (RecognizePoint rp : list) {
            if (Double.isNaN(rp.x) || Double.isInfinite(rp.x) || Double.isNaN(rp.y) || Double.isInfinite(rp.y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test as isNaN, for NBIAxisPoint coordinates.
     */
    private static boolean isNaNByNBIAxisPath(List<NBIAxisPoint> list) {
        if (isEmpty(list)) {
            return true;
        }
        for (NBIAxisPoint rp : list) {
            if (Double.isNaN(rp.x) || Double.isInfinite(rp.x) || Double.isNaN(rp.y) || Double.isInfinite(rp.y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the Object overload, a RectF passed here is empty only when both width and height are
     * exactly zero. A 0 x 5 rectangle is empty there but not here.
     */
    public static boolean isEmpty(RectF rectF) {
        if (rectF == null) {
            return true;
        }
        return rectF.width() == 0 && rectF.height() == 0;
    }

    public static boolean isNotEmpty(final Object o) {
        return !isEmpty(o);
    }

    public static boolean isNotEmpty(final List<?> list) {
        return !isEmpty(list);
    }

    public static boolean isNotEmpty(final RectF rectF) {
        return !isEmpty(rectF);
    }

    /**
     * The current thread is compared with the main looper's thread, so the check holds from any
     * thread.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Exact, case-sensitive match of the package name. A null name returns false.
     */
    public static boolean isHWRDemo(String packageName) {
        return "com.galnolia.hwr.demo".equals(packageName);
    }

    public static boolean isHWRDemo(Context context) {
        return isHWRDemo(context.getPackageName());
    }

    /**
     * Each edge is cast to int, which truncates toward zero: 1.9 becomes 1 and -1.9 becomes -1.
     */
    public static Rect rectF2Rect(RectF rectF) {
        return new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
    }

    /**
     * Reads the whole stream into memory and always closes it, through the buffered wrapper, in
     * the finally block. Callers must not use the stream afterwards. Returns null on a read error.
     */
    public static byte[] readAssetsFileToByte(InputStream inputStream) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InputStream in = new BufferedInputStream(inputStream, sBufferSize);
        try {
            int len;
            byte[] buffer = new byte[sBufferSize];
            while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (final IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                in.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
            try {
                bos.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the named file from the application's assets and decodes it as UTF-8. A failure to
     * open is logged and gives "".
     */
    public static String readAssetsFiltToString(String file) {
        try {
            return new String(readAssetsFileToByte(HWREngineVariable.sHWRApplication.getAssets().open(file)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.e(TAG, "readAssetsFileToString error:" + e.getMessage());
            return "";
        }
    }

    /**
     * Decodes as UTF-8 and closes the stream, through readAssetsFileToByte.
     */
    public static String readInputStreamToString(InputStream inputStream) {
        return new String(readAssetsFileToByte(inputStream), StandardCharsets.UTF_8);
    }

    /**
     * A missing file gives "" rather than an exception. The opened stream is closed by
     * readAssetsFileToByte.
     */
    public static String readInputStreamToString(File file) {
        try {
            return readInputStreamToString(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Replaces any existing file content with the stream's bytes. Both streams are closed in the
     * finally block, the caller's input stream included. Returns false if opening, reading or
     * writing fails.
     */
    public static boolean writeFileFromIS(final File file, final InputStream is) {
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file), sBufferSize);
            byte[] data = new byte[sBufferSize];
            for (int len; (len = is.read(data)) != -1; ) {
                os.write(data, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the string as UTF-8, replacing any existing content. Closing the buffered stream
     * pushes out the bytes it still holds.
     */
    public static boolean writeFileFromIS(final File file, final String is) {
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file), sBufferSize);
            os.write(is.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Filters in place through the iterator, so the list must support remove(). A path is dropped
     * when isEmpty reports it empty, when it has no points, or when any point is NaN or infinite.
     */
    public static void filterEmptyPoints(List<RecognizePath> recognizePathList) {
        if (isEmpty(recognizePathList)) {
            return;
        }
        Iterator<RecognizePath> iterator = recognizePathList.iterator();
        while (iterator.hasNext()) {
            RecognizePath recognizePath = iterator.next();
            // step1：先判空
            if (isEmpty(recognizePath)) {
                iterator.remove();
                continue;
            }
            // step2:判断是否有NaN点
            if (isNaN(recognizePath.getPoints())) {
                iterator.remove();
            }
        }
    }

    /**
     * Works in place like filterEmptyPoints. Paths that report isValidate() false stay in the list
     * without the NaN check; only validated paths can be removed for bad points.
     */
    public static void filterEmptyPointsByNBIAxisPath(List<NBIAxisPath> nbiAxisPathList) {
        if (isEmpty(nbiAxisPathList)) {
            return;
        }
        Iterator<NBIAxisPath> iterator = nbiAxisPathList.iterator();
        while (iterator.hasNext()) {
            NBIAxisPath nbiAxisPath = iterator.next();
            // step1：先判空
            if (isEmpty(nbiAxisPath)) {
                iterator.remove();
                continue;
            }
            // step2:未经过校验的AxisPath，需要校验
            if (!nbiAxisPath.isValidate()) {
                continue;
            }
            
            // step3:判断是否有NaN点
            if (isNaNByNBIAxisPath(nbiAxisPath.getNbiAxisPointList())) {
                iterator.remove();
            }
        }
    }

    /**
     * Same in-place filtering as filterEmptyPoints, applied to NAIPath points.
     */
    public static void filterEmptyPointsByNAIPath(List<com.galnolia.nai.sdk.NAIPath> NAIPathList) {
        if (isEmpty(NAIPathList)) {
            return;
        }
        Iterator<com.galnolia.nai.sdk.NAIPath> iterator = NAIPathList.iterator();
        while (iterator.hasNext()) {
            com.galnolia.nai.sdk.NAIPath recognizePath = iterator.next();
            // step1：先判空
            if (isEmpty(recognizePath)) {
                iterator.remove();
                continue;
            }
            // step2:判断是否有NaN点
            if (isNaN(recognizePath.getPoints())) {
                iterator.remove();
            }
        }
    }

    /**
     * Serialises the string through the shared Gson instance, so it comes back quoted and escaped:
     * abc becomes "abc", with the quotes included.
     */
    public static String toJson(String lyric) {
        return HWREngineConstant.Constant.GSON.toJson(lyric);
    }

    /**
     * Every parse exception is swallowed, so a null result can mean either malformed JSON or JSON
     * that is itself null.
     */
    public static <T> T fromJson(final String json, final Class<T> classOfT) {
        try {
            return HWREngineConstant.Constant.GSON.fromJson(json, classOfT);
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * Float.parseFloat throws NumberFormatException on any piece that is not a number, and that
     * exception is not caught here. A null or empty list gives an empty result.
     */
    public static List<Float> stringToFloat(List<String> list) {
        List<Float> floatList = new ArrayList<>();
        if (isEmpty(list)) {
            return floatList;
        }
        for (String s : list) {
            floatList.add(Float.parseFloat(s));
        }
        return floatList;
    }

    /**
     * Scans the words in list order and returns the row number from the bounding box of the first
     * word that has any stroke id in filterIdList. Words without stroke ids are skipped. Returns
     * -1 when nothing matches.
     */
    public static int getRowNum(List<PartieWords> chars, List<Integer> filterIdList) {
        for (PartieWords partieWords : chars) {
            if (isEmpty(partieWords.getStrokeIds())) {
                continue;
            }
            for (Integer trainId : partieWords.getStrokeIds()) {
                if (filterIdList.contains(trainId)) {
                    return partieWords.getBounding_box().getRownum();
                }
            }
        }
        return -1;
    }

    /**
     * Same as getRowNum, for Long ids. Each Integer stroke id is widened with longValue() so that
     * contains() compares Long with Long; an Integer would never equal a Long.
     */
    public static int getRowNumV2(List<PartieWords> chars, List<Long> filterIdList) {
        for (PartieWords partieWords : chars) {
            if (isEmpty(partieWords.getStrokeIds())) {
                continue;
            }
            for (Integer trainId : partieWords.getStrokeIds()) {
                if (filterIdList.contains(trainId.longValue())) {
                    return partieWords.getBounding_box().getRownum();
                }
            }
        }
        return -1;
    }

    /**
     * Returns the first box with that row number, or a new empty BoundingBox, never null.
     */
    public static BoundingBox getBoundingBoxV2(List<BoundingBox> lineBoxList, int rowNum) {
        for (BoundingBox box : lineBoxList) {
            if (box.getRownum() == rowNum) {
                return box;
            }
        }
        return new BoundingBox();
    }


    /**
     * Returns the first box whose comma-separated id string contains any of the wanted ids, or a
     * new empty BoundingBox when none does.
     */
    public static BoundingBox getBoundingBox(List<BoundingBox> lineBoxList, List<Long> filterIdList) {
        for (BoundingBox box : lineBoxList) {
            List<Long> idList = getIdList(box);
            for (Long id : filterIdList) {
                if (idList.contains(id)) {
                    return box;
                }
            }
        }
        return new BoundingBox();
    }

    /**
     * Takes the first line of the engine's asset BuildInfo.txt and strips ".aar", so "name.aar"
     * becomes "name". Any failure, a missing asset included, is logged and gives "".
     */
    public static String getEngineVersion() {
        try {
            return readInputStreamToString(HWREngineVariable.sHWRApplication.getAssets().open("hwr/engine/BuildInfo.txt")).split("\n")[0].replace(".aar", "");
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            return "";
        }
    }

    /**
     * Same as getEngineVersion, read from the SDK's BuildInfo.txt.
     */
    public static String getSDKVersion() {
        try {
            return readInputStreamToString(HWREngineVariable.sHWRApplication.getAssets().open("hwr/sdk/BuildInfo.txt")).split("\n")[0].replace(".aar", "");
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            return "";
        }
    }

    /**
     * Splits idss on commas: "3,7,12" gives [3, 7, 12]. Long.parseLong does not trim, so "3, 7"
     * throws NumberFormatException.
     */
    public static List<Long> getIdList(BoundingBox box) {
        if (isEmpty(box.getIdss())) {
            return new ArrayList<>();
        }
        return Arrays.stream(box.getIdss().split(",")).map(Long::parseLong).collect(Collectors.toList());
    }

    /**
     * Deletes depth-first, so each directory is emptied before its own delete() call;
     * File.delete() fails on a directory that still has entries. Results of delete() are ignored.
     */
    public static void deleteDirectory(File file) {
        if (!file.exists()) {
            return;
        }

        if (file.isFile()) {
            file.delete();
            return;
        }

        for (File f : file.listFiles()) {
            if (f.isFile()) {
                f.delete();
            } else {
                deleteDirectory(f);
            }
        }
        file.delete();
    }

    /**
     * Returns the raw comma-separated numbers as floats, not paired into points.
     */
    public static List<Float> getAllPointV2(String path) {
        if (isEmpty(path)) {
            return new ArrayList<>();
        }
        return stringToFloat(Arrays.stream(path.split(",")).collect(Collectors.toList()));
    }

    /**
     * Pairs the numbers into points with time 0: "1,2,3,4" gives (1,2) and (3,4). The string must
     * hold an even count of numbers, or the last get(i + 1) throws IndexOutOfBoundsException.
     */
    public static List<RecognizePoint> getAllPoint(String path) {
        if (isEmpty(path)) {
            return new ArrayList<>();
        }
        List<Float> floatPoints = stringToFloat(Arrays.stream(path.split(",")).collect(Collectors.toList()));
        List<RecognizePoint> resultList = new ArrayList<>();
        for (int i = 0; i < floatPoints.size(); i += 2) {
            resultList.add(new RecognizePoint(floatPoints.get(i), floatPoints.get(i + 1), 0L));
        }
        return resultList;
    }

    /**
     * Reads the numbers as corner points x0,y0,x1,y1,x2,y2,..., using the first point as top-left
     * and the third as bottom-right. For example, "0,0,10,0,10,20,0,20" gives RectF(0, 0, 10, 20).
     * At least six numbers are needed.
     */
    public static RectF getRectFForRectangle(String path) {
        if (isEmpty(path)) {
            return new RectF();
        }
        List<Float> collect = stringToFloat(Arrays.stream(path.split(",")).collect(Collectors.toList()));
        return new RectF(collect.get(0), collect.get(1), collect.get(4), collect.get(5));
    }

    /**
     * Treats the first point as the rhombus's left vertex. The box spans segmentX * 2 to the right
     * and segmentY above and below. For example, "5,10" with segmentX 3 and segmentY 4 gives
     * RectF(5, 6, 11, 14).
     */
    public static RectF getRectFForRhombus(String path, float segmentX, float segmentY) {
        if (isEmpty(path)) {
            return new RectF();
        }
        List<Float> collect = stringToFloat(Arrays.stream(path.split(",")).collect(Collectors.toList()));
        return new RectF(collect.get(0), collect.get(1) - segmentY, collect.get(0) + segmentX * 2, collect.get(1) - segmentY + segmentY * 2);
    }

    /**
     * Stores the top-left corner plus width and height; getRectF(BoundingBox) turns this back into
     * edges.
     */
    public static BoundingBox getBoundingBox(RectF rectF) {
        BoundingBox boundingBox = new BoundingBox();
        boundingBox.setX(rectF.left);
        boundingBox.setY(rectF.top);
        boundingBox.setWidth(rectF.width());
        boundingBox.setHeight(rectF.height());
        return boundingBox;
    }

    public static BoundingBox getBoundingBox(Rect rect) {
        BoundingBox boundingBox = new BoundingBox();
        boundingBox.setX(rect.left);
        boundingBox.setY(rect.top);
        boundingBox.setWidth(rect.width());
        boundingBox.setHeight(rect.height());
        return boundingBox;
    }

    /**
     * Reads {x, y, width, height}: {2, 3, 10, 5} gives RectF(2, 3, 12, 8). A null or zero-length
     * array gives an empty RectF; any non-empty array must hold at least four values.
     */
    public static RectF getRectF(double[] path) {
        if (isEmpty(path)) {
            return new RectF();
        }
        return new RectF((float) path[0], (float) path[1], (float) (path[0] + path[2]), (float) (path[1] + path[3]));
    }

    /**
     * Inverse of getBoundingBox(RectF): right = x + width and bottom = y + height.
     */
    public static RectF getRectF(BoundingBox box) {
        return new RectF(box.getX(), box.getY(), box.getX() + box.getWidth(), box.getY() + box.getHeight());
    }

    /**
     * Takes a bitmap from the drawing cache before destroyDrawingCache() releases it. A null cache
     * gives null.
     */
    public static Bitmap screenshot(View v) {
        v.setDrawingCacheEnabled(true);
        Bitmap drawingCache = v.getDrawingCache();
        if (isEmpty(drawingCache)) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawingCache);
        v.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Invokes the callback with t even when t is null. Only a missing callback is skipped, with a
     * warning.
     */
    public static <T> void safeCall(T t, HWRSafeCallback<T> callback) {
        if (callback == null) {
            LogUtil.w(TAG, "safeCall, callback is null");
            return;
        }
        callback.onSuccess(t);
    }

    /**
     * getRealSize measures the full display, system bars included. Returns -1, the value
     * isInvalidData checks for, when no WindowManager is available.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.x;
    }

    /**
     * Same as getScreenWidth, returning the height.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    /**
     * The list must not be empty, or get(0) throws.
     */
    public static RecognizePoint getStartRecognizePoint(List<RecognizePoint> recognizePointList) {
        return recognizePointList.get(0);
    }

    /**
     * The list must not be empty, or the index -1 throws.
     */
    public static RecognizePoint getEndRecognizePoint(List<RecognizePoint> recognizePointList) {
        return recognizePointList.get(recognizePointList.size() - 1);
    }

    public static boolean isValidData(int data) {
        return !isInvalidData(data);
    }

    /**
     * -1 is the "not found" result used by getRowNum and the screen-size helpers.
     */
    public static boolean isInvalidData(int data) {
        return data == -1;
    }
    
    /**
     * Builds a new point list from each point's clone(), and clones the extension object when
     * present. The path object is passed on as it is. Id and stroke id are copied.
     */
    public static NAIPath getNAIPath(RecognizePath recognizePath) {
        NAIPath naiPath = new NAIPath();

        naiPath.mPoints = new ArrayList<>();
        for (RecognizePoint point : recognizePath.mPoints) {
            naiPath.mPoints.add(point.clone());
        }
        if (recognizePath.getPath() != null) {
            naiPath.setPath(recognizePath.getPath());
        }
        if (recognizePath.getRecognizePathExt() != null) {
            naiPath.setRecognizePathExt(recognizePath.getRecognizePathExt().clone());
        }

        naiPath.setId(recognizePath.getId());
        naiPath.setStrokeId(recognizePath.getStrokeId());
        return naiPath;
    }
    
    /**
     * Converts every path in order; a null or empty input gives an empty list.
     */
    public static List<NAIPath> getNAIPathList(List<RecognizePath> recognizePathList) {
        ArrayList<NAIPath> NAIPathList = new ArrayList<>();
        if (isEmpty(recognizePathList)) {
            return NAIPathList;
        }

        for (RecognizePath recognizePath : recognizePathList) {
            NAIPathList.add(getNAIPath(recognizePath));
        }

        return NAIPathList;
    }

    /**
     * Each NBIAxisPoint's clone() becomes the RecognizePoint, and its w value is moved into p. The
     * extra data is copied first and the is_nbi_axis_path flag is set after it, so the flag is
     * always TRUE even if the source data held another value under that key.
     */
    public static RecognizePath getRecognizePath(NBIAxisPath NBIAxisPath) {
        RecognizePath recognizePath = new RecognizePath();

        recognizePath.mPoints = new ArrayList<>();
        for (NBIAxisPoint point : NBIAxisPath.getNbiAxisPointList()) {
            RecognizePoint recognizePoint = point.clone();
            recognizePoint.p = point.w;
            recognizePath.mPoints.add(recognizePoint);
        }
        if (NBIAxisPath.getPath() != null) {
            recognizePath.setPath(NBIAxisPath.getPath());
        }
        if (NBIAxisPath.getRecognizePathExt() != null) {
            recognizePath.setRecognizePathExt(NBIAxisPath.getRecognizePathExt().clone());
        }

        recognizePath.setId(NBIAxisPath.getId());
        recognizePath.setStrokeId(NBIAxisPath.getStrokeId());
        if (!NBIAxisPath.isEmptyExtraData()) {
            recognizePath.getExtraData().putAll(NBIAxisPath.getExtraData());
        }
        recognizePath.getExtraData().put("is_nbi_axis_path", Boolean.TRUE);
        return recognizePath;
    }
    
    /**
     * Empty sub-lists are skipped, so the result can be shorter than the input. Only x and y are
     * copied into fresh points; all other point fields keep their defaults.
     */
    public static List<RecognizePath> getRecognizePathList(List<List<RecognizePoint>> recognizePoints) {
        ArrayList<RecognizePath> recognizePathList = new ArrayList<>();
        if (isEmpty(recognizePoints)) {
            return recognizePathList;
        }

        RecognizePath recognizePath;
        for (List<RecognizePoint> subPoints : recognizePoints) {
            if (subPoints.isEmpty()) {
                continue;
            }
            recognizePath = new RecognizePath();
            recognizePathList.add(recognizePath);
            for (RecognizePoint point : subPoints) {
                RecognizePoint rp = new RecognizePoint();
                recognizePath.addPoint(rp);
                rp.x = point.x;
                rp.y = point.y;
            }
        }
        return recognizePathList;
    }

    /**
     * Adds whatever each path's getPoints() returns, with no copying done here, and keeps one
     * entry per path.
     */
    public static List<List<RecognizePoint>> getRecognizePointList(List<RecognizePath> recognizePathList) {
        List<List<RecognizePoint>> recognizePointList = new ArrayList<>();
        if (isEmpty(recognizePathList)) {
            return recognizePointList;
        }

        for (RecognizePath recognizePath : recognizePathList) {
            recognizePointList.add(recognizePath.getPoints());
        }
        return recognizePointList;
    }

    /**
     * Changes the action on the source points themselves and adds those same objects to the
     * result. The first point becomes down, the last becomes up, and the rest become move. A
     * one-point stroke gets only down, because the i == 0 branch is tested first. Empty paths and
     * paths without points are skipped with a warning.
     */
    public static List<RecognizePoint> recognizePath2RecognizePoint(List<RecognizePath> recognizePathList) {
        List<RecognizePoint> res = new ArrayList<>();
        if (isEmpty(recognizePathList)) {
            LogUtil.w(TAG, "recognizePathList is empty");
            return res;
        }

        for (RecognizePath recognizePath : recognizePathList) {
            if (isEmpty(recognizePath)) {
                LogUtil.w(TAG, "recognizePath is empty, continue");
                continue;
            }
            ArrayList<RecognizePoint> points = recognizePath.getPoints();
            if (isEmpty(points)) {
                LogUtil.w(TAG, "points is empty, continue");
                continue;
            }
            for (int i = 0; i < points.size(); i++) {
                RecognizePoint recognizePoint = points.get(i);
                if (i == 0) {
                    recognizePoint.down();
                } else if (i == points.size() - 1) {
                    recognizePoint.up();
                } else {
                    recognizePoint.move();
                }
                res.add(recognizePoint);
            }
        }
        return res;
    }

    /**
     * Starts a new path at each ACTION_DOWN and appends every following point to it, reversing
     * recognizePath2RecognizePoint. The list must begin with an ACTION_DOWN point, because until
     * one is seen recognizePath is still null.
     */
    public static List<RecognizePath> recognizePoint2RecognizePath(List<RecognizePoint> recognizePointList) {
        List<RecognizePath> recognizePathList = new ArrayList<>();
        if (isEmpty(recognizePointList)) {
            return recognizePathList;
        }
        RecognizePath recognizePath = null;
        for (RecognizePoint point : recognizePointList) {
            if (point.action == MotionEvent.ACTION_DOWN) {
                recognizePath = new RecognizePath();
                recognizePathList.add(recognizePath);
            }
            recognizePath.getPoints().add(point);
        }
        return recognizePathList;
    }

    /**
     * Returns null for an empty path or one with no points. Only the id and the points are carried
     * over; stroke id, path and extension data are not.
     */
    public static NBIAxisPath recognizePath2NBIAxisPath(RecognizePath recognizePath) {
        if (isEmpty(recognizePath)) {
            return null;
        }
        
        NBIAxisPath nbiAxisPath = new NBIAxisPath();
        nbiAxisPath.setId(recognizePath.getId());
        
        ArrayList<RecognizePoint> recognizePointList = recognizePath.getPoints();
        if (isEmpty(recognizePointList)) {
            return null;
        }
        
        for (RecognizePoint recognizePoint : recognizePointList) {
            nbiAxisPath.getNbiAxisPointList().add(new NBIAxisPoint(recognizePoint));
        }
        return nbiAxisPath;
    }
    
    /**
     * Converts each path through getRecognizePath, so every result carries the is_nbi_axis_path
     * flag.
     */
    public static List<RecognizePath> nbiAxisPath2recognizePath (List<NBIAxisPath> nbiAxisPathList) {
        ArrayList<RecognizePath> recognizePathList = new ArrayList<>();
        if (isEmpty(nbiAxisPathList)) {
            return recognizePathList;
        }

        for (NBIAxisPath nbiAxisPath : nbiAxisPathList) {
            recognizePathList.add(getRecognizePath(nbiAxisPath));
        }
        
        return recognizePathList;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        // Returns "" rather than null when the system has no value.
        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // 该固定值视为无效的ID
        if ("9774d56d682e549c".equals(androidID)) {
            return "";
        }
        return androidID == null ? "" : androidID;
    }

    /**
     * Opens every listed asset in order. The caller owns the returned streams and must close each
     * one.
     */
    public static List<InputStream> getFontInputStreamList(List<String> fontPathList) throws IOException {
        List<InputStream> inputStreamList = new ArrayList<>();
        for (String assetsFile : fontPathList) {
            final InputStream is = HWREngineVariable.sHWRApplication.getAssets().open(assetsFile);
            inputStreamList.add(is);
        }
        return inputStreamList;
    }

    /**
     * readAssetsFiltToString gives "" when the asset cannot be opened, so a read failure and a
     * blank file both end in the first exception. A Gson result that is null or empty ends in the
     * second exception.
     */
    public static CFBean parseCFBeanFromAssets(String assetsConfigFile) throws Exception {
        String str = readAssetsFiltToString(assetsConfigFile);
        if (isEmpty(str)) {
            throw new Exception("readAssetsFileToString failed");
        }
        CFBean configBeanFromAssets = HWREngineConstant.Constant.GSON.fromJson(str, CFBean.class);
        if (HWRUtil.isEmpty(configBeanFromAssets)) {
            throw new Exception("parse configBeanFromAssets failed");
        }
        return configBeanFromAssets;
    }

    /**
     * Checks the filesystem path first and falls back to an asset of the same name only when no
     * such file exists. Either way, only a non-empty source counts. Any exception leaves the
     * result false, and every false result is logged as an error.
     */
    public static boolean isFileExist(String filePath) {
        InputStream in = null;
        boolean res = false;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                res = file.length() > 0;
            } else {
                in = HWREngineVariable.sHWRApplication.getAssets().open(filePath);
                res = in.available() > 0;
            }
        } catch (Exception e) {
            LogUtil.w(TAG, e);
        } finally {
            HWRCommonUtil.closeStream(in);
        }
        if (!res) {
            LogUtil.e(TAG, "file not exist:" + filePath);
        }
        return res;
    }

    /**
     * Short-circuits: returns true at the first callback whose condition is empty, so later
     * callbacks are not evaluated. No callbacks at all also counts as empty.
     */
    public static boolean checkEmpty(CoreCheckConditionCallback... conditionCallbacks) {
        if (isEmpty(conditionCallbacks)) {
            return true;
        }

        for (CoreCheckConditionCallback callback : conditionCallbacks) {
            if (isEmpty(callback.checkCondition())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when at least one callback is given and every condition is non-empty.
     */
    public static boolean checkNotEmpty(CoreCheckConditionCallback... conditionCallbacks) {
        return !checkEmpty(conditionCallbacks);
    }

    /**
     * Compared with ==, so a null level falls through to the default. Any level other than L1 to
     * L3 returns L0's own getLevel() value rather than an android.util.Log constant.
     */
    public static int engineLogLevel2AndLogLevel(EEngineLogLevel engineLogLevel) {
        if (engineLogLevel == EEngineLogLevel.L1) {
            return Log.ERROR;
        }
        if (engineLogLevel == EEngineLogLevel.L2) {
            return Log.INFO;
        }
        if (engineLogLevel == EEngineLogLevel.L3) {
            return Log.DEBUG;
        }
        return EEngineLogLevel.L0.getLevel();
    }

    /**
     * WARN and ERROR both map to L1, so the mapping is not reversible: WARN goes to L1, and L1
     * converts back to ERROR. VERBOSE, ASSERT and unknown values give L0's level.
     */
    public static int andLogLevel2EngineLogLevel(int andLogLevel) {
        if (andLogLevel == Log.DEBUG) {
            return EEngineLogLevel.L3.getLevel();
        } 
        if (andLogLevel == Log.INFO) {
            return EEngineLogLevel.L2.getLevel();
        } 
        if (andLogLevel == Log.WARN) {
            return EEngineLogLevel.L1.getLevel();
        } 
        if (andLogLevel == Log.ERROR) {
            return EEngineLogLevel.L1.getLevel();
        }
        
        return EEngineLogLevel.L0.getLevel();
    }

    /**
     * Works in two passes over copies; the input list is not changed. The first pass moves names
     * starting with the part of language before "_" to the front, case-sensitively and in reverse
     * order of appearance. The second pass moves names whose part before the first dot equals the
     * whole language, ignoring case, in front of those. For example, "en_US" with fr.json, en.json
     * and en_US.json gives en_US.json, en.json, fr.json.
     */
    public static List<ConfigBean> sortByLanguage(List<ConfigBean> configBeanList, String language) {
        List<ConfigBean> configBeans = new ArrayList<>();
        for (ConfigBean configBean : configBeanList) {
            if (configBean.getFileName().startsWith(language.split("_")[0])) {
                configBeans.add(0, configBean);
                continue;
            }
            configBeans.add(configBean);
        }

        List<ConfigBean> temp = new ArrayList<>();
        for (ConfigBean configBean : configBeans) {
            if (configBean.getFileName().split("\\.")[0].toLowerCase().equals(language.toLowerCase())) {
                temp.add(0, configBean);
                continue;
            }
            temp.add(configBean);
        }
        return temp;
    }
}
