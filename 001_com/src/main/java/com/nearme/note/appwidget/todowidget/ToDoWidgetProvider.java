package com.nearme.note.appwidget.todowidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.VisibleForTesting;

import com.garberex.appcompat.button.b;
import com.nearme.note.MyApplication;
import com.nearme.note.appwidget.WidgetUtils;
import com.nearme.note.main.MainActivity;
import com.nearme.note.upgrade.MigrateOldPackageManager;
import com.nearme.note.util.CloudSyncTrigger;
import com.nearme.note.util.ConfigUtils;
import com.nearme.note.util.IntentParamsUtil;
import com.nearme.note.util.MultiClickFilter;
import com.nearme.note.util.PrivacyPolicyHelper;
import com.nearme.note.util.StatisticsUtils;
import com.nearme.note.view.TodoModalActivity;
import com.ixlalor.note.R;
import com.oplus.cloud.utils.PrefUtils;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.logger.Logger2;
import com.oplus.note.osdk.proxy.OplusZoomWindowManagerProxy;
import com.oplus.note.repo.todo.entity.ToDo;

public class ToDoWidgetProvider extends AppWidgetProvider {

    /**
     * Actions handled in onReceive; the three CLICK actions are set on explicit, package-scoped
     * broadcast intents built by the PendingIntent getters below, so taps on the widget land back
     * in this class.
     */
    public static final String ACTION_TODO_DATA_CHANGED = "com.oplus.note.action.TODO_DATA_CHANGED";
    public static final String ACTION_CLICK_TODO_SETTING = "com.oplus.note.action.CLICK_TODO_SETTING";
    public static final String ACTION_CLICK_TODO_LIST = "com.oplus.note.action.CLICK_TODO_LIST";
    public static final String ACTION_CLICK_ADD_TODO = "com.oplus.note.action.CLICK_ADD_TODO";
    public static final String ACTION_LAUNCHER_VISIBLE = "com.oplus.note.action.TODO_LAUNCHER_VISIBLE";

    /**
     * KEY_IS_FROM_TODO_WIDGET is put on intents that open MainActivity or the offline info screen,
     * while the two click keys are only read, from the extras of an ACTION_CLICK_TODO_LIST
     * broadcast, to tell an item-content tap or an add-row tap from a completion toggle.
     */
    public static final String KEY_IS_FROM_TODO_WIDGET = "isFromToDoWidget";
    public static final String KEY_IS_CLICK_ITEM_CONTENT = "isClickItemContent";
    public static final String KEY_IS_CLICK_ADD_ITEM = "isClickAddItem";

    private static final String TAG = "ToDoWidgetProvider";
    /**
     * The system matches PendingIntents by request code plus intent equality, so with
     * FLAG_UPDATE_CURRENT two equal intents sharing a code would overwrite each other's extras;
     * REQUEST_CODE_OPEN_TODO is shared by the MainActivity and offline-info intents, which differ
     * by component and so stay distinct.
     */
    private static final int REQUEST_CODE_OPEN_TODO_SETTING = 1;
    private static final int REQUEST_CODE_CLICK_TODO_LIST = 100;
    private static final int REQUEST_CODE_OPEN_TODO = 10000;
    private static final int REQUEST_CODE_ADD_TODO = 1001;
    /**
     * Scales the stored background alpha to the 0..255 range that setImageAlpha takes; a stored
     * 0.5 gives (int) 127.5 = 127, and 1.0 gives 255.
     */
    private static final int NUM_255 = 255;

    /**
     * Last minimum height seen in onAppWidgetOptionsChanged; only a change from this value is
     * reported to statistics.
     */
    @VisibleForTesting
    int mWidgetHeight;
    /**
     * To-do count written by the worker thread in refreshWidget and read by layoutWidget for the
     * title; it stays 0 until a refresh has counted.
     */
    private int mTodoSize = 0;

    /**
     * Bound to the main looper so the task posted after counting in refreshWidget runs on the main
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * NEW_TASK is required because a receiver context has no activity task, and CLEAR_TASK drops
     * whatever that task already held, so MainActivity opens fresh and flagged as coming from this
     * widget.
     */
    private Intent getMainIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(KEY_IS_FROM_TODO_WIDGET, true);
        return intent;
    }

    private PendingIntent getOpenTodoOfflineDetail(Context context) {
        if (ConfigUtils.isToDoDeprecated()) {
            Intent intent = new Intent(context, TodoOfflineInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(KEY_IS_FROM_TODO_WIDGET, true);
            return PendingIntent.getActivity(context, REQUEST_CODE_OPEN_TODO, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        return null;
    }

    private Intent getTodoOrMainIntent(Context context, Intent intent, boolean isCreated) {
        if (!PrivacyPolicyHelper.isAgreeUserNotice(context)) {
            return getMainIntent(context);
        } else if (PrefUtils.getInt(MyApplication.getAppContext(), "key_transform_rich_note", 0) == 0) {
            return getMainIntent(context);
        }
        return getEditTodoIntent(context, intent, isCreated);
    }

    /**
     * Handles the add row inside the list on widgets where isOOSTodoWidgetSupport holds, following
     * the same steps as the ACTION_CLICK_ADD_TODO branch of onReceive; null arguments end it at
     * once.
     */
    private void onAddItemClickInOOS(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // In zoom-window state no activity is started; a toast explains, and the add statistic is
        // not recorded.
        if (OplusZoomWindowManagerProxy.isPackageZoomWindowState(MyApplication.getApplication())) {
            Toast.makeText(context, R.string.toast_skin_cannot_use, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent targetIntent = getTodoOrMainIntent(context, intent, true);
        // Existing app activities are finished before the target starts, and this happens even
        // when the click filter below drops the start.
        finishAll(context);
        try {
            // MultiClickFilter drops rapid repeat taps so one tap opens one activity; an absent
            // activity is logged instead of crashing the receiver.
            if (MultiClickFilter.INSTANCE.isEffectiveClick()) {
                context.startActivity(targetIntent);
            }
        } catch (ActivityNotFoundException e) {
            NoteLoggers.untitledLogger.error(TAG, "startTodoModalActivity error " + e);
        }
        StatisticsUtils.setEventTodoPluginAdd(context);
    }

    /**
     * The list is told its data changed so its adapter reloads, then the newly built RemoteViews
     * replace the widget's current ones.
     */
    @VisibleForTesting
    public void doRelayoutWidget(Context context, AppWidgetManager wm, int widgetId) {
        RemoteViews views = layoutWidget(context, wm, widgetId);
        wm.notifyAppWidgetViewDataChanged(widgetId, R.id.todo_list);
        wm.updateAppWidget(widgetId, views);
    }

    /**
     * Finishes the application's activities only when MyApplication reports itself alive; the cast
     * requires the application context to be a MyApplication.
     */
    @VisibleForTesting
    public void finishAll(Context context) {
        MyApplication application = (MyApplication) context.getApplicationContext();
        if (application.isAlive()) {
            application.finishAll();
        }
    }

    /**
     * The add icon broadcasts back to this provider instead of opening an activity directly, so
     * onReceive can apply the zoom-window, privacy and multi-click checks first.
     */
    @VisibleForTesting
    public PendingIntent getAddTodoPendingIntent(Context context) {
        Intent intent = new Intent(context, ToDoWidgetProvider.class);
        intent.setAction(ACTION_CLICK_ADD_TODO);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, REQUEST_CODE_ADD_TODO, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @VisibleForTesting
    public PendingIntent getClickTodoListPendingIntent(Context context) {
        Intent intent = new Intent(context, ToDoWidgetProvider.class);
        intent.setAction(ACTION_CLICK_TODO_LIST);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, REQUEST_CODE_CLICK_TODO_LIST, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    @VisibleForTesting
    public Intent getEditTodoIntent(Context context, Intent originalIntent, boolean isCreated) {
        Intent intent = new Intent(context, TodoModalActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("creationMode", isCreated);
        intent.putExtra("todo", (ToDo) IntentParamsUtil.getParcelableExtra(originalIntent, "todo"));
        return intent;
    }

    /**
     * Opens MainActivity directly without a round trip through onReceive; used for the title,
     * empty view and permission panel.
     */
    @VisibleForTesting
    public PendingIntent getOpenTodoPendingIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(KEY_IS_FROM_TODO_WIDGET, true);
        return PendingIntent.getActivity(context, REQUEST_CODE_OPEN_TODO, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @VisibleForTesting
    public PendingIntent getOpenTodoSettingIntent(Context context) {
        Intent intent = new Intent(context, ToDoWidgetProvider.class);
        intent.setAction(ACTION_CLICK_TODO_SETTING);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, REQUEST_CODE_OPEN_TODO_SETTING, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Returns the views without applying them; callers pass them to AppWidgetManager. Both
     * branches pick the variant layout when isOOSTodoWidgetSupport holds, apply the same
     * background alpha, hide content behind a permission panel when privacy is denied, and attach
     * click handlers only when isWidgetClickable holds for this id.
     */
    @VisibleForTesting
    public RemoteViews layoutWidget(Context context, AppWidgetManager wm, int widgetId) {
        RemoteViews views;
        if (ConfigUtils.isToDoDeprecated()) {
            int layoutId = WidgetUtils.isOOSTodoWidgetSupport(context) ? R.layout.oxygen_todo_widget_offline_layout : R.layout.todo_widget_offline_layout;
            views = new RemoteViews(context.getPackageName(), layoutId);
            int bgAlpha = (int) (WidgetUtils.loadTodoWidgetBackgroundAlpha(context) * NUM_255);
            views.setInt(R.id.todo_widget_background, "setImageAlpha", bgAlpha);
            if (WidgetUtils.isOOSTodoWidgetSupport(context)) {
                views.setInt(R.id.oxygen_todo_widget_background, "setImageAlpha", bgAlpha);
            }
            if (WidgetUtils.isWidgetClickable(context, widgetId)) {
                // Both the offline body and the permission panel open MainActivity; when privacy
                // is granted, the handler on the offline body is replaced below by one for the
                // offline info screen.
                views.setOnClickPendingIntent(R.id.offline_layout, getOpenTodoPendingIntent(context));
                views.setOnClickPendingIntent(R.id.ll_permission, getOpenTodoPendingIntent(context));
            }
            if (WidgetUtils.isPrivacyDenied(context)) {
                views.setViewVisibility(R.id.offline_layout, View.GONE);
                views.setViewVisibility(R.id.ll_permission, View.VISIBLE);
                views.setViewVisibility(R.id.todo_widget, View.GONE);
                views.setViewVisibility(R.id.todo_title_offline_layout, View.GONE);
            } else {
                views.setViewVisibility(R.id.ll_permission, View.GONE);
                views.setViewVisibility(R.id.todo_widget, View.VISIBLE);
                views.setViewVisibility(R.id.offline_layout, View.VISIBLE);
                views.setViewVisibility(R.id.todo_title_offline_layout, View.VISIBLE);
                if (WidgetUtils.isWidgetClickable(context, widgetId)) {
                    views.setOnClickPendingIntent(R.id.offline_layout, getOpenTodoOfflineDetail(context));
                }
            }
        } else {
            int layoutId = WidgetUtils.isOOSTodoWidgetSupport(context) ? R.layout.oxygen_todo_widget_layout : R.layout.todo_widget_layout;
            views = new RemoteViews(context.getPackageName(), layoutId);
            int bgAlpha = (int) (WidgetUtils.loadTodoWidgetBackgroundAlpha(context) * NUM_255);
            views.setInt(R.id.todo_widget_background, "setImageAlpha", bgAlpha);
            if (WidgetUtils.isOOSTodoWidgetSupport(context)) {
                views.setInt(R.id.oxygen_todo_widget_background, "setImageAlpha", bgAlpha);
            }

            if (WidgetUtils.isWidgetClickable(context, widgetId)) {
                views.setOnClickPendingIntent(R.id.empty_layout, getOpenTodoPendingIntent(context));
                views.setOnClickPendingIntent(R.id.ll_permission, getOpenTodoPendingIntent(context));
                views.setOnClickPendingIntent(R.id.todo_tilte, getOpenTodoPendingIntent(context));
                // Rows carry no PendingIntents of their own; their fill-in intents complete this
                // template.
                views.setPendingIntentTemplate(R.id.todo_list, getClickTodoListPendingIntent(context));
            }
            // Privacy denied hides the whole to-do area and leaves only the permission panel,
            // which still opens MainActivity when the widget is clickable.
            if (WidgetUtils.isPrivacyDenied(context)) {
                views.setViewVisibility(R.id.todo_list, View.GONE);
                views.setViewVisibility(R.id.empty_layout, View.GONE);
                views.setViewVisibility(R.id.ll_permission, View.VISIBLE);
                views.setViewVisibility(R.id.todo_widget, View.GONE);
            } else {
                views.setViewVisibility(R.id.ll_permission, View.GONE);
                views.setViewVisibility(R.id.todo_widget, View.VISIBLE);
                // Setting the intent's own URI form as data makes each widget id's adapter intent
                // differ under Intent.filterEquals, which ignores extras; without it, several
                // widgets could share one RemoteViewsFactory and show the same list.
                Intent remoteAdapterIntent = new Intent(context, TodoWidgetRemoteViewService.class);
                remoteAdapterIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                remoteAdapterIntent.setData(Uri.parse(remoteAdapterIntent.toUri(Intent.URI_INTENT_SCHEME)));
                views.setRemoteAdapter(R.id.todo_list, remoteAdapterIntent);
                views.setViewVisibility(R.id.todo_list, View.VISIBLE);
                // The empty layout shows on its own whenever the adapter reports no rows.
                views.setEmptyView(R.id.todo_list, R.id.empty_layout);

                String todoTitle;
                // Variant layouts always show the plural title, 0 included, while the standard
                // layout leaves it blank at 0; with mTodoSize 3, both show the "n_todo" plural for
                // 3.
                if (WidgetUtils.isOOSTodoWidgetSupport(context)) {
                    todoTitle = context.getResources().getQuantityString(R.plurals.n_todo, mTodoSize, mTodoSize);
                } else {
                    todoTitle = mTodoSize == 0 ? "" : context.getResources().getQuantityString(R.plurals.n_todo, mTodoSize, mTodoSize);
                }
                views.setTextViewText(R.id.todo_tilte, todoTitle);

                if (WidgetUtils.isWidgetClickable(context, widgetId)) {
                    views.setOnClickPendingIntent(R.id.empty_layout, getOpenTodoPendingIntent(context));
                    // Clears any handler on the list container so taps on rows reach the item
                    // template instead of the container.
                    views.setOnClickPendingIntent(R.id.list_container, null);
                    views.setOnClickPendingIntent(R.id.iv_add_todo, getAddTodoPendingIntent(context));
                    views.setOnClickPendingIntent(R.id.iv_todo_setting, getOpenTodoSettingIntent(context));
                }
            }
        }
        return views;
    }

    /**
     * Every options change triggers a content refresh, whether or not the height changed.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        if (!ConfigUtils.isToDoDeprecated()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onAppWidgetOptionsChanged");
        }
        int aftWidgetHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        if (mWidgetHeight != aftWidgetHeight) {
            mWidgetHeight = aftWidgetHeight;
            StatisticsUtils.setEventUpdateTodoHeight(context, mWidgetHeight);
        }
        updateToDoWidgetContent(context);
    }

    /**
     * In these lifecycle callbacks, debug logging is skipped in deprecated mode, but the add and
     * delete statistics are recorded in both modes.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        if (!ConfigUtils.isToDoDeprecated()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onDeleted");
        }
        StatisticsUtils.setEventDeleteTodoWidget(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        if (!ConfigUtils.isToDoDeprecated()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onDisabled");
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        if (!ConfigUtils.isToDoDeprecated()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onEnabled");
        }
        StatisticsUtils.setEventAddTodoWidget(context);
    }

    /**
     * super.onReceive first lets AppWidgetProvider route its standard actions to the callbacks in
     * this class; the switch then adds this provider's own handling, and an empty action stops
     * after that.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onReceive[action]: " + action);
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case ACTION_TODO_DATA_CHANGED:
                updateToDoWidgetContent(context);
                break;
            case ACTION_CLICK_TODO_SETTING:
                // Zoom-window state blocks the settings screen with a toast; the return ends
                // onReceive at once.
                if (OplusZoomWindowManagerProxy.isPackageZoomWindowState(MyApplication.getApplication())) {
                    Toast.makeText(context, R.string.toast_skin_cannot_use, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent settingIntent = new Intent(context, TodoSettingActivity.class);
                settingIntent.setPackage(context.getPackageName());
                try {
                    settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(settingIntent);
                } catch (ActivityNotFoundException e) {
                    NoteLoggers.untitledLogger.error(TAG, "startTodoSettingActivity error " + e);
                }
                break;
            case ACTION_CLICK_TODO_LIST:
                // The extras decide the tap. The add flag counts only on variant layouts;
                // otherwise item content opens the editor, and any other tap toggles completion.
                boolean isClickItemContent = IntentParamsUtil.getBooleanExtra(intent, KEY_IS_CLICK_ITEM_CONTENT, false);
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onReceive, isClickItemContent = " + isClickItemContent);
                if (WidgetUtils.isOOSTodoWidgetSupport(context) && IntentParamsUtil.getBooleanExtra(intent, KEY_IS_CLICK_ADD_ITEM, false)) {
                    onAddItemClickInOOS(context, intent);
                    break;
                }
                if (isClickItemContent) {
                    if (OplusZoomWindowManagerProxy.isPackageZoomWindowState(MyApplication.getApplication())) {
                        Toast.makeText(context, R.string.toast_skin_cannot_use, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent targetIntent = getTodoOrMainIntent(context, intent, false);
                    finishAll(context);
                    try {
                        if (MultiClickFilter.INSTANCE.isEffectiveClick()) {
                            context.startActivity(targetIntent);
                        }
                    } catch (ActivityNotFoundException e) {
                        NoteLoggers.untitledLogger.error(TAG, "startTodoModalActivity error " + e);
                    }
                } else if (WidgetUtils.isPrivacyDenied(context)) {
                    Toast.makeText(context, R.string.save_todo_failed, Toast.LENGTH_SHORT).show();
                } else {
                    ToDo todo = (ToDo) IntentParamsUtil.getParcelableExtra(intent, "todo");
                    if (todo != null) {
                        TodoAppWidgetViewModel model = new TodoAppWidgetViewModel(context);
                        if (todo.isComplete()) {
                            model.unfinish(todo, integer -> {
                                WidgetUtils.sendTodoDataChangedBroadcast(context);
                                CloudSyncTrigger.sendDataChangedBroadcast(context);
                            });
                            StatisticsUtils.setEventRestoreToDoWidget(context);
                        } else {
                            model.finish(todo, integer -> {
                                WidgetUtils.sendTodoDataChangedBroadcast(context);
                                CloudSyncTrigger.sendDataChangedBroadcast(context);
                            });
                            StatisticsUtils.setEventCompleteToDoWidget(context);
                        }
                    }
                }
                break;
            case ACTION_CLICK_ADD_TODO:
                if (OplusZoomWindowManagerProxy.isPackageZoomWindowState(MyApplication.getApplication())) {
                    Toast.makeText(context, R.string.toast_skin_cannot_use, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Follows the same steps as onAddItemClickInOOS: the editor in creation mode or
                // MainActivity, previous activities finished, and repeat taps filtered.
                Intent targetIntent = getTodoOrMainIntent(context, intent, true);
                finishAll(context);
                try {
                    if (MultiClickFilter.INSTANCE.isEffectiveClick()) {
                        context.startActivity(targetIntent);
                    }
                } catch (ActivityNotFoundException e) {
                    NoteLoggers.untitledLogger.error(TAG, "startTodoModalActivity error " + e);
                }
                StatisticsUtils.setEventTodoPluginAdd(context);
                break;
            // Launcher visibility, the standard widget update and a locale change all lead to a
            // recount; a locale change matters because the title comes from a plural resource.
            case ACTION_LAUNCHER_VISIBLE:
            case AppWidgetManager.ACTION_APPWIDGET_UPDATE:
            case Intent.ACTION_LOCALE_CHANGED:
                refreshWidget(context);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        if (!ConfigUtils.isToDoDeprecated()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onRestored");
        }
    }

    /**
     * Does no drawing; for ACTION_APPWIDGET_UPDATE, the redraw path is the refreshWidget call in
     * onReceive.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        if (!ConfigUtils.isToDoDeprecated()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onUpdate");
        }
    }

    /**
     * Waits for MigrateOldPackageManager to report that migration has finished, then counts to-dos
     * on a new thread so the read runs off the main thread. It stores the count in mTodoSize and
     * posts a task built from this provider and the context to the main handler.
     */
    @VisibleForTesting
    public void refreshWidget(final Context context) {
        if (!ConfigUtils.isToDoDeprecated()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "refreshWidget start");
        }
        MigrateOldPackageManager.INSTANCE.addOnMigrateFinishedListenerWithDialog(null, isMigrate -> {
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    StatisticsUtils.setEventThreadStartToDoWidget(context);
                    if (!ConfigUtils.isToDoDeprecated()) {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "refreshWidget thread start");
                    }
                    synchronized (this) {
                        try {
                            mTodoSize = TodoAppWidgetViewModel.Companion.getInstance(context).getTodos().size();
                            mHandler.post(new b(ToDoWidgetProvider.this, context, 3));
                        } catch (Exception e) {
                            // If the count fails, mTodoSize keeps its previous value and nothing
                            // is posted; the exception is only logged.
                            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "refreshWidget error.", e);
                        }
                    }
                }
            }).start();
        }, null, null);
    }

    /**
     * Relayouts every widget registered for this provider's runtime class, found with getClass(),
     * and returns early when no AppWidgetManager is available.
     */
    @VisibleForTesting
    public void updateAllAppWidgets(Context context) {
        AppWidgetManager wm = AppWidgetManager.getInstance(context);
        if (wm == null) {
            NoteLoggers.untitledLogger.error(TAG, "updateAllAppWidgets wm is null");
            return;
        }
        int[] appWidgetIds = wm.getAppWidgetIds(new ComponentName(context, getClass()));
        if (!ConfigUtils.isToDoDeprecated()) {
            Logger2 untitledLogger = NoteLoggers.untitledLogger;
            untitledLogger.log(Log.DEBUG, TAG,
                    new StringBuilder("updateAllAppWidgets widgetId length: ").append(appWidgetIds.length).toString());
        }
        for (int id : appWidgetIds) {
            if (!ConfigUtils.isToDoDeprecated()) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateAllAppWidgets widgetId: " + id);
            }
            doRelayoutWidget(context, wm, id);
        }
    }

    /**
     * Starts the asynchronous recount and, without waiting for it, asks every widget's list to
     * reload through its adapter; a null context does nothing, and a null or empty id array skips
     * the loop.
     */
    @VisibleForTesting
    public void updateToDoWidgetContent(Context context) {
        if (context == null) {
            return;
        }
        refreshWidget(context);
        AppWidgetManager wm = AppWidgetManager.getInstance(context);
        if (wm == null) {
            NoteLoggers.untitledLogger.error(TAG, "updateToDoWidgetContent wm is null");
            return;
        }
        int[] appWidgetIds = wm.getAppWidgetIds(new ComponentName(context, getClass()));
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            for (int id : appWidgetIds) {
                wm.notifyAppWidgetViewDataChanged(id, R.id.todo_list);
            }
        }
    }
}
