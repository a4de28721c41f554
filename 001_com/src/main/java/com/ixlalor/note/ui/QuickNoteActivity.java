/*
 * A quick-entry screen for one note, with an optional reminder time picked in a date dialog and
 * then a time dialog. If U.getCallContentProvider().selfIsAvailable() is false, onCreate finishes
 * at once. Otherwise it builds the view, wires the listeners and raises the soft keyboard after a
 * short delay. Text changes turn the OK and reminder buttons on or off. OK hides the keyboard and,
 * 50 ms later, splits the text into title and content by measured width, inserts the note, sets an
 * exact alarm when the reminder lies in the future, asks for a widget and finishes. mRemindTime
 * carries the chosen reminder from the dialog callbacks to the save step.
 */
package com.ixlalor.note.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixlalor.note.R;
import com.ixlalor.note.bean.Note;
import com.ixlalor.note.logic.Logic;
import com.ixlalor.note.util.L;
import com.ixlalor.note.util.U;

import java.util.Calendar;
import java.util.UUID;

public class QuickNoteActivity extends Activity implements View.OnClickListener, TextWatcher {
    /**
     * A static handler on the main looper; onClick uses it to delay the save. The keyboard code
     * further down posts to BaseActivity.mHandler instead.
     */
    public static final Handler mHandler = new Handler(Looper.getMainLooper());
    private EditText mEditText;
    private LinearLayout mRemindTimeAllLayout;
    private ImageView mRemindTimeDelete;
    private LinearLayout mRemindTimeLayout;
    private ImageButton mRemindTimeButton;
    private TextView mRemindTimeText;
    private ImageView mRemindTimeIcon;
    private Button mBtCancel;
    private Button mBtOk;
    /**
     * -1L means no reminder. onTimeSet sets it, the delete button resets it, and saveIntoProvider
     * copies it into the note.
     */
    private long mRemindTime = -1L;
    /**
     * Holds the id returned by Logic.insertNote. It is the alarm's request code and its extra, and
     * onClick checks it against -1 before calling addWidget.
     */
    private int mInsertId ;

    private Dialog mDatePickerDialog;
    private Dialog mTimePickerDialog;
    /**
     * Each of these fields reads its own Calendar instance. They seed the pickers: the date fields
     * are updated when a date is chosen and the time fields when a time is set, so reopening the
     * dialogs starts at the last choice.
     */
    private int mYear = Calendar.getInstance().get(Calendar.YEAR);
    private int mMonth = Calendar.getInstance().get(Calendar.MONTH);
    private int mDay = Calendar.getInstance().get(Calendar.DATE);
    private int mHourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    private int mMinute = Calendar.getInstance().get(Calendar.MINUTE);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.v("onCreate");
        // Finishing here skips setContentView and initView, so the view fields stay null for this
        // instance.
        if (!U.getCallContentProvider().selfIsAvailable()){
            finish();
        }
        else {
            setContentView(R.layout.quick_note_activity_layout);
            initView();
            initInputMethodManager();
        }
    }

    private void initView(){
        mEditText = findViewById(R.id.editText);
        mRemindTimeAllLayout = findViewById(R.id.remind_time_all_layout);
        mRemindTimeDelete = findViewById(R.id.remind_time_delete);
        mRemindTimeLayout = findViewById(R.id.remind_time_layout);
        mRemindTimeButton = findViewById(R.id.remind_time);
        mRemindTimeText = findViewById(R.id.remind_time_text);
        mRemindTimeIcon = findViewById(R.id.remind_time_icon);
        mBtCancel = findViewById(R.id.cancel);
        mBtOk = findViewById(R.id.ok);

        mEditText.addTextChangedListener(this);
        mRemindTimeDelete.setOnClickListener(this);
        mRemindTimeLayout.setOnClickListener(this);
        mRemindTimeButton.setOnClickListener(this);
        mBtCancel.setOnClickListener(this);
        mBtOk.setOnClickListener(this);
    }

    private void initInputMethodManager() {
        // Posting through the decor view defers the keyboard request until the view is attached.
        // Only then do the handler post and its delay run, so showSoftInput targets an attached
        // EditText.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                BaseActivity.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 稍作延迟后再弹出软键盘
                        BaseActivity.mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) QuickNoteActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(mEditText, 0);
                            }
                        }, 100);
                    }
                });
            }
        });
    }

    /**
     * Returns true for null, empty or whitespace-only text; for example "  \n" counts as empty.
     * The remind and OK clicks use this check. afterTextChanged only looks at length 0, so
     * whitespace-only text leaves OK enabled, but pressing it does nothing.
     */
    private boolean isContentEmpty() {
        boolean empty = true;
        Editable editable = mEditText.getText();
        if (editable != null) {
            String s = editable.toString();
            if (s != null && !"".equals(s.trim())) {
                empty = false;
            }
        }
        return empty;
    }

    /**
     * A string fits when its measured width at the paint's size is strictly less than 296 dp
     * converted to pixels. That width is the title limit used by getTitleAndContent.
     */
    private boolean withinSingleLine(TextPaint textPaint, String str) {
        float textWidth = textPaint.measureText(str);
        return textWidth < U.dp2px(296.0F);
    }

    /**
     * 按照规则将用户编辑的内容截取为标题和正文，
     * titleAndContent数组有三个值，index为0的值是标题，为1的值是正文，为2的值是富文本字符串
     */
    private String[] getTitleAndContent(String richText) {
        // For null or empty input, all three entries stay null. Otherwise the text is trimmed
        // first, and both the split and entry 2 use the trimmed text.
        String[] titleAndContent = new String[3];
        if (U.isNotEmptyString(richText)) {
            richText = richText.trim();
            titleAndContent[2] = richText;
            int index = richText.indexOf("\n");
            int len = richText.length();
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(getResources().getDimension(R.dimen.list_title_font_size));
            if (index != -1) {
                //如果用户编辑的内容中有换行符
                if (withinSingleLine(textPaint, richText.substring(0, index))) {
                    //如果第一个换行符之前的内容可以完全放到一个单行里，则直接将换行符之前的内容作为标题，将后面的作为正文
                    titleAndContent[0] = richText.substring(0, index);
                    // Content starts at the newline itself. For example, "Shopping\nmilk" gives
                    // the title "Shopping" and the content "\nmilk".
                    titleAndContent[1] = richText.substring(index);
                } else {
                    //如果第一个换行符之前的内容不可以完全放到一个单行里，就寻找该内容中不能放到一个单行的第一个字序列，将该字序列之前的作为标题，其余作为正文
                    if (index > 18) {
                        // The scan grows the prefix one character at a time, starting at 18
                        // characters. Shorter prefixes are not measured.
                        for (int i = 18; i <= index; i++) {
                            if (!withinSingleLine(textPaint, richText.substring(0, i))) {
                                // Cutting at i - 1 keeps the title one character short of the
                                // first prefix that overflows. The loop reaches the whole first
                                // line, which is known to overflow, so it always returns here.
                                titleAndContent[0] = richText.substring(0, i - 1);
                                titleAndContent[1] = richText.substring(i - 1);
                                return titleAndContent;
                            }
                        }
                    } else {
                        // A first line of 18 characters or fewer becomes the whole title even
                        // though it was measured as too wide.
                        titleAndContent[0] = richText.substring(0, index);
                        titleAndContent[1] = richText.substring(index);
                    }
                }
            } else {
                // Without a newline, text of 18 characters or fewer is all title with null
                // content. Longer text is scanned for the first prefix that overflows.
                if (len > 18) {
                    int i = 18;
                    for (; i <= len; i++) {
                        if (!withinSingleLine(textPaint, richText.substring(0, i))) {
                            // Example: if the first 25-character prefix overflows, the title is
                            // characters 0 to 23 and the content starts at character 24.
                            titleAndContent[0] = richText.substring(0, i - 1);
                            titleAndContent[1] = richText.substring(i - 1);
                            break;
                        }
                    }
                    //如果该内容 正好超过18个字符时，且正好可以完全放下
                    if (i > len && withinSingleLine(textPaint, richText)) {
                        titleAndContent[0] = richText;
                        titleAndContent[1] = null;
                    }
                } else {
                    titleAndContent[0] = richText;
                    titleAndContent[1] = null;
                }
            }
        }
        return titleAndContent;
    }

    private void saveIntoProvider() {
        if (isContentEmpty()) {
            return;
        }
        // Nothing is saved for empty or whitespace-only text, and mInsertId is then left
        // unchanged.
        Note note = new Note();
        String str = mEditText.getText().toString();
        note.richContent = str;
        note.title = getTitleAndContent(str)[0];
        note.content = getTitleAndContent(str)[1];
        note.hasEditTitle = false;
        note.isUser = true;
        note.hasPhoto = false;
        note.hasTodo = false;
        note.hasItem = false;
        note.status = 1;
        note.itemId = UUID.randomUUID().toString();
        // hasRemindTime is set only when a reminder was chosen. remindTime is copied either way,
        // so it can be -1.
        if (mRemindTime != -1L) {
            note.hasRemindTime = true;
        }
        note.remindTime = mRemindTime;
        // A missing reminder (-1) or a time already past is stored as already informed, and the
        // alarm step below is skipped for it.
        if (note.remindTime > System.currentTimeMillis()) {
            note.haveInformed = false;
        } else {
            note.haveInformed = true;
        }
        mInsertId = Logic.insertNote(note);
        //创建闹钟提醒的通知
        if (note.remindTime > System.currentTimeMillis()) {
            Intent intentNotification = new Intent();
            intentNotification.setClass(this, AlarmNotificationService.class);
            intentNotification.putExtra("note_id", mInsertId);
            // Using the note's id as the request code gives each note its own PendingIntent.
            // FLAG_UPDATE_CURRENT replaces the extras of a matching intent that already exists.
            PendingIntent pi = PendingIntent.getService(
                    this, mInsertId, intentNotification,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP fires at the given wall-clock time and wakes the device, and the
            // while-idle variant also fires during Doze.
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, note.remindTime, pi);
            L.e("saveIntoProvider new setExact");

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.remind_time_layout:
                //提醒时间
                if (isContentEmpty()) {
                    return;
                }
                showDateSelectionDialog();
                break;

            case R.id.remind_time:
                //提醒时间
                if (isContentEmpty()) {
                    return;
                }
                showDateSelectionDialog();
                break;

            case R.id.remind_time_delete:
                //取消提醒时间
                mRemindTime = -1L;
                // This hides the reminder chip and shows the plain reminder button again.
                mRemindTimeAllLayout.setVisibility(View.GONE);
                mRemindTimeButton.setVisibility(View.VISIBLE);
                break;

            case R.id.cancel:
                finish();
                break;

            case R.id.ok:
                if (isContentEmpty()) {
                    return;
                }
                final InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden first. The save, the widget request and finish then run
                // 50 ms later on mHandler.
                im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveIntoProvider();
                        // A widget is requested only when the insert produced an id other than -1.
                        if (mInsertId != -1) {
                            U.getCallContentProvider().addWidget(QuickNoteActivity.this, mInsertId);
                        }
                        finish();
                    }
                }, 50);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The screen finishes whenever it stops, for example when it goes to the background, so
        // any unsaved text is dropped.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EditActivity.fixInputMethodManagerLeak(this);
    }

    /**
     * A date dialog opens first; choosing a date opens a time dialog, and setting the time builds
     * the reminder. Cancelling either dialog brings the keyboard back through cancelListener.
     */
    private void showDateSelectionDialog() {
        //隐藏掉软键盘
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        final Calendar c = Calendar.getInstance();
        final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                imm.showSoftInput(mEditText, 0);
            }
        };
        //选择日期
        mDatePickerDialog = new DatePickerDialog(this, R.style.NoteDateDialogStyle,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, final int year, final int monthOfYear, final int dayOfMonth) {
                        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                        //选择日期后，选择时间
                        mTimePickerDialog = new TimePickerDialog(QuickNoteActivity.this,
                                R.style.NoteDateDialogStyle, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                                //设置时间
                                c.set(year, monthOfYear, dayOfMonth, hourOfDay, minute, 0);
                                mHourOfDay = hourOfDay;
                                mMinute = minute;
                                mRemindTime = c.getTimeInMillis();
                                mRemindTimeAllLayout.setVisibility(View.VISIBLE);
                                mRemindTimeButton.setVisibility(View.GONE);
                                // A time in the past is still kept and shown with outdated
                                // styling. saveIntoProvider then sets no alarm for it.
                                if (mRemindTime < System.currentTimeMillis()) {
                                    mRemindTimeIcon.setImageResource(R.drawable.remind_time_icon_outdate);
                                    mRemindTimeText.setTextColor(getColor(R.color.edit_remind_time_text_color_outdate));
                                    mRemindTimeDelete.setImageResource(R.drawable.remind_time_clear_outdate);
                                } else {
                                    mRemindTimeIcon.setImageResource(R.drawable.remind_time_icon);
                                    mRemindTimeText.setTextColor(getColor(R.color.edit_remind_time_text_color));
                                    mRemindTimeDelete.setImageResource(R.drawable.remind_time_clear);
                                }
                                mRemindTimeText.setText(U.getFormattedRemindDateText(mRemindTime));

                                imm.showSoftInput(mEditText, 0);
                            }
                        }, mHourOfDay, mMinute,
                                DateFormat.is24HourFormat(QuickNoteActivity.this));
                        mTimePickerDialog.setOnCancelListener(cancelListener);
                        mTimePickerDialog.show();
                        // The date is stored after the time dialog is shown, so it seeds the next
                        // date dialog even if the time dialog is cancelled.
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                    }
                }, mYear, mMonth, mDay);
        mDatePickerDialog.setOnCancelListener(cancelListener);
        mDatePickerDialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only a length of 0 disables the buttons, so text made only of spaces keeps them enabled.
        if (editable.length() == 0) {
            mRemindTimeButton.setImageResource(R.drawable.list_alarm_outdate);
            mRemindTimeButton.setEnabled(false);
            mBtOk.setAlpha(0.5F);
            mBtOk.setEnabled(false);
        }
        else {
            mRemindTimeButton.setImageResource(R.drawable.list_alarm_now);
            mRemindTimeButton.setEnabled(true);
            mBtOk.setAlpha(1F);
            mBtOk.setEnabled(true);
        }
    }
}
