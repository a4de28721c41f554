package com.oplus.cloud.agent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.nearme.note.util.AndroidVersionUtils;
import com.oplus.cloud.CloudContext;
import com.oplus.cloud.account.Account;
import com.oplus.cloud.anchor.AbstractAnchorManager;
import com.oplus.cloud.anchor.Anchor;
import com.oplus.cloud.data.Packet;
import com.oplus.cloud.data.PacketArray;
import com.oplus.cloud.data.PacketFactory;
import com.oplus.cloud.exceptions.ConnectServerException;
import com.oplus.cloud.exceptions.IllegalImeiException;
import com.oplus.cloud.http.OkHttpProvider;
import com.oplus.cloud.policy.AbstractRecurrenceMatchIdManager;
import com.oplus.cloud.policy.SyncResult;
import com.oplus.cloud.protocol.ProtocolAdapter;
import com.oplus.cloud.protocol.ProtocolDataGenerator;
import com.oplus.cloud.transport.Result;
import com.oplus.cloud.utils.CommonUtils;
import com.oplus.nearx.track.internal.ext.TrackCryptoExt;
import com.oplus.note.logger.NoteLoggers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base for module sync agents. Most non-abstract hooks do nothing, return null or allow the action
 * by default, so a subclass overrides only the steps it needs.
 */
public abstract class BaseSyncAgent implements ISyncAgent {
    /**
     * backup reads this key from the caller's bundle and copies it into every batch request, using
     * 65536 when the key is absent.
     */
    public static final String EXTRA_KEY_REQUEST_SOURCE = "REQUEST_SOURCE";
    public static final String EXTRA_KEY_SYNC_TYPE = "SYNC_TYPE";
    public static final String EXTRA_KEY_REQUIRED_NETWORK_TYPE = "REQUIRED_NETWORK_TYPE";

    private static final String TAG = "SyncAgent";
    private static final boolean DEBUG = false;

    /**
     * recover sets this to false when it starts and to true only when a final page arrives while
     * not canceled. sendConfirm returns it, so its value carries over from the most recent
     * recovery.
     */
    private boolean processSuccess;

    protected CloudContext mCloudContext;
    protected Context mContext;
    /**
     * Runs every request made here. This class reads it but never assigns it, so a subclass must
     * set it before recover, backup, hasNewData or any confirm runs.
     */
    protected ProtocolAdapter mProtocolAdapter;
    /**
     * Holds per-module anchors, and only slot 1 is used here. backup reads and updates it, and
     * recover writes it when the server answers with error 2001. A subclass must set it before
     * use.
     */
    protected AbstractAnchorManager mAnchorManager;
    /**
     * Stores confirm payloads the server did not accept. sendConfirmInfoToServer writes to it and
     * performRecurrenceMatchId reads and clears it.
     */
    protected AbstractRecurrenceMatchIdManager mRecurrenceMatchIdManager;

    /**
     * Takes the application context from cloudContext and initialises the shared HTTP provider
     * with it every time an agent is constructed.
     */
    public BaseSyncAgent(CloudContext cloudContext) {
        mCloudContext = cloudContext;
        mContext = mCloudContext.getContext();
        OkHttpProvider.init(mContext);
    }

    @Override
    public void onCreateAgent() {
    }

    @Override
    public void onDestroyAgent() {
    }

    /**
     * By default every request source may sync; a subclass can refuse a sync based on its source.
     */
    public boolean isSyncPerformAllow(int requestSource) {
        return true;
    }

    @Override
    public void onAutoSyncEnabled(boolean sync) {
    }

    public abstract void sendAutoSyncRequest(int requestSource);

    /**
     * Only an incremental restore asks the server. Any other syncType, for example restore_full,
     * returns true without sending a request. For restore_incr the anchor must not be null,
     * because its timestamp is read directly. A request failure makes the answer false, and
     * connection errors are also recorded in result.
     */
    public boolean hasNewData(String syncType, Anchor anchor, SyncResult result, String module) {
        if (TextUtils.equals("restore_incr", syncType)) {
            return hasNewDataOnServer(module, anchor.getTimestamp(), result);
        }

        return true;
    }

    /**
     * Whether the items the server reported as failed are left out after a backup.
     *
     * @return true - failed items are skipped
     */
    public boolean skipFailedOnes() {
        // backup checks this only when the server returned fail ids for a batch.
        return true;
    }

    public void onPreparePerformSync() {
    }

    /**
     * sync recover
     * */
    public String resolveRecoverSyncTypeByAnchor(Anchor anchor) {
        // A missing anchor means nothing has been recovered before, so everything is requested.
        // Any anchor gives incremental mode, but recover later switches to restore_full when the
        // anchor's timestamp is -1.
        if (anchor == null) {
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "performRecovery: --------full recovery");
            return "restore_full";
        } else {
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "performRecovery: --------incr recovery");
            return "restore_incr";
        }
    }

    /**
     * Picks the subclass's getAllData or getDirtyData depending on whether an anchor exists, and
     * returns that result as is, possibly null.
     */
    public SyncData<PacketArray<?>> resolveDirtyDataByAnchor(Anchor anchor, String subModule) {
        SyncData<PacketArray<?>> allOrDirtyData;

        if (anchor == null) {
            // full data sync
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "performBackup: --------full backup:[" + subModule + "]-------");
            allOrDirtyData = getAllData(subModule);
        } else {
            // incr data sync
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "performBackup: --------incr backup:[" + subModule + "]--------");
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "performBackup: -------- backup " + anchor.getTimestamp() + "" + anchor.getId());
            allOrDirtyData = getDirtyData(subModule);
        }
        return allOrDirtyData;
    }

    /**
     * Loops over server pages until a page is final or an error breaks out. Each page's items are
     * converted into module objects in addList, updateList and deleteList, and into result packets
     * in addResult and updateResult. After a break the lists keep what earlier pages produced. The
     * returned anchor stays -1 unless a final page was processed without cancellation.
     */
    public RecoverData recover(String syncType, Anchor anchor, SyncResult result, String module) {
        Account account = mCloudContext.getAccount();
        PageInfo pageInfo = new PageInfo();
        // These start values go out with the first page request. Setting final to false makes the
        // loop run at least once.
        pageInfo.setItemIndex(-1);
        pageInfo.setTotalItemCount(-1);
        pageInfo.setSessionId("");
        pageInfo.setFinal(false);

        long anchorTime = -1L;
        long recoveryAnchor = -1L;
        // -1 means no anchor exists and is sent as the last value.
        if (!(anchor == null)) {
            recoveryAnchor = anchor.getTimestamp();
        }

        // if incr data doesn't exist on server, mark by full recovery
        if (TextUtils.equals("restore_incr", syncType) &&
                recoveryAnchor == -1L) {
            // Example: restore_incr with a null anchor, or with an anchor whose timestamp is -1,
            // is sent as restore_full.
            syncType = "restore_full";
        }

        // One bundle is reused for all pages, so keys from earlier pages and from
        // getExtraRecoveryRequestParams stay in it unless a later page overwrites them.
        Bundle extra = new Bundle();
        extra.putLong("last", recoveryAnchor);
        PacketFactory packetFactory = mCloudContext.getPacketFactory();
        PacketArray<?> addResult = packetFactory.newKvArray();
        PacketArray<?> updateResult = packetFactory.newKvArray();
        PacketArray<?> deleteResult = packetFactory.newKvArray();
        List<Object> addList = new ArrayList<>();
        List<Object> updateList = new ArrayList<>();
        List<Object> deleteList = new ArrayList<>();
        processSuccess = false;
        Result<?> result_restore;
        boolean isFirstPage = true;
        while (!pageInfo.isFinal()) {
            // Sends back the paging position the server returned on the previous page; the first
            // request sends -1, -1 and an empty session.
            extra.putInt("itemIndex", pageInfo.getItemIndex());
            extra.putInt("totalItemCount", pageInfo.getTotalItemCount());
            extra.putString("sessionId", pageInfo.getSessionId());
            Bundle extraParams = getExtraRecoveryRequestParams();
            if (extraParams != null) {
                extra.putAll(extraParams);
            }
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG,
                    "Not final, ItemIndex: [" + pageInfo.getItemIndex() + "], TotalItemCount: ["
                            + pageInfo.getTotalItemCount());
            try {
                // The data argument is null because a recovery request carries no local changes.
                Bundle params = ProtocolDataGenerator.toBundle(mContext, packetFactory, account,
                        module, syncType, null, extra);
                result_restore = mProtocolAdapter.execute(params);
            } catch (ConnectServerException e) {
                NoteLoggers.notesCloudLogger.error(TAG, "" + e);
                int exCode = e.getType();
                // Connection error types are mapped as 403 to server code 3, 400 to network code 7
                // and anything else to network code 9, and recovery then stops.
                if (exCode == 403) {
                    result.mServerRspException = 3;
                } else if (exCode == 400) {
                    result.mNetworkException = 7;
                } else {
                    result.mNetworkException = 9;
                }
                break;
            } catch (IllegalImeiException e) {
                NoteLoggers.notesCloudLogger.error(TAG, "" + e);
                // A missing device identifier is recorded as local error 10 and ends recovery.
                result.mLocalException = 10;
                break;
            }

            if (result_restore == null) {
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "performRecovery: result_restore is null!");
                break;
            }
            String responseContent = (String) result_restore.getResponseContent();
            if (!result_restore.isSuccess()) {
                int errCode = result_restore.getErrCode();
                // For error 2001 the server's anchor time is stored before the error is recorded,
                // so the next sync starts from that time.
                if (errCode == 2001) {
                    long value = result_restore.getAnchorTime();
                    mAnchorManager.setLast(module, 1, value);
                    NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG,
                            "performRecovery: Save Anchor:[" + module + "] " + value);
                }

                //record
                writeToSyncResult(result_restore.getErrCode(), result);
                break;
            }
            pageInfo = parsePageInfo(responseContent);
            // A page is processed when it is marked final or carries a session id. Example: final
            // false with an empty session id ends the loop without processing the page, while
            // final false with session id "s1" is processed and paging continues.
            boolean isFinal = pageInfo.isFinal() || !CommonUtils.isNullOrEmpty(pageInfo.getSessionId());

            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "performRecovery: " +
                    "pageInfo.isFinal: " + pageInfo.isFinal() + "" + isFinal);
            if (!isFinal) {
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "performRecovery: SessionId is null!");
                break;
            }

            // onRecoveryFirstPage runs once, for the first page that gets this far. It runs after
            // the page is parsed and before its items are converted.
            SyncData<PacketArray<?>> recoveredData = this.parseRecoveryResponse(responseContent, module);
            if (isFirstPage) {
                onRecoveryFirstPage(module, responseContent);
                isFirstPage = false;
            }
            if (recoveredData == null) {
                // do nothing
            } else {
                PacketArray<?> deleteData = recoveredData.getDeletedData();
                if (TextUtils.equals("note", module)) {
                    List<?> dels = convertToNoteInfos(deleteData, "delete");
                    if (dels != null) {
                        deleteList.addAll(dels);
                    }
                } else if (TextUtils.equals("todo", module)) {
                    List<?> dels = convertToToDos(deleteData, "delete");
                    if (dels != null) {
                        deleteList.addAll(dels);
                    }
                } else if (TextUtils.equals("richnote", module)) {
                    List<?> dels = convertToRichNotes(deleteData, "delete");
                    if (dels != null) {
                        deleteList.addAll(dels);
                    }
                }
                PacketArray<?> addedData = recoveredData.getAddData();
                // Holds converter output for the current kind; the update pass below reuses it.
                PacketArray<?> results;
                if (TextUtils.equals("note", module)) {
                    List<?> adds = convertToNoteInfos(addedData, "add");
                    if (adds != null) {
                        addList.addAll(adds);
                    }
                    results = convertToNoteInfoResults(addedData, "add");
                } else if (TextUtils.equals("todo", module)) {

                    List<?> adds = convertToToDos(addedData, "add");
                    if (adds != null) {
                        addList.addAll(adds);
                    }

                    results = convertToToDoResults(addedData, "add");
                } else if (TextUtils.equals("richnote", module)) {

                    List<?> adds = convertToRichNotes(addedData, "add");
                    if (adds != null) {
                        addList.addAll(adds);
                    }
                    results = convertToRichNoteResults(addedData, "add");
                } else {
                    // Unknown modules produce no result packets for adds.
                    results = null;
                }

                if (results != null && results.size() > 0) {
                    for (int k = 0, len = results.size(); k < len; k++) {
                        addResult.add(results.get(k));
                    }
                }

                // For an unknown module, results is still null from the add pass, so no update
                // results are added.
                PacketArray<?> updateData = recoveredData.getUpdateData();
                if (TextUtils.equals("note", module)) {

                    List<?> updates = convertToNoteInfos(updateData, "update");
                    if (updates != null) {
                        updateList.addAll(updates);
                    }

                    results = convertToNoteInfoResults(updateData, "update");
                } else if (TextUtils.equals("todo", module)) {

                    List<?> updates = convertToToDos(updateData, "update");
                    if (updates != null) {
                        updateList.addAll(updates);
                    }

                    results = convertToToDoResults(updateData, "update");
                } else if (TextUtils.equals("richnote", module)) {
                    List<?> updates = convertToRichNotes(updateData, "update");
                    if (updates != null) {
                        updateList.addAll(updates);
                    }
                    results = convertToRichNoteResults(updateData, "update");
                }

                if (results != null && results.size() > 0) {
                    for (int k = 0, len = results.size(); k < len; k++) {
                        updateResult.add(results.get(k));
                    }
                }
            }

            // Only a final page reached without cancellation marks success and takes the server's
            // anchor time. After a cancel, processSuccess stays false and the anchor stays -1 even
            // though the lists were filled.
            if (pageInfo.isFinal() && !isCanceled()) {
                processSuccess = true;
                anchorTime = result_restore.getAnchorTime();
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG,
                        "performRecovery: pageInfo.isFinal! recoveryAnchor: " + anchorTime);
            }

            // The note response may hold a setting block. -1 means it was absent, and then the
            // hook is not called. This check runs for every processed page.
            if (TextUtils.equals("note", module)) {
                int flag = parseModeFlagResponse(responseContent);
                if (flag != -1) {
                    onUpdateModeFlag(flag);
                }
            }
        }

        RecoverData data = new RecoverData();
        data.addResult = addResult;
        data.updateResult = updateResult;
        data.deleteResult = deleteResult;
        data.addList = addList;
        data.updateList = updateList;
        data.deleteList = deleteList;
        data.anchor = anchorTime;
        return data;
    }

    /**
     * Receives the raw JSON of the first processed recovery page; the default does nothing.
     */
    public void onRecoveryFirstPage(String module, String jsonContent) {
    }

    /**
     * Extra keys merged into every recovery page request; null adds none.
     */
    public Bundle getExtraRecoveryRequestParams() {
        return null;
    }

    /**
     * Backup counterpart of resolveRecoverSyncTypeByAnchor: a null anchor gives backup_full, any
     * other anchor gives backup_incr.
     */
    public String resolveBackupSyncTypeByAnchor(Anchor anchor) {
        if (anchor == null) {
            return "backup_full";
        }
        return "backup_incr";
    }

    /**
     * Sends one confirm for the given arrays. It returns true only when the server reports success
     * and the latest recover reached its final page. A confirm that is not accepted also stores
     * the arrays for replay.
     */
    public boolean sendConfirm(PacketArray<?> addArray, PacketArray<?> updateArray, PacketArray<?> delArray, String module, SyncResult result) {
        Result<?> resultConfirm = sendConfirmInfoToServer(
                mCloudContext.getAccount(), module, addArray, updateArray, delArray, result);
        return (resultConfirm != null && resultConfirm.isSuccess()) ?
                processSuccess : false;
    }

    /**
     * Sends the prepared batches in order with the same sync type and folder list, and carries the
     * anchor forward: a positive anchor time in a batch's response is saved and becomes last for
     * the next batch. A missing device identifier stops all remaining batches. Connection and
     * server errors are recorded in result, and the loop then moves on to the next batch.
     */
    public void backup(String module, List<SyncData<PacketArray<?>>> resumeDatas, String syncType, Bundle bundle, SyncResult result, Set<?> columnIdSet) {
        Account account = mCloudContext.getAccount();
        PacketFactory packetFactory = mCloudContext.getPacketFactory();
        // Slot 1 holds the module's last server time; -1 is sent when none is stored.
        Anchor lastBackupAnchor = mAnchorManager.getLast(module, 1);
        long lastTimestamp = lastBackupAnchor != null ? lastBackupAnchor.getTimestamp() : -1L;
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "recoveryAnchor time = " + lastTimestamp);
        // The folder list is fetched once and attached to every batch.
        List<FolderBean> folderArr = onBackupFolders(module);
        for (SyncData<PacketArray<?>> toBackup : resumeDatas) {
            toBackup.mFolders = folderArr;
            Result<?> result_backup = null;
            Bundle params;
            Bundle extraParams = new Bundle();
            extraParams.putLong("last", lastTimestamp);
            try {
                params = ProtocolDataGenerator.toBundle(mContext, packetFactory, account, module, syncType,
                        toBackup, extraParams);
                // bundle must not be null, because getInt is called on it directly.
                params.putInt(EXTRA_KEY_REQUEST_SOURCE, bundle.getInt(EXTRA_KEY_REQUEST_SOURCE, 65536));
            } catch (IllegalImeiException e) {
                NoteLoggers.notesCloudLogger.error(TAG, "" + e);
                result.mLocalException = 10;
                break;
            }
            try {
                result_backup = mProtocolAdapter.execute(params);
            } catch (ConnectServerException e) {
                int exCode = e.getType();
                if (exCode == 403) {
                    result.mServerRspException = 3;
                } else if (exCode == 400) {
                    result.mNetworkException = 7;
                } else {
                    result.mNetworkException = 9;
                }
                NoteLoggers.notesCloudLogger.log(Log.WARN, TAG, "" + e);
            }

            if (result_backup != null) {
                if (result_backup.isSuccess()) {
                    long recoveryAnchor = result_backup.getAnchorTime();
                    NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "performBackup responseAnchorTime:" + recoveryAnchor);
                    // Example: an anchor time of 0 or -1 in the response leaves both the stored
                    // anchor and lastTimestamp unchanged.
                    if (recoveryAnchor > 0) {
                        mAnchorManager.setLast(module, 1, recoveryAnchor);
                        lastTimestamp = recoveryAnchor;
                    }
                    String responseContent = (String) result_backup.getResponseContent();
                    NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "performBackup responseContent length:" + (responseContent == null ? 0 : responseContent.length()));

                    PacketArray<?> addPacketArray = toBackup.getAddData();
                    // The add array is replaced by the server's match-id packets for this batch's
                    // item ids. It becomes null when the response is empty, the batch had no adds
                    // or the server listed no match ids.
                    addPacketArray = parseGlobalIds(addPacketArray, responseContent);
                    PacketArray<?> updatePacketArray = toBackup.getUpdateData();
                    PacketArray<?> delPacketArray = toBackup.getDeletedData();

                    // Fail ids are compared with each packet's itemId below; null means the server
                    // reported none.
                    Set<String> failIdSet = getFailedLocalIds(result_backup.getFailIds());
                    if (skipFailedOnes() && (failIdSet != null && !failIdSet.isEmpty())) {
                        // 即将跳过上传失败数据，需要修正解析的 ID 列表
                        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "performBackup skip failed ones.");
                        addPacketArray = removeFailedOnes(failIdSet, addPacketArray);
                        updatePacketArray = removeFailedOnes(failIdSet, updatePacketArray);
                        delPacketArray = removeFailedOnes(failIdSet, delPacketArray);
                    }

                    // Hooks run for all three kinds even when some arrays are null or empty. The
                    // folder hook then runs with the same list that was sent in the request.
                    onServerProcessedForBackup(module, "add", addPacketArray, columnIdSet);
                    onServerProcessedForBackup(module, "update", updatePacketArray, columnIdSet);
                    onServerProcessedForBackup(module, "delete", delPacketArray, columnIdSet);

                    onBackupFoldersDone(module, folderArr);
                } else {
                    NoteLoggers.notesCloudLogger.error(TAG, "performBackup result.getErrCode()=" + result_backup.getErrCode());
                    writeToSyncResult(result_backup.getErrCode(), result);
                }
            } else {
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "performBackup result is null!");
            }
        }

    }

    /**
     * The returned folders are attached to every batch in backup; null attaches none.
     */
    public List<FolderBean> onBackupFolders(String module) {
        return null;
    }

    /**
     * Called after each successful batch with the folder list that was sent.
     */
    public void onBackupFoldersDone(String module, List<FolderBean> folderArr) {

    }

    /**
     * Receives the modeFlag value found in note recovery pages, and only when it is not -1.
     */
    public void onUpdateModeFlag(int flag) {
    }

    /**
     * Receives, for each cmd, the packets the server accepted in a backup batch, after failed ones
     * have been removed when skipFailedOnes allows.
     */
    public void onServerProcessedForBackup(String module, String cmd, PacketArray<?> result, Set<?> columnIdSet) {
        // do nothing as default
    }

    /**
     * Maps server error codes onto result.mServerRspException: 2002 to 1, 2001 to 2, 1003 to 3,
     * and 2030 to 6 when AndroidVersionUtils.isHigherAndroidQ() is true or 18 otherwise. Any other
     * code gives 5. No other field of result is touched.
     */
    private void writeToSyncResult(int errCode, SyncResult result) {
        switch (errCode) {
            case 2002:
                result.mServerRspException = 1;
                break;
            case 2001:
                result.mServerRspException = 2;
                break;
            case 1003:
                result.mServerRspException = 3;
                break;
            case 2030:
                if (AndroidVersionUtils.isHigherAndroidQ()) {
                    result.mServerRspException = 6;
                } else {
                    result.mServerRspException = 18;
                }
                break;
            default:
                result.mServerRspException = 5;
                break;
        }
    }

    /**
     * Checked only when a final recovery page arrives; the default never cancels.
     */
    public boolean isCanceled() {
        return false;
    }

    /**
     * Output of recover: module objects from the subclass converters in the lists, converted
     * packets in the arrays, and the final page's anchor time or -1. As an inner class, each
     * instance keeps a reference to its agent.
     */
    public class RecoverData {
        public PacketArray<?> addResult;
        public PacketArray<?> updateResult;
        public PacketArray<?> deleteResult;
        public List<?> addList;
        public List<?> updateList;
        public List<?> deleteList;
        public long anchor;
    }

    /**
     * Paging state parsed from one recovery response and sent back in the next request.
     * parsePageInfo returns these defaults (-1 counters, empty session, final true) when the
     * response yields no root packet, which ends recovery.
     */
    public static final class PageInfo {
        private int mItemIndex = -1;
        private int mTotalItemCount = -1;
        private String mSessionId = "";
        private boolean mIsFinal = true;

        public int getItemIndex() {
            return mItemIndex;
        }

        public String getSessionId() {
            return mSessionId;
        }

        public int getTotalItemCount() {
            return mTotalItemCount;
        }

        public boolean isFinal() {
            return mIsFinal;
        }

        public void setFinal(boolean aFinal) {
            mIsFinal = aFinal;
        }

        public void setItemIndex(int itemIndex) {
            mItemIndex = itemIndex;
        }

        public void setSessionId(String sessionId) {
            mSessionId = sessionId;
        }

        public void setTotalItemCount(int totalItemCount) {
            mTotalItemCount = totalItemCount;
        }
    }

    /**
     * Gson target in parseGlobalIds. Only itemId is read, filled from each packet's itemId key.
     */
    public static final class MatchId {
        private String itemId;

        private String globalId;
    }

    /**
     * Folder record that backup attaches to every batch it sends.
     */
    public static class FolderBean {
        public String mFolderName;
        public String mFolderGuid;
        public long mCreateTime;
        public String mModifyDevice;
        public int mState;
        public int mEncrypted;
        public long mModifyTime;
        public String mExtra;
        public long mSysVersion;
        public String mSysRecordType;

        /**
         * Leaves mSysVersion at 0 and mSysRecordType null.
         */
        public FolderBean(String mFolderName, String mFolderGuid, long mCreateTime, String mModifyDevice, int mState, int mEncrypted, long mModifyTime, String mExtra) {
            this.mFolderName = mFolderName;
            this.mFolderGuid = mFolderGuid;
            this.mCreateTime = mCreateTime;
            this.mModifyDevice = mModifyDevice;
            this.mEncrypted = mEncrypted;
            this.mState = mState;
            this.mModifyTime = mModifyTime;
            this.mExtra = mExtra;
        }

        /**
         * Leaves mSysRecordType null.
         */
        public FolderBean(String mFolderName, String mFolderGuid, long mCreateTime, String mModifyDevice, int mState, int mEncrypted, long mModifyTime, String mExtra, long mSysVersion) {
            this.mFolderName = mFolderName;
            this.mFolderGuid = mFolderGuid;
            this.mCreateTime = mCreateTime;
            this.mModifyDevice = mModifyDevice;
            this.mState = mState;
            this.mEncrypted = mEncrypted;
            this.mModifyTime = mModifyTime;
            this.mExtra = mExtra;
            this.mSysVersion = mSysVersion;
        }

        public FolderBean(String mFolderName, String mFolderGuid, long mCreateTime, String mModifyDevice, int mState, int mEncrypted, long mModifyTime, String mExtra, long mSysVersion, String mSysRecordType) {
            this.mFolderName = mFolderName;
            this.mFolderGuid = mFolderGuid;
            this.mCreateTime = mCreateTime;
            this.mModifyDevice = mModifyDevice;
            this.mState = mState;
            this.mEncrypted = mEncrypted;
            this.mModifyTime = mModifyTime;
            this.mExtra = mExtra;
            this.mSysVersion = mSysVersion;
            this.mSysRecordType = mSysRecordType;
        }

        @Override
        public String toString() {
            // The folder name goes through TrackCryptoExt.mask; every other field is printed as
            // is.
            return "FolderBean{" +
                    "mFolderName='" + TrackCryptoExt.mask(mFolderName) + '\'' +
                    ", mFolderGuid='" + mFolderGuid + '\'' +
                    ", mCreateTime=" + mCreateTime +
                    ", mModifyDevice='" + mModifyDevice + '\'' +
                    ", mState=" + mState +
                    ", mEncrypted=" + mEncrypted +
                    ", mModifyTime=" + mModifyTime +
                    ", mExtra='" + mExtra + '\'' +
                    ", mSysVersion=" + mSysVersion +
                    ", mSysRecordType=" + mSysRecordType +
                    '}';
        }
    }

    /**
     * Default batch size returned by getTransLimit.
     */
    private static final int PROCESS_EACH_TIME = 500;

    /**
     * get max transactions upper bound for every http
     * */
    public int getTransLimit() {
        return PROCESS_EACH_TIME;
    }

    /**
     * split data into batches of at most getTransLimit() items
     * */
    public List<SyncData<PacketArray<?>>> splitDirtyData(SyncData<PacketArray<?>> dirtyData) {
        // Null when the data is null or holds no items.
        List<SyncData<PacketArray<?>>> dirtyDataList = split(dirtyData, mCloudContext.getPacketFactory());
        if (dirtyDataList == null) {
            return null;
        }

        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "------split to [" + dirtyDataList.size() + "]-----");

        return dirtyDataList;
    }

    /**
     * If all three kinds together fit in getTransLimit(), the original object is returned as the
     * only batch. Otherwise each kind is cut on its own, every batch holds one kind only, and the
     * order is adds, updates, deletes. Example with limit 500: 300 adds and 300 updates give two
     * batches of 300, while 1200 adds give batches of 500, 500 and 200.
     */
    @VisibleForTesting
    public List<SyncData<PacketArray<?>>> split(SyncData<PacketArray<?>> dirtyData, PacketFactory packetFactory) {
        List<SyncData<PacketArray<?>>> list = new ArrayList<>();
        if (dirtyData == null) {
            return null;
        }
        PacketArray<?> addArray = dirtyData.getAddData();
        PacketArray<?> updateArray = dirtyData.getUpdateData();
        PacketArray<?> deletedArray = dirtyData.getDeletedData();
        int total = ((addArray != null) ? addArray.size() : 0) +
                ((updateArray != null) ? updateArray.size() : 0) +
                ((deletedArray != null) ? deletedArray.size() : 0);
        // max transactions for every http
        int transLimit = getTransLimit();
        // Zero items gives null rather than an empty list.
        if (total == 0) {
            return null;
        } else if (total <= transLimit) {
            //add self to list
            list.add(dirtyData);
            // return directly
            return list;
        }

        List<PacketArray<?>> addArrayList = split(addArray, packetFactory, transLimit);
        List<PacketArray<?>> updateArrayList = split(updateArray, packetFactory, transLimit);
        List<PacketArray<?>> deletedArrayList = split(deletedArray, packetFactory, transLimit);
        List<SyncData<PacketArray<?>>> allDataList = new ArrayList<>();
        if (addArrayList != null && !addArrayList.isEmpty()) {
            for (PacketArray<?> addArr : addArrayList) {
                SyncData<PacketArray<?>> tmpAddData = new SyncData<PacketArray<?>>();
                tmpAddData.putAddData(addArr);
                allDataList.add(tmpAddData);
            }
        }
        if (updateArrayList != null && !updateArrayList.isEmpty()) {
            for (PacketArray<?> updateArr : updateArrayList) {
                SyncData<PacketArray<?>> tmpUpdateData = new SyncData<PacketArray<?>>();
                tmpUpdateData.putUpdateData(updateArr);
                allDataList.add(tmpUpdateData);
            }
        }
        if (deletedArrayList != null && !deletedArrayList.isEmpty()) {
            for (PacketArray<?> delArr : deletedArrayList) {
                SyncData<PacketArray<?>> tmpDeleteData = new SyncData<PacketArray<?>>();
                tmpDeleteData.putDeletedData(delArr);
                allDataList.add(tmpDeleteData);
            }
        }
        if (allDataList.isEmpty()) {
            return null;
        }
        return allDataList;
    }

    /**
     * Cuts one array into consecutive pieces of perMaxCount items in order. maxCount marks the end
     * index of the current piece. For 1200 items at 500 per piece, indexes 0 to 499 fill the first
     * piece, index 500 starts a second and moves the bound to 1000, and index 1000 starts a third
     * and moves it to 1500, which leaves 200 items there. Null or empty input gives null, and an
     * array that already fits is returned as is.
     */
    private List<PacketArray<?>> split(PacketArray<?> packetArray, PacketFactory packetFactory,
                                       int perMaxCount) {
        List<PacketArray<?>> list = null;
        if (packetArray != null) {
            int total = packetArray.size();
            if (total == 0) {
                return null;
            } else if (total <= perMaxCount) {
                // return directly
                list = new ArrayList<>();
                list.add(packetArray);
                return list;
            }
            list = new ArrayList<>();
            PacketArray<?> packetArray1 = packetFactory.newKvArray();
            list.add(packetArray1);
            // split to sub arrays of at most perMaxCount items
            int i = 0;
            int maxCount = perMaxCount;
            while (i < total) {
                // is less than the expected maximum value
                if (i < maxCount) {
                    packetArray1.add(packetArray.get(i));
                } else {
                    // add new packetArray to List
                    packetArray1 = packetFactory.newKvArray();
                    packetArray1.add(packetArray.get(i));
                    list.add(packetArray1);
                    maxCount = list.size() * perMaxCount;
                }
                i++;
            }
        }
        return list;
    }

    /**
     * Returns null for a null or empty array; duplicate ids collapse into one entry.
     */
    private Set<String> getFailedLocalIds(String[] failIds) {
        Set<String> failError = null;
        if (failIds != null && failIds.length > 0) {
            List<String> failIdLists = Arrays.asList(failIds);
            failError = new HashSet<>(failIdLists);
        }
        return failError;
    }

    /**
     * ask the server whether it has new data of the module since the given time
     */
    private boolean hasNewDataOnServer(String module, long last, SyncResult result) {
        // The query uses the account token and the last anchor time. If the request cannot be
        // built or sent, the response stays null and the answer is false; connection errors are
        // also recorded in result.
        String token = mCloudContext.getAccount().token;
        Result<?> resultHasNewData = null;
        try {
            Bundle params = ProtocolDataGenerator.toServerChangeQueryBundle(mContext, token, module, last);
            resultHasNewData = mProtocolAdapter.execute(params);
        } catch (IllegalImeiException e) {
            e.printStackTrace();
        } catch (ConnectServerException e) {
            e.printStackTrace();
            int exCode = e.getType();
            if (exCode == 403) {
                result.mServerRspException = 3;
            } else if (exCode == 400) {
                result.mNetworkException = 7;
            } else {
                result.mNetworkException = 9;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        boolean hasNewDataOnServer = false;
        if (resultHasNewData != null && resultHasNewData.isSuccess()) {
            String content = (String) resultHasNewData.getResponseContent();
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "hasNewDataOnServer, content: " + content);
            if (CommonUtils.isNullOrEmpty(content)) {
                hasNewDataOnServer = false;
            } else {
                if (TextUtils.equals("todo", module)) {
                    try {
                        NewDataResult hasNewData = new Gson().fromJson(content, NewDataResult.class);
                        if (hasNewData == null) {
                            hasNewDataOnServer = false;
                        } else {
                            ArrayList<ModuleAndNewData> hasNewDataList = hasNewData.mHasNewDataResult;
                            if (hasNewDataList != null && !hasNewDataList.isEmpty()) {
                                for (ModuleAndNewData moduleAndNewData : hasNewDataList) {
                                    if (TextUtils.equals(module, moduleAndNewData.mAppName)) {
                                        hasNewDataOnServer = moduleAndNewData.mHasNewData;
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {
                    }
                } else if (TextUtils.equals("note", module) || TextUtils.equals("richnote", module)) {
                    // For note and richnote the answer counts as new data only when code is 200
                    // and data.hasNew is true. Other codes are logged, and they and unparseable
                    // JSON give false.
                    try {
                        RichNewDataResult hasNewData = new Gson().fromJson(content, RichNewDataResult.class);
                        if (hasNewData == null) {
                            hasNewDataOnServer = false;
                        } else if (!TextUtils.equals("200", hasNewData.code)) {
                            NoteLoggers.notesCloudLogger.error(TAG, "hasNewData get error message : " + hasNewData.errmsg);
                        } else {
                            HasNewResult hasNew = hasNewData.hasNewResult;
                            if (hasNew != null && hasNew.hasNew) {
                                hasNewDataOnServer = true;
                            }
                        }
                    } catch (JsonSyntaxException e) {

                    }
                }
            }
        }
        return hasNewDataOnServer;
    }

    /**
     * Failed ids are matched against each packet's itemId.
     */
    private PacketArray<?> removeFailedOnes(Set<String> failSet, PacketArray<?> srcPacketArray) {
        return removeSpecialOnes(failSet, "itemId", srcPacketArray);
    }

    /**
     * Builds a new array of the packets whose compareId value is not in checkIdSet, keeping their
     * order. When there is nothing to check or nothing to filter, the source array itself is
     * returned, possibly null.
     */
    private PacketArray<?> removeSpecialOnes(Set<String> checkIdSet, String compareId, PacketArray<?> srcPacketArray) {
        if (checkIdSet == null || checkIdSet.isEmpty() || srcPacketArray == null || srcPacketArray.size() == 0) {
            // Skip the process of find/remove special id
            return srcPacketArray;
        }

        // need to remove the special itemId
        PacketFactory packetFactory = mCloudContext.getPacketFactory();
        PacketArray<?> _results = packetFactory.newKvArray();
        for (int i = 0, len = srcPacketArray.size(); i < len; ++i) {
            Packet packet = srcPacketArray.get(i);
            if (!checkIdSet.contains(packet.getString(compareId))) {
                _results.add(packet);
            }
        }
        return _results;
    }

    /**
     * send confirm request to server
     */
    private Result<?> sendConfirmInfoToServer(Account account, String subModule,
                                              PacketArray<?> addPacketArray, PacketArray<?> updatePacketArray,
                                              PacketArray<?> deletePacketArray, SyncResult result) {
        Result<?> resultConfirm = null;
        PacketFactory packetFactory = mCloudContext.getPacketFactory();
        // All three kinds are merged into one array in add, update, delete order and sent as
        // update data with sync type confirm.
        PacketArray<?> totalPacketArray = packetFactory.newKvArray();
        if (addPacketArray != null && addPacketArray.size() > 0) {
            for (int i = 0, len = addPacketArray.size(); i < len; ++i) {
                totalPacketArray.add(addPacketArray.get(i));
            }
        }
        if (updatePacketArray != null && updatePacketArray.size() > 0) {
            for (int i = 0, len = updatePacketArray.size(); i < len; ++i) {
                totalPacketArray.add(updatePacketArray.get(i));
            }
        }
        if (deletePacketArray != null && deletePacketArray.size() > 0) {
            for (int i = 0, len = deletePacketArray.size(); i < len; ++i) {
                totalPacketArray.add(deletePacketArray.get(i));
            }
        }
        SyncData<PacketArray<?>> syncConfirmData = new SyncData<>();
        syncConfirmData.putUpdateData(totalPacketArray);
        try {
            Bundle confirmParam = ProtocolDataGenerator.toBundle(mContext, packetFactory, account,
                    subModule, "confirm", syncConfirmData);
            resultConfirm = mProtocolAdapter.execute(confirmParam);
        } catch (IllegalImeiException e) {
            // Returns before anything is stored, so this failure leaves nothing to replay.
            NoteLoggers.notesCloudLogger.error(TAG, "imei is empty");
            result.mLocalException = 10;
            return null;
        } catch (ConnectServerException e) {
            e.printStackTrace();
        }

        // Error codes 0 and 2003 count as accepted. A null response or any other code stores each
        // kind's array with the match-id manager, so performRecurrenceMatchId can resend it.
        if (!(resultConfirm != null && ((resultConfirm.getErrCode() == 0)
                || (resultConfirm.getErrCode() == 2003)))) {
            mRecurrenceMatchIdManager.persistMatchId(account, subModule, "add", addPacketArray);
            mRecurrenceMatchIdManager.persistMatchId(account, subModule, "update", updatePacketArray);
            mRecurrenceMatchIdManager.persistMatchId(account, subModule, "delete", deletePacketArray);
        }
        return resultConfirm;
    }

    /**
     * Resends stored confirms for each submodule from getSubmodules. Stored ids are cleared
     * whenever any response arrives, whatever its error code, and kept when sending throws a
     * connection error. A missing device identifier stops the remaining submodules.
     */
    public void performRecurrenceMatchId(SyncResult result) {
        Account account = mCloudContext.getAccount();
        String[] subModuleArr = getSubmodules();
        PacketArray<?> matchIdPacketArray;
        SyncData<PacketArray<?>> syncData;
        Result<?> confirmResponse;
        for (String subModule : subModuleArr) {
            matchIdPacketArray = mRecurrenceMatchIdManager.loadRecurrenceMatchId(account, subModule);
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "performRecurrenceMatchId, submodule: " + subModule +
                    ", matchIdPacketArray=" + matchIdPacketArray);
            if (matchIdPacketArray != null) {
                syncData = new SyncData<PacketArray<?>>();
                syncData.putUpdateData(matchIdPacketArray);
                Bundle confirmParam = null;
                try {
                    confirmParam = ProtocolDataGenerator.toBundle(mContext, mCloudContext.getPacketFactory(),
                            account, subModule, "confirm", syncData);
                } catch (IllegalImeiException e) {
                    NoteLoggers.notesCloudLogger.error(TAG, "imei is empty");
                    result.mLocalException = 10;
                    return;
                }
                confirmResponse = null;
                try {
                    confirmResponse = mProtocolAdapter.execute(confirmParam);
                } catch (ConnectServerException e) {
                    e.printStackTrace();
                }
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "performRecurrenceMatchId confirmResponse=" + confirmResponse);
                if (confirmResponse != null) {
                    mRecurrenceMatchIdManager.clearRecurrenceMatchId(subModule);
                }
            }
        }
    }

    /**
     * parse paging info from the server response
     */
    private PageInfo parsePageInfo(String jsonContent) {
        // Reads final, sessionId and page.itemIndex from the response; a missing final counts as
        // false and a missing itemIndex as -1.
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "parseRecoveryResponse parsePageInfo: " + jsonContent);

        PageInfo pageInfo = new PageInfo();
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "parseRecoveryResponse parsePageInfo JsonParser().parse.");
        JsonElement root = new JsonParser().parse(jsonContent);
        PacketFactory packetFactory = mCloudContext.getPacketFactory();
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "parseRecoveryResponse parsePageInfo parse(jsonObject).");
        Packet rootPacket = packetFactory.newKv().parse(root);
        if (rootPacket != null) {
            pageInfo.setFinal(rootPacket.getBoolean("final") == null ?
                    false : rootPacket.getBoolean("final"));
            pageInfo.setSessionId(rootPacket.getString("sessionId"));
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "parseRecoveryResponse parsePageInfo packet.getKV.");
            Packet pageMeta = rootPacket.getKV("page");
            Long num = null;
            if (pageMeta != null) {
                num = CommonUtils.parseLong(pageMeta.getString("itemIndex"));
            }
            pageInfo.setItemIndex(num != null ? num.intValue() : -1);
            // The next request's totalItemCount is the reported count plus pageSize, or pageSize
            // alone when no count is given. Example: totalItemCount 40 and pageSize 20 give 60.
            if (pageMeta != null) {
                num = CommonUtils.parseLong(pageMeta.getString("totalItemCount"));
                num = num != null ? num + CommonUtils.parseLong(pageMeta.getString("pageSize"))
                        : CommonUtils.parseLong(pageMeta.getString("pageSize"));
            }
            pageInfo.setTotalItemCount(num != null ? num.intValue() : -1);
        } else {
            // With no root packet the defaults are returned, including final true, so recovery
            // stops after this page.
            NoteLoggers.notesCloudLogger.log(Log.WARN, TAG, "parsePageInfo packet is null !");
            return pageInfo;
        }
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "parsePageInfo: itemIndex: " + pageInfo.getItemIndex() +
                ", totalItemCount: " + pageInfo.getTotalItemCount() +
                ", SessionId: " + pageInfo.getSessionId() +
                ", final: " + pageInfo.isFinal());
        return pageInfo;
    }

    /**
     * Returns setting.modeFlag from the response, or -1 when there is no setting block.
     */
    private int parseModeFlagResponse(String jsonContent) {
        int modeFlag = -1;
        JsonElement root = new JsonParser().parse(jsonContent);
        PacketFactory packetFactory = mCloudContext.getPacketFactory();
        Packet rootPacket = packetFactory.newKv().parse(root);
        Packet dataPacket = rootPacket.getKV("setting");
        if (dataPacket != null) {
            modeFlag = dataPacket.getInt("modeFlag");
        }
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "parseModeFlagResponse modeFlag = " + modeFlag);
        return modeFlag;
    }

    /**
     * parse entity from service json info
     */
    private SyncData<PacketArray<?>> parseRecoveryResponse(String jsonContent, String subModule) {
        // Sorts items by cmd into the add and update lists, taking each item's data object. Other
        // cmd values are logged and dropped.
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "parseRecoveryResponse: " + jsonContent);
        JsonElement rootEle = JsonParser.parseString(jsonContent);
        PacketFactory packetFactory = mCloudContext.getPacketFactory();
        Packet rootPacket = packetFactory.newKv().parse(rootEle);
        PacketArray<?> dataList = rootPacket.getKVAsArray("items");
        PacketArray<?> addList = packetFactory.newKvArray();
        PacketArray<?> deletedList = packetFactory.newKvArray();
        PacketArray<?> updateList = packetFactory.newKvArray();
        if (dataList != null && dataList.size() > 0) {
            Packet dataPacket = null, itemPacket = null;
            String cmd;
            for (int i = 0, size = dataList.size(); i < size; ++i) {
                itemPacket = dataList.get(i);
                dataPacket = itemPacket.getKV("data");
                cmd = itemPacket.getString("cmd");
                if ("add".equals(cmd)) {
                    addList.add(dataPacket);
                } else if ("update".equals(cmd)) {
                    updateList.add(dataPacket);
                } else {
                    NoteLoggers.notesCloudLogger.error(TAG, "cmd is error, cmd is " + cmd);
                }
            }
        }
        // Deleted global ids are stored under a key that depends on the module; other modules get
        // no deletes.
        PacketArray<?> deletedRoot = null;
        if ("note".equals(subModule)) {
            deletedRoot = rootPacket.getKVAsArray("recycledDelGIds");
        } else if ("todo".equals(subModule)) {
            deletedRoot = rootPacket.getKVAsArray("todoDelGIds");
        } else if ("richnote".equals(subModule)) {
            deletedRoot = rootPacket.getKVAsArray("richNoteDelGIds");
        }
        if (deletedRoot != null && deletedRoot.size() > 0) {
            ArrayList<String> delGIdsList = null;
            try {
                JsonElement ele = (JsonElement) deletedRoot.toT();
                delGIdsList = new Gson().fromJson(ele.toString(), new TypeToken<List<String>>() {
                }.getType());
            } catch (JsonSyntaxException jse) {
                NoteLoggers.notesCloudLogger.error(TAG, "JsonSyntaxException error");
            }

            if (delGIdsList != null) {
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "delGIdsList.size()=" + delGIdsList.size());
                for (String item : delGIdsList) {
                    if (item != null) {
                        // Each deleted id becomes a packet with a null itemId and the id as
                        // globalId; null entries are skipped.
                        Packet tmpKV = packetFactory.newKv();
                        tmpKV.putString("itemId", null);
                        tmpKV.putString("globalId", item);
                        deletedList.add(tmpKV); // 加入删除版本
                    }
                    NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "delGIds=" + item);
                }
            } else {
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "delGIdsList == null");
            }
        } else {
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "delGIdsPacketArray=" + deletedRoot);
        }
        // Only non-empty lists are stored, so kinds without items are left unset in the returned
        // data.
        SyncData<PacketArray<?>> recoverData = new SyncData<>();
        if (addList != null && addList.size() > 0) {
            recoverData.putAddData(addList);
        }
        if (deletedList != null && deletedList.size() > 0) {
            recoverData.putDeletedData(deletedList);
        }
        if (updateList != null && updateList.size() > 0) {
            recoverData.putUpdateData(updateList);
        }
        return recoverData;
    }

    /**
     * Keeps the server's match-id packets whose itemId occurs in the comma-joined item ids of the
     * batch's adds; the test is substring containment on that joined string. Returns null when the
     * response is empty, the batch has no adds, the server listed no match ids or the adds cannot
     * be read as MatchId objects.
     */
    private PacketArray<?> parseGlobalIds(PacketArray<?> srcPacketArray, String jsonContent) {
        if (!CommonUtils.isNullOrEmpty(jsonContent)) {
            PacketArray<?> allMatchIdPacketArray = parseGlobalIds(jsonContent);
            if (srcPacketArray != null && srcPacketArray.size() > 0) {
                // extract matchId from packetArray
                if (allMatchIdPacketArray != null && allMatchIdPacketArray.size() > 0) {
                    ArrayList<MatchId> matchIdArrayList = null;
                    try {
                        String matchIdJsonStr = srcPacketArray.toT().toString();
                        matchIdArrayList = new Gson().fromJson(matchIdJsonStr,
                                new TypeToken<List<MatchId>>() {
                                }.getType());
                    } catch (JsonSyntaxException jse) {
                        jse.printStackTrace();
                    }

                    if (matchIdArrayList != null) {
                        StringBuilder sb = new StringBuilder();
                        for (MatchId item : matchIdArrayList) {
                            sb.append(item.itemId).append(",");
                        }
                        String itemIdStr = sb.toString();
                        PacketFactory packetFactory = mCloudContext.getPacketFactory();
                        PacketArray<?> _results = packetFactory.newKvArray();
                        for (int i = 0, len = allMatchIdPacketArray.size(); i < len; ++i) {
                            Packet packet = allMatchIdPacketArray.get(i);
                            if (itemIdStr.contains(packet.getString("itemId"))) {
                                // add in add/update queue
                                _results.add(packet);
                            }
                        }
                        return _results;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Copies the response's matchIds array into a new array, or returns null when it is missing or
     * empty.
     */
    private PacketArray<?> parseGlobalIds(String jsonContent) {
        PacketFactory packetFactory = mCloudContext.getPacketFactory();
        JsonElement rootPacketEle = new JsonParser().parse(jsonContent);
        Packet rootPacket = packetFactory.newKv().parse(rootPacketEle);
        PacketArray<?> dataList = rootPacket.getKVAsArray("matchIds");
        PacketArray<?> results = null;
        if (dataList != null && dataList.size() > 0) {
            results = packetFactory.newKvArray();
            for (int i = 0, size = dataList.size(); i < size; ++i) {
                results.add(dataList.get(i));
            }
        }
        return results;
    }

    /**
     * performRecurrenceMatchId iterates over these submodules when replaying stored confirms.
     */
    public abstract String[] getSubmodules();

    /**
     * recover calls the three list converters with cmd add, update or delete, picking the one that
     * matches the module; a null return adds nothing.
     */
    public abstract List<?> convertToNoteInfos(PacketArray<?> packetArray, String cmd);

    public abstract List<?> convertToToDos(PacketArray<?> packetArray, String cmd);

    public abstract List<?> convertToRichNotes(PacketArray<?> packetArray, String cmd);

    /**
     * recover calls the result converters for adds and updates only, and appends their packets to
     * RecoverData's addResult or updateResult.
     */
    public abstract PacketArray<?> convertToNoteInfoResults(PacketArray<?> packetArray, String cmd);

    public abstract PacketArray<?> convertToToDoResults(PacketArray<?> packetArray, String cmd);

    public abstract PacketArray<?> convertToRichNoteResults(PacketArray<?> packetArray, String cmd);

    /**
     * Serves full backups when no anchor exists; getDirtyData serves incremental ones.
     */
    public abstract SyncData<PacketArray<?>> getAllData(String subModule);

    public abstract AbstractAnchorManager loadAnchorManager();

    public abstract AbstractRecurrenceMatchIdManager loadRecurrenceMatchIdManager();

    public abstract SyncData<PacketArray<?>> getDirtyData(String subModule);

    public static final class NewDataResult {
        @SerializedName("hasNewDataVOs")
        ArrayList<ModuleAndNewData> mHasNewDataResult;
    }

    /**
     * Gson shape of the note and richnote answer: code, errmsg and a data object holding hasNew.
     */
    public static final class RichNewDataResult {
        @SerializedName("code")
        String code;
        @SerializedName("errmsg")
        String errmsg;
        @SerializedName("data")
        HasNewResult hasNewResult;
    }

    public static final class HasNewResult {
        @SerializedName("hasNew")
        boolean hasNew;
    }

    public static final class ModuleAndNewData {
        @SerializedName("appName")
        String mAppName;
        @SerializedName("hasNewData")
        boolean mHasNewData;
    }
}
