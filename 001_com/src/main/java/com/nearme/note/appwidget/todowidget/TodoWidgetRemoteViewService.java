package com.nearme.note.appwidget.todowidget;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;


import com.nearme.note.appwidget.WidgetUtils;
import com.nearme.note.remind.RepeatDataHelper;
import com.nearme.note.remind.RepeatManage;
import com.nearme.note.util.ContinueUtils;
import com.ixlalor.note.R;
import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.todo.entity.ToDo;
import com.oplus.note.utils.DateFormatUtils;

import java.util.Collections;
import java.util.List;

public class TodoWidgetRemoteViewService extends RemoteViewsService {
    @Override // android.widget.RemoteViewsService
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        // A fresh factory is built for each call, so each one gets its own list and style flag,
        // tied to the intent that asked for it.
        return new TodoWidgetFactory(getApplicationContext(), intent);
    }

    /**
     * Holds the loaded to-dos in mToDos and the style chosen in onCreate, and every row method
     * reads both. onDataSetChanged, getCount and getViewAt are synchronized on this object, so the
     * list is not swapped while rows are being counted or built.
     */
    public final class TodoWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
        public final Context mContext;
        /**
         * Starts as an empty list, so getCount returns 0 (or 1 in OOS style) before the first
         * load. It keeps its old contents when a load is skipped or fails.
         */
        public List<ToDo> mToDos = Collections.emptyList();

        @Override //android.widget.RemoteViewsService.RemoteViewsFactory
        public final int getViewTypeCount() {
            // One view type is enough because mIsOSSStyle is fixed for each factory, so every row
            // this factory returns uses the same layout.
            return 1;
        }

        @Override //android.widget.RemoteViewsService.RemoteViewsFactory
        public final boolean hasStableIds() {
            // Because ids are not stable, getItemId simply returns the row position.
            return false;
        }

        /**
         * Set in onCreate. It decides the layout, the colours and drawables, and whether getCount
         * adds the trailing "add" row.
         */
        public boolean mIsOSSStyle = false;
        public final int mWidgetId;

        public TodoWidgetFactory(Context context, Intent intent) {
            this.mContext = context;
            // Falls back to 0 when the intent carries no widget id; here the id only appears in
            // log lines.
            this.mWidgetId = intent.getIntExtra("appWidgetId", 0);
            NoteLoggers.untitledLogger.log(Log.INFO, "TodoWidgetViewsFactory", "Construct: " + this.mWidgetId);
        }

        /**
         * Turns a row into the "add to-do" entry: the add icon, the add label in the title colour,
         * and a hidden alarm line (8 is View.GONE).
         */
        public final void bindAddItem(RemoteViews views) {
            views.setImageViewResource(R.id.widget_checkbox, R.drawable.oxygen_add_note_todo);
            views.setTextViewText(R.id.todo_widget_content_text_view, this.mContext.getResources().getString(R.string.todo_widget_add));
            views.setTextColor(R.id.todo_widget_content_text_view, this.mContext.getResources().getColor(R.color.note_list_item_title_color));
            views.setViewVisibility(R.id.widget_alarm_text, 8);
            // The stored widget alpha is scaled to 0–255 and truncated; for example, a stored 0.5
            // gives setImageAlpha(127).
            views.setInt(R.id.oxygen_todo_widget_item_background, "setImageAlpha", (int) (WidgetUtils.loadTodoWidgetBackgroundAlpha(this.mContext) * 255.0f));
            // Font scaling is skipped on flamingo-type devices. Elsewhere the large list size in
            // pixels goes through getSuitableFontSize and is applied with unit 0,
            // TypedValue.COMPLEX_UNIT_PX.
            if (!ContinueUtils.isFlamingoType()) {
                int textSize = this.mContext.getResources().getDimensionPixelSize(R.dimen.todo_widget_list_large_text_size);
                Context context = this.mContext;
                views.setTextViewTextSize(R.id.todo_widget_content_text_view, 0, WidgetUtils.getSuitableFontSize(context, textSize, 4));
            }
        }

        /**
         * Used only in OOS style. With no to-dos, any position becomes the add row. With to-dos, a
         * position below the list size shows a to-do, and the position equal to the size shows the
         * add row.
         */
        public final void bindItem(RemoteViews views, int position) {
            Intent checkBoxIntent;
            Intent contentIntent;
            List<ToDo> list = this.mToDos;
            if (list == null || list.isEmpty()) {
                bindAddItem(views);
                // Both containers get the same "isClickAddItem" extra, so a tap anywhere on the
                // add row is handled the same way. The framework merges these extras into the
                // list's pending-intent template.
                contentIntent = new Intent();
                contentIntent.putExtra("isClickAddItem", true);
                views.setOnClickFillInIntent(R.id.todo_widget_content_container, contentIntent);
                checkBoxIntent = new Intent();
                checkBoxIntent.putExtra("isClickAddItem", true);
                views.setOnClickFillInIntent(R.id.todo_widget_checkbox_container, checkBoxIntent);
                return;
            }
            if (position < this.mToDos.size()) {
                ToDo todo = this.mToDos.get(position);
                if (todo != null) {
                    updateWidgetView(views, todo);
                    // Content and checkbox taps carry the same to-do. "isClickItemContent" is true
                    // for the content area and false for the checkbox, so the handler can tell
                    // them apart.
                    contentIntent = new Intent();
                    contentIntent.putExtra("isClickItemContent", true);
                    contentIntent.putExtra("todo", todo);
                    views.setOnClickFillInIntent(R.id.todo_widget_content_container, contentIntent);
                    checkBoxIntent = new Intent();
                    checkBoxIntent.putExtra("isClickItemContent", false);
                    checkBoxIntent.putExtra("todo", todo);
                    views.setOnClickFillInIntent(R.id.todo_widget_checkbox_container, checkBoxIntent);
                    return;
                }
                // A null entry keeps the row's space but hides its text and alarm line (4 is
                // View.INVISIBLE).
                views.setViewVisibility(R.id.todo_widget_content_text_view, 4);
                views.setViewVisibility(R.id.widget_alarm_text, 4);
                return;
            }
            // Position past the last todo: the extra "add" row
            bindAddItem(views);
            contentIntent = new Intent();
            contentIntent.putExtra("isClickAddItem", true);
            views.setOnClickFillInIntent(R.id.todo_widget_content_container, contentIntent);
            checkBoxIntent = new Intent();
            checkBoxIntent.putExtra("isClickAddItem", true);
            views.setOnClickFillInIntent(R.id.todo_widget_checkbox_container, checkBoxIntent);
        }

        @Override //android.widget.RemoteViewsService.RemoteViewsFactory
        public final RemoteViews getLoadingView() {
            // A blank placeholder layout is shown while a row is still being built.
            return new RemoteViews(this.mContext.getPackageName(), R.layout.layout_space);
        }

        @Override //android.widget.RemoteViewsService.RemoteViewsFactory
        public final long getItemId(int position) {
            return position;
        }

        @Override //android.widget.RemoteViewsService.RemoteViewsFactory
        public final void onCreate() {
            Logger2 logger = NoteLoggers.untitledLogger;
            logger.log(Log.INFO, "TodoWidgetViewsFactory",
                    new StringBuilder("onCreate mWidgetId =").append(this.mWidgetId).toString());
            // Read once per factory, and getCount, getViewAt and the row binders all rely on it. A
            // style change therefore only takes effect in a new factory.
            mIsOSSStyle = WidgetUtils.isOOSTodoWidgetSupport(this.mContext);
        }

        @Override //android.widget.RemoteViewsService.RemoteViewsFactory
        public final synchronized void onDataSetChanged() {
            // Runs under the factory lock, so getCount and getViewAt never see the list replaced
            // halfway through.
            NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoWidgetViewsFactory", "onDataSetChanged");
            try {
                // When privacy is denied the list is left as it was, so the widget keeps its
                // previous rows, or none on a first load.
                if (!WidgetUtils.isPrivacyDenied(this.mContext)) {
                    this.mToDos = TodoAppWidgetViewModel.Companion.getInstance(this.mContext).getTodos();
                }
            } catch (Exception e) {
                // Any load error is logged and swallowed, and the previous list stays in place.
                NoteLoggers.untitledLogger.errorWithThrowable("TodoWidgetViewsFactory", "onDataSetChanged error.", e);
            }
        }

        @Override //android.widget.RemoteViewsService.RemoteViewsFactory
        public final void onDestroy() {
            Logger2 logger = NoteLoggers.untitledLogger;
            logger.log(Log.INFO, "TodoWidgetViewsFactory",
                    new StringBuilder("onDestroy mWidgetId =").append(this.mWidgetId).toString());
        }

        /**
         * Fills a to-do row: the checkbox drawable, text and colours for the current style, the
         * checkbox description, the alarm line, the force-reminder icon and the font sizes.
         */
        public final void updateWidgetView(RemoteViews views, ToDo todo) {
            NoteLoggers.untitledLogger.log(Log.INFO, "TodoWidgetViewsFactory", "updateWidgetView");
            if (!this.mIsOSSStyle) {
                // In the default style, completion only changes the checkbox drawable and the text
                // colour; the text itself is not struck through.
                int checkboxRes = todo.isComplete() ? R.drawable.note_todo_checked_on_widget : R.drawable.note_todo_checked_off_widget;
                views.setImageViewResource(R.id.widget_checkbox, checkboxRes);
                views.setTextViewText(R.id.todo_widget_content_text_view, todo.getContent());
                views.setTextColor(R.id.todo_widget_content_text_view, todo.isComplete() ? this.mContext.getResources().getColor(R.color.color_todo_widget_complete_content) : this.mContext.getResources().getColor(R.color.note_content_text_color));
            } else {
                views.setInt(R.id.oxygen_todo_widget_item_background, "setImageAlpha", (int) (WidgetUtils.loadTodoWidgetBackgroundAlpha(this.mContext) * 255.0f));
                int checkboxRes = todo.isComplete() ? R.drawable.oxygen_note_todo_checked : R.drawable.oxygen_note_todo_unchecked;
                views.setImageViewResource(R.id.widget_checkbox, checkboxRes);
                if (todo.isComplete()) {
                    SpannableString content = new SpannableString(todo.getContent());
                    // In OOS style a completed to-do's text is struck through over its full
                    // length; flag 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE.
                    content.setSpan(new StrikethroughSpan(), 0, content.length(), 18);
                    views.setTextViewText(R.id.todo_widget_content_text_view, content);
                } else {
                    views.setTextViewText(R.id.todo_widget_content_text_view, todo.getContent());
                }
                views.setTextColor(R.id.todo_widget_content_text_view, todo.isComplete() ? this.mContext.getResources().getColor(R.color.oxygen_color_todo_widget_alarm_time) : this.mContext.getResources().getColor(R.color.oxygen_todo_widget_title_color));
            }
            // The checkbox's spoken description follows the completion state and is read from the
            // service's resources.
            views.setContentDescription(R.id.widget_checkbox, todo.isComplete() ? TodoWidgetRemoteViewService.this.getResources().getString(R.string.todo_widget_select) : TodoWidgetRemoteViewService.this.getResources().getString(R.string.todo_widget_no_select));
            // The alarm line is shown (0, View.VISIBLE) only for a valid alarm time; otherwise it
            // is removed from the layout (8, View.GONE).
            views.setViewVisibility(R.id.widget_alarm_text, todo.isAlarmTimeValid() ? 0 : 8);
            // The time text is written only when an alarm time exists. With a repeat rule, the
            // repeat hint is appended directly after the formatted time, and the same string
            // becomes the content description.
            if (todo.getAlarmTime() != null) {
                long alarmTime = todo.getAlarmTime().getTime();
                if (RepeatDataHelper.INSTANCE.getRepeatData(todo) != null) {
                    String alarmText = RepeatManage.getRepeatHintStr(this.mContext, RepeatDataHelper.INSTANCE.getRepeatData(todo));
                    alarmText = DateFormatUtils.formatTime(this.mContext, alarmTime, true) + alarmText;
                    views.setTextViewText(R.id.widget_alarm_text_time, alarmText);
                    views.setContentDescription(R.id.widget_alarm_text_time, alarmText);
                } else {
                    String alarmText = DateFormatUtils.formatTime(this.mContext, alarmTime, true);
                    views.setTextViewText(R.id.widget_alarm_text_time, alarmText);
                    views.setContentDescription(R.id.widget_alarm_text_time, alarmText);
                }
            }
            // Expired alarms get their own colour in both styles.
            if (!this.mIsOSSStyle) {
                views.setTextColor(R.id.widget_alarm_text_time, todo.isAlarmExpired() ? this.mContext.getResources().getColor(R.color.text_alarm_time_color) : this.mContext.getResources().getColor(R.color.color_todo_widget_alarm_time));
            } else {
                views.setTextColor(R.id.widget_alarm_text_time, todo.isAlarmExpired() ? this.mContext.getResources().getColor(R.color.oxygen_text_alarm_time_color) : this.mContext.getResources().getColor(R.color.oxygen_color_todo_widget_alarm_time));
            }
            // The force-reminder icon appears only for force-reminder to-dos, with a separate
            // drawable once the alarm has expired.
            if (todo.getForceReminder()) {
                views.setViewVisibility(R.id.force_remind_icon, 0);
                if (todo.isAlarmExpired()) {
                    views.setImageViewResource(R.id.force_remind_icon, R.drawable.icon_todo_force_remind_expired_for_widget);
                } else {
                    views.setImageViewResource(R.id.force_remind_icon, R.drawable.icon_todo_force_remind_for_widget);
                }
            } else {
                views.setViewVisibility(R.id.force_remind_icon, 8);
            }
            // Both the content and alarm sizes are scaled in pixels, using the same rule as
            // bindAddItem.
            if (!ContinueUtils.isFlamingoType()) {
                int largeTextSize = this.mContext.getResources().getDimensionPixelSize(R.dimen.todo_widget_list_large_text_size);
                int smallTextSize = this.mContext.getResources().getDimensionPixelSize(R.dimen.todo_widget_list_small_text_size);
                Context context = this.mContext;
                views.setTextViewTextSize(R.id.todo_widget_content_text_view, 0, WidgetUtils.getSuitableFontSize(context, largeTextSize, 4));
                Context alarmContext = this.mContext;
                views.setTextViewTextSize(R.id.widget_alarm_text_time, 0, WidgetUtils.getSuitableFontSize(alarmContext, smallTextSize, 4));
            }
        }

        /**
         * Rejects any index outside 0 to getCount()-1 by logging it and returning null. The layout
         * follows mIsOSSStyle. For example, in OOS style with 2 to-dos, getCount is 3 and index 2
         * becomes the add row through bindItem.
         */
        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public final synchronized RemoteViews getViewAt(int index) {
            int count;
            count = getCount();
            if (index >= 0 && index < count) {
            } else {
                NoteLoggers.untitledLogger.error("TodoWidgetViewsFactory", "[getViewAt] Illegal position: " + index);
                return null;
            }
            RemoteViews view = new RemoteViews(this.mContext.getPackageName(), this.mIsOSSStyle ? R.layout.oxygen_todo_widget_remote_list_item : R.layout.todo_widget_remote_list_item);
            // In the default style the row is bound inline with the same intents as bindItem. An
            // empty list gives no row, although the bounds check above already rejects every index
            // in that case.
            if (!this.mIsOSSStyle) {
                List<ToDo> list = this.mToDos;
                if (list != null && list.size() > 0) {
                    ToDo todo = this.mToDos.get(index);
                    if (todo != null) {
                        updateWidgetView(view, todo);
                        Intent fie = new Intent();
                        fie.putExtra("isClickItemContent", true);
                        fie.putExtra("todo", todo);
                        view.setOnClickFillInIntent(R.id.todo_widget_content_container, fie);
                        Intent checkBoxFie = new Intent();
                        checkBoxFie.putExtra("isClickItemContent", false);
                        checkBoxFie.putExtra("todo", todo);
                        view.setOnClickFillInIntent(R.id.todo_widget_checkbox_container, checkBoxFie);
                    } else {
                        view.setViewVisibility(R.id.todo_widget_content_text_view, 4);
                        view.setViewVisibility(R.id.widget_alarm_text, 4);
                    }
                    return view;
                }
                return null;
            }
            bindItem(view, index);
            return view;
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public final synchronized int getCount() {
            // A null list counts as 0 rows.
            List<ToDo> list = this.mToDos;
            int size = list == null ? 0 : list.size();
            NoteLoggers.untitledLogger.log(Log.INFO, "TodoWidgetViewsFactory", "getCount: " + size);
            // The OOS style adds a trailing "add" row
            return this.mIsOSSStyle ? size + 1 : size;
        }
    }
}
