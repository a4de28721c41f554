package com.nearme.note.remind;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment;
import com.garberex.appcompat.poplist.COUIClickSelectMenu;
import com.garberex.appcompat.poplist.PopupListItem;
import com.garberex.appcompat.poplist.PreciseClickHelper;
import com.nearme.note.main.BaseFragment;
import com.nearme.note.remind.bean.RepeatData;
import com.nearme.note.remind.bottomsheetdialog.CustomSwitch;
import com.nearme.note.remind.bottomsheetdialog.MenuItemListener;
import com.nearme.note.remind.repeatend.EndRepeatPanelFragment;
import com.nearme.note.util.MultiClickFilter;
import com.nearme.note.util.OplusDateUtils;
import com.nearme.note.util.StatisticsUtils;
import com.nearme.note.view.TodoModalActivity;
import com.nearme.note.view.TodoModalDialog;
import com.nearme.note.viewmodel.TodoSharedViewModel;
import com.ixlalor.note.R;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.todo.entity.ToDo;
import com.oplus.note.scenecard.utils.NlpSuccessTrack;
import com.oplus.note.utils.DateFormatUtils;
import com.oplus.statistics.OplusTrack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 待办提醒按钮弹出的提醒时间选择器页面。
 */
public class TodoRemindFragment extends BaseFragment {

    private static final String TAG = "TodoRemindDialog";

    /**
     * Set by the two-argument constructor, and taken from the inflated view's context in
     * revealActivity on each view creation, so a retained fragment uses the current activity.
     */
    private Activity mActivity;
    private TodoSharedViewModel mViewModel;
    /**
     * Created once by setRepeatClickEvent and then reused; its items are rebuilt from mDates on
     * every call and on every press of the repeat row.
     */
    private COUIClickSelectMenu mCouiClickSelectMenu;
    /**
     * One picker serves both buttons: switchType(1) goes with the date button and switchType(2)
     * with the time button.
     */
    private HighCalendarPicker mColorTimePicker;
    private AppCompatCheckedTextView mYearMonDayButton;
    /**
     * 时分按钮。
     */
    private AppCompatCheckedTextView mTimeButton;
    /**
     * Time the picker displays; updateViews makes it the same object as mSaveCalendar, so setting
     * mCalendar in updateTimePicker also sets the value to be saved until one of them is
     * reassigned.
     */
    private Calendar mCalendar;
    /**
     * Time that saveAlarmTimeAndRefresh writes as the alarm; it is null before updateViews has
     * run, which turns saving into a no-op.
     */
    private Calendar mSaveCalendar;
    private LinearLayout mLayoutRepeat;
    private View mEndRepeatDivider;
    private LinearLayout mLayoutEndRule;
    /**
     * Grows mLayoutEndRule from height 0 to the repeat row's height when the repeat type moves
     * away from 0; built in initRepeatLayoutAnim.
     */
    private ValueAnimator mEndRuleExpandAnimator;
    private Dialog mLastDialog;
    private final float VIEW_HEIGHT = 64f;
    /**
     * Control points (0.3, 0) and (0, 1) of the cubic Bézier curve used by the end-rule expand
     * interpolator.
     */
    private final float CONTROL_X1 = 0.3f;
    private final float CONTROL_Y1 = 0f;
    private final float CONTROL_X2 = 0f;
    private final float CONTROL_Y2 = 1f;
    /**
     * Repeat-type titles, index-aligned with RepeatData's chosen repeat type; filled by
     * loadFreqDate.
     */
    private List<String> mDates = new ArrayList<>();
    /**
     * Last index picked in the repeat menu; it is copied into mSaveRepeatData straight away.
     */
    private int mWhichSelect = 0;
    private RepeatData mSaveRepeatData;
    /**
     * Repeat type shown before the latest update, so updateRepeat can tell when the type moves
     * away from 0 and play the expand animation only then.
     */
    private int mPreRepeatType = 0;
    private TodoModalDialog.CheckPermissionCallback mCheckPermissionCallback = null; //检查隐私协议&权限弹窗回调
    /**
     * 更改时间选择picker的时候，上次是否点击年月日，用于显示不同的内容
     */
    private Boolean isYearMonDayClick = true;
    boolean mSaveForceReminder = false;
    CustomSwitch mForceReminderSwitch;

    /**
     * Leaves mActivity and mViewModel unset; mActivity is later taken from the view context, but
     * with no view model updateViews does nothing.
     */
    public TodoRemindFragment() {
        super();
    }

    /**
     * @param activity 所属activity
     */
    public TodoRemindFragment(@NonNull Activity activity, TodoSharedViewModel todoViewModel) {
        super();
        mActivity = activity;
        mViewModel = todoViewModel;
        // Keeps this instance, and with it the view model passed in, across configuration changes
        // instead of recreating it through the no-argument constructor.
        setRetainInstance(true);
    }

    /**
     * These static accessors let the click listener and runnable classes in this package reach the
     * private picker and state methods.
     */
    public static HighCalendarPicker getColorTimePicker(TodoRemindFragment fragment) {
        return fragment.mColorTimePicker;
    }

    public static void applyCheckState(TodoRemindFragment fragment, Boolean isCurrentYearMonDayClick) {
        fragment.changeCheckState(isCurrentYearMonDayClick);
    }

    public static void applyRepeatClickEvent(TodoRemindFragment fragment) {
        fragment.setRepeatClickEvent();
    }

    private boolean isActivityModal() {
        return mActivity instanceof TodoModalActivity;
    }

    /**
     * 时间选择器picker发生改变，按分钟转换
     */
    private void OnTimePickerChanged(Calendar calendarForSwitch) {
        // Called through the picker listener set in initTimePicker; the minute-converted value
        // becomes the value to save, while the button text uses the unconverted picker time.
        mSaveCalendar = OplusDateUtils.calendarSwitchByMinute(calendarForSwitch);
        setTextButton(calendarForSwitch);
    }

    /**
     * Builds one popup item per title in mDates and checks the one whose index equals the saved
     * repeat type; with no saved data no item is checked. Example: saved type 3 checks the fourth
     * title, "every two weeks".
     */
    private void addDataToMenu() {
        ArrayList<PopupListItem> list = new ArrayList<>();
        PopupListItem item;
        for (int which = 0; which < mDates.size(); ++which) {
            PopupListItem.Builder builder = new PopupListItem.Builder();
            builder.setTitle(mDates.get(which));
            builder.setIsEnable(true);
            if (mSaveRepeatData != null) {
                builder.setIsChecked(which == mSaveRepeatData.getChoseRepeatType());
            }
            item = builder.build();
            list.add(item);
        }
        mCouiClickSelectMenu.registerForClickSelectItems(mLayoutRepeat, list);
    }

    /**
     * Sets picker visibility and the button checks from two inputs: whether the picker is showing,
     * and whether this tap is on the date button (true) or the time button (false). Picker hidden:
     * show it in the tapped mode. Picker shown and the other button tapped: swap the check marks
     * and keep it shown. Picker shown and the same button tapped again: uncheck it and hide the
     * picker.
     */
    private void changeCheckState(Boolean isCurrentYearMonDayClick) {
        if (!mColorTimePicker.getMIsShow()) {
            if (isCurrentYearMonDayClick) {
                mColorTimePicker.switchType(1);
                mYearMonDayButton.setChecked(true);
                isYearMonDayClick = true;
                HighCalendarAnimatorManager.scrollToShow((View) mColorTimePicker.getParent(),
                        () -> mColorTimePicker.show());
            } else {
                mColorTimePicker.switchType(2);
                isYearMonDayClick = false;
                mTimeButton.setChecked(true);
                HighCalendarAnimatorManager.scrollToShow((View) mColorTimePicker.getParent(),
                        () -> {
                            mColorTimePicker.show();
                        });
            }
            // Text color follows the checked state just set, so it has to be refreshed after
            // setChecked.
            updateBtnTextColor(mYearMonDayButton);
            updateBtnTextColor(mTimeButton);

        } else {
            if (isYearMonDayClick) {
                if (!isCurrentYearMonDayClick) {
                    // Moving from date to time leaves the picker open; the calling listener then
                    // switches its type.
                    isYearMonDayClick = isCurrentYearMonDayClick;
                    mYearMonDayButton.setChecked(false);
                    mTimeButton.setChecked(true);
                } else {
                    // A second tap on the active button closes the picker.
                    isYearMonDayClick = isCurrentYearMonDayClick;
                    mYearMonDayButton.setChecked(false);
                    HighCalendarAnimatorManager.scrollUpHide((View) mColorTimePicker.getParent(),
                            () -> mColorTimePicker.hide());

                }
            } else {
                if (isCurrentYearMonDayClick) {
                    isYearMonDayClick = isCurrentYearMonDayClick;
                    mYearMonDayButton.setChecked(true);
                    mTimeButton.setChecked(false);
                } else {
                    isYearMonDayClick = isCurrentYearMonDayClick;
                    mTimeButton.setChecked(false);
                    HighCalendarAnimatorManager.scrollUpHide((View) mColorTimePicker.getParent(),
                            () -> mColorTimePicker.hide());

                }
            }
            updateBtnTextColor(mYearMonDayButton);
            updateBtnTextColor(mTimeButton);
        }

    }

    private void checkPrivacyAndPermission() {
        if (mCheckPermissionCallback != null) {
            mLastDialog = mCheckPermissionCallback.showDialog(18, null); //拉起隐私协议&权限校验弹窗
        }
    }

    private void initReminder(View view) {
        mForceReminderSwitch = view.findViewById(R.id.forceReminderSwitch);
    }

    /**
     * A null view returns early and leaves the repeat fields unset. loadFreqDate reads strings
     * through mActivity, so the constructor or revealActivity must already have set it.
     */
    private void initRepeatRule(View view) {
        if (view == null) {
            return;
        }
        loadFreqDate();
        mLayoutRepeat = view.findViewById(R.id.layout_repeat);
        mEndRepeatDivider = view.findViewById(R.id.end_repeat_divider);
        mLayoutEndRule = view.findViewById(R.id.layout_end_rule);
        mLayoutEndRule.setOnClickListener(v -> {
            // Taps that MultiClickFilter rejects are dropped, so rapid taps do not open the
            // end-repeat panel twice.
            if (!MultiClickFilter.INSTANCE.isEffectiveClick()) {
                return;
            }
            onEndRuleClick();
        });

        // Needs mLayoutRepeat and mLayoutEndRule from above, because the animator reads the repeat
        // row's height and resizes the end-rule row.
        initRepeatLayoutAnim();
    }

    /**
     * Clears and refills the list on each view creation. The order must match the
     * repeat type indexes 0 to 5 handled in onItemClick.
     */
    private void loadFreqDate() {
        if (mDates == null) {
            mDates = new ArrayList<>();
        }
        mDates.clear();
        mDates.add(mActivity.getString(R.string.does_not_repeat));
        mDates.add(mActivity.getString(R.string.daily));
        mDates.add(mActivity.getString(R.string.weekly_plain));
        mDates.add(mActivity.getString(R.string.every_two_weeks));
        mDates.add(mActivity.getString(R.string.monthly));
        mDates.add(mActivity.getString(R.string.yearly_plain));
    }

    private void initRepeatLayoutAnim() {
        // The target height is read once here from the repeat row's layout params, so later
        // changes to that row's height are not picked up.
        mEndRuleExpandAnimator = ValueAnimator.ofInt(0, mLayoutRepeat.getLayoutParams().height);
        mEndRuleExpandAnimator.setDuration(300);
        mEndRuleExpandAnimator.setInterpolator(
                new PathInterpolator(CONTROL_X1, CONTROL_Y1, CONTROL_X2, CONTROL_Y2));
        mEndRuleExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedValue() instanceof Integer) {
                    mLayoutEndRule.getLayoutParams().height = (int) animation.getAnimatedValue();
                    // Changing LayoutParams.height alone does not re-measure the view, so each
                    // animation frame requests a layout.
                    mLayoutEndRule.requestLayout();
                }
            }
        });
    }

    /**
     * Wires the picker's change callback and the two toggle buttons, whose listeners call back
     * into changeCheckState and setRepeatClickEvent.
     */
    private void initTimePicker(View view) {
        //Time picker && date picker.
        mColorTimePicker = view.findViewById(R.id.bottom_sheet_picker);
        mColorTimePicker.setListener(calendarForDismiss -> {
            OnTimePickerChanged(calendarForDismiss);
        });
        //Date button && Time button.
        mYearMonDayButton = view.findViewById(R.id.tv_end_date);
        mTimeButton = view.findViewById(R.id.tv_end_time);
        mYearMonDayButton.setOnClickListener(new YearMonDayClickListener(this));
        mTimeButton.setOnClickListener(new TimeClickListener(this));
    }

    /**
     * All three must run before updateViews, which uses every view they bind.
     */
    private void initViews(View view) {
        initTimePicker(view);
        initRepeatRule(view);
        initReminder(view);
    }

    /**
     * Puts the picked time into the working repeat data before handing it to the end-repeat panel.
     * This relies on being nested two levels under a COUIBottomSheetDialogFragment, whose panel is
     * replaced.
     */
    private void onEndRuleClick() {
        if (mSaveCalendar != null) {
            mSaveRepeatData.setCurrentTime(mSaveCalendar.getTimeInMillis());
        }
        EndRepeatPanelFragment endRepeatPanelFragment =
                new EndRepeatPanelFragment(mActivity, mSaveRepeatData,
                        new MenuItemListener() {
                            @Override
                            public boolean saveMenuItemClicked() {
                                // On save the end-rule text is rebuilt from mSaveRepeatData, the
                                // same object the panel received.
                                if (!MultiClickFilter.INSTANCE.isEffectiveClick()) {
                                    return false;
                                }
                                updateRepeatEnd(mActivity, mSaveRepeatData);
                                return true;
                            }

                            @Override
                            public boolean cancelMenuItemClicked() {
                                // Cancel leaves the end-rule text unchanged.
                                return true;
                            }
                        });
        ((COUIBottomSheetDialogFragment) getParentFragment().getParentFragment())
                .replacePanelFragment(endRepeatPanelFragment);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout params from a container are not applied to the root
        // view.
        View view = inflater.inflate(R.layout.dialog_set_reminder_time_todo, null);
        // Order: mActivity must be known before initViews loads strings, and the views must be
        // bound before updateViews fills them.
        revealActivity(view);
        initViews(view);
        updateViews();
        return view;
    }

    private void revealActivity(View view) {
        Context context = view.getContext();
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    private void setForceReminderOnCheckedChange(){
        // Only turning the switch on is tracked; every change updates mSaveForceReminder, which is
        // saved later.
        mForceReminderSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mActivity != null && isChecked && mActivity != null) {
                OplusTrack.onCommon(mActivity.getApplicationContext(), "2001029", "event_force_reminder_open", null);
            }
            mSaveForceReminder = isChecked;
        });
    }
    /**
     * Called from updateViews and on each button tap; the menu object is reused, while its items
     * and both listeners are set again on every call.
     */
    private void setRepeatClickEvent() {
        if (mCouiClickSelectMenu == null) {
            mCouiClickSelectMenu = new COUIClickSelectMenu(mActivity);
        }
        addDataToMenu();
        mCouiClickSelectMenu.setHelperEnabled(true);
        mCouiClickSelectMenu.setOnPreciseClickListener(new PreciseClickHelper.OnPreciseClickListener() {
            @Override
            public void onClick(View view, int item, int which) {
                // Rebuilds the items on each press of the repeat row so the check mark follows the
                // latest chosen type.
                if (view.getId() == R.id.layout_repeat) {
                    addDataToMenu();
                }
            }
        });
        mCouiClickSelectMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                // which follows the mDates order, 0 for no repeat through 5 for yearly, so each
                // case sends the statistics event for that type; any other index sends nothing but
                // is still stored below.
                if (!MultiClickFilter.INSTANCE.isEffectiveClick()) {
                    return;
                }
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onClick: which = " + which);
                switch (which) {
                    case 0:
                        StatisticsUtils.setEventRepeatOnlyOnce();
                        break;
                    case 1:
                        StatisticsUtils.setEventRepeatEveryDay();
                        break;
                    case 2:
                        StatisticsUtils.setEventRepeatEveryWeek();
                        break;
                    case 3:
                        StatisticsUtils.setEventRepeatEveryTwoWeeks();
                        break;
                    case 4:
                        StatisticsUtils.setEventRepeatEveryMonth();
                        break;
                    case 5:
                        StatisticsUtils.setEventRepeatEveryYear();
                        break;
                    default:
                        break;

                }
                // The choice goes into the working data only; updateRepeat refreshes the row and
                // may expand the end rule.
                mWhichSelect = which;
                mSaveRepeatData.setChoseRepeatType(mWhichSelect);
                updateRepeat(mActivity, mSaveRepeatData);
                mCouiClickSelectMenu.dismiss();
            }
        });
    }

    /**
     * Refreshes only the button for the mode last chosen, and the other keeps its text. Example:
     * in time mode a picker change updates the time text while the date text stays as it was.
     */
    private void setTextButton(Calendar calendar) {
        if (isYearMonDayClick) {
            String mStringEndYearMonDate = DateFormatUtils.formatDate(mActivity,
                    calendar.getTimeInMillis(),
                    false);
            mYearMonDayButton.setText(mStringEndYearMonDate);
        } else {
            String mStringEndTime = DateFormatUtils.formatTime(mActivity, calendar.getTimeInMillis(), false);
            mTimeButton.setText(mStringEndTime);
        }
    }

    /**
     * In night mode nothing is set, so both buttons keep their theme colors; in light mode a
     * checked button gets white text.
     */
    private void updateBtnTextColor(AppCompatCheckedTextView btn) {
        if (!COUIDarkModeUtil.isNightMode(mActivity)) {
            if (btn.isChecked()) {
                btn.setTextColor(Color.WHITE);
            } else {
                btn.setTextColor(
                        COUIContextUtil.getAttrColor(mActivity, R.attr.couiColorLabelPrimary));
            }
        }

    }

    /**
     * Sets both buttons from mCalendar, unlike setTextButton, which updates one.
     */
    private void updateButton() {
        String mStringEndYearMonDate = DateFormatUtils.formatDate(mActivity, mCalendar.getTimeInMillis(),
                false);
        mYearMonDayButton.setText(mStringEndYearMonDate);

        String mStringEndTime = DateFormatUtils.formatTime(mActivity, mCalendar.getTimeInMillis(),
                false);
        mTimeButton.setText(mStringEndTime);
    }

    /**
     * Type 0 means no repeat and hides the end-rule row and its divider. The expand animation
     * plays only on a move from 0 to another type: 0 to 2 animates, 2 to 4 does not, and 2 to 0
     * just hides the row.
     */
    private void updateRepeat(Context context, RepeatData repeatData) {
        TextView textView = mLayoutRepeat.findViewById(R.id.tvRepeatValue);
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG
                , "updateReminder: getRepeatHint = " + RepeatManage.getRepeatHint(context, repeatData));
        textView.setText(RepeatManage.getRepeatHint(context, repeatData));

        int currentRepeatType = repeatData.getChoseRepeatType();

        mLayoutEndRule.setVisibility(
                currentRepeatType == 0 ? View.GONE : View.VISIBLE);

        mEndRepeatDivider.setVisibility(
                currentRepeatType == 0 ? View.GONE : View.VISIBLE);

        if (currentRepeatType != 0
                && mPreRepeatType == 0) {
            mEndRuleExpandAnimator.start();
        }
        // Remembered so that the next call can spot a move away from 0.
        mPreRepeatType = currentRepeatType;
    }

    /**
     * Shows the end-repeat summary built from the working repeat data.
     */
    private void updateRepeatEnd(Context context, RepeatData repeatData) {
        TextView textView = mLayoutEndRule.findViewById(R.id.tv_end_rule_info);

        textView.setText(RepeatManage.getEndRepeatInfoStr(context, repeatData));
    }

    private void updateTimePicker() {
        // An existing alarm sets the picker to that time. Without one, mSaveCalendar is set to a
        // value derived from now and the minute, and mCalendar is moved to that same time.
        if (mViewModel.editingToDo.getValue() != null
                && mViewModel.editingToDo.getValue().getAlarmTime() != null) {
            mCalendar.setTimeInMillis(
                    mViewModel.editingToDo.getValue().getAlarmTime().getTime());
        } else {
            mSaveCalendar = OplusDateUtils
                    .calendarSwitchByMinuteAddQuarter(mCalendar);
            mCalendar.setTimeInMillis(mSaveCalendar.getTimeInMillis());
        }
        // The picker gets its time before it is shown, so it opens on the chosen time.
        mColorTimePicker.setTime(mCalendar);
        HighCalendarAnimatorManager.scrollToShow((View) mColorTimePicker.getParent(),
                () -> {
                    mColorTimePicker.show();
                });
    }

    /**
     * 更新初始化界面
     */
    private void updateViews() {
        if (mViewModel == null) {
            return;
        }
        ToDo toDo = mViewModel.editingToDo.getValue();
        if (toDo == null) {
            NoteLoggers.untitledLogger
                    .error(TAG, "updateViews failed: todo is null.");
            return;
        }

        mCalendar = Calendar.getInstance();
        // Both fields now point at one Calendar until either is reassigned.
        mSaveCalendar = mCalendar;
        if (RepeatDataHelper.INSTANCE.getRepeatData(toDo) == null) {
            RepeatDataHelper.INSTANCE.setRepeatData(toDo, new RepeatData());
        }

        mSaveRepeatData = new RepeatData(RepeatDataHelper.INSTANCE.getRepeatData(toDo));
        mSaveForceReminder = toDo.getForceReminder();
        mPreRepeatType = mSaveRepeatData.getChoseRepeatType();
        // Order: the time must be set before updateButton reads mCalendar, and updateRepeat
        // compares against the mPreRepeatType set above.
        updateTimePicker();
        updateButton();
        updateRepeat(mActivity, mSaveRepeatData);
        updateRepeatEnd(mActivity, mSaveRepeatData);
        setForceReminderOnCheckedChange();
        mForceReminderSwitch.setChecked(mSaveForceReminder);
        // The repeat menu is built last, once mSaveRepeatData exists for its check marks.
        setRepeatClickEvent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, " onActivityResult requestCode " + requestCode + " resultCode = " + resultCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears listeners that refer to this fragment, so the menu and the switch stop calling
        // into it after destruction.
        if (mCouiClickSelectMenu != null) {
            mCouiClickSelectMenu.setOnItemClickListener(null);
        }

        if (mForceReminderSwitch != null){
            mForceReminderSwitch.removeOnCheckedChangeListener();
        }
    }

    public void onDialogClickNegative() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onDialogClickNegative");
    }

    @Override
    public void onResume() {
        super.onResume();
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onResume");

    }

    public void saveAlarmTimeAndRefresh() {
        if (mSaveCalendar == null) {
            return;
        }
        long selectTime = mSaveCalendar.getTimeInMillis();
        if (mViewModel.editingToDo.getValue() != null) {
            long preTime = mViewModel.editingToDo.getValue().getAlarmTime() == null
                    ? 0 : mViewModel.editingToDo.getValue().getAlarmTime().getTime();
            if (preTime != selectTime) {
                if (preTime == 0) {
                    if (isActivityModal()) {
                        StatisticsUtils.setEventEditAlarmWidget(mActivity, 0);
                    } else {
                        StatisticsUtils.setEventEditAlarm(mActivity, 0);
                    }
                } else if (preTime > 0 && selectTime > 0) {
                    if (isActivityModal()) {
                        StatisticsUtils.setEventEditAlarmWidget(mActivity, 1);
                    } else {
                        StatisticsUtils.setEventEditAlarm(mActivity, 1);
                    }
                }
            }
        }
        ToDo toDo = mViewModel.editingToDo.getValue();
        if (toDo != null) {
            toDo.setAlarmTime(new Date(selectTime));
            RepeatDataHelper.INSTANCE.setRepeatData(toDo, mSaveRepeatData);
            toDo.setForceReminder(mSaveForceReminder);
            mViewModel.editingToDo.setValue(toDo);
            mViewModel.exitSemantic();
            NlpSuccessTrack.trackNlpSuccess(2,getContext());
        }
    }

    /**
     * Stored for checkPrivacyAndPermission, which shows its dialog only when a callback has been
     * set.
     */
    public void setCheckPermissionCallback(
            TodoModalDialog.CheckPermissionCallback checkPermissionCallback) {
        mCheckPermissionCallback = checkPermissionCallback;
    }
}
