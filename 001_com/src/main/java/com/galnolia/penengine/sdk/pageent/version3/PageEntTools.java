/*
 * Static entry points for handwriting page data files. Reading and saving build a new
 * PageEntFormatHelper for each call, so this class keeps no state between calls. The one-argument
 * read forwards an empty key to the two-argument form. The format check looks only at the first 12
 * bytes of the file.
 */
package com.galnolia.penengine.sdk.pageent.version3;

import android.text.TextUtils;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * @Desc: 手写等内容操作工具类
 */
public class PageEntTools {

    /**
     * 读取一个手写等数据文件对应的数据
     */
    public static PageEntInfo readPageEnt(String filePath) throws
            IOException {
        return readPageEnt(filePath, "");
    }

    /**
     * 保存一个由手写等内容组成的，对应的数据文件
     */
    public static boolean savePageEnt(String filePath, PageEntInfo data) throws IOException {
        return new PageEntFormatHelper().savePageEnt(filePath, data);
    }

    /**
     * 判断手写等渲染数据文件是否合法
     */
    public static boolean verifyFormat(String filePath){
        try (FileInputStream stream = new FileInputStream(filePath)) {
            byte[] head = new byte[12];
            // A single read may return fewer than 12 bytes, for example on a shorter file; any
            // size other than 12 gives false.
            int readSize = stream.read(head);
            if(readSize == 12){
                // trim() strips trailing space or NUL padding, so a 12-byte header made of the
                // 11-character tag plus one pad byte matches.
                String headData = new String(head, StandardCharsets.UTF_8).trim();
                return TextUtils.equals(headData, "ENTPAGEINFO");
            }
        }catch (Exception e){
            // Any failure, including a missing file, is logged and reported as an invalid format
            // instead of being thrown.
            Log.d("PageEntTools", "verifyFormat e:" + e);
        }
        return false;
    }

    /**
     * 读取数据文件，key交由PageEntFormatHelper处理
     */
    public static PageEntInfo readPageEnt(String filePath, String key) throws
            IOException {
        return new PageEntFormatHelper().readPageEnt(filePath, key);
    }

}
