/*
 * Reads and writes plain-text files whose path is built by joining a directory string and a file
 * name with plain string concatenation, so every dirPath must already end with a separator. Both
 * writers call ensureFileExists before opening the file. writeTxtToFile(String, ...) appends raw
 * text, and writeNewRowToFile appends a row break through it. The stroke overload rewrites the
 * whole file with one text line per touch point. Failures are logged or printed and then
 * swallowed, so callers get no exception, and only deleteFilePath and readFileToString return
 * anything to check.
 */
package com.dordabex.paintview.core;

import androidx.constraintlayout.core.FileChecker;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class FileUtils {
    public static final int LOCATION_OFFSET = 500;

    /**
     * Creates only the last directory level, since mkdir does not create parents, and then an
     * empty file at dirPath+fileName; an existing file is left as it is. Each step has its own
     * try, so a failed mkdir is logged and file creation is still attempted.
     */
    public static void ensureFileExists(String dirPath,String fileName){
        try {
            File file=new File(dirPath);
            if (!file.exists()){
                file.mkdir();
            }
        }catch (Exception e){
            LogUtils.i("error:",e+"");
        }
        try {
            File file=new File(dirPath+fileName);
            if (!file.exists()){
                file.createNewFile();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true whenever nothing throws, including when the file was already absent or when
     * File.delete returned false; it returns false only if building or deleting the File throws.
     */
    public static boolean deleteFilePath(String dirPath,String fileName){
        try {
            File file=new File(dirPath+fileName);
            if (file.exists()){
                file.delete();
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null when FileChecker.exists rejects the path or when the reader cannot be opened.
     * Otherwise every line read gets a trailing "\n", so a file holding lines a and b with no
     * final break comes back as "a\nb\n". A read error partway through returns the text gathered
     * up to that point.
     */
    public static StringBuffer readFileToString(String filePath) {
        if (!FileChecker.exists(filePath)) {
            return null;
        }
        String line;
        BufferedReader reader = null;
        StringBuffer sbf = null;
        try {
            reader = new BufferedReader(new FileReader(filePath));
            sbf = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                sbf.append(line).append("\n");
            }
        } catch (IOException e) {
            LogUtils.e("FileUtils", "Error on read File：" + e);
        } finally {
            // Closing in finally releases the reader on both the success path and the error path;
            // a failure to close is only logged.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                    LogUtils.e("FileUtils", "Error on close BufferedReader：" + e2);
                }
            }
        }
        return sbf;
    }



    /**
     * The appended text ends up as \n\n\r\r, because writeTxtToFile adds one more \r to every
     * string it writes.
     */
    public static void writeNewRowToFile(String filePath,String fileName) {
        writeTxtToFile("\n\n\r",filePath,fileName);
    }


    /**
     * Rewrites the file from scratch, because FileWriter opens it without append, and writes every
     * stroke in originPoints; null or empty strokes are skipped and leave nothing in the output.
     */
    public static void writeTxtToFile(Context context, ArrayList<ArrayList<TouchPoint>> originPoints, String filePath,String fileName) {
        ensureFileExists(filePath,fileName);

        filePath+=fileName;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                LogUtils.d("TestFile", "Create the file:" + filePath);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            BufferedWriter bw = new BufferedWriter(new FileWriter(filePath));

            StringBuilder sb = new StringBuilder();
            int historyInt = 0;
            for (ArrayList<TouchPoint> originPoint : originPoints) {
                if(originPoint == null || originPoint.size() == 0){
                    continue;
                }
                // Each stroke is framed by a line holding 0 before its points and another after
                // them, which marks where one stroke ends and the next begins.
                sb.append(0+"\n");
                for (int i = 0; i < originPoint.size(); i++) {
                    TouchPoint p = originPoint.get(i);
                    // The history flag is written as 1 or 0 rather than true or false, so every
                    // field on the line is numeric.
                    if(p.isHistory){
                        historyInt=1;
                    }else{
                        historyInt=0;
                    }

                    // Both coordinates are shifted by DensityUtil.px2dp(context, 500.0F), so
                    // anything reading this file back must subtract the same value to recover the
                    // stored x and y.
                    sb.append(p.x + DensityUtil.px2dp(context, 500.0F));
                    sb.append(" ");
                    sb.append(p.y + DensityUtil.px2dp(context, 500.0F));
                    sb.append(" ");
                    //downTime
                    sb.append(p.downTime);
                    sb.append(" ");
                    //ACTION
                    sb.append(p.action);
                    sb.append(" ");
                    //PRESSURE
                    sb.append(p.pressure);
                    sb.append(" ");
                    //TILT
                    sb.append(p.tilt);
                    sb.append(" ");
                    //ORIENTATION
                    sb.append(p.orientation);
                    sb.append(" ");
                    sb.append(historyInt);
                    sb.append(" ");
                    //velocityX
                    sb.append(p.vx);
                    sb.append(" ");
                    //velocityY
                    sb.append(p.vy);
                    sb.append(" ");
                    // Each point line holds ten space-separated fields (x y downTime action
                    // pressure tilt orientation history vx vy), each followed by a space, so the
                    // line ends with a space before the newline.
                    sb.append("\n");
                }
                sb.append(0+"\n");
            }
            // The whole text is built in memory first and then written with a single write call.
            bw.write(sb.toString());
            bw.flush();
            bw.close();

        } catch (Exception e) {
            LogUtils.e("TestFile", "Error on write File:" + e);
        }
    }

    /**
     * Appends strcontent plus a trailing \r to the end of the file, creating the file first if
     * needed; earlier content is kept.
     */
    public static void writeTxtToFile(String strcontent,String filePath,String fileName) {
        ensureFileExists(filePath,fileName);
        filePath+=fileName;
        strcontent+="\r";
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                LogUtils.d("TestFile", "Create the file:" + filePath);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Mode "rwd" makes each write to the file content reach the storage device
            // synchronously, and seeking to file.length() places the new bytes after the existing
            // content.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            // getBytes encodes with the platform default charset.
            raf.write(strcontent.getBytes());
            raf.close();
        } catch (Exception e) {
            LogUtils.e("TestFile", "Error on write File:" + e);
        }
    }

}
