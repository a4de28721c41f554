/*
 * Holds app-wide tool and device names, storage keys, engine parameter strings and storage paths,
 * plus helpers that build file paths under app-specific external storage and share a file. setPath
 * must run first, because it fills verifyPath, authLogsPath, entFilePath, exportFilePath and
 * pointFileDir from the Context. getMultiEntDir, getPointFilePath and getZipFilePath then read
 * those static fields. Many fields are public static and non-final, so any caller can change them
 * at run time and every reader sees the change.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.galnolia.penengine.sdk.operate.ruler.RulerType;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class Constant {
    public final static String AUDIO = "audio";
    public final static String TABLET = "tablet";
    public final static String FOLDABLE_PHONE = "foldable_phone";
    public final static String PHONE = "phone";
    public final static String LAND = "land";
    public final static String NAI_NBI = "nai_nbi";
    public final static String NTI = "nti";
    public final static String NPI = "npi";
    public final static String TEXT = "text";
    public final static String PEN = "pen";
    public final static String ERASER = "eraser";
    public final static String SET = "set";
    public final static String GEOMETRIC = "geometric";
    public final static String FLOW_CHART = "flow_chart";
    public final static String CHEMISTRY = "chemistry";
    public final static String FORM = "form";
    public final static String IMAGE = "image";
    public final static String FORMULA = "formula";
    public final static String CALCULATOR = "calculator";
    public final static String LASSO = "lasso";
    public final static String CURSOR = "cursor";
    public final static String CLEAR = "clear";
    public final static String NULL = "null";
    public final static String RULER = "ruler";

    /**
     * Unlike the names above, this is not final, so any code can reassign the shared value.
     */
    public static String SPACE = " ";

    public interface KV{
        String SELECT_LAN ="selectLanguage";
        String SP_KEY_SET_NBI_PARAMETERS ="sp_key_set_nbi_parameters";
        String KEEP_TRACKING = "openKeepTracking";
        String LAYOUT_TYPE = "layout_type";
        String SORT_TYPE = "sort_type";
        String SPACE_SORT_TYPE = "space_sort_type";
        String SWITCH_NTI = "switch_nti";
    }

    public interface Event{
        String BLE_LOST = "bluetooth_connection_fail";
        String BLE_CONNECT = "bluetooth_connection_success";
    }

    public static boolean isDebug = true;

    /**
     * Both durations are plain longs that take their unit from timeUnit, so with MILLISECONDS they
     * mean 200 ms and 400 ms.
     */
    public static long antiShakeTime = 200;

    public static long antiShakeLongTime = 400;

    public static TimeUnit timeUnit = TimeUnit.MILLISECONDS;

    /**
     * Four identifiers stored as canonical UUID strings; nothing in this class parses them, and
     * they are non-final.
     */
    public static String Command_Service_UUID = "3b582d28-7ba0-46c3-832a-1857fc1dc811";

    public static String Keepalive_Service_UUID = "ade0ef54-b2bc-475b-8968-71b426cca0d5";

    public static String Command_Service_characteristics_UUID = "7ad68147-3768-4d1a-9417-f882f46f7686";

    public static String Keepalive_Service_characteristics_UUID = "896115a6-5d46-4e5d-9268-baf9a061155f";


    public static String appId = "YOUR_APP_ID";
    public static String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnzwNCUdOypKZvOh1eVhNEC+cQusPwgSz9d6OrVKa8c4Ix9kydDUCG+AWe1o1/UDetTqowUev5AlQo8xzM8kIwMI131/EQ524u1z+7P97H+PYr4J+K3h9oc5KPdvnT7m1qVOXKnwu1WBkWUqmKk8j//4HZwZ6S9DXwCWeDrDoABbMmfvmfUoYdEPpI63zEM/fam9mm2oG519PRZdr7uAmvB9HnePWs5+pmTWZROHLeYl+W7RPZUc9HDnl6xp6V6mDvE1jVovKs5juN/aCwqOktu2LgpAitlnannXXHw5eckvOsrY3b0gmPnO+tfQSkdjxhCuwlDBHE1ILMvbpub3y4wIDAQAB";
    public static String offlineStr = "YOUR_OFFLINE_LICENSE";

    /**
     * Both stay null until setPath runs.
     */
    public static String verifyPath = null;
    public static String authLogsPath = null;

    /**
     * 设置混合场景公式纠错
     */
    public static String ENABLE_MIXTURE_BEATUTYCHARS = "enableMixtureBeatutyChars=false;";
    /**
     * Like the line above, each of these strings is one key=value entry ended by a semicolon, and
     * each is non-final so it can be swapped at run time.
     */
    public static String ENABLE_MIXTURE_ERRORCORRECT = "enableMixtureErrorCorrect=false;";
    public static String MIXTURE_MATH_CANDIATES_CORRENCT_RATE = "MixtureMathCandiatesCorrenctRate=0.98;";
    public static String ENABLE_MIXTURE_CANDIATES_REPLACE = "enableMixtureCandiatesReplace=false;";
    public static String ENABLE_MIXTURE_VERTICAL_RESULT_CALCULATE = "enableMixtureVerticalResultCalculate=false;";
    /**
     * Carries the same entry text as ENABLE_REC_BALANCER_CHEM further down.
     */
    public static String ENABLE_MIXTURE_BALANCER_CHEM="enableRecBalancerChem=false;";
    public static String ENABLE_MIXTURE_NTI="enableMixtureNTI=false;";
    public static String ENABLE_MIXTURE_USE_EQUIDISTANT_NAI="enableMixtureUseEquidistantNAI=false;";
    public static String ENABLE_MIXTURE_USE_BEATUTY_CORRECTRATE="enableMixtureUseBeatutyCorrectRate=true;";
    public static String MIXTURE_BEATUTY_CORRENCTRATE="MixtureBeatutyCorrenctRate=0.3;";
    public static String MIXTURE_BEATUTY_LENGTH="MixtureBeatutyLength=1500;";
    public static String MIXTURE_NBI_PARAMS="MixtureNBIParams=0,1,15,6,13,0,0,1,0,2;";
    public static String MIX_NBI_FONTNAME="MixtureUpateNBIFontName=nai/oppo/17/font17-eycr-20260311.hdb;";
    public static String MIXTURE_BLOCK_INTERVAL_MULTIPLE="MixtureBlockIntervalMultiple=0.7;";
    public static String MIXTURE_TEXT_BEAUTY_TIME_GAP="MixtureTextBeautyTimeGap=800;";
    public static String MIXTURE_MATH_RESULT_TIME_GAP="MixtureMathResultTimeGap=400;";



    public static boolean mixtureExternalDir =true;
    public static boolean isCalculate = true;
    /**
     * Stores the int from RulerType.LOOP_RULER.getValue(), not the enum itself, taken once when
     * the class loads.
     */
    public static int ruler_type = RulerType.LOOP_RULER.getValue();
    public static boolean ENABLE_SHAPE_RECOGNIZE=true;
    /**
     * 获取引擎日志文件路径
     */
    public static String getEngineLogFilePath(Context context, String path) {
        // Builds externalCache/engine_logs/<today's date string>. getExternalCacheDir returns null
        // when shared storage is unavailable, and this line then throws NullPointerException.
        String folder = context.getExternalCacheDir().getPath()+"/engine_logs" + File.separator + DateUtil.getTodayDateStr();
        File file = new File(folder);
        // Creates the whole day folder chain on the first call of each day; later calls that day
        // find it and skip this step.
        if (!file.exists()) {
            file.mkdirs();
        }
        // The path argument is a file-name prefix, not a folder: with path "mix" the name is
        // engineLog_mix followed by the current time string and .txt.
        return folder + File.separator + "engineLog_" + path + DateUtil.getNowTimeStr() + ".txt";
    }

    /**
     * Null until setPath runs; getMultiEntDir builds on it.
     */
    public static String entFilePath;

    /**
     * 生成新ent文件的目录
     */
    public static String getMultiEntDir(){
        // Current millis plus a random UUID give a new name on each call, even for two calls in
        // the same millisecond. Only the path is built; the folder is not created here.
        File entMulti = new File(entFilePath + File.separator + "ent_multi_" + System.currentTimeMillis() + "_" + UUID.randomUUID());
        return entMulti.getAbsolutePath();
    }
    /**
     * 导出图片，pdf 等文件目录
     */
    public static String exportFilePath;

    public static String pointFileDir;

    /**
     * 获取点位文件路径，若目录位置已被文件占用则先删除该文件
     */
    public static String getPointFilePath(){
        File dirFile = new File(pointFileDir);
        // A plain file sitting at the folder path would make mkdirs fail, so it is deleted first.
        if (dirFile.isFile()) {
            dirFile.delete();
        }
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // Only the path of points.txt is returned; the file itself is not created here.
        File pointFile = new File(pointFileDir,"points.txt");
        return pointFile.getAbsolutePath();
    }
    /**
     * 获取导出文件全路径
     * @param fileName  带后缀的文件名
     */
    public static String getZipFilePath(String fileName){
        // Relies on exportFilePath from setPath; no folder or file is created here.
        return new File(exportFilePath,fileName).getAbsolutePath();
    }
    public static void intentShareFile(Context context,String filePath){
        File file = new File(filePath);
        // The authority is the package name plus .fileprovider, so it must match a FileProvider
        // declared with that authority. FileProvider throws IllegalArgumentException for a file
        // outside its configured paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent=new Intent();
        intent.setAction("android.intent.action.SEND"); //设置Action
        intent.putExtra(Intent.EXTRA_TEXT,filePath); //传输的数据
        intent.putExtra(Intent.EXTRA_STREAM, uri);//传输文件
        // The wildcard MIME type lets any app that accepts a SEND intent be listed in the chooser.
        intent.setType("*/*"); //选择文件的类型
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent,"choose App")); //选择分享渠道
    }

    /**
     * Final entries in the same key=value; form as the mixture strings, fixed for the life of the
     * app.
     */
    public final static String ENABLE_RESULT_CORRECT_RATE = "enableResultCorrectRate=true;";

    public final static String ENABLE_MATH_COVERING = "enableMathCoveringPosition=true;";

    public final static String ENABLE_DOT_CONVERT_MULTIPLICATION = "enableMathDotConvertMultiplication=false;";
    public final static String MERGE_PARAMS_STR = "enableTextMergeWord=true;";

    public final static String MIXTURE_REFINER = "enableMixtureRefine=true;";
    public final static String MIXTURE_REFINER_SPACING_CORRECT = "enableSpacingCorrect=true;";

    public final static String MIXTURE_REFINER_ENDING_CORRECT = "enableEndingCorrect=true;";

    public final static String NGRAM_PARAMS_STR = "enableNgram=true;";

    public final static String ENABLE_REC_BALANCER_CHEM = "enableRecBalancerChem=false;";

    public final static String POST_PARAMS_STR = "enablePostProcess=true;";

    /**
     * Must run before the path helpers, which read these fields. getExternalFilesDir creates each
     * named folder under app-specific external storage and may return null when that storage is
     * unavailable.
     */
    public static void setPath(Context context){
        context.getExternalFilesDir("verifyInfos");
        verifyPath = context.getExternalFilesDir("verifyInfos").getPath();
        authLogsPath = context.getExternalCacheDir().getPath() + "/auth_logs";
        entFilePath = context.getExternalFilesDir("ents").getPath();
        exportFilePath = context.getExternalFilesDir("export").getPath();
        pointFileDir  = context.getExternalFilesDir("point").getAbsolutePath();
    }
}
