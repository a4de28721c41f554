/*
 * Home-screen widget provider for note-list widgets; it also routes instances recorded as detail
 * widgets. For each widget id, WidgetLogic.getDetailWidgetNoteId returns -1 for a list widget.
 * Detail widgets are redrawn by DetailWidgetProvider.updateRemoteView, and list widgets by
 * starting AppWidgetService through showListData. Most writes to the widget tables run on new
 * threads. updateWidget fills a RemoteViews with a fixed number of rows whose clicks open
 * EditActivityForWidget through setPendingIntent. The static receiver redraws detail widgets on a
 * configuration change.
 */
package com.ixlalor.note.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.ixlalor.note.C;
import com.ixlalor.note.R;
import com.ixlalor.note.bean.DetailWidget;
import com.ixlalor.note.bean.ListWidget;
import com.ixlalor.note.bean.NoteListBean;
import com.ixlalor.note.logic.Logic;
import com.ixlalor.note.logic.WidgetLogic;
import com.ixlalor.note.util.L;
import com.ixlalor.note.util.U;

import java.io.File;
import java.util.List;

public class WidgetProvider extends AppWidgetProvider {
    /**
     * These sizes, in dp, are used to turn a widget's maximum height into a number of list rows.
     */
    private static int TITLE_HEIGHT = 48;
    private static int LIST_HEIGHT = 62;
    private static int DEFAULT_WIDGET_PADDING = 8;
    /**
     * This is set on each onReceive and read by the threads started for DATA_CLEARED.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the standard widget broadcasts to onUpdate, onDeleted and the
        // other callbacks before the custom action is checked here.
        super.onReceive(context, intent);
        this.mContext = context;
        L.v("WidgetProvider  onReceive" + (intent == null ? null : intent.getAction()));

        final int[] widgets = getAppWidgetIds(context);
        // After data is cleared, each widget is redrawn as a list, and its detail-widget record is
        // removed on a background thread.
        if ("com.ixlalor.note.DATA_CLEARED".equals(intent.getAction())) {
            if (widgets != null && widgets.length != 0) {
                for (final int appWidgetId : widgets) {
                    showListData(appWidgetId);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            U.getCallContentProvider().deleteDetailWidget(mContext, appWidgetId, WidgetProvider.class.getName(), true);
                            WidgetLogic.deleteDetailWidgetByWidgetId(appWidgetId);
                        }
                    }).start();
                }
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (final int appWidgetId : appWidgetIds) {
            L.v(" WidgetProvider onDeleted");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The table to delete from depends on whether the id has a detail-widget
                    // record; -1 means it has none.
                    if (WidgetLogic.getDetailWidgetNoteId(appWidgetId) != -1) {
                        //表中有这个id，则删除表中数据
                        WidgetLogic.deleteDetailWidgetByWidgetId(appWidgetId);
                    } else {
                        //表中无这个id，则删除列表中数据
                        WidgetLogic.deleteListWidget(appWidgetId);
                    }
                }
            }).start();
        }
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        L.v("onDisabled");
        // This deletes the list-widget records for any ids the manager still reports.
        final int[] widgets = getAppWidgetIds(context);
        if (widgets != null && widgets.length != 0) {
            for (final int appWidgetId : widgets) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        WidgetLogic.deleteListWidget(appWidgetId);
                    }
                }).start();
            }
        }
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        L.v(" WidgetProvider onUpdate");
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // ListWidgetConfigChangeService is started on every update, before the widgets are
        // handled.
        Intent serviceIntent = new Intent(context, ListWidgetConfigChangeService.class);
        context.startService(serviceIntent);
        for (final int appWidgetId : appWidgetIds) {
            // This lookup runs on the calling thread, unlike the writes below.
            int noteId = WidgetLogic.getDetailWidgetNoteId(appWidgetId);
            L.v("----noteId == " + noteId);
            if (noteId != -1) {
                DetailWidgetProvider.updateRemoteView(context, appWidgetId);
            } else {
                final int widgetId = appWidgetId;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A list widget is registered only if its id is not stored yet and at
                        // least one note exists. It is stored with the default row count.
                        boolean isCreate = false;
                        List<Integer> widgetIds = WidgetLogic.getListWidgetIds();
                        if (widgetIds != null && widgetIds.size() > 0) {
                            for (int id : widgetIds) {
                                if (id == widgetId) {
                                    isCreate = true;
                                }
                            }
                        }
                        if (!isCreate) {
                            //没有在数据库中保存这个id，则向数据库插入这个id值
                            List<NoteListBean> resultNotes = Logic.getFirstListData(C.WIDGET_SHOW_ITEM_COUNT);
                            if (resultNotes != null && resultNotes.size() > 0) {
                                ListWidget listWidget = new ListWidget();
                                listWidget.widgetId = widgetId;
                                listWidget.noteCount = C.WIDGET_SHOW_ITEM_COUNT;
                                WidgetLogic.insertListWidget(listWidget);
                            }
                        }
                    }
                }).start();

                // The service is started without waiting for the registration thread above.
                showListData(appWidgetId);
            }
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        L.v("onAppWidgetOptionsChanged");
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        if (WidgetLogic.getDetailWidgetNoteId(appWidgetId) != -1) {
            final DetailWidget detailWidget = new DetailWidget();
            detailWidget.widgetId = appWidgetId;
            // The padding is added for both the top and the bottom edge.
            detailWidget.widgetHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT) + DEFAULT_WIDGET_PADDING*2;
            L.v("detailWidget.widgetHeight === " + detailWidget.widgetHeight);
            //更新详情widget 表
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WidgetLogic.updateDetailWidget(detailWidget);
                }
            }).start();
            DetailWidgetProvider.updateRemoteView(context, appWidgetId);
        } else {
            //列表类型，再计算item个数
            int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT) + DEFAULT_WIDGET_PADDING*2;
            // Example: a maximum height of 300 becomes 316 with padding, and (316 - 48) / 62 gives
            // 4 rows; integer division drops the remainder.
            int count = (maxHeight - TITLE_HEIGHT) / LIST_HEIGHT;
            final ListWidget listWidget = new ListWidget();
            listWidget.widgetId = appWidgetId;
            listWidget.noteCount = count;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WidgetLogic.updateListWidget(listWidget);
                }
            }).start();
            showListData(appWidgetId);
        }
    }

    /**
     * Returns the ids of every instance of this provider.
     */
    public static int[] getAppWidgetIds(Context context) {
        ComponentName componentName = new ComponentName(context, WidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        return appWidgetIds;
    }

    /**
     * The widget id goes to AppWidgetService as EXTRA_APPWIDGET_ID, and the service is started
     * from U.getContext().
     */
    public static void showListData(int widgetId) {
        Intent serviceIntent = new Intent(U.getContext(), AppWidgetService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        U.getContext().startService(serviceIntent);
    }

    /**
     * @param result  需要显示的数据
     * @param count 显示的行数
     */
    public static void updateWidget(List<NoteListBean> result, Context context, RemoteViews rv, int count) {
        // Clearing both containers first stops repeated calls from stacking rows.
        rv.removeAllViews(R.id.widget_item_container);
        rv.removeAllViews(R.id.widget_no_item_layout);
        if (result != null && result.size() != 0) {
            L.v("result = " + result.size());
            rv.setViewVisibility(R.id.widget_no_item_layout, View.GONE);
            rv.setViewVisibility(R.id.widget_item_container, View.VISIBLE);
            rv.setViewVisibility(R.id.widget_action_bar, View.VISIBLE);

            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, R.id.widget_title, intent, 0);
            rv.setOnClickPendingIntent(R.id.widget_title, pendingIntent);

            // The add icon opens the editor with note id -1; its request code is the view id.
            setPendingIntent(context, R.id.widget_add_icon, R.id.widget_add_icon, -1 , false, rv);
            RemoteViews nestedView;
            // count rows are always added. Rows beyond the data are INVISIBLE, so they still take
            // up space and the list keeps a fixed height.
            for (int i = 0; i < count; i++) {
                nestedView = new RemoteViews(context.getPackageName(), R.layout.widget_listview_item);
                if (i < result.size()) {
                    L.v("i = " + i);
                    boolean isHasPhoto = false;
                    NoteListBean item = result.get(i);
                    nestedView.setViewVisibility(R.id.widget_divide_view, View.GONE);
                    nestedView.setTextViewText(R.id.widget_title, item.title);
                    String content = item.summary;
                    if (TextUtils.isEmpty(item.summary)) {
                        content = context.getResources().getString(R.string.list_widget_no_content);
                    }
                    nestedView.setTextViewText(R.id.widget_summary, content);
                    String imageName = item.thumbNail;
                    isHasPhoto = item.hasPhoto;
                    // The thumbnail is shown only for a note with a photo and a non-empty file
                    // name. The file is decoded from C.THUMBNAIL_DIR_FILE.
                    if (isHasPhoto && imageName != null && !"".equals(imageName)) {
                        nestedView.setViewVisibility(R.id.widget_thumbnail, View.VISIBLE);
                        Bitmap bitmap = BitmapFactory.decodeFile(new File(C.THUMBNAIL_DIR_FILE, imageName).getAbsolutePath());
                        nestedView.setImageViewBitmap(R.id.widget_thumbnail, bitmap);
                    }
                    rv.addView(R.id.widget_item_container, nestedView);
                    // The row index is the request code, so each row keeps its own PendingIntent
                    // and its own note id.
                    setPendingIntent(context, R.id.widget_item_layout, i, item.id, item.hasTitle, nestedView);
                } else {
                    nestedView.setViewVisibility(R.id.widget_item_layout, View.INVISIBLE);
                    rv.addView(R.id.widget_item_container, nestedView);
                }
            }
        } else {
            // With no data, the action bar and the list are hidden, and an empty-state view with
            // an add button is inflated.
            L.v("result = " + result);
            rv.setViewVisibility(R.id.widget_action_bar, View.GONE);
            rv.setViewVisibility(R.id.widget_item_container, View.GONE);
            rv.setViewVisibility(R.id.widget_no_item_layout, View.VISIBLE);

            RemoteViews addView = new RemoteViews(context.getPackageName(), R.layout.widget_listview_no_item);
            rv.addView(R.id.widget_no_item_layout, addView);
            setPendingIntent(context, R.id.widget_add_item_button, R.id.widget_add_item_button, -1 , false, rv);
        }
    }

    /**
     * The editor receives the note id, the has-title flag and a launched-by-widget flag. NEW_TASK
     * with CLEAR_TASK starts it in a fresh task that is left out of recents.
     */
    private static void setPendingIntent(Context context, int resourceId, int requestCode, int extraId, boolean hasTitle, RemoteViews rv) {
        Intent intent2 = new Intent(context, EditActivityForWidget.class);
        intent2.putExtra("note_id", extraId);
        intent2.putExtra("list_item_has_edit_title", hasTitle);
        intent2.putExtra("lunch_by_widget", true);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent2 = PendingIntent.getActivity(context, requestCode, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(resourceId, pendingIntent2);
    }

    /**
     * Only ACTION_CONFIGURATION_CHANGED is handled, and only detail widgets are redrawn; list
     * widgets are left as they are.
     */
    public static BroadcastReceiver mConfigChangeReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int[] ids = getAppWidgetIds(context);
            String action = intent.getAction();
            if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
                for (int id : ids) {
                    int noteId = WidgetLogic.getDetailWidgetNoteId(id);
                    if (noteId != -1) {
                        DetailWidgetProvider.updateRemoteView(context, id);
                    }
                }
            }
        }
    };
}
