/*
 * Reads one string value from a JSON config file that lives either on the classpath under assets/
 * or at an absolute filesystem path, returning "1" whenever the key is missing or any step fails.
 */
package com.galnolia.HTREngine.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class VersionUtil {
    private static final String TAG = "VersionUtil";

    /**
     * 获取配置文件指定 key 的 value 值
     */
    public static String getConfigValue(Context context, String dataDirName, String configName, String key) {
        // Default returned when the key is absent or any step throws, including a missing file.
        String jsonValue = "1";

        try {
            String filePath = "assets/" + dataDirName;

            // 判断 dataDirName 参数值是 assets 下的相对路径文件还是外部绝对路径文件, 以此判断文件的读取方式
            boolean isAbsolutePath = dataDirName.startsWith(File.separator);

            // Relative example: dataDirName "hwr" and configName "conf.json" give
            // assets/hwr/conf.json; absolute example: "/data/hwr" gives /data/hwr/conf.json.
            if(!isAbsolutePath) {
                if (!filePath.endsWith(File.separator)) {
                    filePath += File.separator;
                }
                filePath += configName;
            }else {
                filePath = dataDirName;
                filePath += File.separator;
                filePath += configName;
            }

            if (LogUtil.canLogD()) {
                LogUtil.d(TAG, "getConfigValue configName = " + filePath);
            }

            // 从 assets 或 外部绝对路径 中读取文件
            InputStreamReader streamReader;
            if (!isAbsolutePath) {
                // Loaded through the context's class loader; if the resource is absent the null
                // stream makes InputStreamReader throw, which lands in the catch and yields the
                // default.
                streamReader = new InputStreamReader(context.getClass().getClassLoader().getResourceAsStream(filePath));
            } else {
                streamReader = new InputStreamReader(new FileInputStream(filePath));
            }
            BufferedReader bufferedReader = new BufferedReader(streamReader);

            StringBuilder jsonStringBuilder = new StringBuilder();
            String line;
            // Lines are joined without separators before parsing; newlines outside JSON strings
            // are only whitespace, so dropping them keeps the content parseable.
            while ((line = bufferedReader.readLine()) != null) {
                jsonStringBuilder.append(line);
            }

            JSONObject allJsonObject = new JSONObject(jsonStringBuilder.toString());

            if(allJsonObject.has(key)) {
                jsonValue = allJsonObject.getString(key);
            }

            if (LogUtil.canLogD()) {
                LogUtil.d(TAG, "getConfigValue key = " + key + ", value=" + jsonValue);
            }

        } catch (Exception e) {
            if (LogUtil.canLogE()) {
                LogUtil.e(TAG, "getConfigValue error " + e);
            }
        }

        return jsonValue;
    }
}
