/*
 * Runs a batch check of the error-replace engine over text files, one line at a time. test() lists
 * the files in directory 1 under the error-replace folder, empties directory 2 and creates an
 * editor in error-correction mode. onLoaded stores that editor, reads the first file and starts
 * the first line. Each nextTest step runs on a single worker thread and sends one line's wrong
 * word to doErrorReplace. onErrorReplaceChanged then records the comparison and asks for the next
 * line, so lines are processed strictly one after another, with all progress kept in static fields
 * shared by the listener and the worker thread.
 */
package com.galnolia.test;

import android.text.TextUtils;

import com.galnolia.HTREngine.sdk.ERecognitionMode;
import com.galnolia.HTREngine.sdk.RecognizeListener;
import com.galnolia.HTREngine.sdk.editor.Editor;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.ConfigBean;
import com.galnolia.common.hwr.HWRHelper;
import com.galnolia.common.module.CommonModule;
import com.galnolia.common.util.HWRUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 用于纠错引擎验证
 */
@Deprecated
public class HWRErrorReplaceTest {

    private static final String TAG = "HWRErrorReplaceUtil";
    public static final ConfigBean ZH_CN = new ConfigBean("error_replace/conf/zh_CN", "zh_CN.conf", "zh_CN");
    private static File[] allFile;
    private static File currentFile;
    private static Editor sEditor;
    private static List<String> sTestList = new ArrayList<>();
    /**
     * Index of the next file in allFile. It is incremented as each file is taken, so it also
     * counts the files started so far.
     */
    private static int fileIndex = 0;

    private static List<String> sTestListResult = new ArrayList<>();
    private static int currentIndex = 0;
    private static String currentWords = "";
    /**
     * Second tab field of the current line, sent as the word to correct; currentWord1 holds the
     * third field, the expected correction.
     */
    private static String currentWord0 = "";
    private static String currentWord1 = "";

    /**
     * A tab separates the three input fields and also the parts of each result line.
     */
    private static String FLAG = "\t";
    private static ExecutorService sExecutorService = Executors.newSingleThreadExecutor();

    private static RecognizeListener sRecognizeListener = new RecognizeListener() {
        @Override
        public void onLoaded(Editor editor) {
            sEditor = editor;
            nextFile();
            nextTest();
        }

        @Override
        public void onContentChanged(Editor editor, String contentJson) {
        }

        @Override
        public void onErrorReplaceChanged(Editor editor, String replaceStr) {
            LogUtil.w(TAG, "onErrorReplaceChanged,replaceStr=" + replaceStr);
            StringBuffer insertContent = new StringBuffer();
            insertContent.append(currentWords);
            insertContent.append(FLAG);

            try {
                JSONObject object = new JSONObject(replaceStr);
                String replaceWord = object.getString("content");
                // The engine's content field must equal the expected third field exactly to count
                // as correct.
                String result = (currentWord1.equals(replaceWord)) ? "正确" : "错误";
                insertContent.append("比较结果").append(result).append(FLAG);
                insertContent.append("识别结果").append(replaceWord);
            } catch (Exception e) {
                // A malformed callback string still produces a result line, marked as a parse
                // error, so the run moves on.
                insertContent.append("解析异常");
            }
            // Result lines stay in input order, one per tested line, because the next test starts
            // only after this callback.
            sTestListResult.add(insertContent.toString());
            nextTest();
        }

        @Override
        public void onError(Editor editor, int code, Exception e) {

        }
    };

    private static boolean nextFile() {
        try {
            // Returns false once every file has been taken, which ends the run.
            if (fileIndex >= allFile.length) {
                LogUtil.w(TAG, "测试完成");
                return false;
            }
            currentFile = allFile[fileIndex++];
            LogUtil.d(TAG, "开始执行纠错测试,firstFile=" + currentFile.getAbsolutePath());
            InputStream inputStream = new FileInputStream(currentFile);
            String readInputStreamToString = HWRUtil.readInputStreamToString(inputStream);
            // Entries are split on CRLF only, so a file that uses bare LF newlines becomes a
            // single entry.
            String[] split = readInputStreamToString.split("\r\n");
            LogUtil.d(TAG, "split.length=" + split.length);
            // Clears the previous file's lines and results, which nextTest has already written out
            // before calling nextFile.
            sTestList.clear();
            sTestListResult.clear();
            currentIndex = 0;
            currentWords = "";
            currentWord0 = "";
            currentWord1 = "";
            for (String s : split) {
                sTestList.add(s);
            }
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            return false;
        }
    }

    /**
     * 测试下一条
     */
    private static void nextTest() {
        sExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // When the file's lines run out, the results are written and the next file is
                    // loaded. The same task then continues with that file's first line.
                    if (currentIndex >= sTestList.size()) {
                        LogUtil.w(TAG, "测试完成");
                        //测试结果输出到文件
                        String fileName = currentFile.getName();
                        String[] split = fileName.split("\\.");
                        // For a file at base/1/a.txt this resolves to base/2, the folder test()
                        // recreated, and the name becomes a_result.txt. The file name must contain
                        // a dot.
                        File output = new File(currentFile.getParentFile().getParent(), "2");
                        output.mkdirs();
                        File outputFile = new File(output, split[0] + "_result." + split[1]);
                        HWRUtil.writeFileFromIS(outputFile, TextUtils.join("\r\n", sTestListResult));
                        LogUtil.w(TAG, "测试结果输出完成，outputFile=" + outputFile);
                        //测试下一个文件
                        boolean nextFile = nextFile();
                        if (!nextFile) {
                            return;
                        }
                    }
                    //获取进行测试的数据
                    currentWords = sTestList.get(currentIndex++);

                    LogUtil.w(TAG, "测试进度，总文件数=" + allFile.length
                            + ",当前文件=" + fileIndex + ",当前文件总行数=" + sTestList.size()
                            + ",当前测试行数=" + currentIndex);

                    // For the line "x\tfoo\tbar", field 0 is unused, foo is sent and bar is
                    // expected. A line with fewer than two tabs throws below.
                    String[] split = currentWords.split(FLAG);
                    String s = split[0];
                    currentWord0 = split[1];
                    currentWord1 = split[2];

                    sEditor.getMixtureEditorV2()
                            .doErrorReplace("{ \"type\":\"errorWord\", \"content\":\"" + currentWord0 + "\" }");
                } catch (Exception e) {
                    LogUtil.e(TAG, "nextTest异常:currentWords=" + currentWords);
                    LogUtil.e(TAG, "需要包含2个Tab分隔符");
                    LogUtil.e(TAG, e);
                    // Rethrowing ends this task, and because nextTest is not called again, the run
                    // stops at this line.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    public static void test() {
        try {
            File firstError = new File(CommonModule.getFileOperationModule().getErrorReplace(), "1");
            File resultError = new File(CommonModule.getFileOperationModule().getErrorReplace(), "2");
            // Old results are removed before the inputs are checked, so directory 2 is empty even
            // when there is nothing to test.
            HWRUtil.deleteDirectory(resultError);
            resultError.mkdirs();
            if (!firstError.exists()) {
                return;
            }
            if (firstError.isFile()) {
                return;
            }
            allFile = firstError.listFiles();
            if (HWRUtil.isEmpty(allFile)) {
                return;
            }
            //创建纠错模式的编辑器
            HWRHelper.createEditor(
                    TAG,
                    ERecognitionMode.MODE_ECR,
                    ZH_CN,
                    sRecognizeListener);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

}
