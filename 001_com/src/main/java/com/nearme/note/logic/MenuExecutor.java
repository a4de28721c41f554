/*
 * Runs the note-list menu actions (move to recycle bin, mark-delete, pin and unpin, move between
 * folders, recover, clean database) for a map of selected guids to note types. startMenuAction
 * optionally shows a progress dialog on the main thread, then hands the work to the AppExecutors
 * single thread, where the selection is split into text and paint guid sets and passed to the
 * repositories. Data-changing paths notify cloud sync and search through sendNoteChangeBroadcast,
 * then switch back to the main thread to dismiss the dialog and call the ExecutorProgressListener.
 * The dialog field is the only mutable state shared between the starting call and the completion
 * callbacks.
 */
package com.nearme.note.logic;

import com.nearme.note.activity.edit.TaskRunnable;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.nearme.note.activity.richlist.RichNoteItem;
import com.nearme.note.appwidget.WidgetUtils;
import com.nearme.note.cardwidget.provider.NoteCardWidgetProvider;
import com.nearme.note.common.feedbacklog.FeedbackLog;
import com.nearme.note.db.AppDatabase;
import com.nearme.note.db.NoteInfoDBUtil;
import com.nearme.note.db.PresetNoteUtils;
import com.nearme.note.db.entities.Note;
import com.nearme.note.model.NoteAndPaintRepository;
import com.nearme.note.model.PaintNoteRepository;
import com.nearme.note.model.RichNoteRepository;
import com.nearme.note.util.AlarmUtils;
import com.nearme.note.util.AppExecutors;
import com.nearme.note.util.CardRefreshUtilsKt;
import com.nearme.note.util.CloudSyncTrigger;
import com.nearme.note.util.ConfigUtils;
import com.nearme.note.util.DeleteSoundUtils;
import com.nearme.note.util.DialogUtils;
import com.nearme.note.util.ExtensionsKt;
import com.nearme.note.util.NoteSearchManagerWrapper;
import com.nearme.note.util.ReflectUtil;
import com.nearme.note.util.StatisticsUtils;
import com.ixlalor.note.R;
import com.oplus.cloud.sync.note.AnchorManager;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.note.entity.FolderInfo;
import com.oplus.note.repo.note.entity.RichNote;
import com.oplus.note.repo.note.entity.RichNoteWithAttachments;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;

public class MenuExecutor {
    private static final String TAG = "MenuExecutor";

    private final Activity mActivity;
    private final ExecutorProgressListener mExecutorProgressListener;
    /**
     * Holds only the most recently shown dialog; it is assigned in showProgressDialog and
     * dismissed by each completion path through dismissProgressDialog.
     */
    private AlertDialog mDeleteProgressDlg;
    /**
     * Bound to the application's main looper, so runnables posted here run on the UI thread; the
     * move-folder path uses it for its completion.
     */
    private Handler mHandler;

    public MenuExecutor(Activity activity, ExecutorProgressListener executorProgressListener) {
        mActivity = activity;
        mHandler = new Handler(activity.getApplicationContext().getMainLooper());
        mExecutorProgressListener = executorProgressListener;
    }

    /**
     * These codes are the values matched by the switches in startMenuAction and
     * showProgressDialog.
     */
    public static final int ACTION_DELETE = 1;

    @Deprecated
    public static final int ACTION_CLEAN_DB = 2;
    public static final int ACTION_TOPPED = 3;
    public static final int ACTION_UN_TOPPED = 4;
    public static final int ACTION_MOVE_FOLDER = 5;
    public static final int ACTION_RECOVER = 6;
    public static final int ACTION_DELETE_MARK = 7;


    private void dismissProgressDialog() {
        DialogUtils.safeDismissDialog(mDeleteProgressDlg);
    }

    /**
     * Returns (text guids, paint guids). Example: {a: TEXT, b: PAINT, c: TEXT} gives ({a, c},
     * {b}).
     */
    private Pair<Set<String>, Set<String>> getNoteSetPair(Map<String, RichNoteItem.NoteType> selectedNoteMap) {
        Set<String> textNoteGuids = new HashSet<>();
        Set<String> paintNoteGuids = new HashSet<>();

        selectedNoteMap.forEach((key, value) -> collectNoteByType(textNoteGuids, paintNoteGuids, key, value));

        return new Pair<>(textNoteGuids, paintNoteGuids);
    }

    /**
     * A type other than TEXT or PAINT matches neither branch, so that guid is left out of both
     * sets and no repository sees it.
     */
    private static void collectNoteByType(Set<String> textNoteGuids, Set<String> paintNoteGuids, String guid, RichNoteItem.NoteType type) {
        if (type == RichNoteItem.NoteType.TEXT) {
            textNoteGuids.add(guid);
        } else if (type == RichNoteItem.NoteType.PAINT) {
            paintNoteGuids.add(guid);
        }
    }

    /**
     * Both callbacks are invoked on the main thread; onMoveFolderComplete follows a move, and
     * onExecutorComplete follows every other action except clean database, which reports nothing.
     */
    public interface ExecutorProgressListener {
        void onExecutorComplete(int i, Map<String, RichNoteItem.NoteType> selectedNoteMap);

        void onMoveFolderComplete(String sourceFolderGuid, String destinationFolderGuid, Map<String, RichNoteItem.NoteType> selectedNoteMap);
    }

    /**
     * A null currentInfo makes the background task return at once, so neither the listener is
     * called nor the dialog dismissed.
     */
    private void postDeleteAction(int action, FolderInfo currentInfo, Map<String, RichNoteItem.NoteType> selectedNoteMap) {
        AppExecutors.getInstance().executeOnSingleThread(() -> {
            if (currentInfo == null) {
                return;
            }
            Pair<Set<String>, Set<String>> p = getNoteSetPair(selectedNoteMap);
            Set<String> textNoteGuids = p.getFirst();
            Set<String> paintNoteGuids = p.getSecond();

            // The side effects below run only when the callback's number is positive, but the
            // main-thread completion is posted in every case.
            NoteAndPaintRepository.recycled(textNoteGuids, paintNoteGuids, num -> {
                if (num > 0) {
                    if (ConfigUtils.isSupportPresetNotes()) {
                        // The preset flag is cleared on recycled text notes only while the
                        // preset-notes feature is enabled.
                        AppDatabase.getInstance().richNoteDao().setAsNotPreset(textNoteGuids);
                    }
                    WidgetUtils.sendNoteDataChangedBroadcast(mActivity, selectedNoteMap.keySet());
                    DeleteSoundUtils.playDeleteSound();
                    AlarmUtils.resetSystemAlarms(AlarmUtils.ControllerType.NOTE);
                    sendNoteChangeBroadcast();
                }
                // The listener always receives ACTION_DELETE here, whatever value was passed in as
                // action.
                AppExecutors.getInstance().executeOnMainThread(
                        () -> invokeDeleteAction(ACTION_DELETE, selectedNoteMap));

                return null;
            });
        });
    }

    private void postDeleteMarkAction(int action, FolderInfo currentInfo,
                                      Map<String, RichNoteItem.NoteType> selectedNoteMap) {
        AppExecutors.getInstance().executeOnSingleThread(() -> {
            markDeleteRichNoteInternal(currentInfo, selectedNoteMap, action);
        });
    }

    private void postRecoverAction(int action,
                                   FolderInfo currentInfo, Map<String, RichNoteItem.NoteType> selectedNoteMap) {
        // The recovery is wrapped in a TaskRunnable for the single thread instead of a lambda.
        AppExecutors.getInstance().executeOnSingleThread(new TaskRunnable(this, currentInfo, selectedNoteMap, action, 1));
    }

    /** The recover action on the single thread (TaskRunnable). */
    public static void invokeRecoverAction(MenuExecutor executor, FolderInfo currentInfo,
            Map<String, RichNoteItem.NoteType> selectedNoteMap, int action) {
        // Static bridge into the private instance method, so callers outside the class can run a
        // recovery on a given executor.
        executor.invokeRecoverAction(currentInfo, selectedNoteMap, action);
    }

    /**
     * If either folder is null, the method returns before any work is posted and without
     * dismissing the dialog or calling the listener.
     */
    private void postMoveFoldersAction(FolderInfo srcFolderInfo, FolderInfo dstFolderInfo, Map<String, RichNoteItem.NoteType> selectedNoteMap) {
        if (srcFolderInfo == null || dstFolderInfo == null) {
            return;
        }
        AppExecutors.getInstance().executeOnSingleThread(() -> {
            String dstFolderGuid = dstFolderInfo.getGuid();
            Pair<Set<String>, Set<String>> p = getNoteSetPair(selectedNoteMap);
            Set<String> textNoteGuids = p.getFirst();
            Set<String> paintNoteGuids = p.getSecond();
            // Text notes moved anywhere other than this folder guid have their paint-folder extra
            // updated; moving into that folder leaves the extra unchanged.
            if (!"00000000_0000_0000_0000_000000000006".equals(dstFolderGuid)) {
                RichNoteRepository.INSTANCE.updateRichNoteExtraMoveOutFromPaintFolder(textNoteGuids);
            }

            // Plain path, taken when private-note sync is required or the target is not the
            // encrypted folder: text notes become non-local, lose the preset flag and change
            // folder, and paint notes change folder through PaintNoteRepository.
            if (ConfigUtils.isNeedToSyncPrivateNote() || !FolderInfo.FOLDER_GUID_ENCRYPTED.equals(dstFolderGuid)) {
                changeFolders(textNoteGuids, dstFolderGuid, false);
                if (!paintNoteGuids.isEmpty()) {
                    PaintNoteRepository.changeFolder(paintNoteGuids, dstFolderGuid);
                }
            } else { // 移动到加密文件夹
                Set<String> needSyncIds = new HashSet<>(); // 需要同步回收站
                Set<String> needToLocalIds = new HashSet<>(); // 未同步至本地数据库
                List<RichNoteWithAttachments> richNoteWithAttachmentsNeedInsert = new ArrayList<>(); // 待插入数据库列表
                // Each text note is handled on its own. One never synced to the cloud is only
                // re-foldered as local. A synced one is cloned, the clone is stored local in the
                // encrypted folder, and the original guid is mask-deleted. Guids with no stored
                // record are skipped, including the NoteInfoDBUtil delete.
                for (String guid : textNoteGuids) {
                    RichNoteWithAttachments richNoteWithAttachments = RichNoteRepository.INSTANCE.getRichNoteWithAttachments(guid);
                    if (richNoteWithAttachments != null) {
                        if (!richNoteWithAttachments.hasSyncedToCloud()) { // 直接更改本地文件夹
                            needToLocalIds.add(guid);
                        } else {
                            // in case this note ever synced to the cloud as non-encrypted, only "logical delete" it.
                            RichNoteWithAttachments ndtNew = RichNoteRepository.INSTANCE
                                    .reNewRichNote(richNoteWithAttachments, true);
                            ndtNew.getRichNote().setLocal(true);
                            ndtNew.getRichNote().setFolderGuid(FolderInfo.FOLDER_GUID_ENCRYPTED);
                            // The clone loses its preset flag only when the feature is on and the
                            // original is a preset note.
                            if (ConfigUtils.isSupportPresetNotes() && PresetNoteUtils.isPresetNote(richNoteWithAttachments.getRichNote())) {
                                ndtNew.getRichNote().setPreset(false);
                            }
                            richNoteWithAttachmentsNeedInsert.add(ndtNew);
                            needSyncIds.add(guid);
                        }

                        //每满500条批量处理一次
                        if (needToLocalIds.size() >= 500) {
                            changeFolders(needToLocalIds, dstFolderGuid, true);
                            needToLocalIds.clear();
                        }
                        if (richNoteWithAttachmentsNeedInsert.size() >= 500) {
                            RichNoteRepository.INSTANCE.insertList(richNoteWithAttachmentsNeedInsert);
                            richNoteWithAttachmentsNeedInsert.clear();
                        }
                        if (needSyncIds.size() >= 500) {
                            RichNoteRepository.INSTANCE.maskDeleted(needSyncIds);
                            needSyncIds.clear();
                        }
                        NoteInfoDBUtil.deleteNote(guid, false);
                    }
                }
                // Leftovers below 500 in each buffer are flushed here, so every found note ends up
                // handled once.
                if (needToLocalIds.size() > 0) {
                    changeFolders(needToLocalIds, dstFolderGuid, true);
                }
                if (richNoteWithAttachmentsNeedInsert.size() > 0) {
                    RichNoteRepository.INSTANCE.insertList(richNoteWithAttachmentsNeedInsert);
                }
                if (needSyncIds.size() > 0) {//保存需要同步dirty回收站
                    RichNoteRepository.INSTANCE.maskDeleted(needSyncIds);
                }
            }
            // The broadcast carries every selected guid, paint notes included, whichever branch
            // ran.
            WidgetUtils.sendNoteDataChangedBroadcast(mActivity, selectedNoteMap.keySet());

            int srcFolderEncryptType = srcFolderInfo.getEncrypted();
            int dstFolderEncryptType = dstFolderInfo.getEncrypted();

            // 目标为该特殊文件夹时，加密属性固定设为 1
            if ("55a54008-ad1b-3589-aa21-0d2629c1df41".equals(dstFolderInfo.getGuid())) {
                dstFolderEncryptType = 1;
            }

            // The callback ignores its number: it always notifies sync and search and posts the
            // move completion to mHandler with the captured destination guid.
            NoteAndPaintRepository.updateEncrypt(textNoteGuids, paintNoteGuids, dstFolderEncryptType,
                    srcFolderEncryptType, num -> {
                        sendNoteChangeBroadcast();
                        mHandler.post(() -> invokeMoveFoldersAction(srcFolderInfo, dstFolderGuid, selectedNoteMap));
                        return null;
                    });
        });
    }

    /**
     * When invokePreset is true the notes are marked local, otherwise non-local. The preset flag
     * is cleared in both cases without checking isSupportPresetNotes, and only then is the folder
     * changed. Callers may pass a live buffer, which they clear only after this returns.
     */
    private void changeFolders(Set<String> selectedCheckboxNoteMap, String dstFolderGuid, boolean invokePreset) {
        // 根据参数设置笔记是否仅本地
        if (invokePreset) {
            AppDatabase.getInstance().richNoteDao().setAsLocal(selectedCheckboxNoteMap);
        } else {
            AppDatabase.getInstance().richNoteDao().setAsNotLocal(selectedCheckboxNoteMap);
        }
        AppDatabase.getInstance().richNoteDao().setAsNotPreset(selectedCheckboxNoteMap);
        RichNoteRepository.INSTANCE.changeFolder(selectedCheckboxNoteMap, dstFolderGuid);
    }

    /**
     * A null currentInfo returns on the caller's thread before anything is posted.
     */
    private void postNoteToppedAction(final int action, FolderInfo currentInfo,
                                      Map<String, RichNoteItem.NoteType> selectedNoteMap) {
        if (currentInfo == null) {
            return;
        }
        AppExecutors.getInstance().executeOnSingleThread(() -> {
            // Pinning stores the current time as the top time; unpinning stores 0.
            final long topTime = (ACTION_TOPPED == action) ? System.currentTimeMillis() : 0;

            Pair<Set<String>, Set<String>> p = getNoteSetPair(selectedNoteMap);
            Set<String> textNoteGuids = p.getFirst();
            Set<String> paintNoteGuids = p.getSecond();

            NoteAndPaintRepository.topped(textNoteGuids, paintNoteGuids, topTime, i -> {
                if (ConfigUtils.isSupportPresetNotes()) {
                    AppDatabase.getInstance().richNoteDao().setAsNotPreset(textNoteGuids);
                }
                sendNoteChangeBroadcast();
                AppExecutors.getInstance().executeOnMainThread(() -> invokeNoteToppedComplete(action, selectedNoteMap));
                // Records 0 for a pin (topTime > 0) and 1 for an unpin.
                StatisticsUtils.setEventTopped(mActivity, (topTime > 0) ? 0 : 1);

                return null;
            });
        });

    }

    /**
     * Completion for both pin actions: dismiss the dialog, notify the listener, then refresh the
     * card widget.
     */
    private void invokeNoteToppedComplete(int action, Map<String, RichNoteItem.NoteType> selectedNoteMap) {
        dismissProgressDialog();
        mExecutorProgressListener.onExecutorComplete(action, selectedNoteMap);
        NoteCardWidgetProvider.Companion.getInstance().postUIToCard(false);
    }

    /**
     * Runs on the single thread. A null currentInfo returns before the sound plays or the
     * completion is posted.
     */
    private void markDeleteRichNoteInternal(FolderInfo currentInfo,
                                            Map<String, RichNoteItem.NoteType> selectedNoteMap, int action) {
        if (currentInfo == null) {
            return;
        }
        DeleteSoundUtils.playDeleteSound();

        Pair<Set<String>, Set<String>> p = getNoteSetPair(selectedNoteMap);
        Set<String> richNoteGuids = p.getFirst();
        Set<String> paintNoteGuids = p.getSecond();


        // Only text guids found in the rich-note table take part; unknown guids drop out here.
        List<RichNote> richNoteList = AppDatabase.getInstance().richNoteDao().findByGuids(richNoteGuids);

        HashSet<String> localInvisibleGuids = new HashSet<>();
        HashSet<String> localVisibleGuids = new HashSet<>();
        boolean needToClearSyncAnchor = false;
        boolean needToClearSyncAnchorV12noteFlg = false;
        // This value picks every branch below. When NoteSyncProcess.isCloudSyncSwitchClose returns
        // true, rich notes, legacy rows, files and paint notes are removed for good; otherwise
        // they are only mask-deleted.
        boolean isWorkCloudSyncModuleOpen = NoteSyncProcess.isCloudSyncSwitchClose(mActivity);
        for (RichNote irn : richNoteList) {
            // Any note with a non-zero state flags the richnote anchor for clearing, but the flag
            // is used only on the hard-delete path.
            if (irn.getState() != 0) {
                needToClearSyncAnchor = true;
            }
            if (isWorkCloudSyncModuleOpen) {
                // The sets are keyed by each note's local id, not by the selection map's keys.
                localInvisibleGuids.add(irn.getLocalId());
            } else {
                localVisibleGuids.add(irn.getLocalId());
            }
        }

        // 云同步关闭时直接删除，否则仅标记删除
        if (localInvisibleGuids.size() > 0) {
            RichNoteRepository.INSTANCE.deletedByGuids(localInvisibleGuids);
            for (String lNoteId : localInvisibleGuids) {
                // The legacy Note row is read before NoteInfoDBUtil removes it, so its state can
                // still set the note-anchor flag.
                Note v12noteItem = AppDatabase.getInstance().noteDao().findByGuid(lNoteId);
                if (v12noteItem != null && v12noteItem.state != 0) {
                    needToClearSyncAnchorV12noteFlg = true;
                }
                NoteInfoDBUtil.deleteNote(lNoteId, true);
            }
            // Attachment files are removed once, for the whole set, after all rows are gone.
            NoteManager.deleteNoteMutiFile(mActivity, localInvisibleGuids);
        }

        if (localVisibleGuids.size() > 0) {
            RichNoteRepository.INSTANCE.maskDeleted(localVisibleGuids);
            for (String lNoteId : localVisibleGuids) {
                NoteInfoDBUtil.deleteNote(lNoteId, false);
            }
        }

        if (!paintNoteGuids.isEmpty()) {
            if (isWorkCloudSyncModuleOpen) {
                PaintNoteRepository.delete(paintNoteGuids);
            } else {
                PaintNoteRepository.markDelete(paintNoteGuids);
            }
        }
        // Each anchor key is cleared at most once per batch, and only after hard deletes.
        if (isWorkCloudSyncModuleOpen && needToClearSyncAnchor) {
            new AnchorManager(mActivity).clearAnchors("richnote");
        }
        if (isWorkCloudSyncModuleOpen && needToClearSyncAnchorV12noteFlg) {
            new AnchorManager(mActivity).clearAnchors("note");
        }
        sendNoteChangeBroadcast();
        AppExecutors.getInstance().executeOnMainThread(() -> invokeMarkDeleteComplete(action, selectedNoteMap));
    }

    /**
     * Main-thread completion for the recycle path; besides the listener, it refreshes the cards
     * for the selected guids and posts the meeting-intention exit if needed.
     */
    private void invokeDeleteAction(int action, Map<String, RichNoteItem.NoteType> selectedNoteMap) {
        dismissProgressDialog();
        mExecutorProgressListener.onExecutorComplete(action, selectedNoteMap);
        NoteCardWidgetProvider.Companion.getInstance().postUIToCard(false);
        CardRefreshUtilsKt.refreshCardSet(mActivity, selectedNoteMap.keySet(), null, false);
        CardRefreshUtilsKt.postMeetingIntentionExitedIfNeed(mActivity, false);
    }

    /**
     * Unlike the other completions, mark-delete refreshes no card widgets.
     */
    private void invokeMarkDeleteComplete(final int action,
                                          Map<String, RichNoteItem.NoteType> selectedNoteMap) {

        dismissProgressDialog();
        mExecutorProgressListener.onExecutorComplete(action, selectedNoteMap);
    }

    /**
     * Reports the source folder guid and refreshes every card, since a move can affect cards
     * outside the selection.
     */
    private void invokeMoveFoldersAction(FolderInfo srcFolderInfo, String dstFolderGuid, Map<String, RichNoteItem.NoteType> selectedNoteMap) {
        dismissProgressDialog();
        mExecutorProgressListener.onMoveFolderComplete(srcFolderInfo.getGuid(), dstFolderGuid, selectedNoteMap);
        NoteCardWidgetProvider.Companion.getInstance().postUIToCard(false);
        CardRefreshUtilsKt.refreshCardAll(mActivity);
    }

    /**
     * 执行从回收站中恢复笔记的操作
     */
    private void invokeRecoverAction(FolderInfo currentInfo, Map<String, RichNoteItem.NoteType> selectedNoteMap, int action) {
        // Runs on the thread that calls it. A null currentInfo returns without any completion.
        if (currentInfo == null) {
            return;
        }
        Pair<Set<String>, Set<String>> p = getNoteSetPair(selectedNoteMap);
        final Set<String> textNoteGuidSet = p.getFirst();
        final Set<String> paintNoteGuidSet = p.getSecond();

        NoteAndPaintRepository.recover(textNoteGuidSet, paintNoteGuidSet, num -> {
            // Recovered folders are resolved even when the callback's number is 0, and the result
            // feeds the toast text.
            List<Integer> recoverFolderNameList = RecoverFolderHelper.updateRecoverNoteFolder(textNoteGuidSet, paintNoteGuidSet);
            if (num > 0) {
                AlarmUtils.resetSystemAlarms(AlarmUtils.ControllerType.NOTE);
                sendNoteChangeBroadcast();
            }

            // The toast shows the message built from recoverFolderNameList, after the listener has
            // been told.
            AppExecutors.getInstance().executeOnMainThread(() -> {
                dismissProgressDialog();
                mExecutorProgressListener.onExecutorComplete(action, selectedNoteMap);
                Toast toast = Toast.makeText(mActivity, RecoverFolderHelper.getFinalRecoverMessage(recoverFolderNameList), Toast.LENGTH_SHORT);
                toast.show();
                NoteCardWidgetProvider.Companion.getInstance().postUIToCard(false);
                CardRefreshUtilsKt.refreshCardSet(mActivity, selectedNoteMap.keySet(), null, false);
            });

            return null;
        });
    }

    /**
     * Called from the background thread on each data-changing path. It tells cloud sync that data
     * changed and marks the search index for refresh.
     */
    private void sendNoteChangeBroadcast() {
        CloudSyncTrigger.sendDataChangedBroadcast(mActivity);
        NoteSearchManagerWrapper.notifyDataChange(true, false);
    }


    /**
     * Posted to the same executor as the menu actions; no listener or dialog is involved.
     */
    public void deleteExpiredRichNote() {
        AppExecutors.getInstance().executeOnSingleThread(new ExpiredRichNoteDeleteTask());
    }


    public void deleteExpiredNote() {
        AppExecutors.getInstance().executeOnSingleThread(new ExpiredNoteDeleteTask());
    }

    /**
     * selectedNoteMap must be non-null for every known action, because each case logs its key set
     * before posting work. Unknown codes post nothing.
     */
    public void startMenuAction(int action, boolean isShowProgressDialog,
                                FolderInfo currentInfo, FolderInfo desInfo, Map<String, RichNoteItem.NoteType> selectedNoteMap) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,
                "action: " + action + ", showProgressDialog: " + isShowProgressDialog);
        if (isShowProgressDialog) {
            // Off the main thread the dialog is posted rather than shown at once, so it may appear
            // after the action has already been queued.
            if (!Looper.getMainLooper().isCurrentThread()) {
                AppExecutors.getInstance().executeOnMainThread(() -> invokeShowProgressDialog(action));
            } else {
                invokeShowProgressDialog(action);
            }
        }
        switch (action) {
            case ACTION_DELETE_MARK:
                FeedbackLog.getD().userLog("ACTION_DELETE_MARK", selectedNoteMap.keySet());
                postDeleteMarkAction(action, currentInfo, selectedNoteMap);
                break;
            case ACTION_DELETE:
                FeedbackLog.getD().userLog("ACTION_DELETE", selectedNoteMap.keySet());
                postDeleteAction(ACTION_DELETE, currentInfo, selectedNoteMap);
                break;
            case ACTION_CLEAN_DB:
                FeedbackLog.getD().userLog("ACTION_CLEAN_DB", selectedNoteMap.keySet());
                // Runs NoteInfoDBUtil.cleanDatabase with no completion callback and no dismissal
                // of the dialog.
                postCleanDbAction();
                break;
            case ACTION_TOPPED:
                FeedbackLog.getD().userLog("ACTION_TOPPED", selectedNoteMap.keySet());
                postNoteToppedAction(ACTION_TOPPED, currentInfo, selectedNoteMap);
                break;
            case ACTION_UN_TOPPED:
                FeedbackLog.getD().userLog("ACTION_UN_TOPPED", selectedNoteMap.keySet());
                postNoteToppedAction(ACTION_UN_TOPPED, currentInfo, selectedNoteMap);
                break;
            case ACTION_MOVE_FOLDER:
                FeedbackLog.getD().userLog("ACTION_MOVE_FOLDER", selectedNoteMap.keySet());
                // currentInfo is the source folder and desInfo the destination.
                postMoveFoldersAction(currentInfo, desInfo, selectedNoteMap);
                break;
            case ACTION_RECOVER:
                FeedbackLog.getD().userLog("ACTION_RECOVER", selectedNoteMap.keySet());
                postRecoverAction(action, currentInfo, selectedNoteMap);
                break;
            default:
                break;

        }
    }


    /**
     * Must run on the main thread. Delete and clean database show the deleting text, move shows
     * the moving text, and every other action shows the processing text.
     */
    private void showProgressDialog(int action) {
        int stringId;
        switch (action) {
            case ACTION_DELETE:
                stringId = R.string.deleting;
                break;
            case ACTION_CLEAN_DB:
                stringId = R.string.deleting;
                break;
            case ACTION_MOVE_FOLDER:
                stringId = R.string.note_folder_is_moving;
                break;
            default:
                stringId = R.string.processing;
                break;
        }
        //等待框
        mDeleteProgressDlg =
                new COUIAlertDialogBuilder(mActivity, R.style.COUIAlertDialog_Rotating)
                        .setCancelable(false).show();

        // The dialog is already non-cancelable; this also blocks dismissal by tapping outside it,
        // so only dismissProgressDialog closes it.
        mDeleteProgressDlg.setCanceledOnTouchOutside(false);
        ExtensionsKt.startRotatingAnimation(mDeleteProgressDlg, mActivity.getString(stringId));
        ReflectUtil.setStatusBarFlag(mDeleteProgressDlg);
    }

    private void invokeShowProgressDialog(int action) {
        showProgressDialog(action);
    }

    private void postCleanDbAction() {
        AppExecutors.getInstance().executeOnSingleThread(new Runnable() {
            @Override
            public final void run() {
                // Uses the activity as context, on the single thread.
                NoteInfoDBUtil.cleanDatabase(mActivity);
            }
        });
    }
}
