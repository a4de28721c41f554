/*
 * Builds, shows and re-creates the dialogs of one activity: confirmations, share sheets,
 * permission requests and AI prompts, each identified by an int type constant and reporting button
 * presses to one DialogOnClickListener. Callers go through showDialog. It dismisses the previous
 * dialog, records the type and Bundle extra, and dispatches to a per-type builder. Each builder
 * reads the activity from a weakly held handler and returns null once the activity is gone. Most
 * button and cancel listeners set mDialogType back to TYPE_DIALOG_DEFAULT, so a nonzero value
 * means a dialog still counts as open. onConfigurationChanged, rebuildAlertDialog and
 * rebuildSecurityAlertDialog use that stored type and extra to call showDialog again 500 ms later
 * on the handler. The static methods at the end repeat the listener bodies in named form for
 * outside callers.
 */
package com.nearme.note;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.nearme.note.activity.richedit.NoteViewRichEditActivity;
import com.nearme.note.skin.api.SkinManager;
import com.nearme.note.util.AlertDialogHelper;
import com.nearme.note.util.ConfigUtils;
import com.nearme.note.util.DialogUtils;
import com.nearme.note.util.StatisticsUtils;
import com.nearme.note.view.helper.UiHelper;
import com.ixlalor.note.R;
import com.oplus.cloudkit.util.DiskIoBooleanQuery;
import com.oplus.cloudkit.view.CloudKitCardController;
import com.oplus.note.asr.SpeechAgentFactory;
import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.os.ResponsiveUiHelper2;
import com.oplus.note.utils.VibrateHelperKt;

import java.lang.ref.WeakReference;

/**
 * Its fields are plain, unsynchronized fields. They are written from dialog callbacks and from
 * runnables posted on mHandler, which run on the looper of the thread that built the factory.
 */
public class DialogFactory {

    private static final String TAG = "DialogFactory";

    /**
     * Action of the local broadcast sent by sendJoinIntent; a receiver must register for this
     * exact string on the LocalBroadcastManager to hear it.
     */
    public static final String JOIN_EDIT = "join_edit";

    /**
     * Zero means no dialog is tracked. Listeners set mDialogType back to it, and
     * onConfigurationChanged replays nothing while it holds.
     */
    public static final int TYPE_DIALOG_DEFAULT = 0;
    public static final int TYPE_DIALOG_DELETE_CONFIRM = 1;
    public static final int SHARE_LIMIT_DIALOG = 5;
    /**
     * The share values 7, 22, 23, 24 and 25 all route to getSelectShareTypeDialog, whose first
     * branch tests the literal 7, the value of this constant.
     */
    public static final int DIALOG_SHARE_TYPE = 7;
    public static final int DIALOG_SPACE_WARNNING = 8;
    public static final int TYPE_DIALOG_DELETE_MARK = 14;
    public static final int TYPE_DIALOG_DELETE = 16;
    public static final int TYPE_DIALOG_RECOVER = 17;
    /**
     * For this type, as for 102, 103, 104 and 106, safeDismissDialog leaves the previous dialog
     * showing when showDialog opens it.
     */
    public static final int DIALOG_TYPE_ALERT_WINDOW_PERMISSION_REQUEST = 18;
    public static final int DIALOG_TYPE_NORMAL_TIPS = 19;
    public static final int DIALOG_TYPE_RED_NOTE_MIGRATE_FAIL_TIPS = 20;
    /**
     * Has no case in showDialog; only the buttons of checkDeclareRequestDialog report it.
     */
    public static final int DIALOG_TYPE_DECLARE_ALERT_WINDOW_PERMISSION_REQUEST = 21;
    public static final int DIALOG_SHARE_TYPE_WITH_PICORDOODLE = 22;
    public static final int DIALOG_SHARE_TYPE_WITH_ONLY_PICTURE = 23;
    public static final int DIALOG_SHARE_TYPE_WITH_ONLY_PICORDOODLE = 24;
    public static final int DIALOG_SHARE_TYPE_SPEECH = 25;
    public static final int DIALOG_TYPE_SPEECH_CANCEL_CONFIRM = 26;
    public static final int DIALOG_TYPE_INTERRUPT_GENERATE_SUMMARY = 27;
    public static final int DIALOG_TYPE_STOP_GENERATE_SUMMARY = 28;
    public static final int DIALOG_TYPE_COLLECTION_GUIDE = 29;
    /**
     * The five AI-rewrite stop types (30 to 33 and 37) share one dialog, and the type received is
     * passed back so the listener can tell which trigger opened it.
     */
    public static final int DIALOG_TYPE_STOP_AI_REWRITE = 30;
    public static final int DIALOG_TYPE_STOP_AI_REWRITE_BY_BACKPRESS = 31;
    public static final int DIALOG_TYPE_STOP_AI_REWRITE_BY_CHANGENOTE = 32;
    public static final int DIALOG_TYPE_STOP_AI_REWRITE_BY_FULL_NOTE = 33;
    public static final int DIALOG_TYPE_START_CLOUD_DATA_MERGE = 34;
    public static final int DIALOG_TYPE_AI_REWRITE_ABANDON = 35;
    public static final int DIALOG_TYPE_AIKIT_BACK_OR_FULL = 37;
    public static final int DIALOG_OS16_INSTALL_CALENDAR = 38;

    public static final int TYPE_DIALOG_DELETE_VOICE_ATTACHMENT = 101;
    public static final int TYPE_DIALOG_TODO_DELETE = 100;
    /**
     * showDialog maps 107 to showDeletePaintNotePageDialog.
     */
    public static final int TYPE_DIALOG_TODO_DELETE_PAGE = 107;
    /**
     * Permission requests; each is built with bottom gravity only outside export builds in compact
     * or medium windows, and stored in mColorSecurityAlertDialog as well as mLastDialog.
     */
    public static final int TYPE_NOTIFICATION_APPLY = 102;
    public static final int TYPE_SCHEDULE_ALARM_APPLY = 103;
    public static final int TYPE_SCREEN_ON_APPLY = 104;
    public static final int TYPE_SCREEN_ON_APPLY_BY_SETTING = 105;
    public static final int TYPE_SCREEN_ON_APPLY_BY_FORCE = 106;
    public static final int DIALOG_TYPE_RECOVER_DELETED_NOTE = 12;

    public static final int TYPE_NOTE_EDIT_SPECIAL = -1;

    /**
     * Argument values for checkDeclareRequestDialog. 1 selects the sync message, and any other
     * value, 2 included, selects the skin message.
     */
    public static final int GET_NETWORK_FOR_SYNC = 1;
    public static final int GET_NETWORK_FOR_SKIN = 2;

    /**
     * Milliseconds between dismissing a dialog for a configuration change and showing it again.
     * rebuildAlertDialog uses the same 500 as a literal.
     */
    public static final int DELAY_CONFIG_CHANGE_RECREATE_DIALOG = 500;

    /**
     * Result of the last showDialog dispatch. It is dismissed before the next one and by
     * onDestory, configuration changes and rebuilds, and it may still point at a dialog that has
     * already closed.
     */
    private Dialog mLastDialog;
    /**
     * Public and boxed. It is true only between rebuildAlertDialog posting a delayed replay and
     * that replay finishing, or until handlerRemoveCallbacksAndMessages clears it.
     */
    public Boolean mDialogRebuilding = false;
    /**
     * Held weakly. If the caller keeps no other reference the listener can be collected, after
     * which every callback is skipped without error. handlerRemoveCallbacksAndMessages sets this
     * field to null.
     */
    private WeakHandler<DialogOnClickListener> mListener;
    /**
     * Weak holder of the activity and also the Handler that runs delayed replays. Every builder
     * reads the activity from it and returns null once it is collected.
     */
    private WeakHandler<Activity> mHandler;
    /**
     * Type and extra of the last showDialog call, kept so a rebuild can call showDialog again with
     * the same arguments. The extra is only replaced by the next showDialog or rebuildAlertDialog.
     */
    private Bundle mDialogExtra;
    private int mDialogType;
    private COUIAlertDialogBuilder mDialog = null;
    private AlertDialog mDiffalertDialog = null;
    /**
     * The current permission or network-declaration dialog, tracked apart from mLastDialog.
     * onConfigurationChanged and rebuildSecurityAlertDialog use it to tell whether one is up.
     */
    private AlertDialog mColorSecurityAlertDialog;
    /**
     * Screen width in pixels and multi-window state as last seen. onConfigurationChanged compares
     * them with fresh values to choose between rebuilding and removing the dialog.
     */
    private int mScreenWidth;
    private boolean mIsInMultiWindowMode;

    public DialogFactory(Activity activity, DialogOnClickListener listener) {
        // mHandler has to be assigned before getScreenWidth runs below, since that reads the
        // activity through it. Both WeakHandler objects use Handler's no-argument constructor, so
        // the constructing thread needs a Looper.
        this.mHandler = new WeakHandler<>(activity);
        this.mListener = new WeakHandler<>(listener);
        // A null activity is accepted: multi-window reads as false and getScreenWidth returns 0.
        this.mIsInMultiWindowMode = activity != null && activity.isInMultiWindowMode();
        this.mScreenWidth = getScreenWidth();
    }

    /**
     * Returns the dialog click listener.
     * @return null if no listener is held, otherwise the weakly referenced listener.
     */
    private DialogOnClickListener getDialogListener() {
        if (this.mListener == null) {
            return null;
        }
        // Also null when the weakly held listener has been collected, so every caller checks the
        // result before use.
        return this.mListener.reference.get();
    }

    /** The share-type dialogs' cancel click, run by DialogClickListener. */
    public static void selectShareTypeCancelAlt(int which, DialogInterface dialog, DialogFactory factory) {
        // Same effect as the negative buttons in getSelectShareTypeDialog: it clears the tracked
        // type, then counts the cancel. The which and dialog arguments are not read.
        factory.mDialogType = TYPE_DIALOG_DEFAULT;
        StatisticsUtils.setEventNoteShareCancel();
    }

    /**
     * Builds and shows the bottom share sheet, returning null only when the activity is gone.
     * configSortType picks the item list and message, isOnlySupportExportDoc adds a word-document
     * item, and isFromCallContentPage drops the link item. The tapped index goes unchanged to
     * onDialogClickButton, so the listener must read it against the item order of the branch that
     * built the sheet.
     */
    private Dialog getSelectShareTypeDialog(final int configSortType,
            final boolean isOnlySupportExportDoc, boolean isFromCallContentPage) {
        final Activity activity = this.mHandler.reference.get();
        if (activity == null) {
            return null;
        }
        Logger2 f1 = NoteLoggers.untitledLogger;
        f1.log(Log.DEBUG, "DialogFactory", "share as h5: isFromCallContentPage =  " + isFromCallContentPage);
        final Resources resources = activity.getResources();
        CharSequence[] strArr;
        // Base list for the branches that use strArr: three items with the word-document entry
        // last, or two without it.
        if (isOnlySupportExportDoc) {
            strArr = new CharSequence[]{
                    resources.getString(R.string.share_word_richnote),
                    resources.getString(R.string.share_long_bitmap_richnote),
                    resources.getString(R.string.share_as_word_document),
                    };
        } else {
            strArr = new CharSequence[]{
                    resources.getString(R.string.share_word_richnote),
                    resources.getString(R.string.share_long_bitmap_richnote),
                    };
        }
        // Example: with export support and not from a call page, [word, long image, document]
        // becomes [word, long image, link, document]. Without export support, [word, long image]
        // becomes [word, long image, link]. From a call page the list stays as built above.
        if (!isFromCallContentPage) {
            CharSequence[] newStrArr = new CharSequence[strArr.length + 1];
            String shareAsH5Share = resources.getString(R.string.share_of_link);
            // the link entry goes before the word document entry when that one is present
            if (isOnlySupportExportDoc) {
                // Copies all but the last element (2 of 3), then puts the link at index 2 and the
                // document entry at index 3.
                System.arraycopy(strArr, 0, newStrArr, 0, strArr.length - 1);
                newStrArr[strArr.length - 1] = shareAsH5Share;
                newStrArr[strArr.length] = strArr[strArr.length - 1];
            } else {
                System.arraycopy(strArr, 0, newStrArr, 0, strArr.length);
                newStrArr[strArr.length] = shareAsH5Share;
            }
            strArr = newStrArr;
        }
        // Effectively final copy for the lambdas and builders; after the link step it is the same
        // array object as strArr.
        final CharSequence[] finalStrArr = strArr;
        // Shared by every branch. It dismisses, reports (configSortType, index) to the listener
        // looked up at click time, and clears the tracked type. The type is cleared even when no
        // listener is set.
        DialogInterface.OnClickListener dialogOnClickListener = (dialog, which) -> {
            dialog.dismiss();
            DialogFactory.DialogOnClickListener listener = getDialogListener();
            f1.log(Log.DEBUG, TAG, "dialogOnClickListener = " + listener);
            if (listener != null) {
                listener.onDialogClickButton(configSortType, which);
            }
            mDialogType = TYPE_DIALOG_DEFAULT;
        };
        Dialog dialog = null;
        // This branch and the final else show the same item list. The else also sets a message;
        // this one sets none.
        if (configSortType == 7) {
            COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(activity, R.style.COUIAlertDialog_Bottom);
            builder.setItems(
                finalStrArr,
                dialogOnClickListener
            ).setTitle(R.string.share_rich_note);

            // Gravity and animation are read from the helper at build time, so a later width
            // change only takes effect through a rebuild.
            AlertDialogHelper alertDialogHelper = AlertDialogHelper.INSTANCE;
            int gravity = alertDialogHelper.getBottomAlertDialogWindowGravity(activity);
            builder.setWindowGravity(gravity);
            int animStyle = alertDialogHelper.getBottomAlertDialogWindowAnimStyle(activity);
            builder.setWindowAnimStyle(animStyle);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDialogType = TYPE_DIALOG_DEFAULT;
                            StatisticsUtils.setEventNoteShareCancel();
                        }
            });

            // Cancelling the dialog clears the type without counting a share cancel; only the
            // cancel button records that statistic.
            builder.setOnCancelListener(dialog1 -> {
                mDialogType = TYPE_DIALOG_DEFAULT;
            });
            dialog = builder.show();
            // Called after show, so the window already exists; the height becomes WRAP_CONTENT and
            // the sheet fits its items.
            updateWindowLayoutParams(dialog.getWindow());
            return dialog;
        } else if (configSortType == DIALOG_SHARE_TYPE_WITH_ONLY_PICTURE) {
            final CharSequence[] strArr2 = new CharSequence[]{
                    resources.getString(R.string.share_long_bitmap_richnote),
                    resources.getString(R.string.share_of_link),
                    resources.getString(R.string.share_by_word)
            };
            COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(activity, R.style.COUIAlertDialog_Bottom);
            builder.setTitle(R.string.share_rich_note).setItems(
                    strArr2,
                    dialogOnClickListener
            );

            AlertDialogHelper alertDialogHelper = AlertDialogHelper.INSTANCE;
            int gravity = alertDialogHelper.getBottomAlertDialogWindowGravity(activity);
            builder.setWindowGravity(gravity);
            int animStyle = alertDialogHelper.getBottomAlertDialogWindowAnimStyle(activity);
            builder.setWindowAnimStyle(animStyle);

            builder.setNegativeButton(R.string.cancel, (dialog2, which) -> {
                mDialogType = TYPE_DIALOG_DEFAULT;
                StatisticsUtils.setEventNoteShareCancel();
            });

            builder.setOnCancelListener(dialog2 -> {
                mDialogType = TYPE_DIALOG_DEFAULT;
            });
            dialog = builder.show();
            updateWindowLayoutParams(dialog.getWindow());
            return dialog;

        } else if (configSortType == DIALOG_SHARE_TYPE_WITH_ONLY_PICORDOODLE) {
            // Same three fixed items as the picture-only branch, plus a message from
            // getShareDialogHint.
            final CharSequence[] strArr3 = new CharSequence[]{
                    resources.getString(R.string.share_long_bitmap_richnote),
                    resources.getString(R.string.share_of_link),
                    resources.getString(R.string.share_by_word)
            };

            COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(activity, R.style.COUIAlertDialog_Bottom);
                builder.setItems(
                        strArr3,
                        dialogOnClickListener
                ).setTitle(R.string.share_rich_note)
                 .setMessage(getShareDialogHint());

                AlertDialogHelper alertDialogHelper = AlertDialogHelper.INSTANCE;
                int gravity = alertDialogHelper.getBottomAlertDialogWindowGravity(activity);
                builder.setWindowGravity(gravity);
                int animStyle = alertDialogHelper.getBottomAlertDialogWindowAnimStyle(activity);
                builder.setWindowAnimStyle(animStyle);

                builder.setNegativeButton(R.string.cancel, (dialog2, which) -> {
                    mDialogType = TYPE_DIALOG_DEFAULT;
                    StatisticsUtils.setEventNoteShareCancel();
                });

                builder.setOnCancelListener(dialog21 -> {
                    mDialogType = TYPE_DIALOG_DEFAULT;
                });
            dialog = builder.show();
            updateWindowLayoutParams(dialog.getWindow());
            return dialog;

        } else if (configSortType == DIALOG_SHARE_TYPE_SPEECH) {

            // Uses strArr, which lacks the link item when isFromCallContentPage is true, and
            // switches both message and title on that flag.
            COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(activity, R.style.COUIAlertDialog_Bottom);
            builder.setItems(
                    strArr,
                    dialogOnClickListener
            ).setMessage(isFromCallContentPage ?
                    R.string.history_share_info
                    : R.string.share_note_text)
                    .setTitle(isFromCallContentPage ? R.string.share_call_content :
                    R.string.share_rich_note);

                AlertDialogHelper alertDialogHelper = AlertDialogHelper.INSTANCE;
                int gravity = alertDialogHelper.getBottomAlertDialogWindowGravity(activity);
                builder.setWindowGravity(gravity);
                int animStyle = alertDialogHelper.getBottomAlertDialogWindowAnimStyle(activity);
                builder.setWindowAnimStyle(animStyle);

                builder.setNegativeButton(R.string.cancel, (dialog22, which) -> {
                    mDialogType = TYPE_DIALOG_DEFAULT;
                    StatisticsUtils.setEventNoteShareCancel();
                });
            builder.setOnCancelListener(dialog2 -> {
                mDialogType = TYPE_DIALOG_DEFAULT;
            });
            dialog = builder.show();
            updateWindowLayoutParams(dialog.getWindow());
            return dialog;

        } else {
            // Reached by DIALOG_SHARE_TYPE_WITH_PICORDOODLE and any other value not matched above;
            // the message depends on export support.
            COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(activity, R.style.COUIAlertDialog_Bottom);
            builder.setItems(
                finalStrArr,
                dialogOnClickListener
            ).setTitle(R.string.share_rich_note);

            AlertDialogHelper alertDialogHelper = AlertDialogHelper.INSTANCE;
            int gravity = alertDialogHelper.getBottomAlertDialogWindowGravity(activity);
            builder.setWindowGravity(gravity);
            int animStyle = alertDialogHelper.getBottomAlertDialogWindowAnimStyle(activity);
            builder.setWindowAnimStyle(animStyle);

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDialogType = TYPE_DIALOG_DEFAULT;
                    StatisticsUtils.setEventNoteShareCancel();
                }
            });

            builder.setOnCancelListener(dialog2 -> {
                mDialogType = TYPE_DIALOG_DEFAULT;
            });
            if (isOnlySupportExportDoc) {
                builder.setMessage(getShareDialogHint());
            } else {
                builder.setMessage(R.string.share_describe);
            }
            dialog = builder.show();
            updateWindowLayoutParams(dialog.getWindow());
            return dialog;
        }
    }

    /**
     * Picks the hint by whether a speech agent is registered, giving the voice-document wording
     * when one is.
     */
    private static int getShareDialogHint() {
        if (SpeechAgentFactory.hasAgent()) {
            return R.string.share_describe_voice_doc;
        } else {
            return R.string.share_describe_doc;
        }
    }

    /**
     * Needs a non-null window. Every caller passes the window of a dialog that show() has already
     * returned.
     */
    private void updateWindowLayoutParams(Window window) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    /**
     * A single OK prompt in the default builder style. OK dismisses explicitly and clears the
     * type, cancelling also clears it, and no listener callback is made.
     */
    private Dialog getShareLimitDialog() {
        final Activity activity = this.mHandler.reference.get();
        if (activity == null) {
            return null;
        }
        AlertDialog alertDialog = new COUIAlertDialogBuilder(activity)
                .setTitle(activity.getString(R.string.memo_share_exceeds_max_length))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mDialogType = TYPE_DIALOG_DEFAULT;
                    }
                }).setOnCancelListener(dialog -> {
                    mDialogType = TYPE_DIALOG_DEFAULT;
                }).show();
        UiHelper.setStatusBarFlag(alertDialog);
        return alertDialog;
    }

    /**
     * The dialog comes from UiHelper. The runnable passed to it reports
     * onDialogDismiss(DIALOG_SPACE_WARNNING) and clears the type, and when it runs is up to the
     * helper. This method calls show itself.
     */
    private Dialog getSpaceWarningDialog() {
        final Activity activity =  this.mHandler.reference.get();
        if (activity == null) {
            return null;
        }
        Dialog dialog = UiHelper.createSpaceNotEnough(activity, activity.getString(R.string.title_disgard_edit), new Runnable() {
            @Override
            public void run() {
                DialogOnClickListener listener = getDialogListener();
                if (listener != null) {
                    listener.onDialogDismiss(DIALOG_SPACE_WARNNING);
                }
                mDialogType = TYPE_DIALOG_DEFAULT;
            }
        });
        // Cancelling only clears the type here.
        dialog.setOnCancelListener(dialog1 -> {
            mDialogType = TYPE_DIALOG_DEFAULT;
        });
        dialog.show();
        return dialog;
    }

    /**
     * Cloud data merge prompt. The neutral open button reports onDialogClickPositive and the
     * cancel button reports onDialogClickNegative, each clearing the type after the listener
     * returns. A plain cancel clears the type with no callback.
     */
    private Dialog showCloudDataMergeDialog(int type) {
        final Activity activity =  this.mHandler.reference.get();
        if (activity == null) {
            return null;
        }
        String title = activity.getString(R.string.data_merge_title);
        String msg = activity.getString(R.string.data_merge_content);
        return new COUIAlertDialogBuilder(activity, R.style.COUIAlertDialog_Bottom)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    DialogOnClickListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onDialogClickNegative(type);
                    }
                    mDialogType = TYPE_DIALOG_DEFAULT;
                })
                .setWindowGravity(AlertDialogHelper.INSTANCE.getBottomAlertDialogWindowGravity(activity))
                .setWindowAnimStyle(AlertDialogHelper.INSTANCE.getBottomAlertDialogWindowAnimStyle(activity))
                .setNeutralButton(R.string.open_button, (dialog, which) -> {
                    DialogOnClickListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onDialogClickPositive(type);
                    }
                    mDialogType = TYPE_DIALOG_DEFAULT;
                })
                .setOnCancelListener(dialog -> {
                    mDialogType = TYPE_DIALOG_DEFAULT;
                })
                .setMessage(msg)
                .setTitle(title)
                .show();
    }

    /**
     * Same shape as the cloud merge prompt with install wording; the neutral install button
     * reports positive. When the activity is gone it logs before returning null.
     */
    private Dialog showInstallCalendarDialog(int type) {
        final Activity activity =  this.mHandler.reference.get();
        if (activity == null) {
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "showInstallCalendarDialog: activity is null");
            return null;
        }
        String title = activity.getString(R.string.to_calendar_please_download_app2);
        String msg = activity.getString(R.string.to_calendar_no_app_tip2);
        return new COUIAlertDialogBuilder(activity, R.style.COUIAlertDialog_Bottom)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    DialogOnClickListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onDialogClickNegative(type);
                    }
                    mDialogType = TYPE_DIALOG_DEFAULT;
                })
                .setWindowGravity(AlertDialogHelper.INSTANCE.getBottomAlertDialogWindowGravity(activity))
                .setWindowAnimStyle(AlertDialogHelper.INSTANCE.getBottomAlertDialogWindowAnimStyle(activity))
                .setNeutralButton(R.string.install, (dialog, which) -> {
                    DialogOnClickListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onDialogClickPositive(type);
                    }
                    mDialogType = TYPE_DIALOG_DEFAULT;
                })
                .setOnCancelListener(dialog -> {
                    mDialogType = TYPE_DIALOG_DEFAULT;
                })
                .setMessage(msg)
                .setTitle(title)
                .show();
    }

    /**
     * Used for the five AI-rewrite stop types with the received type. Either button reports and
     * clears the type. The dismiss listener fires on every close, whether from a button, a cancel
     * or a showDialog call for another type, so each button press is followed by onDialogDismiss
     * for the same type.
     */
    private Dialog finallyStopAiRewriteDialog(int type) {
        final Activity activity =  this.mHandler.reference.get();
        if (activity == null) {
            return null;
        }
        String title = activity.getString(R.string.aigc_exit_page_confirm_title);
        String msg = activity.getString(R.string.aigc_exit_page_confirm_content);
        return new COUIAlertDialogBuilder(activity, R.style.COUIAlertDialog_Bottom)
                .setNegativeButton(R.string.continued_use, (dialog, which) -> {
                    DialogOnClickListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onDialogClickNegative(type);
                    }
                    mDialogType = TYPE_DIALOG_DEFAULT;
                })
                .setWindowGravity(AlertDialogHelper.INSTANCE.getBottomAlertDialogWindowGravity(activity))
                .setWindowAnimStyle(AlertDialogHelper.INSTANCE.getBottomAlertDialogWindowAnimStyle(activity))
                .setPositiveButton(R.string.aigc_abandon, (dialog, which) -> {
                    DialogOnClickListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onDialogClickPositive(type);
                    }
                    mDialogType = TYPE_DIALOG_DEFAULT;
                })
                .setOnDismissListener(dialog -> {
                    DialogOnClickListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onDialogDismiss(type);
                    }
                    mDialogType = TYPE_DIALOG_DEFAULT;
                })
                .setOnCancelListener(dialog -> {
                    mDialogType = TYPE_DIALOG_DEFAULT;
                })
                .setMessage(msg)
                .setTitle(title)
                .show();
    }

    /**
     * Stop-summary prompt, called only with DIALOG_TYPE_STOP_GENERATE_SUMMARY; the neutral button
     * reports positive, and cancelling clears the type without a callback.
     */
    private Dialog finallyStopGenerateDialog(int type) {
        final Activity activity =  this.mHandler.reference.get();
        if (activity == null) {
            return null;
        }
        String title = activity.getString(R.string.stop_generating);
        String msg = activity.getString(R.string.enable_generate_stop_now);
        return new COUIAlertDialogBuilder(activity, R.style.COUIAlertDialog_Bottom)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    DialogOnClickListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onDialogClickNegative(type);
                    }
                    mDialogType = TYPE_DIALOG_DEFAULT;
                })
                .setWindowGravity(AlertDialogHelper.INSTANCE.getBottomAlertDialogWindowGravity(activity))
                .setWindowAnimStyle(AlertDialogHelper.INSTANCE.getBottomAlertDialogWindowAnimStyle(activity))
                .setNeutralButton(R.string.summary_stop_confirm, (dialog, which) -> {
                    DialogOnClickListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onDialogClickPositive(type);
                    }
                    mDialogType = TYPE_DIALOG_DEFAULT;
                })
                .setOnCancelListener(dialog -> {
                    mDialogType = TYPE_DIALOG_DEFAULT;
                })
                .setMessage(msg)
                .setTitle(title)
                .show();
    }

    /**
     * Discard prompt for generated rewrite text. The negative continue button reports negative,
     * and the neutral abandon button reports positive.
     */
    private Dialog abandonAiRewriteDialog(int type) {
        final Activity activity =  this.mHandler.reference.get();
        if (activity == null) {
            return null;
        }
        String title = activity.getString(R.string.aigc_discard_generated_confirm_title);
        String msg = activity.getString(R.string.aigc_discard_generated_confirm_content);
        return new COUIAlertDialogBuilder(activity, R.style.COUIAlertDialog_Bottom)
                .setNegativeButton(R.string.continued_use, (dialog, which) -> {
                    DialogOnClickListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onDialogClickNegative(type);
                    }
                    mDialogType = TYPE_DIALOG_DEFAULT;
                })
                .setWindowGravity(AlertDialogHelper.INSTANCE.getBottomAlertDialogWindowGravity(activity))
                .setWindowAnimStyle(AlertDialogHelper.INSTANCE.getBottomAlertDialogWindowAnimStyle(activity))
                .setNeutralButton(R.string.aigc_abandon, (dialog, which) -> {
                    DialogOnClickListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onDialogClickPositive(type);
                    }
                    mDialogType = TYPE_DIALOG_DEFAULT;
                })
                .setOnCancelListener(dialog -> {
                    mDialogType = TYPE_DIALOG_DEFAULT;
                })
                .setMessage(msg)
                .setTitle(title)
                .show();
    }

    /**
     * Title-only prompt with no message. The positive button, labelled with the edit-title string,
     * reports positive; cancel reports negative. Both clear the type.
     */
    private Dialog interruptSummaryGenerateDialog(int type) {
        Activity activity =  this.mHandler.reference.get();
        if (activity == null) {
            return null;
        }
        String title = activity.getString(R.string.enable_create_summary_with_note_edit);
        return new COUIAlertDialogBuilder(activity, R.style.COUIAlertDialog_Bottom)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    DialogOnClickListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onDialogClickNegative(type);
                    }
                    mDialogType = TYPE_DIALOG_DEFAULT;
                })
                .setWindowGravity(AlertDialogHelper.INSTANCE.getBottomAlertDialogWindowGravity(activity))
                .setWindowAnimStyle(AlertDialogHelper.INSTANCE.getBottomAlertDialogWindowAnimStyle(activity))
                .setPositiveButton(R.string.title_bar_note_edit, (dialog, which) -> {
                    DialogOnClickListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onDialogClickPositive(type);
                    }
                    mDialogType = TYPE_DIALOG_DEFAULT;
                })
                .setOnCancelListener(dialog -> {
                    mDialogType = TYPE_DIALOG_DEFAULT;
                })
                .setTitle(title)
                .show();
    }

    /**
     * Custom guide with an image. Its buttons only report to the listener and leave mDialogType at
     * 29. Cancelling reports onDialogDismiss and sets the type to 29 again. After this dialog
     * closes, getDialogType still returns 29, and a width change in onConfigurationChanged replays
     * it.
     */
    private Dialog showCollectionGuideDialog() {
        final Activity activity =  this.mHandler.reference.get();
        if (activity == null) {
            return null;
        }
        return new COUIAlertDialogBuilder(activity, R.style.COUIAlertDialog_Custom)
                .setCustomDrawable(activity.getDrawable(R.drawable.ai_collection_guid))
                .setCustomTitle(activity.getString(R.string.turn_on_automatic_summary_of_article_collections))
                .setCustomMessage(activity.getString(R.string.automatically_generate_summaries_added_to_my_collection))
                .setPositiveButton(R.string.open_button, (dialog, which) -> {
                    DialogOnClickListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onDialogClickPositive(DIALOG_TYPE_COLLECTION_GUIDE);
                    }
                }, true)
                .setWindowGravity(AlertDialogHelper.INSTANCE.getBottomAlertDialogWindowGravity(activity))
                .setWindowAnimStyle(AlertDialogHelper.INSTANCE.getBottomAlertDialogWindowAnimStyle(activity))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    DialogOnClickListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onDialogClickNegative(DIALOG_TYPE_COLLECTION_GUIDE);
                    }
                }, false)
                .setOnCancelListener(dialog -> {
                    DialogOnClickListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onDialogDismiss(DIALOG_TYPE_COLLECTION_GUIDE);
                    }
                    mDialogType = DIALOG_TYPE_COLLECTION_GUIDE;
                }).show();
    }

    /**
     * isAll wins over count. A count of 0, 1 or below uses the single-note title, and a count of 4
     * uses the plural resource formatted with 4.
     */
    private String getNoteDeleteTitle(Context context, boolean isAll, int count) {
        Resources resources = context.getResources();
        if (isAll) {
            return resources.getString(R.string.title_delete_all_note);
        } else if (count <= 1) {
            return resources.getString(R.string.title_delete_one_note);
        } else {
            return resources.getQuantityString(R.plurals.title_delete_multiple_note, count, count);
        }
    }

    /**
     * Chooses one of twelve strings: cloud or local, then all, one or many, then thorough or
     * normal. Example: isAll false, count 3, sync allowed, query true and isRemoveCompletely false
     * give note_delete_n_cloud formatted with 3.
     */
    private String getNoteDeleteMessage(Context context, boolean isAll, int count,
                                        boolean isNotAllowSyncToCloud, boolean isRemoveCompletely) {
        // The cloud wording needs both permission to sync and a true result from the disk query.
        // The && skips that query entirely when isNotAllowSyncToCloud is set, and otherwise it
        // runs on the thread that shows the dialog.
        boolean isSyncLocalToCloud = (!isNotAllowSyncToCloud)
                && DiskIoBooleanQuery.checkWithTimeout(context);
        Resources resources = context.getResources();
        if (isSyncLocalToCloud) {
            if (isAll) {
                return isRemoveCompletely ? resources.getString(R.string.note_thorough_delete_all_cloud)
                        : resources.getString(R.string.note_delete_all_cloud);
            } else if (count <= 1) {
                return isRemoveCompletely ? resources.getString(R.string.note_thorough_delete_one_cloud)
                        : resources.getString(R.string.note_delete_one_cloud);
            } else {
                return isRemoveCompletely ? resources.getQuantityString(R.plurals.note_thorough_delete_n_cloud, count, count)
                        : resources.getQuantityString(R.plurals.note_delete_n_cloud, count, count);
            }
        } else {
            if (isAll) {
                return isRemoveCompletely ? resources.getString(R.string.note_thorough_delete_all_local)
                        : resources.getString(R.string.note_delete_all_local);
            } else if (count <= 1) {
                return isRemoveCompletely ? resources.getString(R.string.note_thorough_delete_one_local)
                        : resources.getString(R.string.note_delete_one_local);
            } else {
                return isRemoveCompletely ? resources.getQuantityString(R.plurals.note_thorough_delete_n_local, count, count)
                        : resources.getQuantityString(R.plurals.note_delete_n_local, count, count);
            }
        }
    }

    /**
     * A delete of all items gets the delete-all label; any other delete gets the plain delete
     * label.
     */
    private String getDeleteButtonMessage(Context context, boolean isAll) {
        int resId = isAll ? R.string.delete_all_new : R.string.delete_button;
        return context.getResources().getString(resId);
    }

    /**
     * Same rule as the note title: isAll first, then one item for counts up to 1, else the plural
     * formatted with count.
     */
    private String getTODODeleteTitle(Context context, boolean isAll, int count) {
        Resources resources = context.getResources();
        if (isAll) {
            return resources.getString(R.string.title_delete_all_todo);
        } else if (count <= 1) {
            return resources.getString(R.string.title_delete_one_todo);
        } else {
            return resources.getQuantityString(R.plurals.title_delete_multiple_todo, count, count);
        }
    }

    private String getTodoDeleteMessage(Context context, boolean isAll, int count) {
        boolean isSyncLocalToCloud = DiskIoBooleanQuery.checkWithTimeout(context);
        Resources resources = context.getResources();
        if (isSyncLocalToCloud) {
            if (isAll) {
                return resources.getString(R.string.todo_delete_all_cloud);
            } else if (count <= 1) {
                return resources.getString(R.string.todo_delete_one_cloud);
            } else {
                return resources.getQuantityString(R.plurals.todo_delete_n_cloud, count, count);
            }
        } else {
            if (isAll) {
                return resources.getString(R.string.todo_delete_all_local);
            } else if (count <= 1) {
                return resources.getString(R.string.todo_delete_one_local);
            } else {
                return resources.getQuantityString(R.plurals.todo_delete_n_local, count, count);
            }
        }
    }

    /**
     * Delete confirmation for TYPE_DIALOG_DELETE_MARK. Its buttons come from
     * getCOUIAlertDialogBuilder, and its message uses the thorough wording (isRemoveCompletely
     * true).
     */
    private Dialog showDeleteConfirmDialog(boolean isAll, int count, final int type, boolean isNotAllowSyncToCloud) {
        final Activity activity =  this.mHandler.reference.get();
        if (activity == null) {
            return null;
        }
        String deleteMessage = getDeleteButtonMessage(activity, isAll);
        COUIAlertDialogBuilder builder = getCOUIAlertDialogBuilder(activity, deleteMessage, type);
        builder.setOnCancelListener(dialog -> {
            mDialogType = TYPE_DIALOG_DEFAULT;
        });
        builder.setTitle(getNoteDeleteTitle(activity, isAll, count));

        String deleteMessageTxt = getNoteDeleteMessage(activity, isAll,count, isNotAllowSyncToCloud, true);
        builder.setMessage(deleteMessageTxt);
        return builder.show();
    }

    /**
     * Delete confirmation for TYPE_DIALOG_DELETE. It has the same button set as
     * getCOUIAlertDialogBuilder, built inline, and uses the non-thorough wording
     * (isRemoveCompletely false).
     */
    private Dialog showDeleteDialog(boolean isAll, int count, final int type, final boolean isNotAllowSyncToCloud) {
        final Activity activity =  this.mHandler.reference.get();
        if (activity == null) {
            return null;
        }
        String msgDelete = getDeleteButtonMessage(activity, isAll);
        COUIAlertDialogBuilder dialog = new COUIAlertDialogBuilder(activity, R.style.COUIAlertDialog_Bottom)
                .setNeutralButton(msgDelete, (dialog1, which) -> {
                    DialogOnClickListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onDialogClickPositive(type);
                        // The vibration plays only when a listener received the click; with no
                        // listener nothing is reported, no feedback plays, and the type is still
                        // cleared.
                        VibrateHelperKt.startDeleteVibrateForJava(activity);
                    }
                    mDialogType = TYPE_DIALOG_DEFAULT;
                });

        dialog.setWindowGravity(AlertDialogHelper.INSTANCE.getBottomAlertDialogWindowGravity(activity))
                .setWindowAnimStyle(AlertDialogHelper.INSTANCE.getBottomAlertDialogWindowAnimStyle(activity));
        dialog.setNegativeButton(android.R.string.cancel, (dialog12, which) -> {
            DialogOnClickListener listener = getDialogListener();
            if (listener != null) {
                listener.onDialogClickNegative(type);
            }
            mDialogType = TYPE_DIALOG_DEFAULT;
        });


        dialog.setTitle(getNoteDeleteTitle(activity, isAll, count));
        dialog.setOnCancelListener(dialog1 -> {
            mDialogType = TYPE_DIALOG_DEFAULT;
        });

        String deleteMessage = getNoteDeleteMessage(activity, isAll, count, isNotAllowSyncToCloud,false);
        dialog.setMessage(deleteMessage);
        return dialog.show();
    }

    /**
     * Handwritten page delete prompt for type 107, with the neutral delete button reporting
     * positive and vibrating.
     */
    private Dialog showDeletePaintNotePageDialog(int type) {
        final Activity activity =  this.mHandler.reference.get();
        if (activity == null) {
            return null;
        }
        String title = activity.getResources().getString(R.string.hand_paint_note_delete_page_title);
        String msg = activity.getResources().getString(R.string.hand_paint_note_delete_page_content);
        String msgDelete = activity.getResources().getString(R.string.delete_button);

        // The listener is read once here and captured by both buttons. A listener set later
        // through updateListener is not seen by this dialog, and the captured object stays
        // strongly held while the dialog holds its lambdas.
        DialogOnClickListener listener = getDialogListener();
        return new COUIAlertDialogBuilder(activity, R.style.COUIAlertDialog_Bottom)
                .setNeutralButton(msgDelete, (dialog, which) -> {
                    if (listener != null) {
                        listener.onDialogClickPositive(type);
                        VibrateHelperKt.startDeleteVibrateForJava(activity);
                    }
                    mDialogType = TYPE_DIALOG_DEFAULT;
                })
                .setWindowGravity(AlertDialogHelper.INSTANCE.getBottomAlertDialogWindowGravity(activity))
                .setWindowAnimStyle(AlertDialogHelper.INSTANCE.getBottomAlertDialogWindowAnimStyle(activity))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (listener != null) {
                        listener.onDialogClickNegative(type);
                    }
                    mDialogType = TYPE_DIALOG_DEFAULT;
                })
                .setOnCancelListener(dialog -> {
                    mDialogType = TYPE_DIALOG_DEFAULT;
                })
                .setTitle(title)
                .setMessage(msg)
                .show();
    }


    /**
     * Migration failure notice in a fixed green theme, centered. The negative button finishes the
     * activity, and the positive button has no listener and only closes the dialog. Neither button
     * nor a cancel changes mDialogType, so it stays at 20 after this closes.
     */
    private Dialog getRedNoteMigrateFailDialog() {
        final Activity activity =  this.mHandler.reference.get();
        if (activity == null) {
            return null;
        }
        return new COUIAlertDialogBuilder(activity, R.style.Theme_COUI_Green,R.style.COUIAlertDialog_Center)
                .setTitle(activity.getString(R.string.migrate_fail_dlg_title))
                .setMessage(activity.getString(R.string.migrate_fail_dlg_msg))
                .setNegativeButton(activity.getString(R.string.migrate_fail_dlg_btn_cancel_text),(dialog, which) -> {
                            activity.finish();
                })
                .setPositiveButton(activity.getString(R.string.migrate_fail_dlg_btn_do_not_restore_text), null)
                .show();
    }

    /**
     * The positive button of the normal tips dialog: the dialog is gone, and the editor that showed
     * it closes.
     */
    public static void normalTipsConfirm(DialogFactory factory, Activity activity, DialogInterface dialog, int which) {
        factory.mDialogType = TYPE_DIALOG_DEFAULT;
        // Finishing is limited to the rich-edit activity; any other activity stays open.
        if (activity instanceof NoteViewRichEditActivity) {
            activity.finish();
        }
    }

    /**
     * Single-button notice. Both the button and a cancel clear the type and finish the activity
     * when it is the rich-edit screen. Null title, message or button strings reach the builder
     * unchanged.
     */
    private Dialog getNormalTipsDialog(String title, String message, String button) {
        final Activity activity =  this.mHandler.reference.get();
        if (activity == null) {
            return null;
        }
        Dialog normalNoteDialog = new COUIAlertDialogBuilder(activity, R.attr.couiColorPrimary, R.style.COUIAlertDialog_Bottom)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, (dialog, which) -> {
                    mDialogType = TYPE_DIALOG_DEFAULT;
                    //无论点击任何键都finish activity
                    if (activity instanceof NoteViewRichEditActivity) {
                        activity.finish();
                    }
                })
                .show();
        // Attached to the dialog after show has returned; it still applies to every later cancel.
        normalNoteDialog.setOnCancelListener(dialog -> {
            mDialogType = TYPE_DIALOG_DEFAULT;
            //无论点击任何键都finish activity
            if (activity instanceof NoteViewRichEditActivity) {
                activity.finish();
            }
        });
        updateWindowLayoutParams(normalNoteDialog.getWindow());
        return normalNoteDialog;
    }

    /**
     * Prompt for leaving recording. Both buttons dismiss and report under
     * DIALOG_TYPE_SPEECH_CANCEL_CONFIRM without clearing mDialogType, and no cancel listener is
     * set. The local mDialog hides the field of the same name, and the field is not assigned here.
     */
    private Dialog showSpeechCancelDialog() {
        final Activity activity =  this.mHandler.reference.get();
        if (activity == null) {
            return null;
        }
        String title = activity.getString(R.string.speech_record_exit);
        String msg = activity.getString(R.string.speech_record_exit_dialog_content);
        AlertDialog mDialog = new COUIAlertDialogBuilder(activity, R.style.COUIAlertDialog_Bottom)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(activity.getString(R.string.speech_record_exit), (dialog, which) -> {
                    dialog.dismiss();
                    DialogOnClickListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onDialogClickPositive(DIALOG_TYPE_SPEECH_CANCEL_CONFIRM);
                    }
                })
                .setNegativeButton(activity.getString(R.string.speech_record_continue), (dialog, which) -> {
                    dialog.dismiss();
                    DialogOnClickListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onDialogClickNegative(DIALOG_TYPE_SPEECH_CANCEL_CONFIRM);
                    }
                })
                .show();
        // getButton only returns the button once the dialog has been created, which is why the
        // color is set after show().
        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                COUIContextUtil.getAttrColor(activity, R.attr.couiColorLabelTheme));
        return mDialog;
    }

    /**
     * To-do delete confirmation with the shared buttons and to-do wording. The dismiss listener
     * reports onDialogDismiss(type) on every close, including after a button press and when
     * showDialog dismisses it for another type.
     */
    private Dialog showToDoDeleteConfirmDialog(boolean isAll, int count, int type) {
        final Activity activity =  this.mHandler.reference.get();
        if (activity == null) {
            return null;
        }
        String deleteMessage = getDeleteButtonMessage(activity, isAll);
        COUIAlertDialogBuilder builder = getCOUIAlertDialogBuilder(activity, deleteMessage, type);
        builder.setOnCancelListener(dialog -> {
            mDialogType = TYPE_DIALOG_DEFAULT;
        });
        builder.setTitle(getTODODeleteTitle(activity, isAll, count));
        String deleteMessageTxt = getTodoDeleteMessage(activity, isAll,count);
        builder.setMessage(deleteMessageTxt);
        builder.setOnDismissListener(dialog -> {
            DialogOnClickListener listener = getDialogListener();
            if (listener != null) {
                listener.onDialogDismiss(type);
            }
        });
        return builder.show();
    }

    /**
     * Acts only while a permission or declaration dialog is showing. It dismisses mLastDialog and
     * forgets the security dialog; then, if the activity is still there, it replays the stored
     * type and extra 500 ms later on mHandler. For permission types shown through showDialog,
     * mLastDialog and mColorSecurityAlertDialog refer to the same dialog.
     */
    private void rebuildSecurityAlertDialog() {
        Dialog dialog = mColorSecurityAlertDialog;
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        DialogUtils.safeDismissDialog(mLastDialog);
        mColorSecurityAlertDialog = null;
        WeakHandler<Activity> weakReference = mHandler;
        if (weakReference == null || weakReference.reference.get() == null) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads mDialogType and mDialogExtra when the runnable runs, not when it was
                // posted, so a showDialog call in the meantime changes what is replayed.
                showDialog(mDialogType, mDialogExtra);
            }
        }, DELAY_CONFIG_CHANGE_RECREATE_DIALOG);
    }

    /**
     * @return the shown dialog, or null if the activity is not usable or the type shows no dialog.
     */
    @Nullable
    public Dialog showDialog(int type, Bundle bundle) {
        // Dismissal comes first, so the previous dialog closes even if the activity turns out to
        // be gone just below.
        safeDismissDialog(mLastDialog, type);
        final Activity activity = mHandler.reference.get();
        //在每一个对话框唤起之前必须判断activity是否可用
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showDialog: " + type);
        // Type and extra are recorded before dispatch, so a later rebuild can replay them even
        // when the builder returns null.
        mDialogType = type;
        mDialogExtra = bundle;
        // Each case stores its builder's result in mLastDialog, which is null when the activity is
        // gone. A type with no case leaves mLastDialog as it was, and that earlier dialog,
        // possibly just dismissed, is returned.
        switch (type) {
            case DIALOG_TYPE_ALERT_WINDOW_PERMISSION_REQUEST: {
                mLastDialog = initAlertWindowPermissionRequestDialog();
                break;
            }
            case TYPE_DIALOG_DELETE_VOICE_ATTACHMENT: {
                mLastDialog = showDeleteVoiceConfirmDialog(type);
                break;
            }
            case TYPE_DIALOG_DELETE_MARK: {
                // A missing bundle means not all, count 0 (single-item wording) and sync allowed;
                // a bundle with no "count" key also gives 0.
                mLastDialog = showDeleteConfirmDialog(bundle != null && bundle.getBoolean("isAll", false),
                        (bundle != null) ? bundle.getInt("count") : 0,
                        type,
                        bundle != null && bundle.getBoolean("isNotAllowSyncToCloud"));
                break;
            }
            case SHARE_LIMIT_DIALOG: {
                mLastDialog = getShareLimitDialog();
                break;
            }
            case DIALOG_SHARE_TYPE:
            case DIALOG_SHARE_TYPE_WITH_PICORDOODLE:
            case DIALOG_SHARE_TYPE_WITH_ONLY_PICTURE:
            case DIALOG_SHARE_TYPE_WITH_ONLY_PICORDOODLE:
            case DIALOG_SHARE_TYPE_SPEECH:{
                // The keys dialog_doc_export_tag and is_from_call_content_page default to false,
                // giving the two-item list with the link added.
                mLastDialog = getSelectShareTypeDialog(type,
                        bundle != null && bundle.getBoolean(
                                "dialog_doc_export_tag",
                                false),
                        bundle != null && bundle.getBoolean(
                                "is_from_call_content_page",
                                false));
                break;
            }
            case DIALOG_OS16_INSTALL_CALENDAR:
                mLastDialog = showInstallCalendarDialog(type);
                break;
            case DIALOG_SPACE_WARNNING: {
                mLastDialog = getSpaceWarningDialog();
                break;
            }
            case DIALOG_TYPE_NORMAL_TIPS: {
                // A null bundle gives an empty title and message and the OK string for the button.
                // A bundle lacking a key gives null for that key, including the button.
                final String title = bundle != null ? bundle.getString("title") : "";
                final String message = bundle != null ? bundle.getString("message") : "";
                final String button = bundle != null ? bundle.getString("button") : MyApplication.getAppContext().getString(R.string.ok);
                mLastDialog = getNormalTipsDialog(title, message, button);
                break;
            }
            case DIALOG_TYPE_RED_NOTE_MIGRATE_FAIL_TIPS: {
                mLastDialog = getRedNoteMigrateFailDialog();
                break;
            }
            case TYPE_DIALOG_TODO_DELETE_PAGE:{
                mLastDialog = showDeletePaintNotePageDialog(type);
                break;
            }
            case TYPE_DIALOG_TODO_DELETE:
                mLastDialog = showToDoDeleteConfirmDialog(bundle != null && bundle.getBoolean("isAll", false),
                        (bundle != null) ? bundle.getInt("count") : 0,
                        type);
                break;
            case DIALOG_TYPE_RECOVER_DELETED_NOTE:
                mLastDialog = initRecoverDeletedNoteDialog();
                break;
            case TYPE_DIALOG_RECOVER:
                mLastDialog = showRecoverDialog(bundle != null && bundle.getBoolean("isAll", false),
                        (bundle != null) ? bundle.getInt("count") : 0,
                        type);
                break;
            case TYPE_NOTIFICATION_APPLY:
                mLastDialog = applyNotificationDialog();
                break;
            case TYPE_SCHEDULE_ALARM_APPLY:
                mLastDialog = applyScheduleAlarmDialog(type);
                break;
            case TYPE_SCREEN_ON_APPLY:
            case TYPE_SCREEN_ON_APPLY_BY_SETTING:
            case TYPE_SCREEN_ON_APPLY_BY_FORCE:
                mLastDialog = applyScreenOnDialog(type);
                break;
            case TYPE_DIALOG_DELETE:{
                mLastDialog = showDeleteDialog(bundle != null && bundle.getBoolean("isAll", false),
                        (bundle != null) ? bundle.getInt("count") : 0,
                        type,bundle != null && bundle.getBoolean("isNotAllowSyncToCloud"));
                break;
            }
            case DIALOG_TYPE_SPEECH_CANCEL_CONFIRM:{
                mLastDialog = showSpeechCancelDialog();
                break;
            }
            case DIALOG_TYPE_INTERRUPT_GENERATE_SUMMARY: {
                mLastDialog = interruptSummaryGenerateDialog(type);
                break;
            }
            case DIALOG_TYPE_STOP_GENERATE_SUMMARY: {
                // Passes the constant, which equals type in this case.
                mLastDialog = finallyStopGenerateDialog(DIALOG_TYPE_STOP_GENERATE_SUMMARY);
                break;
            }
            case DIALOG_TYPE_COLLECTION_GUIDE:{
                mLastDialog = showCollectionGuideDialog();
                break;
            }
            case DIALOG_TYPE_START_CLOUD_DATA_MERGE:{
                mLastDialog = showCloudDataMergeDialog(type);
                break;
            }
            // All five stop triggers share finallyStopAiRewriteDialog, which passes the type
            // through to the listener.
            case DIALOG_TYPE_STOP_AI_REWRITE:
            case DIALOG_TYPE_STOP_AI_REWRITE_BY_BACKPRESS:
            case DIALOG_TYPE_STOP_AI_REWRITE_BY_CHANGENOTE:
            case DIALOG_TYPE_STOP_AI_REWRITE_BY_FULL_NOTE:
            case DIALOG_TYPE_AIKIT_BACK_OR_FULL:{
                mLastDialog = finallyStopAiRewriteDialog(type);
                break;
            }
            case DIALOG_TYPE_AI_REWRITE_ABANDON:{
                mLastDialog = abandonAiRewriteDialog(type);
                break;
            }
            default:
                break;
        }

        return mLastDialog;
    }

    /**
     * Voice attachment delete prompt, created and then shown. The neutral delete button reports
     * positive and cancel reports negative, both clearing the type. The dismiss listener reports
     * onDialogDismiss on every close, so each button press is followed by a dismiss callback.
     */
    private Dialog showDeleteVoiceConfirmDialog(int type) {
        final Activity activity =  this.mHandler.reference.get();
        NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "showDeleteVoiceConfirmDialog activity: " + activity);
        if (activity == null) {
            return null;
        }
        AlertDialog dialog = new COUIAlertDialogBuilder(activity, R.style.COUIAlertDialog_Bottom)
                .setTitle(R.string.speech_confirm_delete_dialog_message)
                .setNeutralButton(R.string.delete_button, (dialog1, which) -> {
                    DialogOnClickListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onDialogClickPositive(type);
                    }
                    mDialogType = TYPE_DIALOG_DEFAULT;
                })
                .setWindowGravity(AlertDialogHelper.INSTANCE.getBottomAlertDialogWindowGravity(activity))
                .setWindowAnimStyle(AlertDialogHelper.INSTANCE.getBottomAlertDialogWindowAnimStyle(activity))
                .setOnDismissListener(dialog12 -> {
                    DialogOnClickListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onDialogDismiss(type);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog15, which) -> {
                    DialogOnClickListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onDialogClickNegative(type);
                    }
                    mDialogType = TYPE_DIALOG_DEFAULT;
                })
                .setOnCancelListener(dialog1 -> {
                    mDialogType = TYPE_DIALOG_DEFAULT;
                })
                .create();
        dialog.show();
        return dialog;
    }

    public void safeDismissDialog(Dialog dialog, int currentType) {
        // The switch is on the type about to be shown, not on the dialog's own type, so opening a
        // listed type leaves whatever was up before on screen. TYPE_SCREEN_ON_APPLY_BY_SETTING is
        // not listed and takes the dismissing path.
        switch (currentType) {
            // permission dialogs are kept showing
            case DIALOG_TYPE_ALERT_WINDOW_PERMISSION_REQUEST:
            case TYPE_NOTIFICATION_APPLY:
            case TYPE_SCHEDULE_ALARM_APPLY:
            case TYPE_SCREEN_ON_APPLY:
            case TYPE_SCREEN_ON_APPLY_BY_FORCE:
                break;
            default:
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    // Any exception from isShowing or dismiss is logged at debug level and
                    // swallowed, so the caller carries on.
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, " " + e.getMessage());
                }
        }
    }

    /**
     * Network-use declaration that callers show directly; showDialog has no case for it, so it
     * sets neither mDialogType nor mLastDialog. It only replaces mColorSecurityAlertDialog,
     * dismissing a showing one first. A type of 1 selects the sync wording, and any other value
     * the skin wording.
     */
    public Dialog checkDeclareRequestDialog(int type){
        final Activity activity =  this.mHandler.reference.get();
        if (activity == null) {
            return null;
        }
        if ( null != mColorSecurityAlertDialog && mColorSecurityAlertDialog.isShowing() ) {
            mColorSecurityAlertDialog.dismiss();
        }
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(activity,R.style.COUIAlertDialog_Center);
        builder.setTitle(activity.getResources().getString(R.string.network_permission_dialog_title));
        if (type == GET_NETWORK_FOR_SYNC) {
            builder.setMessage(activity.getResources().getString(R.string.network_permission_dialog_sync));
        } else {
            builder.setMessage(activity.getResources().getString(R.string.network_permission_dialog_skin));
        }
        builder.setPositiveButton(activity.getString(R.string.network_permission_dialog_agree),
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SkinManager.INSTANCE.downSkinList();
                        DialogOnClickListener listener = getDialogListener();
                        if (listener != null) {
                            listener.onDialogClickPositive(DIALOG_TYPE_DECLARE_ALERT_WINDOW_PERMISSION_REQUEST);
                        }
                        mDialogType = TYPE_DIALOG_DEFAULT;
                    }
                }
        );
        builder.setNegativeButton(activity.getString(R.string.reject),
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DialogOnClickListener listener = getDialogListener();
                        if (listener != null) {
                            listener.onDialogClickNegative(DIALOG_TYPE_DECLARE_ALERT_WINDOW_PERMISSION_REQUEST);
                        }
                        mDialogType = TYPE_DIALOG_DEFAULT;
                    }
                }
        );
        // Every key event, down or up, dismisses and is consumed, so the back key or any other key
        // closes the dialog without reporting to the listener.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.dismiss();
                mDialogType = TYPE_DIALOG_DEFAULT;
                return true;
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mDialogType = TYPE_DIALOG_DEFAULT;
            }
        });
        mColorSecurityAlertDialog = builder.show();
        // Touching outside cancels the dialog, which runs the cancel listener and clears the type.
        mColorSecurityAlertDialog.setCanceledOnTouchOutside(true);
        return mColorSecurityAlertDialog;
    }

    /**
     * Alert-window permission request shown through showDialog, so its result lands in both
     * mLastDialog and mColorSecurityAlertDialog, and a showing one is dismissed first. Bottom
     * gravity applies only outside export builds in compact or medium windows; otherwise the
     * centered style stands.
     */
    private Dialog initAlertWindowPermissionRequestDialog() {
        final Activity activity = mHandler.reference.get();
        if (activity == null) {
            return null;
        }
        if (null != mColorSecurityAlertDialog && mColorSecurityAlertDialog.isShowing()) {
            mColorSecurityAlertDialog.dismiss();
        }
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(activity,R.style.COUIAlertDialog_Center);
        builder.setTitle(R.string.permission_alert_window_dialog_title);
        builder.setMessage(activity.getString(R.string.permission_alert_window_dialog_clock_content));
        if (!ConfigUtils.INSTANCE.isExport() && ( ResponsiveUiHelper2.isCompactWindow(activity, null) ||
                ResponsiveUiHelper2.isMediumWindow(activity) ) ) {
            builder.setWindowGravity(AlertDialogHelper.INSTANCE.getBottomAlertDialogWindowGravity(activity));
        }

        builder.setPositiveButton(activity.getString(R.string.setting),
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DialogOnClickListener listener = getDialogListener();
                        if (listener != null) {
                            listener.onDialogClickPositive(DIALOG_TYPE_ALERT_WINDOW_PERMISSION_REQUEST);
                        }
                        mDialogType = TYPE_DIALOG_DEFAULT;
                    }
                }
        );
        builder.setNegativeButton(activity.getString(R.string.cancel),
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DialogOnClickListener listener = getDialogListener();
                        if (listener != null) {
                            listener.onDialogClickNegative(DIALOG_TYPE_ALERT_WINDOW_PERMISSION_REQUEST);
                        }
                        mDialogType = TYPE_DIALOG_DEFAULT;
                    }
                }
        );
        // Only the back key's release is handled. It dismisses and reports negative, then returns
        // false so the event is not consumed. Other keys and the back press itself fall through to
        // default handling.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.dismiss();
                    DialogOnClickListener listener = getDialogListener();
                    if (listener != null) {
                       listener.onDialogClickNegative(DIALOG_TYPE_ALERT_WINDOW_PERMISSION_REQUEST);
                    }
                    return false;
                }
                return false;
            }
        });
        // A cancel reports negative and clears the type. The key path above reports negative but
        // leaves the type unchanged.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DialogOnClickListener listener = getDialogListener();
                if (listener != null) {
                    listener.onDialogClickNegative(DIALOG_TYPE_ALERT_WINDOW_PERMISSION_REQUEST);
                }
                mDialogType = TYPE_DIALOG_DEFAULT;
            }
        });
        mColorSecurityAlertDialog = builder.show();
        return mColorSecurityAlertDialog;
    }

    /**
     * Notification permission request. It first clears CloudKitCardController.isNotifyIgnored,
     * then picks its wording by ConfigUtils.isToDoDeprecated. Only the settings button reports a
     * click. The dismiss listener reports onDialogDismiss(TYPE_NOTIFICATION_APPLY) on every close,
     * so a settings press yields a positive callback and then a dismiss callback.
     */
    public Dialog applyNotificationDialog(){
        final Activity activity =  this.mHandler.reference.get();
        if (activity == null) {
            return null;
        }
        CloudKitCardController.isNotifyIgnored = false;
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(activity,R.style.COUIAlertDialog_Center);
        Resources resources = activity.getResources();
        builder.setTitle(resources.getString(R.string.notification_permission_dialog_title));
        if (ConfigUtils.isToDoDeprecated()) {
            builder.setMessage(resources.getString(R.string.dialog_open_permission_notification_content_above_OS16));
        } else {
            builder.setMessage(resources.getString(R.string.dialog_open_permission_notification_content));

        }
        if (!ConfigUtils.INSTANCE.isExport() && ( ResponsiveUiHelper2.isCompactWindow(activity, null) ||
                ResponsiveUiHelper2.isMediumWindow(activity) ) ) {
            builder.setWindowGravity(AlertDialogHelper.INSTANCE.getBottomAlertDialogWindowGravity(activity));
        }
        builder.setPositiveButton(activity.getString(R.string.setting), (dialog, which) -> {
            dialog.dismiss();
            DialogOnClickListener listener = getDialogListener();
            if (listener != null) {
                listener.onDialogClickPositive(TYPE_NOTIFICATION_APPLY);
            }
            mDialogType = TYPE_DIALOG_DEFAULT;
        });
        // Only dismisses. Dismissal does not run the cancel listener, so after this button or a
        // key press mDialogType keeps 102.
        builder.setNegativeButton(activity.getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        // Any key event, down or up, dismisses and is consumed.
        builder.setOnKeyListener((dialog, keyCode, event) -> {
            dialog.dismiss();
            return true;
        });
        builder.setOnCancelListener(dialog -> {
            mDialogType = TYPE_DIALOG_DEFAULT;
        });
        builder.setOnDismissListener(dialog -> {
            DialogOnClickListener listener = getDialogListener();
            if (listener != null) {
                listener.onDialogDismiss(TYPE_NOTIFICATION_APPLY);
            }
        });
        mColorSecurityAlertDialog = builder.show();
        mColorSecurityAlertDialog.setCanceledOnTouchOutside(true);
        return mColorSecurityAlertDialog;
    }

    /**
     * Same flow as the notification request for the schedule alarm permission. It clears
     * CloudKitCardController.isAlarmIgnored first and reports with the type it received.
     */
    public Dialog applyScheduleAlarmDialog(int type){
        final Activity activity =  this.mHandler.reference.get();
        if (activity == null) {
            return null;
        }
        CloudKitCardController.isAlarmIgnored = false;
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(activity,R.style.COUIAlertDialog_Center);
        Resources resources = activity.getResources();
        builder.setTitle(resources.getString(R.string.schedule_alam_permission_dialog_title));
        if (ConfigUtils.isToDoDeprecated()) {
            builder.setMessage(resources.getString(R.string.schedule_alarm_permission_dialog_msg_above_OS16));
        } else {
            builder.setMessage(resources.getString(R.string.schedule_alarm_permission_dialog_msg));

        }

        if (!ConfigUtils.INSTANCE.isExport() && ( ResponsiveUiHelper2.isCompactWindow(activity, null) ||
                ResponsiveUiHelper2.isMediumWindow(activity) ) ) {
            builder.setWindowGravity(AlertDialogHelper.INSTANCE.getBottomAlertDialogWindowGravity(activity));
        }
        builder.setPositiveButton(activity.getString(R.string.setting), (dialog, which) -> {
            dialog.dismiss();
            DialogOnClickListener listener = getDialogListener();
            if (listener != null) {
                listener.onDialogClickPositive(type);
            }
            mDialogType = TYPE_DIALOG_DEFAULT;
        });
        builder.setNegativeButton(activity.getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        builder.setOnKeyListener((dialog, keyCode, event) -> {
            dialog.dismiss();
            return true;
        });
        builder.setOnCancelListener(dialog -> {
            mDialogType = TYPE_DIALOG_DEFAULT;
        });
        builder.setOnDismissListener(dialog -> {
            DialogOnClickListener listener = getDialogListener();
            if (listener != null) {
                listener.onDialogDismiss(type);
            }
        });
        mColorSecurityAlertDialog = builder.show();
        mColorSecurityAlertDialog.setCanceledOnTouchOutside(true);
        return mColorSecurityAlertDialog;
    }

    /**
     * Screen-on permission request for the three screen-on types. Unlike the notification and
     * alarm requests, its cancel button reports negative and clears the type. It clears
     * CloudKitCardController.isScreenOnIgnored before building.
     */
    public Dialog applyScreenOnDialog(int type) {
        Logger2 f1 = NoteLoggers.untitledLogger;
        f1.log(Log.DEBUG, TAG, "applyScreenOnDialog  type " + type);
        final Activity activity =  this.mHandler.reference.get();
        if (activity == null) {
            return null;
        }
        CloudKitCardController.isScreenOnIgnored = false;
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(activity,R.style.COUIAlertDialog_Center);
        builder.setTitle(activity.getResources().getString(R.string.dialog_screen_on_msg));
        // The by-setting type is tested before the deprecation check, so type 105 always gets the
        // by-setting message.
        if (TYPE_SCREEN_ON_APPLY_BY_SETTING == type) {
            builder.setMessage(activity.getResources().getString(R.string.screen_on_permission_dialog_msg_by_setting__new));
        } else if (ConfigUtils.isToDoDeprecated()) {
            builder.setMessage(activity.getResources().getString(R.string.dialog_screen_on_content_above_OS16));
        } else {
            builder.setMessage(activity.getResources().getString(R.string.dialog_screen_on_content));
        }

        if (!ConfigUtils.INSTANCE.isExport() && ( ResponsiveUiHelper2.isCompactWindow(activity, null) ||
                ResponsiveUiHelper2.isMediumWindow(activity) ) ) {
            builder.setWindowGravity(AlertDialogHelper.INSTANCE.getBottomAlertDialogWindowGravity(activity));
        }
        builder.setPositiveButton(activity.getString(R.string.setting),(dialog, which) -> {
            dialog.dismiss();
            DialogOnClickListener listener = getDialogListener();
            if (listener != null) {
                listener.onDialogClickPositive(type);
            }
            mDialogType = TYPE_DIALOG_DEFAULT;
        });
        builder.setNegativeButton(activity.getString(R.string.cancel),(dialog, which) -> {
            dialog.dismiss();
            DialogOnClickListener listener = getDialogListener();
            if (listener != null) {
                listener.onDialogClickNegative(type);
            }
            mDialogType = TYPE_DIALOG_DEFAULT;
        });
        builder.setOnKeyListener((dialog, keyCode, event) -> {
            dialog.dismiss();
            return true;
        });
        builder.setOnCancelListener(dialog -> {
            mDialogType = TYPE_DIALOG_DEFAULT;
        });
        builder.setOnDismissListener(dialog -> {
            DialogOnClickListener listener = getDialogListener();
            if (listener != null) {
                listener.onDialogDismiss(type);
            }
        });
        mColorSecurityAlertDialog = builder.show();
        mColorSecurityAlertDialog.setCanceledOnTouchOutside(true);
        return mColorSecurityAlertDialog;
    }

    /**
     * Dismisses both tracked dialogs but keeps the security reference and leaves any posted replay
     * pending; handlerRemoveCallbacksAndMessages removes those.
     */
    public void onDestory(){
        if (mLastDialog != null) {
            DialogUtils.safeDismissDialog(mLastDialog);
            mLastDialog = null;
        }
        DialogUtils.safeDismissDialog(mColorSecurityAlertDialog);
    }

    public int getDialogType() {
        return mDialogType;
    }

    @Nullable
    public Dialog getLastDialog() {
        return mLastDialog;
    }

    public Bundle getDialogExtra() {
        return this.mDialogExtra;
    }

    /**
     * False when the handler or its activity reference is null, or when the activity is finishing
     * or destroyed; showDialog applies the same test before showing.
     */
    public boolean isActivityValid() {
        Activity activity;
        if (this.mHandler == null || this.mHandler.reference.get() == null) {
            return false;
        }
        boolean isActivityValid = true;
        activity = this.mHandler.reference.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            isActivityValid = false;
        }
        return isActivityValid;
    }

    /**
     * Compares the current width and multi-window state with the stored ones and then stores the
     * new values. A change of multi-window state removes the dialog, and a width change rebuilds
     * it. The config argument is not read.
     */
    public void onConfigurationChanged(Configuration config) {
        Activity activity = this.mHandler.reference.get();
        if (activity == null) {
            return;
        }
        boolean isInMultiWindowMode = activity.isInMultiWindowMode();
        int screenWidth = getScreenWidth();
        Logger2 f1 = NoteLoggers.notesLogger;
        StringBuilder b1 = new StringBuilder("onConfigurationChanged mScreenWidth=");
        b1.append(this.mScreenWidth);
        b1.append(" screenWidth=");
        b1.append(screenWidth);
        b1.append(" mIsInMultiWindowMode=");
        b1.append(this.mIsInMultiWindowMode);
        b1.append(" isInMultiWindowMode=");
        b1.append(isInMultiWindowMode);
        f1.log(Log.DEBUG, TAG, b1.toString());
        boolean shouldRemoveDialog = this.mIsInMultiWindowMode != isInMultiWindowMode;
        this.mIsInMultiWindowMode = isInMultiWindowMode;
        boolean shouldRebuildDialog = screenWidth != this.mScreenWidth;
        this.mScreenWidth = screenWidth;
        f1.log(Log.DEBUG, TAG, "onConfigurationChanged shouldRemoveDialog=" + shouldRemoveDialog + " shouldRebuildDialog=" + shouldRebuildDialog);
        // Captured before rebuildSecurityAlertDialog can null the field, so the generic rebuild
        // below is skipped whenever a security dialog existed on entry.
        boolean hadSecurityDialog = mColorSecurityAlertDialog != null;
        // Example: the width goes from 1080 to 2340 while a delete dialog (type 16) is open and no
        // security dialog exists. Rebuild is true, remove is false and hadSecurityDialog is false,
        // so the else branch below dismisses the dialog and runs showDialog(16, extra) 500 ms
        // later.
        if (shouldRebuildDialog && mDialogType != TYPE_DIALOG_DEFAULT) {
            rebuildSecurityAlertDialog();
        }
        if (shouldRemoveDialog) {
            // While a security dialog is still referenced nothing is removed. If
            // rebuildSecurityAlertDialog just ran, it has nulled the field, so the last dialog is
            // dismissed and forgotten here while its delayed replay is still pending.
            if (mColorSecurityAlertDialog == null) {
                DialogUtils.safeDismissDialog(mLastDialog);
                mLastDialog = null;
            }
        } else if (shouldRebuildDialog && mDialogType != TYPE_DIALOG_DEFAULT && !hadSecurityDialog) {
            DialogUtils.safeDismissDialog(mLastDialog);
            if (mHandler != null && mHandler.reference.get() != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(mDialogType, mDialogExtra);
                    }
                }, DELAY_CONFIG_CHANGE_RECREATE_DIALOG);
            }
        }
    }

    /**
     * Width in pixels from the default display's metrics, or 0 when the activity is gone. It is
     * only compared with an earlier reading.
     */
    private int getScreenWidth() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        Activity activity = mHandler.reference.get();
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            return outMetrics.widthPixels;
        }
        return 0;
    }

    /**
     * Recover-first prompt in the default builder style. Its cancel button only clears the type,
     * and recover reports positive under DIALOG_TYPE_RECOVER_DELETED_NOTE and clears it. The
     * height is set to WRAP_CONTENT after show.
     */
    private Dialog initRecoverDeletedNoteDialog() {
        final Activity activity = mHandler.reference.get();
        if (activity == null) {
            return null;
        }

        Dialog dialog =
                new COUIAlertDialogBuilder(activity)
                        .setTitle(R.string.memo_recover_note_first)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDialogType = TYPE_DIALOG_DEFAULT;
                            }
                        })
                        .setPositiveButton(R.string.recover, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DialogOnClickListener listener = getDialogListener();
                                if (listener != null) {
                                    listener.onDialogClickPositive(
                                            DialogFactory.DIALOG_TYPE_RECOVER_DELETED_NOTE);
                                }
                                mDialogType = TYPE_DIALOG_DEFAULT;
                            }
                        }).show();

        dialog.setOnCancelListener(
                dialog1 -> {
                    mDialogType = TYPE_DIALOG_DEFAULT;
                });
        updateWindowLayoutParams(dialog.getWindow());
        return dialog;
    }

    /**
     * Recover confirmation for TYPE_DIALOG_RECOVER. Recover reports positive and cancel reports
     * negative, both clearing the type.
     */
    private Dialog showRecoverDialog(boolean isAll, int count, final int type) {
        final Activity activity =  this.mHandler.reference.get();
        if (activity == null) {
            return null;
        }

        // Example: isAll false with count 2 gives the multiple-note plural formatted with 2, and
        // count 0 or 1 gives the single-note title.
        String title = isAll ? activity.getString(R.string.title_recover_all_note)
                : count <= 1 ? activity.getString(R.string.title_recover_one_note)
                : activity.getResources().getQuantityString(R.plurals.title_recover_multiple_note, count, count);
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(activity, R.style.COUIAlertDialog_Bottom);
        builder.setTitle(title)
                .setPositiveButton(R.string.recover, (dialog, which) -> {
                    DialogOnClickListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onDialogClickPositive(type);
                    }
                    mDialogType = TYPE_DIALOG_DEFAULT;
                }).setWindowGravity(AlertDialogHelper.INSTANCE.getBottomAlertDialogWindowGravity(activity))
                .setWindowAnimStyle(AlertDialogHelper.INSTANCE.getBottomAlertDialogWindowAnimStyle(activity))
                .setNegativeButton(android.R.string.cancel, (dialog15, which) -> {
                    DialogOnClickListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onDialogClickNegative(type);
                    }
                    mDialogType = TYPE_DIALOG_DEFAULT;
                });
        builder.setOnCancelListener(dialog -> {
            mDialogType = TYPE_DIALOG_DEFAULT;
        });
        return builder.show();
    }
    /**
     * Receives every result, keyed by the type constants. onDialogClickButton carries the tapped
     * item index from the share sheets, which only has meaning with the item order of the branch
     * that built them.
     */
    public interface DialogOnClickListener {

        void onDialogClickNegative(int type);

        void onDialogClickPositive(int type);

        void onDialogClickButton(int type, int which);

        void onDialogDismiss(int type);
    }

    /**
     * A Handler bound to the current thread's Looper, plus a weak reference. The factory uses it
     * both to post delayed rebuilds and, for the listener, only as a weak holder.
     */
    public static final class WeakHandler<T> extends Handler {
        public final WeakReference<T> reference;

        public WeakHandler(T reference) {
            this.reference = new WeakReference<T>(reference);
        }
    }

    /**
     * Removes every pending runnable on mHandler (a null token matches all) and clears the
     * rebuilding flag. It forgets the last dialog, the listener and the security dialog without
     * dismissing them. Dialogs still open then find no listener, except the page-delete dialog,
     * which captured its own.
     */
    public void handlerRemoveCallbacksAndMessages() {
        if (null != mHandler){
            mHandler.removeCallbacksAndMessages(null);
            mDialogRebuilding = false;
        }
        mLastDialog = null;
        mListener = null;
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handlerRemoveCallbacksAndMessages");
        mColorSecurityAlertDialog = null;
    }

    /**
     * Installs the new listener only when none is held or the held one was collected; a live
     * listener is kept and the argument is ignored. A null argument wraps null, which reads the
     * same as no listener.
     */
    public void updateListener(@Nullable DialogOnClickListener listener) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateListener");
        if (getDialogListener() == null){
            mListener = new WeakHandler<>(listener);
        }
    }

    /**
     * Shared button set for the delete-mark and to-do delete confirmations. The neutral delete
     * button reports positive, vibrates when a listener took the click, and clears the type;
     * cancel reports negative and clears it. Title, message and cancel listener are left to the
     * caller.
     */
    private COUIAlertDialogBuilder getCOUIAlertDialogBuilder(Activity activity,
                                                             String msgDelete,
                                                             final int type) {
        COUIAlertDialogBuilder dialog = new COUIAlertDialogBuilder(activity,
                R.style.COUIAlertDialog_Bottom)
                .setNeutralButton(msgDelete, (dialog1, which) -> {
                    DialogFactory.DialogOnClickListener listener =
                            getDialogListener();
                    if (listener != null) {
                        listener.onDialogClickPositive(
                                type);
                        VibrateHelperKt.startDeleteVibrateForJava(activity);
                    }
                    mDialogType = TYPE_DIALOG_DEFAULT;
                });
        dialog.setWindowGravity(
                AlertDialogHelper.INSTANCE.getBottomAlertDialogWindowGravity(
                        activity))
                .setWindowAnimStyle(AlertDialogHelper.INSTANCE.getBottomAlertDialogWindowAnimStyle(
                        activity));
        dialog.setNegativeButton(android.R.string.cancel, (dialog1, which) -> {
            DialogFactory.DialogOnClickListener listener = getDialogListener();
            if (listener != null) {
                listener.onDialogClickNegative(type);
            }
            mDialogType = TYPE_DIALOG_DEFAULT;
        });
        return dialog;
    }

    /**
     * Replays a dialog. With createDialog true, the given type and extra replace the stored ones
     * and a dialog is shown whatever is on screen. With false, the stored ones are replayed only
     * while the last dialog is showing. Delayed mode dismisses first and shows 500 ms later, with
     * mDialogRebuilding true in between; immediate mode relies on the dismissal inside showDialog.
     */
    public void rebuildAlertDialog(boolean createDialog, int dialogType, Bundle dialogExtra, boolean postDelayed) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "rebuildAlertDialog createDialog: " + createDialog + "  dialogType: " + dialogType + "  dialogExtra: " + dialogExtra+ "  postDelayed:"+postDelayed);
        if (createDialog) {
            this.mDialogType = dialogType;
            this.mDialogExtra = dialogExtra;
        }
        // && binds tighter than ||, so this reads as (last dialog non-null and showing) ||
        // createDialog.
        if (this.mLastDialog != null && this.mLastDialog.isShowing() ||
                createDialog) {
            if (mHandler == null || mHandler.reference.get() == null) {
                return;
            }
            if (postDelayed) {
                DialogUtils.safeDismissDialog(this.mLastDialog);
                mDialogRebuilding = true;
                int delayMillis = 500;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(mDialogType, mDialogExtra);
                        // Cleared after showDialog returns, even when it showed nothing.
                        mDialogRebuilding = false;
                    }
                }, delayMillis);
            } else {
                showDialog(this.mDialogType, this.mDialogExtra);
            }
        }
    }

    /**
     * Sends the JOIN_EDIT action through LocalBroadcastManager, so only receivers registered in
     * this process hear it, then records a click statistic.
     */
    private void sendJoinIntent() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "sendJoinIntent");
        Intent localIntent = new Intent(JOIN_EDIT);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(localIntent);
        StatisticsUtils.addClickEditUnSupportNotePoint();
    }

    /** A dialog of this factory is cancelled: no dialog is tracked any more (the delete, to-do delete and share dialogs). */
    public static void onDialogCancel(DialogFactory factory, DialogInterface dialog) {
        // Clears the type only; no listener is told.
        factory.mDialogType = TYPE_DIALOG_DEFAULT;
    }

    /** The share dialog's cancel button: no dialog is tracked any more and the cancel is counted. */
    public static void onShareCancelClick(int which, DialogInterface dialog, DialogFactory factory) {
        // The which and dialog arguments are not read.
        factory.mDialogType = TYPE_DIALOG_DEFAULT;
        StatisticsUtils.setEventNoteShareCancel();
    }

    /** The network-use declaration's key handler: any key closes it and is consumed. */
    public static boolean checkDeclareRequestKey(DialogFactory factory, DialogInterface dialog, int keyCode, KeyEvent event) {
        dialog.dismiss();
        factory.mDialogType = TYPE_DIALOG_DEFAULT;
        // Returns true for every key, so no key reaches the dialog's default handling.
        return true;
    }

    /*
     * The listeners of the dialogs above, in the named form that the dialog listener classes of
     * this package (DialogCancelListener, DialogClickIndexRouter, DialogKeyListener, ...) call.
     */

    /** A cancelled dialog that tracks its type (cloud data merge, install calendar, stop AI rewrite or generation, abandon AI rewrite, screen-on): no dialog is tracked any more. */
    private static void resetDialogType(DialogFactory factory) {
        // Sets the type to 0, the same value the inline cancel listeners store.
        factory.mDialogType = TYPE_DIALOG_DEFAULT;
    }

    /**
     * Only clears the type; no listener callback is made, unlike the inline dismiss listener of
     * the AI-rewrite dialog.
     */
    public static void abandonAiRewriteDismiss(DialogFactory factory, DialogInterface dialog) {
        resetDialogType(factory);
    }

    public static void applyScreenOnDismiss(DialogFactory factory, DialogInterface dialog) {
        resetDialogType(factory);
    }

    public static void finallyStopGenerateDismiss(DialogFactory factory, DialogInterface dialog) {
        resetDialogType(factory);
    }

    public static void installCalendarDismiss(DialogFactory factory, DialogInterface dialog) {
        resetDialogType(factory);
    }

    public static void finallyStopAiRewriteDismiss(DialogFactory factory, DialogInterface dialog) {
        resetDialogType(factory);
    }

    public static void cloudDataMergeDismiss(DialogFactory factory, DialogInterface dialog) {
        resetDialogType(factory);
    }

    /** A positive (or neutral confirm) button: the listener is told, then no dialog is tracked. */
    private static void notifyPositive(DialogFactory factory, int type) {
        // Looked up at call time, so a collected or cleared listener means the report is skipped
        // while the type is still cleared.
        DialogOnClickListener listener = factory.getDialogListener();
        if (listener != null) {
            listener.onDialogClickPositive(type);
        }
        resetDialogType(factory);
    }

    /** A negative button: the listener is told, then no dialog is tracked. */
    private static void notifyNegative(DialogFactory factory, int type) {
        DialogOnClickListener listener = factory.getDialogListener();
        if (listener != null) {
            listener.onDialogClickNegative(type);
        }
        resetDialogType(factory);
    }

    /** A dismiss listener: the listener is told; the type stays as it is. */
    private static void notifyDismiss(DialogFactory factory, int type) {
        DialogOnClickListener listener = factory.getDialogListener();
        if (listener != null) {
            listener.onDialogDismiss(type);
        }
    }

    /**
     * Reports positive with the type received and clears it; dialog and which are not read.
     */
    public static void finallyStopAiRewriteConfirm(DialogFactory factory, int type, DialogInterface dialog, int which) {
        notifyPositive(factory, type);
    }

    /**
     * Reports negative with the type received and clears it.
     */
    public static void finallyStopAiRewriteCancel(DialogFactory factory, int type, DialogInterface dialog, int which) {
        notifyNegative(factory, type);
    }

    /**
     * Same report and reset as the neutral open button of showCloudDataMergeDialog.
     */
    public static void cloudDataMergeConfirm(DialogFactory factory, int type, DialogInterface dialog, int which) {
        notifyPositive(factory, type);
    }

    public static void cloudDataMergeNegative(DialogFactory factory, int type, DialogInterface dialog, int which) {
        notifyNegative(factory, type);
    }

    /** The notification request's cancel button only dismisses; its dismiss listener tells the listener. */
    public static void applyNotificationClose(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /** The schedule-alarm request's cancel button only dismisses, like the notification request's. */
    public static void applyScheduleAlarmClose(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Dismisses before reporting, in the same order as the inline settings button.
     */
    public static void applyNotificationConfirm(int which, DialogInterface dialog, DialogFactory factory) {
        dialog.dismiss();
        notifyPositive(factory, TYPE_NOTIFICATION_APPLY);
    }

    public static void applyNotificationDismissCallback(DialogFactory factory, DialogInterface dialog) {
        // Reports the dismiss without changing the type, as the inline dismiss listener does.
        notifyDismiss(factory, TYPE_NOTIFICATION_APPLY);
    }

    public static void applyScheduleAlarmDismissCallback(int type, DialogInterface dialog, DialogFactory factory) {
        notifyDismiss(factory, type);
    }

    public static void toDoDeleteDismissCallback(int type, DialogInterface dialog, DialogFactory factory) {
        notifyDismiss(factory, type);
    }

    public static void applyScreenOnDismissCallback(int type, DialogInterface dialog, DialogFactory factory) {
        notifyDismiss(factory, type);
    }

    /** The permission requests (notification, schedule alarm, screen-on): any key dismisses and is consumed. */
    public static boolean applyNotificationKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        dialog.dismiss();
        return true;
    }

    public static boolean applyScheduleAlarmKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        dialog.dismiss();
        return true;
    }

    public static boolean applyScreenOnKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        dialog.dismiss();
        return true;
    }

    /** The speech-cancel buttons dismiss and tell the listener; they do not reset the type. */
    public static void speechCancelConfirm(int which, DialogInterface dialog, DialogFactory factory) {
        dialog.dismiss();
        DialogOnClickListener listener = factory.getDialogListener();
        if (listener != null) {
            // The type reported is fixed whatever which is.
            listener.onDialogClickPositive(DIALOG_TYPE_SPEECH_CANCEL_CONFIRM);
        }
    }

    public static void speechCancelNegative(int which, DialogInterface dialog, DialogFactory factory) {
        dialog.dismiss();
        DialogOnClickListener listener = factory.getDialogListener();
        if (listener != null) {
            listener.onDialogClickNegative(DIALOG_TYPE_SPEECH_CANCEL_CONFIRM);
        }
    }

    /** The network-use declaration's agree button: the skin list is requested before the listener is told. */
    public static void checkDeclareRequestConfirm(int which, DialogInterface dialog, DialogFactory factory) {
        dialog.dismiss();
        SkinManager.INSTANCE.downSkinList();
        notifyPositive(factory, DIALOG_TYPE_DECLARE_ALERT_WINDOW_PERMISSION_REQUEST);
    }

    public static void checkDeclareRequestNegative(int which, DialogInterface dialog, DialogFactory factory) {
        dialog.dismiss();
        notifyNegative(factory, DIALOG_TYPE_DECLARE_ALERT_WINDOW_PERMISSION_REQUEST);
    }

    /**
     * Same steps as the inline settings button of initAlertWindowPermissionRequestDialog: dismiss,
     * report positive, clear the type.
     */
    public static void alertWindowPermissionConfirm(int which, DialogInterface dialog, DialogFactory factory) {
        dialog.dismiss();
        notifyPositive(factory, DIALOG_TYPE_ALERT_WINDOW_PERMISSION_REQUEST);
    }

    public static void alertWindowPermissionNegative(int which, DialogInterface dialog, DialogFactory factory) {
        // Same steps as that dialog's inline cancel button: dismiss, report negative, clear the
        // type.
        dialog.dismiss();
        notifyNegative(factory, DIALOG_TYPE_ALERT_WINDOW_PERMISSION_REQUEST);
    }

    /** The share dialogs' cancel buttons, as onShareCancelClick. */
    public static void selectShareTypeDismissPlain(int which, DialogInterface dialog, DialogFactory factory) {
        // Clears the type and counts the share cancel through onShareCancelClick.
        onShareCancelClick(which, dialog, factory);
    }

    public static void selectShareTypeCancelPlain2(int which, DialogInterface dialog, DialogFactory factory) {
        onShareCancelClick(which, dialog, factory);
    }
}
