/*
 * Shows one note per home-screen widget as pre-rendered bitmaps, or a tap-to-choose layout when no
 * note is assigned. Lifecycle callbacks and the static configuration receiver all funnel into
 * updateRemoteView, which looks up the note id stored for a widget id and hands the note to
 * updateWidget. For a note, getRichText inflates a layout off screen, decorates the text with
 * item, to-do and photo spans, measures it at screen width and draws it into a bitmap capped at
 * the stored widget height, plus a separate reminder bitmap. Widget height is written through
 * WidgetLogic in onAppWidgetOptionsChanged and read back on every render, and stored records are
 * removed on background threads.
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
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ixlalor.note.C;
import com.ixlalor.note.R;
import com.ixlalor.note.bean.DetailWidget;
import com.ixlalor.note.bean.Note;
import com.ixlalor.note.logic.Logic;
import com.ixlalor.note.logic.WidgetLogic;
import com.ixlalor.note.ui.view.VerticalImageSpan;
import com.ixlalor.note.util.L;
import com.ixlalor.note.util.U;

import java.io.File;
import java.util.regex.Matcher;

public class DetailWidgetProvider extends AppWidgetProvider {
    /**
     * Overwritten on every onReceive and onUpdate; the data-cleared threads read this field rather
     * than their own context parameter.
     */
    private Context mContext;
    public static final int WIDGET_MAX_HEIGHT = 220;
    /**
     * Subtracted from the stored height before the density scaling in updateWidget: a stored 250
     * becomes (250 - 19) * 3.0 = 693 px on a density-3 screen.
     */
    private static int TEXT_IMAGE_MARGIN_BOTTOM = 19;
    /**
     * Added on both sides of the reported maximum height, so a reported 200 is stored as 200 + 17
     * * 2 = 234.
     */
    private static int DEFAULT_WIDGET_PADDING = 17;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The base class dispatches the standard widget broadcasts to onUpdate, onDeleted and
        // onAppWidgetOptionsChanged, so that happens before the custom action check below.
        super.onReceive(context, intent);
        mContext = context;
        final int[] widgets = getAppWidgetIds(context);
        L.v("DetailWidgetProvider  onReceive" + (intent == null ? null : intent.getAction()));
        // The literal goes first so a null action fails the check instead of throwing; matching
        // widgets are cleared but not redrawn here.
        if ("com.ixlalor.note.DATA_CLEARED".equals(intent.getAction())) {
            for (final int appWidgetId : widgets) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Within one thread the content-provider delete finishes before the
                        // WidgetLogic delete; threads for different widgets run in no fixed order.
                        U.getCallContentProvider().deleteDetailWidget(mContext, appWidgetId, DetailWidgetProvider.class.getName(), false);
                        WidgetLogic.deleteDetailWidgetByWidgetId(appWidgetId);
                    }
                }).start();
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        L.v(" DetailWidgetProvider onUpdate");
        mContext = context;
        // The service is started on every update, before any widget is redrawn.
        final Intent intent = new Intent(context, DetailWidgetConfigChangeService.class);
        context.startService(intent);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Each widget is redrawn on the calling thread, including the storage reads made through
        // WidgetLogic and Logic.
        for (int appWidgetId : appWidgetIds) {
            updateRemoteView(context, appWidgetId);
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(final Context context, AppWidgetManager appWidgetManager, final int appWidgetId, Bundle newOptions) {
        L.v("onAppWidgetOptionsChanged" + newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT));
        final DetailWidget detailWidget = new DetailWidget();
        detailWidget.widgetId = appWidgetId;
        // Only the id and height are set on the new object, and the stored height stays in the
        // same unit as the reported option.
        detailWidget.widgetHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT) + DEFAULT_WIDGET_PADDING * 2;
        new Thread(new Runnable() {
            @Override
            public void run() {
                WidgetLogic.updateDetailWidget(detailWidget);
                // Redraws only after the new height has been stored.
                updateRemoteView(context, appWidgetId);
            }
        }).start();
        // Called right after the thread starts, so the store and redraw may still be running when
        // this returns.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    /**
     * Static so it works without a provider instance; on a configuration change it rerenders every
     * placed widget, since rendering depends on the current screen width and resources.
     */
    public static BroadcastReceiver mConfigChangeReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            final int[] widgets = getAppWidgetIds(context);
            if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
                for (final int appWidgetId : widgets) {
                    updateRemoteView(context, appWidgetId);
                }
            }
        }
    };

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Only the WidgetLogic record is removed here, unlike the data-cleared path, which also
        // deletes through the content provider.
        for (final int appWidgetId : appWidgetIds) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WidgetLogic.deleteDetailWidgetByWidgetId(appWidgetId);
                }
            }).start();
        }
    }

    private static ComponentName getComponentName(Context context) {
        ComponentName componentName = new ComponentName(context, DetailWidgetProvider.class);
        return componentName;
    }

    private static AppWidgetManager getAppWidgetManager(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        return appWidgetManager;
    }

    /**
     * Ids of every widget instance bound to this provider class; an empty array when none are
     * placed, so callers' loops simply do nothing.
     */
    public static int[] getAppWidgetIds(Context context) {
        int[] appWidgetIds = getAppWidgetManager(context).getAppWidgetIds(getComponentName(context));
        return appWidgetIds;
    }

    /**
     * A stored id of -1 means no note is assigned and the empty layout is built; a null result
     * from the note lookup takes the same path in updateWidget.
     */
    public static void updateRemoteView(Context context, int appWidgetId) {
        int id = WidgetLogic.getDetailWidgetNoteId(appWidgetId);
        if (id != -1) {
            updateWidget(Logic.getNoteById(id), context, appWidgetId);
        } else {
            updateWidget(null, context, appWidgetId);
        }
    }

    public static void updateWidget(Note note, final Context context, final int oneAppWigetId) {
        RemoteViews rv = null;
        // Read before the branch but only used for a note; the empty layout ignores it.
        int widgetHeight = WidgetLogic.getDetailWidgetHeight(oneAppWigetId);
        if (note == null) {
            rv = new RemoteViews(context.getPackageName(), R.layout.one_widget_empty);
            Intent intent = new Intent();
            intent.setClass(context, ChooserActivity.class);
            intent.putExtra("appWidgetId", oneAppWigetId);
            intent.putExtra("is_reset_select", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The widget id is used as the request code, so each empty widget gets its own
            // PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras on an existing one.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, oneAppWigetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.empty_widget_linearlayout, pendingIntent);
        } else {
            rv = new RemoteViews(context.getPackageName(), R.layout.one_widget);
            // Stored height minus the bottom margin, converted to pixels so it can be compared
            // with measured view heights in getRichText.
            widgetHeight = (int) ((widgetHeight - TEXT_IMAGE_MARGIN_BOTTOM) * U.getScreenDensity());
            getRichText(context, note, rv, widgetHeight);
            // The note id doubles as request code, so each note gets its own PendingIntent; two
            // widgets showing the same note share one, and FLAG_UPDATE_CURRENT refreshes its
            // extras.
            setPendingIntent(context, R.id.widget_linearlayout, note.id, note.id, note.hasEditTitle, rv);
        }
        // Pushes the whole RemoteViews, replacing whatever the widget showed before.
        getAppWidgetManager(context).updateAppWidget(oneAppWigetId, rv);
    }

    private static void setPendingIntent(Context context, int resourceId, int requestCode, int noteId, boolean hasEditTitle, RemoteViews rv) {
        Intent intent = new Intent(context, EditActivityForWidget.class);
        intent.putExtra("note_id", noteId);
        intent.putExtra("list_item_has_edit_title", hasEditTitle);
        intent.putExtra("lunch_by_widget", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(resourceId, pendingIntent);
    }

    /**
     * Writes its result into rv as bitmaps and visibility settings rather than returning anything;
     * widgetHeight is already in pixels.
     */
    private static void getRichText(Context context, Note note, RemoteViews rv, int widgetHeight) {
        LayoutInflater inflater = LayoutInflater.from(context);
        CharSequence text = null;
        View view = inflater.inflate(R.layout.one_widget_layout, null, false);
        String content = null;
        if (note != null) {
            content = note.richContent;
        }
        if (U.isNotEmptyString(content)) {
            // Longer content is cut just before its last photo marker, unless there is no marker
            // or that marker sits exactly 38 characters from position 500; the kept text is not
            // limited to 500 characters.
            if (content.length() > 500) {
                final int index = content.lastIndexOf(EditActivity.PHOTO_STRING);
                L.v(" OneWidgetProvider getRichText index == " + index);
                L.v(" OneWidgetProvider getRichText Math.abs((500 - index) == " + Math.abs((500 - index)));
                if (index != -1 && Math.abs((500 - index)) != 38) {
                    content = content.substring(0, index);
                }
            }
            // Shared by both to-do loops; find(start) resets the matcher and searches from that
            // start, so each marker's line end is found on its own.
            final Matcher matcherNewLine = EditActivity.NEW_LINE_PATTERN.matcher(content);
            // Spans are set on a copy of content with the same length, so match offsets from
            // content line up with positions in style.
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            Matcher matcherItem = EditActivity.ITEM_PATTERN.matcher(content);
            // Every match gets its own drawable instance, with bounds set to the icon's natural
            // size.
            while (matcherItem.find()) {
                Drawable resource = U.getResources().getDrawable(R.drawable.ic_item);
                resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                VerticalImageSpan span = new VerticalImageSpan(resource, DynamicDrawableSpan.ALIGN_BASELINE);
                style.setSpan(span, matcherItem.start(), matcherItem.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            Matcher matcherTodo = EditActivity.TO_DO_PATTERN.matcher(content);
            while (matcherTodo.find()) {
                Drawable resource = U.getResources().getDrawable(R.drawable.ic_todo);
                resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                VerticalImageSpan span = new VerticalImageSpan(resource, DynamicDrawableSpan.ALIGN_BASELINE);
                style.setSpan(span, matcherTodo.start(), matcherTodo.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // With no newline after the marker, the line runs to the end of the text, so the
                // last line's text span still covers it.
                int lineEnd = style.length();
                if (matcherNewLine.find(matcherTodo.start())) {
                    lineEnd = matcherNewLine.start();
                }
                style.setSpan(new EditActivity.ToDoSpan(true, span), matcherTodo.start(), matcherTodo.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new EditActivity.TextSpan(true), matcherTodo.end(), lineEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            matcherTodo = EditActivity.TO_DO_END_PATTERN.matcher(content);
            while (matcherTodo.find()) {
                Drawable resource = U.getResources().getDrawable(R.drawable.ic_todo_end);
                resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                VerticalImageSpan span = new VerticalImageSpan(resource, DynamicDrawableSpan.ALIGN_BASELINE);
                style.setSpan(span, matcherTodo.start(), matcherTodo.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int lineEnd = style.length();
                if (matcherNewLine.find(matcherTodo.start())) {
                    lineEnd = matcherNewLine.start();
                }
                style.setSpan(new EditActivity.ToDoSpan(false, span), matcherTodo.start(), matcherTodo.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new EditActivity.TextSpan(false), matcherTodo.end(), lineEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            Matcher matcherPhoto = EditActivity.PHOTO_PATTERN.matcher(content);
            while (matcherPhoto.find()) {
                // Both markers are removed with replaceAll, which treats them as regular
                // expressions, leaving a file name resolved against PHOTO_DIR_PATH.
                String pathRegex = matcherPhoto.group().replaceAll(EditActivity.PHOTO_STRING, "");
                pathRegex = pathRegex.replaceAll(EditActivity.PHOTO_STRING_END, "");
                File image = new File(C.PHOTO_DIR_PATH, pathRegex);
                String path = image.getPath();
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                // A file that cannot be decoded leaves its marker as plain text.
                if (bitmap != null) {
                    Drawable drawable = new BitmapDrawable(U.getResources(), bitmap);

                    // The bounds come from a separate bounds-only decode, scaled to the screen
                    // width minus the padding.
                    Rect bounds = getImageSpan(pathRegex, U.getScreenWidth());
                    // The full-size decoded bitmap is drawn scaled into these bounds.
                    drawable.setBounds(0, 0, bounds.width(), bounds.height());
                    VerticalImageSpan span = new VerticalImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE, true);
                    style.setSpan(span, matcherPhoto.start(), matcherPhoto.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            text = style;
        } else if (content == null) {
            text = "";
        } else {
            text = content;
        }
        if (note != null) {
            Bitmap remindBitmap = null;
            if (note.hasEditTitle) {
                ((TextView) view.findViewById(R.id.widget_title)).setText(note.title);
            } else {
                view.findViewById(R.id.widget_title).setVisibility(View.GONE);
            }
            ((TextView) view.findViewById(R.id.widget_content)).setText(text);
            // Exact screen width with an unspecified height, so the measured height is the full
            // height of title plus content.
            view.measure(View.MeasureSpec.makeMeasureSpec(U.getScreenWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

            Bitmap bm = null;
            View remindLayout = inflater.inflate(R.layout.one_widget_remind_layout, null, false);
            if (note.hasRemindTime) {
                ImageView widgetRemindTimeIcon = (ImageView) remindLayout.findViewById(R.id.widget_remind_time_icon);
                TextView widgetRemindTime = (TextView) remindLayout.findViewById(R.id.widget_remind_time);
                // Overdue is judged at render time, so the icon and colour switch only when the
                // widget is next redrawn.
                if (note.remindTime < System.currentTimeMillis()) {
                    widgetRemindTimeIcon.setImageResource(R.drawable.widget_remind_time_icon_outdate);
                    widgetRemindTime.setTextColor(U.getContext().getResources().getColor(R.color.oneplus_contorl_text_color_disable_light));
                } else {
                    widgetRemindTimeIcon.setImageResource(R.drawable.widget_remind_time_icon);
                    widgetRemindTime.setTextColor(U.getContext().getResources().getColor(R.color.remind_time_now_text_color));
                }
                widgetRemindTime.setText(U.getFormattedRemindDateText(note.remindTime));
                remindLayout.measure(View.MeasureSpec.makeMeasureSpec(U.getScreenWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                remindLayout.layout(0, 0, remindLayout.getMeasuredWidth(), remindLayout.getMeasuredHeight());
                // With a reminder, the content bitmap gets only the height the reminder leaves:
                // 693 px minus a 90 px reminder gives 603 px.
                if ((view.getMeasuredHeight() + remindLayout.getMeasuredHeight()) > widgetHeight) {
                    bm = Bitmap.createBitmap(view.getMeasuredWidth(), widgetHeight - remindLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                } else {
                    bm = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                }
                remindBitmap = Bitmap.createBitmap(remindLayout.getMeasuredWidth(), remindLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            } else {
                // Without a reminder the content bitmap is capped at the full widget height;
                // shorter content keeps its measured height.
                if ((view.getMeasuredHeight()) > widgetHeight) {
                    bm = Bitmap.createBitmap(view.getMeasuredWidth(), widgetHeight, Bitmap.Config.ARGB_8888);
                } else {
                    bm = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                }
            }

            // Drawing onto a shorter bitmap clips the view, so text beyond the cap is simply cut
            // off at the bottom.
            Canvas c = new Canvas(bm);
            view.draw(c);
            rv.setImageViewBitmap(R.id.widget_layout, bm);

            // The reminder view is hidden explicitly when there is no reminder, so a previous
            // render's reminder does not linger.
            if (remindBitmap != null) {
                rv.setViewVisibility(R.id.widget_layout_remind, View.VISIBLE);
                Canvas remindCanvas = new Canvas(remindBitmap);
                remindLayout.draw(remindCanvas);
                rv.setImageViewBitmap(R.id.widget_layout_remind, remindBitmap);
            } else {
                rv.setViewVisibility(R.id.widget_layout_remind, View.GONE);
            }
        }
    }

    /**
     * Decodes only the image size, then scales it so its width fills finalWidth minus padding on
     * both sides with the aspect ratio kept: width 1080, padding 36, a 2000x1000 image gives
     * 1008/2000 = 0.504 and bounds 1008x504.
     */
    private static Rect getImageSpan(String filePath, int finalWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile((new File(C.PHOTO_DIR_PATH, filePath).getAbsolutePath()), options);
        int imagePadding = (int) U.getResources().getDimension(R.dimen.widget_edit_image_padding_left);
        float widthProportion = 1.0f * (finalWidth - imagePadding * 2) / options.outWidth;
        Rect drawableBounds = new Rect(0, 0, (int) (options.outWidth * widthProportion), (int) (options.outHeight * widthProportion));
        return drawableBounds;
    }
}
