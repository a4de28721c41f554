package com.nearme.note.remind;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.fragment.app.Fragment;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import androidx.core.content.ContextCompat;
import com.nearme.note.MyApplication;
import com.nearme.note.activity.edit.NoteViewEditActivity;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;
import com.nearme.note.data.NoteInfo;
import com.nearme.note.util.OplusDateUtils;
import com.nearme.note.util.StatisticsUtils;
import com.nearme.note.view.TodoModalActivity;
import com.nearme.note.view.TodoModalDialog;
import com.nearme.note.viewmodel.TodoSharedViewModel;
import com.ixlalor.note.R;
import com.oplus.note.repo.note.entity.RichNote;
import com.oplus.note.utils.DateFormatUtils;

import java.util.Calendar;
import java.util.Date;

public class RemindDialogWrapper {

    private AppCompatCheckedTextView mTimeButton;

    private AppCompatCheckedTextView mYearMonDayButton;

    private Activity mActivity;

    /**
     * Built once per wrapper; show() and the title and listener setters act on it.
     */
    private COUIAlertDialogBuilder mDialog = null;

    /**
     * Null until the first show(); isShowing checks for that, dismiss does not.
     */
    private AlertDialog mBottomAlertDialog = null;

    private HighCalendarPicker mColorTimePicker;

    /**
     * Time the dialog opened at, rebuilt on every show(); Save falls back to it when mSaveCalendar
     * is null.
     */
    private Calendar mCalendar;

    /**
     * Time Save will store; null means the user has not moved the picker since an existing alarm
     * was loaded.
     */
    private Calendar mSaveCalendar;

    private OnReminderSaveCallback mOnReminderSaveCallback;

    private boolean mIsResetReminder = false;

    /**
     * True while the date tab is checked; it decides which button setTextButton relabels. The date
     * tab starts selected.
     */
    private Boolean isYearMonDayClick = true;

    private NoteInfo mNoteInfo;

    private RichNote mRichNote;

    /**
     * Chooses which model updateTimePicker reads and saveAlarmTimeAndRefresh writes.
     */
    private TypeEnum mType;

    private Fragment mFragment;

    private TodoSharedViewModel mViewModel;

    private TodoModalDialog.OnRemindDialogDismissListener mRemindDialogDimissListener;

    public void show() {
        show(false, false);
    }

    @SuppressLint("WrongConstant")
    public void show(boolean isFromFolder, boolean mIsFeature) {
        // Must run first: it creates mCalendar, which updateButton reads.
        updateTimePicker();
        updateButton();
        // Also registers the dismiss listener on the builder, so it has to come before the dialog
        // is built here.
        updateMenuCancelItem();
        // The dialog is kept so dismiss() and isShowing() can reach it.
        mBottomAlertDialog = mDialog.show();
    }

    private RemindDialogWrapper(Activity activity) {
        mActivity = activity;
    }

    public RemindDialogWrapper(Activity activity, NoteInfo noteInfo) {
        this(activity);
        // The type is set before setNoteInfo, because setNoteInfo only stores the note when the
        // type is NOTE.
        mType = TypeEnum.NOTE;
        setNoteInfo(noteInfo);
        createBottomSheetDialog();
    }

    public RemindDialogWrapper(Fragment fragment, RichNote richNote) {
        // The fragment must already be attached, since createBottomSheetDialog inflates the layout
        // through this activity.
        this(fragment.getActivity());
        mFragment = fragment;
        mType = TypeEnum.RICH_NOTE;
        mRichNote = richNote;
        createBottomSheetDialog();
    }

    public RemindDialogWrapper(Activity activity, TodoSharedViewModel viewModel, TodoModalDialog.OnRemindDialogDismissListener dialogDimissListener) {
        this(activity);
        mType = TypeEnum.TODO;
        mViewModel = viewModel;
        mRemindDialogDimissListener = dialogDimissListener;
        createBottomSheetDialog();
    }

    private void OnTimePickerChanged(Calendar calendar) {
        // The normalized calendar is stored for saving, while the label below uses the raw picker
        // value.
        mSaveCalendar = OplusDateUtils.calendarSwitchByMinute(calendar);
        setTextButton(calendar);
    }

    static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void changeCheckState(Boolean isYearMonDayClick) {
        // Checks only flip when the tab actually changes; tapping the tab already checked leaves
        // them as they are but still recolors both buttons.
        if (this.isYearMonDayClick && !isYearMonDayClick) {
            this.isYearMonDayClick = isYearMonDayClick;
            mYearMonDayButton.setChecked(false);
            mTimeButton.setChecked(true);
        } else if (!this.isYearMonDayClick && isYearMonDayClick) {
            this.isYearMonDayClick = isYearMonDayClick;
            mYearMonDayButton.setChecked(true);
            mTimeButton.setChecked(false);
        }
        updateBtnTextColor(mYearMonDayButton);
        updateBtnTextColor(mTimeButton);
    }

    /** A button of the reminder dialog (DialogClickAdapter 1): the positive one saves, any other dismisses. */
    public static void handleDialogClick(RemindDialogWrapper wrapper, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            wrapper.onSaveClick(dialog, which);
        } else {
            dismissDialog(dialog, which);
        }
    }

    private void createBottomSheetDialog() {
        // Both views are looked up in this inflated layout, so it must contain the picker and the
        // two date/time buttons.
        View dialogContentView = mActivity.getLayoutInflater().inflate(R.layout.dialog_set_reminder_time, null);
        mDialog = new COUIAlertDialogBuilder(mActivity);
        mDialog.setView(dialogContentView);
        mDialog.setTitle(R.string.todo_set_reminder);
        mDialog.setPositiveButton(R.string.save, (dialog, which) -> {
            onSaveClick(dialog, which);
        });
        mDialog.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dismissDialog(dialog, which);
        });
        initTimePicker(dialogContentView);
        initDateTimeText(dialogContentView);
    }

    private void initDateTimeText(View contentView) {
        mYearMonDayButton = contentView.findViewById(R.id.tv_end_date);
        mTimeButton = contentView.findViewById(R.id.tv_end_time);
        // picker type 1 shows the date, 2 shows the time
        mYearMonDayButton.setOnClickListener(v -> {
            changeCheckState(true);
            mColorTimePicker.switchType(1);
        });

        mTimeButton.setOnClickListener(v -> {
            changeCheckState(false);
            mColorTimePicker.switchType(2);
        });
    }

    private void initTimePicker(View dialogContentView) {
        mColorTimePicker = dialogContentView.findViewById(R.id.bottom_sheet_picker);
        mColorTimePicker.setListener(calendar -> OnTimePickerChanged(calendar));
    }

    private boolean isActivityModel() {
        return mActivity instanceof TodoModalActivity;
    }

    private void onSaveClick(DialogInterface dialog, int which) {
        // A picked or pre-filled time wins over the loaded alarm. If both are null, Save writes
        // nothing and fires no callback. onReminderSaveDone fires inside saveAlarmTimeAndRefresh,
        // before onReminderSaveClick.
        if (mSaveCalendar != null) {
            saveAlarmTimeAndRefresh(mSaveCalendar.getTimeInMillis());
            if (mOnReminderSaveCallback != null) {
                mOnReminderSaveCallback.onReminderSaveClick(mSaveCalendar.getTimeInMillis());
            }
        } else if (mCalendar != null) {
            saveAlarmTimeAndRefresh(mCalendar.getTimeInMillis());
            if (mOnReminderSaveCallback != null) {
                mOnReminderSaveCallback.onReminderSaveClick(mCalendar.getTimeInMillis());
            }
        }
    }

    private void saveAlarmTimeAndRefresh(long calendar) {

        if (mType == TypeEnum.NOTE) {
            long oldAlarmTime = mNoteInfo.getAlarmTime();
            // An unchanged time gives no event, no refresh and no toast.
            if (oldAlarmTime != calendar) {

                // Event codes: old 0 and any new time gives 0; old positive and new 0 gives 2; old
                // positive and a different positive time gives 1.
                if (oldAlarmTime == 0) {
                    StatisticsUtils.setEventSetAlarm(mActivity, 0);
                } else if (oldAlarmTime > 0) {
                    if (calendar == 0) {
                        StatisticsUtils.setEventSetAlarm(mActivity, 2);
                    } else if (calendar > 0) {
                        StatisticsUtils.setEventSetAlarm(mActivity, 1);
                    }
                }


                mNoteInfo.setAlarmTime(calendar);
                ((NoteViewEditActivity) mActivity).updateAlarmTime();
                showTimeUpdatedToast(calendar);
            }
        } else if (mType == TypeEnum.RICH_NOTE) {
            if (mRichNote != null && mRichNote.getAlarmTime() != calendar) {
                mRichNote.setAlarmTime(calendar);
                // Other fragment types get the new alarm on the RichNote but no screen refresh.
                if (mFragment instanceof WVNoteViewEditFragment) {
                    ((WVNoteViewEditFragment) mFragment).updateAlarmTime();
                }
            }
        } else if (mType == TypeEnum.TODO) {
            if (mViewModel.editingToDo.getValue() != null) {
                // A to-do with no alarm counts as 0, so the comparison below treats it like an
                // unset note alarm.
                long oldAlarmTime = 0;
                if (mViewModel.editingToDo.getValue().getAlarmTime() != null) {
                    oldAlarmTime = mViewModel.editingToDo.getValue().getAlarmTime().getTime();
                }
                if (oldAlarmTime != calendar) {
                    if (oldAlarmTime == 0) {
                        if (isActivityModel()) {
                            StatisticsUtils.setEventEditAlarmWidget(mActivity, 0);
                        } else {
                            StatisticsUtils.setEventEditAlarm(mActivity, 0);
                        }
                    } else if (oldAlarmTime > 0 && calendar > 0) {
                        if (isActivityModel()) {
                            StatisticsUtils.setEventEditAlarmWidget(mActivity, 1);
                        } else {
                            StatisticsUtils.setEventEditAlarm(mActivity, 1);
                        }
                    }
                }
            }

            if (mViewModel.editingToDo.getValue() != null) {
                mViewModel.editingToDo.getValue().setAlarmTime(new Date(calendar));
                // Re-setting the same instance makes LiveData notify observers; changing the
                // object alone does not. This runs even when the time is unchanged.
                mViewModel.editingToDo.setValue(mViewModel.editingToDo.getValue());
            }
        }

        // Fires for every type, including when nothing changed.
        if (mOnReminderSaveCallback != null) {
            mOnReminderSaveCallback.onReminderSaveDone(calendar);
        }
    }

    private void setTextButton(Calendar calendar) {
        // Only the label of the checked tab follows the picker; the other keeps its last text.
        if (isYearMonDayClick) {
            String dateFormat = DateFormatUtils.formatDate(mActivity,
                    calendar.getTimeInMillis(), false);
            mYearMonDayButton.setText(dateFormat);
        } else {
            String dateFormat = DateFormatUtils.formatTime(mActivity,
                    calendar.getTimeInMillis(), false);
            mTimeButton.setText(dateFormat);
        }
    }

    private void showTimeUpdatedToast(long updateTime) {
        Toast.makeText(mActivity,
                String.format(mActivity.getString(R.string.note_remind_save_complete),
                        DateFormatUtils.formatDateTime(mActivity,
                                updateTime, true)),
                Toast.LENGTH_LONG).show();
    }

    private void updateBtnTextColor(AppCompatCheckedTextView checkedTextView) {
        // Night mode keeps the buttons' default colors. In day mode the checked one gets color -1,
        // opaque white as an ARGB int, and the other the primary label color.
        if (!COUIDarkModeUtil.isNightMode(mActivity)) {
            if (checkedTextView.isChecked()) {
                checkedTextView.setTextColor(-1);
            } else {
                checkedTextView.setTextColor(COUIContextUtil.getAttrColor(mActivity, R.attr.couiColorLabelPrimary));
            }
        }
    }

    private void updateButton() {
        // Reads mCalendar, so updateTimePicker must already have run in this show().
        String dateFormat = DateFormatUtils.formatDate(mActivity,
                mCalendar.getTimeInMillis(), false);
        mYearMonDayButton.setText(dateFormat);

        dateFormat = DateFormatUtils.formatTime(mActivity,
                mCalendar.getTimeInMillis(), true);
        mTimeButton.setText(dateFormat);
    }

    private void updateMenuCancelItem() {
        if (mType == TypeEnum.NOTE || mType == TypeEnum.RICH_NOTE) {
            if (mIsResetReminder) {
                Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.coui_back_arrow);
                if (drawable != null) {
                    drawable.setTint(mActivity.getResources().getColor(R.color.icon_black, mActivity.getTheme()));
                    drawable.setLayoutDirection(MyApplication.getAppContext().getResources().getConfiguration().getLayoutDirection());
                }
            }
        }
        // Set on the builder each time, so the dialog that show() builds next carries it.
        mDialog.setOnDismissListener(dialog -> handleDialogDismiss(this, dialog));
    }

    /** The dialog's dismiss listener (DialogDismissRouter): tells the remind dismiss listener. */
    public static void handleDialogDismiss(RemindDialogWrapper wrapper, DialogInterface dialog) {
        if (wrapper.mRemindDialogDimissListener != null) {
            wrapper.mRemindDialogDimissListener.onRemindDialogDismiss();
        }
    }

    /**
     * When the model has an alarm, the picker starts at it and mSaveCalendar is cleared. When
     * it has none, mSaveCalendar is pre-filled by calendarSwitchByMinuteAddQuarter and the picker
     * shows that time. That way Save without touching the picker stores the time shown, not "now".
     */
    private void updateTimePicker() {
        // A fresh instance each time, so a previous session's picks never leak into a new one.
        mCalendar = Calendar.getInstance();
        mSaveCalendar = null;
        if (mType == TypeEnum.NOTE) {
            if (mNoteInfo != null && mNoteInfo.getAlarmTime() > 0) {
                mCalendar.setTimeInMillis(mNoteInfo.getAlarmTime());
            } else {
                mSaveCalendar = OplusDateUtils.calendarSwitchByMinuteAddQuarter(mCalendar);
            }
        } else if (mType == TypeEnum.RICH_NOTE) {
            if (mRichNote != null && mRichNote.getAlarmTime() > 0) {
                mCalendar.setTimeInMillis(mRichNote.getAlarmTime());
            } else {
                mSaveCalendar = OplusDateUtils.calendarSwitchByMinuteAddQuarter(mCalendar);
            }
        } else if (mType == TypeEnum.TODO) {
            if (mViewModel.editingToDo.getValue() != null && mViewModel.editingToDo.getValue().getAlarmTime() != null) {
                mCalendar.setTimeInMillis(mViewModel.editingToDo.getValue().getAlarmTime().getTime());
            } else {
                mSaveCalendar = OplusDateUtils.calendarSwitchByMinuteAddQuarter(mCalendar);
            }
        }
        if (mSaveCalendar != null) {
            mCalendar.setTimeInMillis(mSaveCalendar.getTimeInMillis());
        }

        // The picker and mCalendar now hold the same instant, whether it came from the model or
        // the pre-filled time.
        mColorTimePicker.setTime(mCalendar);
    }

    public void changeToolBarTitle(boolean isActivityModel) {
        if (isActivityModel) {
            // Changes the builder only, so it is seen in the dialog built by the next show().
            mDialog.setTitle(R.string.reset_reminder);
        } else {
            mDialog.setTitle(R.string.todo_set_reminder);
        }
    }

    public void dismiss() {
        // Expects show() to have run; before that, mBottomAlertDialog is null.
        mBottomAlertDialog.dismiss();
    }

    public boolean isShowing() {
        return (mBottomAlertDialog != null) && mBottomAlertDialog.isShowing();
    }

    public void setIsResetReminder(boolean resetReminder) {
        mIsResetReminder = resetReminder;
    }

    public void setNoteInfo(NoteInfo noteInfo) {
        if (mType == TypeEnum.NOTE) {
            mNoteInfo = noteInfo;
        }
    }

    public void setOnReminderSaveCallback(OnReminderSaveCallback callback) {
        mOnReminderSaveCallback = callback;
    }

    /**
     * 闹钟保存完成回调
     */
    public interface OnReminderSaveCallback {


        /**
         * Called by onSaveClick with the saved time, after the model has been updated.
         */
        void onReminderSaveClick(long time);


        /**
         * Called at the end of every save, whatever the type, even when the time equals the old
         * alarm.
         */
        void onReminderSaveDone(long time);
    }

    public enum TypeEnum {
        /**
         * Set once by the constructor and never changed afterward.
         */
        NOTE, TODO, RICH_NOTE
    }

}
