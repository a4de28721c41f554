/*
 * Static helpers shared by the engine modules. They cover file reading and writing, recursive
 * asset copying, conversion of stored point formats into RecognizePath strokes, bounds, path
 * sampling, millimetre conversion, screen-size and locale checks, an APK signing digest and native
 * library loading. isWhileList and isDemoPackageNameList compare the lists filled in the static
 * block with values in HWREngineVariable, so that state must be set first. The string readers
 * build on readFile2BytesByStream.
 */
package com.galnolia.common.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.base.engine.BaseEngine;
import com.galnolia.common.bean.HWEPointV2;
import com.galnolia.common.bean.HWEPointV3;
import com.galnolia.common.global.HWREngineVariable;
import com.galnolia.common.module.CommonModule;
import com.galnolia.common.module.ICommonModule;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HWRCommonUtil {

    private static final String TAG = "HWRCommonUtil";
    /**
     * isWhileList matches these entries exactly against HWREngineVariable.sAndroidId.
     */
    private static List<String> sWhileList = new ArrayList<>();
    /**
     * A raw list of package names; isDemoPackageNameList tests the application's package name
     * against it with contains.
     */
    private static List sDemoPackageNameList = new ArrayList();

    static {
        sWhileList.add("da0fd0fe04c4f2aa");
        sWhileList.add("2619b6a734ed631f");

        sDemoPackageNameList.add("com.galnolia.authdemo");
        sDemoPackageNameList.add("WpfApp1");
        sDemoPackageNameList.add("com.galnolia.math.calculate");
        sDemoPackageNameList.add("com.galnolia.HWREngine.Demo");
        sDemoPackageNameList.add("com.galnolia.HTREngine.recognizeDemo");
        sDemoPackageNameList.add("com.galnolia.hwr.demo");
        sDemoPackageNameList.add("com.galnolia.hwr.getstarted");
        sDemoPackageNameList.add("com.galnolia.PenEngine");
        sDemoPackageNameList.add("com.example.estimatedPathDemo");
        sDemoPackageNameList.add("com.galnolia.HTCDemo");
        sDemoPackageNameList.add("com.galnolia.eginedemo");
        sDemoPackageNameList.add("com.motorola.handwritingcalculator");
        sDemoPackageNameList.add("com.motorola.handwriting");
        sDemoPackageNameList.add("com.galnolia.ocr.example");
    }

    /**
     * Fields are joined by hyphens, so the text has no colons or spaces and can be used in file
     * names; formatTime and the timestamped savers share this one instance.
     */
    private static SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
    /**
     * 0x80000 is 524288 bytes; it sizes both the buffered stream and each read chunk in
     * readFile2BytesByStream.
     */
    private static int sBufferSize = 0x80000;//512k size

    /**
     * A null argument is ignored, and a failure while closing is logged rather than thrown, so
     * callers can use this in cleanup code.
     */
    public static void closeStream(final AutoCloseable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * Copies an asset folder tree into destPath, treating any asset that lists no children as a
     * file. Called on a single asset file, it copies nothing and returns at once.
     */
    public static void copyAssetsFile(AssetManager assetManager, String assetsPath, String destPath) throws IOException {
        String[] fileNames = assetManager.list(assetsPath);
        if (HWRUtil.isEmpty(fileNames)) {
            return;
        }
        new File(destPath).mkdirs();
        for (String fileName : fileNames) {
            String path = assetsPath + "/" + fileName;
            if (isDirectory(assetManager, path)) {
                copyAssetsFile(assetManager, path, destPath + "/" + fileName);
            } else {
                HWRUtil.writeFileFromIS(new File(destPath, fileName), assetManager.open(path));
            }
        }
    }

    public static float fma(float a, float b, float c) {
        return Math.max(Math.max(a, b), c);
    }

    /**
     * Returns the smallest non-zero argument, or the largest when all three are zero. Example: (0,
     * 3, 2) skips 0 and returns 2; (0, 0, 0) leaves maxVal at Float.MAX_VALUE and falls back to
     * fma, giving 0.
     */
    public static float fmiFilterZero(float a, float b, float c) {
        float maxVal = Float.MAX_VALUE;

        if (a != 0) {
            maxVal = Math.min(maxVal, a);
        }
        if (b != 0) {
            maxVal = Math.min(maxVal, b);
        }
        if (c != 0) {
            maxVal = Math.min(maxVal, c);
        }
        if (maxVal == Float.MAX_VALUE) {
            maxVal = fma(a, b, c);
        }
        return maxVal;
    }

    public static String formatTime(long timeInMillis) {
        return sDateFormat.format(timeInMillis);
    }

    /**
     * Digests the first signing certificate with SHA-256 and Base64-encodes it; trim removes the
     * line break that Base64.DEFAULT appends, then the text is upper-cased. Any failure, such as a
     * missing package, leaves the result empty.
     */
    public static String getApkSignatureSHA256(Context context) {
        String sign = "";
        try {
            String packageName = context.getPackageName(); // 包名
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature signature = packageInfo.signatures[0];
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(signature.toByteArray());
            byte[] digest = messageDigest.digest();
            sign = android.util.Base64.encodeToString(digest, Base64.DEFAULT).trim().toUpperCase();
            return sign;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * An Application is returned as is, and any other Context is replaced by its application
     * context; a null argument throws NullPointerException.
     */
    public static Context getApplicationContent(Context application) {
        if (application instanceof Application) {
            return application;
        }
        return application.getApplicationContext();
    }

    public static String getCurrentLanguage(Context context) {
        return getCurrentLanguage(context.getResources().getConfiguration());
    }

    public static String getCurrentTimeMillisByFormat() {
        return formatTime(System.currentTimeMillis());
    }


    /**
     * Samples the path's first contour once per unit of length, from 0 up to but not including the
     * end, with time 0 on each point. Example: a length of 3.5 yields points at 0, 1, 2 and 3; a
     * zero-length path yields an empty list.
     */
    public static List<RecognizePoint> getPathPoints(Path path) {
        List<RecognizePoint> resultList = new ArrayList<>();
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float pathLength = pathMeasure.getLength();
        float[] currentPosition = new float[2];
        for (float currentLocation = 0; currentLocation < pathLength; currentLocation += 1) {
            pathMeasure.getPosTan(currentLocation, currentPosition, null);
            resultList.add(new RecognizePoint(currentPosition[0], currentPosition[1], 0L));
        }
        return resultList;
    }

    /**
     * Returns null for an empty list. Otherwise it starts from a zero-size rectangle at the first
     * point and grows it with union, so a single point gives zero width and height.
     */
    public static RectF getRectF(List<RecognizePoint> recognizePointList) {
        if (HWRUtil.isEmpty(recognizePointList)) {
            return null;
        }

        RectF rectF = null;
        for (int i = 0; i < recognizePointList.size(); i++) {
            RecognizePoint recognizePoint = recognizePointList.get(i);
            if (rectF == null) {
                rectF = new RectF(recognizePoint.x, recognizePoint.y, recognizePoint.x, recognizePoint.y);
            } else {
                rectF.union(recognizePoint.x, recognizePoint.y);
            }
        }
        return rectF;
    }

    /**
     * Starts a new stroke at each isDown record and appends every record, the down one included,
     * to the current stroke, with the action converted through androidAction2HWRAction. A record
     * that comes before any down record has no stroke to join and throws NullPointerException.
     */
    public static List<RecognizePath> hwePointV2RecognizePathList(HWEPointV2 hwePointV2) {
        List<RecognizePath> recognizePathList = new ArrayList<>();
        RecognizePath recognizePath = null;
        for (HWEPointV2.PointRecord recognizePoint : hwePointV2.getPointRecords()) {
            if (recognizePoint.isDown()) {
                recognizePath = new RecognizePath();
                recognizePathList.add(recognizePath);
            }
            recognizePath.getPoints().add(new RecognizePoint(recognizePoint.getX(), recognizePoint.getY(), recognizePoint.getPressure(), recognizePoint.getEventTime(), RecognizePoint.androidAction2HWRAction(recognizePoint.getAction())));
        }
        return recognizePathList;
    }

    /**
     * Each V3 item becomes one stroke, in order; its points carry only x, y and action, with no
     * pressure or time.
     */
    public static List<RecognizePath> hwePointV3RecognizePathList(List<HWEPointV3> hwePointV3List) {
        List<RecognizePath> recognizePathList = new ArrayList<>();
        for (HWEPointV3 hwePointV3 : hwePointV3List) {
            RecognizePath recognizePath = new RecognizePath();
            recognizePathList.add(recognizePath);
            for (HWEPointV3.Point point : hwePointV3.getPointRecords()) {
                recognizePath.getPoints().add(new RecognizePoint(point.getX(), point.getY(), point.getAction()));
            }
        }
        return recognizePathList;
    }

    public static boolean isDemoPackageNameList() {
        return sDemoPackageNameList.contains(HWREngineVariable.sHWRApplication.getPackageName());
    }

    /**
     * Asset folders carry no directory flag, so a path counts as a folder only when listing it
     * returns entries; a listing error counts as not a folder.
     */
    public static boolean isDirectory(AssetManager assetManager, String path) {
        try {
            return HWRUtil.isNotEmpty(assetManager.list(path));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The diagonal in inches comes from pixel counts divided by dpi. Example: 1200 by 1920 pixels
     * at 240 dpi gives 5 and 8 inches, a diagonal of about 9.43, which is at least 7.0, so the
     * device counts as a pad.
     */
    public static boolean isPad(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels/dm.xdpi,2);
        double y = Math.pow(dm.heightPixels/dm.ydpi,2);
        double screenInches = Math.sqrt(x+y);// 屏幕尺寸
        if(screenInches>=7.0){
            return true;
        }else {
            return false;
        }
    }

    public static boolean isPhone(Context context) {
        return !isPad(context);
    }

    public static boolean isWhileList() {
        return sWhileList.contains(HWREngineVariable.sAndroidId);
    }

    /**
     * 加载本地库
     * 可以加载多个库，按传入顺序依次加载
     */
    public static boolean loadNativeLibrary(String... libraries) {
        // Locking on BaseEngine.class makes loads through here run one at a time. Libraries load
        // in the given order, and the first failure skips the rest, leaves earlier ones loaded and
        // is logged by name. Throwable is caught because a missing library raises
        // UnsatisfiedLinkError, which is an Error.
        synchronized (BaseEngine.class) {
            String libName = "";
            try {
                if (HWRUtil.isEmpty(libraries)) {
                    LogUtil.w(TAG, "LIB_NAMES is empty");
                    return false;
                }
                for (String lib : libraries) {
                    libName = lib;
                    System.loadLibrary(lib);
                }
                return true;
            } catch (Throwable e) {
                LogUtil.w(TAG, "loadLibrary error," + libName + " not found");
            }
            return false;
        }
    }

    public static float mmToDpi(ICommonModule ICommonModule, double mm) {
        return mmToPx(ICommonModule, mm);
    }

    /**
     * Millimetres divided by 25.4 give inches, which are multiplied by xdpi; mmToDpi returns this
     * same value. Example: 10 mm at an xdpi of 320 gives about 126 pixels.
     */
    public static float mmToPx(ICommonModule ICommonModule, double mm) {
        DisplayMetrics dm = ICommonModule.getApplication().getResources().getDisplayMetrics();
        return (float) (mm / 25.4) * dm.xdpi;
    }

    /**
     * 大文件读取，流 读取文件，来读写操作
     */
    public static byte[] readFile2BytesByStream(final File file) {
        // Returns null when opening or reading fails, including for a missing file, since
        // FileNotFoundException is an IOException. The nested finally blocks let the second close
        // run even if the first one fails.
        InputStream is = null;
        ByteArrayOutputStream bytesPool = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file), sBufferSize);
            bytesPool = new ByteArrayOutputStream();
            byte[] buffer = new byte[sBufferSize];
            int len = 0;
            while ((len = is.read(buffer, 0, sBufferSize)) != -1) {
                bytesPool.write(buffer, 0, len);
            }
            return bytesPool.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bytesPool != null)
                        bytesPool.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static String readFile2String(final File file) {
        return readFile2String(file, "utf-8");
    }

    /**
     * 以字符串形式写入文件，把文件保存到本地
     */
    public static String saveFile(String json, File file) {
        // Writes the text over any existing content and returns the absolute path, or an empty
        // string if any exception occurs.
        try {
            Writer filewriter = new FileWriter(file.getAbsolutePath());
            filewriter.write(json);
            filewriter.flush();
            filewriter.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("HWRCommonUtil", "saveTouchPoints error " + e.getMessage());
        }
        return "";
    }

    /**
     * 以字符串形式写入文件，把文件保存到本地
     */
    public static String saveTestToolPoints(List<RecognizePath> recognizePathList) {
        // The name carries the current time to the millisecond, so two calls in the same
        // millisecond write to the same file.
        try {
            String fileName = getCurrentTimeMillisByFormat() + "_point.txt";
            Gson gson = new Gson();
            String pointJson = gson.toJson(recognizePathList);
            File file = new File(CommonModule.getFileOperationModule().getExportPintPath(), fileName);
            Writer filewriter = new FileWriter(file.getAbsolutePath());
            filewriter.write(pointJson);
            filewriter.flush();
            filewriter.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "saveTouchPoints error " + e.getMessage());
        }
        return "";
    }

    public static String unicodeToString(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        int len = str.length();
        while (i < len) {
            char c = str.charAt(i);
            if (c == '\\' && (i + 1 < len) && str.charAt(i + 1) == 'u') {
                if ((i + 6) > len) {
                    sb.append(c);
                } else {
                    String code = str.substring(i + 2, i + 6);
                    try {
                        c = (char) Integer.parseInt(code, 16);  // 16进制parse整形字符串。
                        sb.append(c);
                        i = i + 5;
                        i++;
                        continue;
                    } catch (NumberFormatException e) {
                        sb.append(c);
                    }
                }
            } else {
                sb.append(c);
            }
            i++;
        }
        return sb.toString();
    }

    /**
     * Returns false for a null file or content, or on a write error; the false flag passed to
     * FileWriter replaces any existing content.
     */
    public static boolean writeFileFromString(final File file, final String content) {
        if (file == null || content == null) return false;
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(file, false));
            bw.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds "language_country" from the locale. Example: zh with HK gives "zh_TW", and a locale
     * with no country, such as plain en, gives "en_".
     */
    public static String getCurrentLanguage(Locale locale) {
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String localeName = language + "_" + country;
        //香港、澳门地区统一使用繁体 zh_TW
        if (localeName.equals("zh_HK")
                || localeName.equals("zh_MO")) {
            localeName = "zh_TW";
        }
        return localeName;
    }

    /**
     * 大文件读取，指定的读取编码格式，来读写操作
     */
    public static String readFile2String(final File file, final String charsetName) {
        // Returns null when the bytes cannot be read and an empty string when the charset name is
        // unsupported, so callers can tell the two failures apart.
        byte[] bytes = readFile2BytesByStream(file);
        if (bytes == null) return null;
        try {
            return new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String getCurrentLanguage(Configuration configuration) {
        return getCurrentLanguage(configuration.locale);
    }

    /**
     * 以字符串形式写入文件
     */
    public static String saveTestToolPoints(List<RecognizePath> recognizePathList, File file) {
        // Does the same Gson write as the timestamped overload but into the given file, returning
        // its absolute path, or an empty string if any exception occurs.
        try {
            Gson gson = new Gson();
            String pointJson = gson.toJson(recognizePathList);
            Writer filewriter = new FileWriter(file.getAbsolutePath());
            filewriter.write(pointJson);
            filewriter.flush();
            filewriter.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "saveTouchPoints error " + e.getMessage());
        }
        return "";
    }


}
