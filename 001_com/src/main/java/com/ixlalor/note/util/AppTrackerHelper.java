/*
 * Sends analytics events to a tracker class that is loaded by reflection when it exists on the
 * device. The static initializer builds the tracker with the application context; if that throws,
 * mAppTrackerClass stays null and every later event is dropped without an error. Both onRecordData
 * overloads lead to onRecordEvent. That method starts one shared HandlerThread on first use and
 * posts the reflective onEvent(TAG, data) call to it, so callers never wait on the tracker.
 */
package com.ixlalor.note.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AppTrackerHelper {
    public static final String TAG = "OPNote";
    public static final String SAVE_TO_GALLERY = "SavetoGalleryButton";
    public static final String NEW_NOTE_BUTTON = "NewNoteButton";
    public static final String SEARCH_BUTTON = "SearchButton";
    // appTrack 统计 ——保存笔记功能
    public static final String SAVE_WORD_COUNT="SaveWordCount";
    public static final String SAVE_HAS_TITLE="SaveHasTitle";
    public static final String SAVE_HAS_BULLET="SaveHasBullet";
    public static final String SAVE_HAS_PHOTO= "SaveHasPhoto";
    public static final String SAVE_HAS_TODO="SaveHasToDo";
    public static final String SAVE_IMAGE_COUNT="SaveImageCount";
    public static final String SAVE_WAY = "SaveWay";
    public static final String ACTION_CLICK = "click";

    public static final String NOTE_AMOUNT = "NotesAmount";

    // AppTrack统计 ——分享笔记 分享为文本
    public static final String SHARE_TEXT_WORD_COUNT ="ShareTextWordCount";
    public static final String SHARE_TEXT_PHOTO_COUNT="ShareTextPhotoCount";
    public static final String SHARE_TEXT_HAS_TITLE="ShareTextHasTitle";
    public static final String SHARE_TEXT_HAS_BULLET="ShareTextHasBullet";
    public static final String SHARE_TEXT_HAS_TODO="ShareTextHasToDo";
    public static final String SHARE_TEXT_HAS_PHOTO= "ShareTextHasPhoto";
    //AppTrack统计——分享笔记 分享为图片
    public static final String SHARE_IMAGE_WORD_COUNT ="ShareImageWordCount";
    public static final String SHARE_IMAGE_PHOTO_COUNT ="ShareImagePhotoCount";
    public static final String SHARE_IMAGE_HAS_TITLE="ShareImageHasTitle";
    public static final String SHARE_IMAGE_HAS_BULLET="ShareImageHasBullet";
    public static final String SHARE_IMAGE_HAS_PHOTO="ShareImageHasPhoto";
    public static final String SHARE_IMAGE_HAS_TODO="ShareImageHasToDo";

    /**
     * One background thread is shared by every event and is started lazily on the first record.
     */
    static HandlerThread handlerThread = new HandlerThread("handlerThread");
    static Handler handler;

    /**
     * 上报统计包装类
     */
    private static Object mAppTrackerClass;

    static {
        //通过反射初始化 AppTracker
        try {
            // Looking the class up by name keeps the app running where it is absent; the exception
            // is printed and the field stays null.
            Class appTrackerClass = Class.forName("net.oneplus.odm.insight.tracker.AppTracker");
            if (appTrackerClass != null) {
                Constructor recordBuilderConstructor = appTrackerClass.getConstructor(Context.class);
                recordBuilderConstructor.setAccessible(true);
                mAppTrackerClass = recordBuilderConstructor.newInstance(U.getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onRecordEvent(final Map<String, String> data) {
        // The thread must be started before the Handler is built, because getLooper needs a
        // running thread to hand back its looper.
        if (!handlerThread.isAlive()) {
            handlerThread.start();
        }
        if (handler == null) {
            handler = new Handler(handlerThread.getLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mAppTrackerClass != null) {
                    try {
                        // The method is looked up again for each event; any reflection failure is
                        // logged and that event is lost.
                        Method method = mAppTrackerClass.getClass().getDeclaredMethod("onEvent", String.class,Map.class);
                        if (method != null) {
                            method.setAccessible(true);
                            if (mAppTrackerClass != null) {
                                method.invoke(mAppTrackerClass, TAG,data);
                            }
                        }
                    } catch (Exception e) {
                        L.v("AppTrackerHelper=" + e);
                        e.printStackTrace();
                    }
                }

            }
        });


    }

    /**
     * Wraps one key and value in a new single-entry map.
     */
    public static void onRecordData (String key, String value) {
        Map<String, String> data = new HashMap<String,String>();
        data.put(key,value);
        onRecordEvent(data);
    }

    /**
     * The map is read later on the background thread and is not copied here, so a caller who
     * changes it afterwards may change what is sent.
     */
    public static void onRecordData (Map<String, String> data) {
        onRecordEvent(data);
    }
}
