/*
 * Sends index requests for one named resource to an index service, through a connector that every
 * instance shares, as Bundles carrying "resource", "method" and "data". Document writes go through
 * execCall, and deletes go through callServiceByIds: each sends slices whose size DataHelper
 * picks, and halves a slice whenever the service reports an oversized bundle (code -2). The index
 * state and config are cached in fields: getState re-queries while the state is null or not
 * usable, clear drops both caches, and setConfig replaces the config. The async methods need
 * setLooper first. When a system property is 1, updateDocuments also appends each batch as a JSON
 * line to a text file in the shared Documents folder, which loadDocments reads back.
 */
package com.oplus.dmp.sdk.index;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.internal.LinkedTreeMap;
import com.nearme.note.activity.richedit.h5Share.BackgroundTaskRunnable;
import com.oplus.dmp.sdk.GlobalContext;
import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.common.utils.GsonHelper;
import com.oplus.dmp.sdk.connector.IndexServiceProxy;
import com.oplus.dmp.sdk.index.config.ConfigException;
import com.oplus.dmp.sdk.index.config.FieldConfig;
import com.oplus.dmp.sdk.index.config.IndexConfig;
import com.oplus.dmp.sdk.index.utils.DataHelper;
import com.oplus.wrapper.os.SystemProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/**
 * The class that implements the IIndexProxy interface.
 * It can be used to
 * <br/> 1. addDocument(s), updateDocument(s), or deleteDocument(s))
 * <br/> 2. Query the index information (IndexInfo)
 * <br/> 3. Query or set the configuration information (IndexConfig) of the index
 * <br/>
 * This class is not thread safe.
 */
public class IndexProxy implements IIndexProxy {
    private static final String TAG = "IndexProxy";
    private static final String INDEX_STATE_ERROR_MSG = "The index state is not accessible";

    private static final String PULL_DONATE_DOCMENTS = "dmp_donate_docments_pull";
    private static final String SAVE_DONATE_DOCMENTS = "dmp_donate_docments";

    /**
     * Static, so requests from every IndexProxy instance in the process go through this one
     * connector.
     */
    private static IndexServiceProxy sIndexConnector = new IndexServiceProxy();
    /**
     * Batch cap used only when the pull system property is 1; see execCall.
     */
    private static final int PULL_DONATE_DOCMENTS_NUM = 10;
    /**
     * Appended to the resource name to form the file name, e.g. resource "notes" gives
     * "notes.txt".
     */
    private static final String SUFFIXES_DOCMENTS = ".txt";

    /**
     * Stamped into every request under "resource" by getRequest, and used as the base of the saved
     * file's name.
     */
    private final String mResource;
    /**
     * Null until the first getState; reset to null by clear.
     */
    private IndexState mIndexState;
    /**
     * Filled by getConfig or setConfig and reset by clear; once set, getConfig returns it without
     * asking the service.
     */
    private IndexConfig mIndexConfig;
    /**
     * Null means no looper was given, so the async methods fail at once.
     */
    private Handler mHandler;

    public IndexProxy(String resource) {
        this.mResource = resource;
    }

    @Override
    public <T> IndexError<Document<T>> addDocument(Document<T> document) {
        Logger.i(TAG, "addDocument start");
        IndexError<Document<T>> error = addDocuments(Collections.singletonList(document));
        Logger.i(TAG, "addDocument end");
        return error;
    }

    @Override
    public <T> IndexError<Document<T>> addDocuments(List<Document<T>> documents) {
        Logger.i(TAG, "addDocuments start");
        IndexError<Document<T>> error;
        // isAccessible may make a remote getIndexState call if the cached state is missing or not
        // usable.
        if (isAccessible()) {
            error = callService("add", documents);
            if (!error.isSuccess()) {
                Logger.e(TAG, "addDocuments failed, error: " + error.errorToString());
            }
        } else {
            // Code 1 marks the not-accessible case, and the whole list is reported as failed
            // without contacting the service for the write.
            error = new IndexError<>(1, INDEX_STATE_ERROR_MSG, documents);
            Logger.e(TAG, "addDocuments failed, indexState: " + getState());
        }
        Logger.i(TAG, "addDocuments end");
        return error;
    }

    @Override
    public <T> void addDocumentsAsync(List<Document<T>> documents, IIndexCallback<T> callback) {
        Logger.i(TAG, "addDocumentsAsync start");
        if (isAccessible()) {
            callServiceAsync("add", documents, callback);
        } else {
            Logger.e(TAG, "addDocumentsAsync failed, indexState: " + getState());
            callback.onFailure(new IndexError.Error<>(1, INDEX_STATE_ERROR_MSG, documents));
            callback.onFinish();
            Logger.i(TAG, "addDocumentsAsync end");
        }
    }

    @Override
    public boolean clear() {
        Logger.i(TAG, "clear start");
        // Sent with an empty data bundle; only the reply's errorCode is checked.
        Bundle result = send("clear");
        if (!isSuccess(result)) {
            Logger.e(TAG, "clear failed");
            return false;
        }

        // Dropping both caches forces the next getState and getConfig to ask the service again
        // after the index is cleared.
        mIndexConfig = null;
        mIndexState = null;
        Logger.i(TAG, "clear end");
        return true;
    }

    @Override
    public <T> IndexError<T> deleteDocument(T identification) {
        Logger.i(TAG, "deleteDocument start");
        IndexError<T> result = deleteDocuments(Collections.singletonList(identification));
        Logger.i(TAG, "deleteDocument end");
        return result;
    }

    @Override
    public <T> IndexError<T> deleteDocuments(List<T> justIds) {
        Logger.i(TAG, "deleteDocuments start");
        IndexError<T> result;
        if (isAccessible()) {
            result = callServiceByIds("delete", justIds);
            if (!result.isSuccess()) {
                Logger.e(TAG, "deleteDocuments failed, error: " + result.errorToString());
            }
        } else {
            result = new IndexError<>(1, INDEX_STATE_ERROR_MSG, justIds);
            Logger.e(TAG, "deleteDocuments failed, indexState: " + getState());
        }
        Logger.i(TAG, "deleteDocuments end");
        return result;
    }

    @Nullable
    public IndexConfig getConfig() {
        Logger.i(TAG, "getConfig");

        if (!isAccessible()) {
            Logger.e(TAG, "getConfig failed, cannot access, indexState:" + getState());
            return null;
        }

        // A cached config is never re-fetched; only clear or a successful setConfig changes it.
        if (mIndexConfig != null) {
            // already gotten. return it directly
            return mIndexConfig;
        }

        Bundle result = send("getConfig");
        if (!isSuccess(result)) {
            Logger.e(TAG, "getConfig failed: return error");
            return null;
        }

        // The service nests its reply payload: the config JSON is a string under "data" inside the
        // "data" bundle.
        Bundle bundle = getData(result);
        String configStr = bundle.getString("data");
        if (TextUtils.isEmpty(configStr)) {
            Logger.w(TAG, "getConfig: no config");
            return null;
        }

        // mIndexConfig is still null here, so a parse failure makes this method return null and
        // leaves nothing cached.
        try {
            mIndexConfig = new IndexConfig.Builder()
                    .setJsonConfig(configStr)
                    .build();
        } catch (ConfigException e) {
            Logger.e(TAG, "getConfig parse failed:" + Log.getStackTraceString(e));
        }
        return mIndexConfig;
    }

    @NonNull
    private Bundle getData(Bundle result) {
        Bundle bundle = result.getBundle("data");
        if (bundle == null) {
            bundle = Bundle.EMPTY;
        }
        return bundle;
    }

    @Override
    @Nullable
    public IndexInfo getIndexInfo() {
        Logger.i(TAG, "getIndexInfo");
        if (!isAccessible()) {
            Logger.e(TAG, "getIndexInfo failed, cannot access, indexState:" + getState());
            return null;
        }

        // Unlike getConfig, the info is not cached and is fetched on every call.
        Bundle result = send("getInfo");
        if (!isSuccess(result)) {
            Logger.e(TAG, "getIndexInfo failed: return error");
            return null;
        }

        Bundle bundle = getData(result);
        IndexInfo indexInfo = IndexInfo.parse(bundle.getString("data"));
        Logger.i(TAG, "getIndexInfo success:" + indexInfo);
        return indexInfo;
    }

    @Override
    public String getResource() {
        return mResource;
    }

    @Override
    public IndexState getState() {
        // Only these states are re-queried, so an OK, corrupted or structure-changed state stays
        // cached for the object's life until clear. A failed query returns UNKNOWN without storing
        // it, so the next call asks again.
        if (mIndexState == null
                || IndexState.INDEX_STATE_UNKNOWN == mIndexState
                || IndexState.INDEX_STATE_INDEX_NOT_READY == mIndexState
                || IndexState.INDEX_STATE_NO_PERMISSION == mIndexState
                || IndexState.INDEX_STATE_CLIENT_NOT_MATCH_INDEX == mIndexState) {
            // not initialized or invalid state, query again
            Bundle result = send("getIndexState");
            if (!isSuccess(result)) {
                Logger.e(TAG, "getState failed: return error");
                return IndexState.INDEX_STATE_UNKNOWN;
            }

            Bundle bundle = getData(result);
            mIndexState = IndexState.parse(bundle.getString("data"));
            Logger.i(TAG, "getState:" + mIndexState);
        }

        return mIndexState;
    }

    @Override
    public boolean isAccessible() {
        IndexState indexState = getState();
        // A corrupted index still counts as accessible, so writes and queries proceed even though
        // isRebuildRequired also reports true for it.
        return (IndexState.INDEX_STATE_OK == indexState) ||
                (IndexState.INDEX_STATE_INDEX_CORRUPTED == indexState);
    }

    @Override
    public boolean isRebuildRequired() {
        // Rebuild is reported for corrupted, client-not-match and structure-changed states; every
        // other state gives false.
        IndexState indexState = getState();
        switch (indexState) {
            case INDEX_STATE_INDEX_CORRUPTED:
            case INDEX_STATE_CLIENT_NOT_MATCH_INDEX:
            case INDEX_STATE_INDEX_STRUCTURE_CHANGED:
            return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void setLooper(Looper looper) {
        Logger.d(TAG, "setLooper: " + looper);
        if (looper != null) {
            if (mHandler == null || looper != mHandler.getLooper()) {
                mHandler = new Handler(looper);
            }
        } else {
            mHandler = null;
        }
    }

    @Override
    public boolean tryDailyTask() {
        Logger.i(TAG, "tryDailyTask start");
        // Sent with empty data; success means only that the service replied with errorCode 0.
        Bundle result = send("dailyTask");
        if (!isSuccess(result)) {
            Logger.e(TAG, "tryDailyTask failed");
            return false;
        }
        Logger.i(TAG, "tryDailyTask end");
        return true;
    }

    @Override
    public boolean tryRearrange() {
        Logger.i(TAG, "tryRearrange start");
        Bundle result = send("rearrange");
        if (!isSuccess(result)) {
            Logger.e(TAG, "tryRearrange failed");
            return false;
        }
        Logger.i(TAG, "tryRearrange end");
        return true;
    }

    @Override
    public <T> IndexError<Document<T>> updateDocument(Document<T> document) {
        Logger.i(TAG, "updateDocument start");
        IndexError<Document<T>> result = updateDocuments(Collections.singletonList(document));
        Logger.i(TAG, "updateDocument end");
        return result;
    }

    @Override
    public <T> IndexError<Document<T>> updateDocuments(List<Document<T>> documents) {
        Logger.i(TAG, "updateDocuments start " + mResource);
        IndexError<Document<T>> error;
        if (isAccessible()) {
            // Read on every call with default 0; when it is 1, the batch is appended to the
            // resource's text file before being sent.
            int pullDonate = SystemProperties.getInt(SAVE_DONATE_DOCMENTS, 0);
            Logger.i(TAG,"before start Document " + pullDonate);
            if ( pullDonate == 1) {
                // Saved before execCall fills in config defaults, so the file holds the documents
                // as the caller passed them.
                saveDocments(documents);
            }

            error = callService("update", documents);
            if (!error.isSuccess()) {
                Logger.e(TAG, "updateDocuments failed, error: " + error.errorToString());
            }
        } else {
            error = new IndexError<>(1, INDEX_STATE_ERROR_MSG, documents);
            Logger.e(TAG, "updateDocuments failed, indexState: " + getState());
        }
        Logger.i(TAG, "updateDocuments end");
        return error;
    }

    @Override
    public <T> void updateDocumentsAsync(List<Document<T>> documents, IIndexCallback<T> callback) {
        Logger.i(TAG, "updateDocumentsAsync start");
        if (isAccessible()) {
            callServiceAsync("update", documents, callback);
        } else {
            Logger.e(TAG, "updateDocumentsAsync failed, indexState: " + getState());
            callback.onFailure(new IndexError.Error<>(1, INDEX_STATE_ERROR_MSG, documents));
            callback.onFinish();
            Logger.i(TAG, "updateDocumentsAsync end");
        }
    }

    /**
     * Sends ids in slices and gathers every failed slice into one IndexError. Example: 10 ids with
     * a first slice of 8 that the service rejects as oversized: the slice is retried as 4, which
     * succeeds, offset becomes 4, and DataHelper sizes the next slice from there. An exception
     * stops the loop and reports all ids from the current offset to the end with code -1.
     */
    private <T> IndexError<T> callServiceByIds(final String method, final List<T> ids) {
        int total = ids.size();
        Logger.i(TAG, "callServiceByIds start, method: " + method
                + ", total: " + total);
        IndexError<T> error = new IndexError<>();
        int offset = 0;
        do {
            try {
                int countInBatch = DataHelper.getIdCountInBatch(ids, offset);
                while (true) {
                    Bundle input = DataHelper.putIdentifications(ids, offset, countInBatch);
                    Logger.d(TAG, "callServiceByIds running, method: " + method
                            + ", total: " + total
                            + ", offset: " + offset
                            + ", count: " + countInBatch);
                    Bundle result = tryOnceExecution(input, method);
                    // A result is accepted unless it is an oversize error on a slice of more than
                    // one item; a single oversized id is recorded with code -2.
                    if (!isBundleOverSizeError(result) || countInBatch <= 1) {
                        List<T> subIds = ids.subList(offset,  offset + countInBatch);
                        int errorCode = getErrorCode(result);
                        if (errorCode != 0) {
                            String errorMsg = getErrorMessage(result);
                            Logger.e(TAG, "callServiceByIds failed, method: " + method
                                    + ", offset: " + offset
                                    + ", count: " + countInBatch
                                    + ", total: " + total);
                            error.addError(errorCode, errorMsg, subIds);
                        }
                        break;
                    }

                    // Integer halving, e.g. 5, then 2, then 1, after which the result is accepted
                    // whatever it is.
                    countInBatch /= 2;
                }
                // Advances by the count actually sent, which may be smaller than the first slice
                // size.
                offset += countInBatch;
            } catch (Exception e) {
                String errorMsg = e.getMessage();
                Logger.e(TAG, "callServiceByIds failed, method: " + method + ", error: " + errorMsg);
                // Ids that were never sent are reported too, since the loop stops here.
                error.addError(-1, errorMsg, ids.subList(offset, total));
                break;
            }
        } while (offset < total);
        Logger.i(TAG, "callServiceByIds end, method: " + method);
        return error;
    }

    /**
     * Runs execCall synchronously with a callback that only collects failures, so the returned
     * IndexError lists just the failed slices and an empty one means every slice succeeded.
     */
    private <T> IndexError<Document<T>> callService(String method, List<Document<T>> documents) {
        Logger.i(TAG, "callService start, method: " + method);
        IndexError<Document<T>> error = new IndexError<>();
        IIndexCallback<T> callback = new IIndexCallback<T>() {
            @Override
            public void onSuccess(List<Document<T>> documents) {
                // do nothing
            }

            @Override
            public void onFailure(IndexError.Error<Document<T>> failure) {
                error.addError(failure);
            }

            @Override
            public void onFinish() {
                // do nothing
            }
        };
        execCall(method, documents, callback);
        Logger.i(TAG, "callService end, method: " + method);
        return error;
    }

    /**
     * Posts the work to the Handler's looper; execCall then runs there, including any remote
     * getConfig call, and reports through the caller's callback.
     */
    private <T> void callServiceAsync(String method, List<Document<T>> documents, @NonNull IIndexCallback<T> callback) {
        Logger.i(TAG, "callServiceAsync start, method: " + method);
        if (mHandler == null) {
            Logger.e(TAG, "callServiceAsync failed, error: " + "Must set looper before calling async task!");
            // If there is no looper, report error message and exit directly
            callback.onFailure(new IndexError.Error<>(1, "Must set looper before calling async task!", documents));
            callback.onFinish();
            Logger.i(TAG, "callServiceAsync end, method: " + method);
            return;
        }

        mHandler.post(new BackgroundTaskRunnable(this, method, documents, callback, 1));
    }

    /** The call posted to the looper by callServiceAsync (BackgroundTaskRunnable's last kind). */
    public static <T> void execCallAsync(IndexProxy proxy, String method, List<Document<T>> documents, IIndexCallback<T> callback) {
        // execCall has already called onFinish by the time this returns, so only the log follows
        // it.
        proxy.execCall(method, documents, callback);
        Logger.i(TAG, "callServiceAsync end, method: " + method);
    }

    /**
     * Order matters: config first, since batching and value checks depend on it; then defaults and
     * required-field checks over the whole list; then batched sends. Each of the three exits calls
     * onFinish once, after any onSuccess or onFailure calls.
     */
    private <T> void execCall(String method, List<Document<T>> documents, @NonNull IIndexCallback<T> callback) {
        IndexConfig config = getConfig();
        if (config == null) {
            Logger.e(TAG, "execCall, get null config");
            callback.onFailure(new IndexError.Error<>(1, "get null config", documents));
            callback.onFinish();
            return;
        }

        int total = documents.size();
        Logger.i(TAG, "execCall start, method: " + method
                + ", total: " + total);
        // One missing required field fails the whole list before anything is sent.
        IndexError.Error<Document<T>> configError = addAndCheckValues(config, documents);
        if (configError != null) {
            callback.onFailure(configError);
            callback.onFinish();
            return;
        }

        int offset = 0;
        do {
            try {
                // Re-read for every slice, so changing the property takes effect mid-call.
                int pullDonate = SystemProperties.getInt(PULL_DONATE_DOCMENTS, 0);
                Logger.i(TAG, "before getDocCountInBatch " + pullDonate);
                int countInBatch = DataHelper.getDocCountInBatch(config, documents, offset);

                if (pullDonate == 1) {
                    // Overrides DataHelper's size: e.g. 23 documents go as 10, 10 and 3, each
                    // still open to halving on oversize.
                    countInBatch = Math.min(PULL_DONATE_DOCMENTS_NUM, total - offset);
                }

                while (true) {
                    Bundle input = DataHelper.putDocuments(config, documents, offset, countInBatch);
                    Logger.d(TAG, "execCall running, method: " + method
                            + ", total: " + total
                            + ", offset: " + offset
                            + ", count: " + countInBatch);
                    Bundle result = tryOnceExecution(input, method);
                    // Same acceptance rule as callServiceByIds: a single oversized document is
                    // reported as failed with code -2.
                    if (!isBundleOverSizeError(result) || countInBatch <= 1) {
                        // A subList view of the caller's list is what reaches onSuccess or
                        // onFailure.
                        List<Document<T>> subDocuments = documents.subList(offset,  offset + countInBatch);

                        int errorCode = getErrorCode(result);
                        if (errorCode == 0) {
                            callback.onSuccess(subDocuments);
                        } else {
                            String errorMsg = getErrorMessage(result);
                            Logger.e(TAG, "execCall failed, method: " + method
                                    + ", offset: " + offset
                                    + ", count: " + countInBatch
                                    + ", total: " + total
                                    + ", error: " + errorMsg);
                            callback.onFailure(
                                    new IndexError.Error<>(errorCode, errorMsg, subDocuments));
                        }
                        break;
                    }

                    countInBatch /= 2;
                }
                // Moves past the slice just sent, whose size may have been halved.
                offset += countInBatch;
            } catch (Exception e) {
                String errorMsg = e.getMessage();
                Logger.e(TAG, "execCall failed, method: " + method + ", error: " + errorMsg);
                // Reports the current slice and every later, unsent document with code -1;
                // onFinish still runs after the loop.
                List<Document<T>> subDocuments = documents.subList(offset, total);
                callback.onFailure(new IndexError.Error<>(-1, errorMsg, subDocuments));
                break;
            }
        } while (offset < total);
        Logger.i(TAG, "execCall end, method: " + method);
        callback.onFinish();
    }

    /**
     * Code -2 is what isBundleOverSizeError looks for, and it drives the halving loops.
     */
    private Bundle getOverSizeResult(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("errorMessage", msg);
        bundle.putInt("errorCode", -2);
        return bundle;
    }

    /**
     * Envelope shape of every request: resource name, method name and payload bundle.
     */
    private Bundle getRequest(@NonNull String action, @NonNull Bundle data) {
        Bundle bundle = new Bundle();
        bundle.putString("resource", mResource);
        bundle.putString("method", action);
        bundle.putBundle("data", data);
        return bundle;
    }

    public Bundle send(@NonNull String action) {
        return send(action, new Bundle());
    }

    public Bundle send(@NonNull String action, @NonNull Bundle data) {
        // Whatever the connector returns is passed on unchecked; isSuccess treats a null reply as
        // a communication failure.
        return sIndexConnector.call(getRequest(action, data));
    }

    public IndexServiceProxy.StatedBundle sendWithState(@NonNull String action, @NonNull Bundle data) {
        // The stated form lets tryOnceExecution tell an oversize failure apart from other
        // transport failures.
        return sIndexConnector.callWithState(getRequest(action, data));
    }

    /**
     * Serialises the config to JSON and sends it under "data"; the cache is replaced only when the
     * service reports success, so a failed call keeps the previous config.
     */
    public boolean setConfig(final IndexConfig config) {
        Bundle request = new Bundle();
        Logger.i(TAG, "setConfig:" + config);

        if (config == null) {
            Logger.w(TAG, "null config");
            return false;
        }

        String configStr = null;
        try {
            configStr = config.toJsonString();
        } catch (JSONException e) {
            Logger.e(TAG, "parse config failed:" + Log.getStackTraceString(e));
        }
        if (TextUtils.isEmpty(configStr)) {
            Logger.e(TAG, "empty config string");
            return false;
        }
        Logger.i(TAG, "configStr:" + configStr);

        request.putString("data", configStr);
        Bundle result = send("setConfig", request);
        if (!isSuccess(result)) {
            Logger.e(TAG, "setConfig failed");
            return false;
        }

        mIndexConfig = config;
        return true;
    }

    /**
     * Despite its name, nullableFields collects the fields configured as not nullable. Defaults
     * are filled first, so a required field with a default never fails. Documents are changed in
     * place, and those before the first failing one keep their added defaults. Returns null when
     * all pass, or a code 3003 error naming the field and listing the whole list.
     */
    private <T> IndexError.Error<Document<T>> addAndCheckValues(IndexConfig config, List<Document<T>> documents) {
        ArrayList<String> nullableFields = new ArrayList<>();
        ArrayList<String> defaultFields = new ArrayList<>();
        ArrayList<Object> defaultValues = new ArrayList<>();
        for (FieldConfig fieldConfig : config.getFieldConfigs()) {
            if (!fieldConfig.isNullable()) {
                nullableFields.add(fieldConfig.getName());
            }
            if (fieldConfig.getDefaultValue() != null) {
                defaultFields.add(fieldConfig.getName());
                defaultValues.add(fieldConfig.getDefaultValue());
            }
        }

        Iterator<Document<T>> iterator = documents.iterator();
        while (iterator.hasNext()) {
            Document<T> doc = iterator.next();
            for (int i = 0; i < defaultFields.size(); i++) {
                String name = defaultFields.get(i);
                Object obj = doc.getObject(name);
                if (obj == null) {
                    doc.add(name, defaultValues.get(i));
                }
            }

            for (int i = 0; i < nullableFields.size(); i++) {
                String name = nullableFields.get(i);
                Object obj = doc.getObject(name);
                if (obj == null) {
                    String errorMsg = "Field[" + name + "] should not be null";
                    Logger.e(TAG, errorMsg);
                    return new IndexError.Error<>(3003, errorMsg, documents);
                }
            }
        }
        return null;
    }

    /**
     * Same errorCode and errorMessage keys as a service reply, so the result goes through the same
     * checks.
     */
    private Bundle getErrorBundle(int errorCode, String errorMessage) {
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", errorCode);
        bundle.putString("errorMessage", errorMessage);
        return bundle;
    }

    private int getErrorCode(Bundle bundle) {
        // A null bundle, or one without errorCode, gives -1 and so counts as a failure.
        return (bundle != null) ? bundle.getInt("errorCode", -1)
                : -1;
    }

    private String getErrorMessage(Bundle bundle) {
        return (bundle != null) ? bundle.getString("errorMessage") : null;
    }

    /**
     * A null reply is read as a communication failure; any errorCode other than exactly 0,
     * including a missing one, is a failure.
     */
    public boolean isSuccess(Bundle result) {
        if (result == null) {
            Logger.e(TAG, "communication failed");
            return false;
        }

        int errorCode = getErrorCode(result);
        if (errorCode != 0) {
            Logger.e(TAG, "errorCode:" + errorCode + ", fail message:"
                    + result.getString("errorMessage"));
            return false;
        }

        return true;
    }

    private boolean isBundleOverSizeError(@NonNull Bundle result) {
        // Bundle.getInt returns 0 for a missing key, so a reply without errorCode is not treated
        // as oversize.
        return -2 == result.getInt("errorCode");
    }

    @NonNull
    private Bundle tryOnceExecution(Bundle b, String method) {
        Logger.d(TAG, "tryOnceExecution running, method: " + method);
        IndexServiceProxy.StatedBundle stateResult = sendWithState(method, b);
        if (stateResult.isSuccess()) {
            return stateResult.getData();
        }

        if (stateResult.isBundleOverSize()) {
            return getOverSizeResult(stateResult.getMessage());
        } else {
            return getErrorBundle(2, stateResult.getMessage());
        }
    }

    /**
     * Looks up a MediaStore Files entry on the external volume by display name and relative path,
     * and returns the content Uri of the first match, or null when there is no match or the query
     * throws.
     */
    private Uri findExistingFile(ContentResolver contentResolver, String fileName, String relativePath) {
        String dMmYourColumn = MediaStore.MediaColumns._ID;
        String[] projection = {dMmYourColumn};

        // Search criteria
        String selection = MediaStore.MediaColumns.DISPLAY_NAME + " = ? AND " +
                MediaStore.MediaColumns.RELATIVE_PATH + " = ?";
        // MediaStore keeps relative paths with a trailing slash, so "Documents" must be matched as
        // "Documents/".
        String[] selectionArgs = {fileName, relativePath + "/"};

        MediaStore.getExternalVolumeNames(GlobalContext.getContext());
        // Perform the query
        try (Cursor cursor = contentResolver.query(
                MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL),
                projection,
                selection,
                selectionArgs,
                null)) {

            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(dMmYourColumn));
                return ContentUris.withAppendedId(
                        MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL),
                        id
                );
            }
        } catch (Exception e) {
            Logger.e(TAG, "File query error: " + e.getMessage());
        }
        return null;
    }

    // Reads back the documents appended by saveDocments, one JSON array per line
    public <T> List<Document<T>> loadDocments(Class<T> documentType) {
        ArrayList<Document<T>> documents = new ArrayList<>();
        ContentResolver contentResolver = GlobalContext.getContext().getContentResolver();
        String[] projection = {MediaStore.MediaColumns._ID};
        String selection = MediaStore.MediaColumns.RELATIVE_PATH + " = ? AND " +
                MediaStore.MediaColumns.DISPLAY_NAME + " = ?";
        // Must match the name and folder saveDocments writes to: resource name plus ".txt", in the
        // Documents folder with a trailing slash.
        String[] selectionArgs = {Environment.DIRECTORY_DOCUMENTS + "/", mResource + SUFFIXES_DOCMENTS};

        try (Cursor cursor = contentResolver.query(
                MediaStore.Files.getContentUri("external"),
                projection,
                selection,
                selectionArgs,
                null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                Logger.e(TAG, "File not found in MediaStore");
                return null;
            }
            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            try (InputStream inputStream = contentResolver.openInputStream(
                    ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id));
                 BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    List items = (List) GsonHelper.from(line);
                    if (items == null) {
                        Logger.e(TAG, "loadDocments fail" + line);
                        continue;
                    }
                    if (items.isEmpty()) {
                        Logger.e(TAG, "loadDocments empty" + line);
                        continue;
                    }
                    for (int i = 0; i < items.size(); i++) {
                        Document<T> document = new Document<>();
                        // Each array element is expected to be an object holding its field map
                        // under "mFields".
                        LinkedTreeMap fields = (LinkedTreeMap) ((LinkedTreeMap) items.get(i)).get("mFields");
                        // String.valueOf turns a missing field into the text "null", so every
                        // listed string field is present on the loaded document.
                        document.add("schemaType", String.valueOf(fields.get("schemaType")));
                        document.add("namespace", String.valueOf(fields.get("namespace")));
                        addLongField(document, fields, "creationTimestampMillis");
                        addLongField(document, fields, "ttlMillis");
                        if (fields.get("scores") != null) {
                            // The Double is truncated to int, e.g. 2.9 becomes 2.
                            document.add("scores", (int) ((Double) fields.get("scores")).doubleValue());
                        }
                        document.add("name", String.valueOf(fields.get("name")));
                        document.add("alternateNames", String.valueOf(fields.get("alternateNames")));
                        document.add("description", String.valueOf(fields.get("description")));
                        document.add("image", String.valueOf(fields.get("image")));
                        document.add("url", String.valueOf(fields.get("url")));
                        document.add("potentialActions", String.valueOf(fields.get("potentialActions")));
                        document.add("memoryId", String.valueOf(fields.get("memoryId")));
                        document.add("titleSummary", String.valueOf(fields.get("titleSummary")));
                        document.add("title", String.valueOf(fields.get("title")));
                        document.add("summary", String.valueOf(fields.get("summary")));
                        document.add("keywords", String.valueOf(fields.get("keywords")));
                        document.add("intent", String.valueOf(fields.get("intent")));
                        document.add("dataSource", String.valueOf(fields.get("dataSource")));
                        document.add("dataText", String.valueOf(fields.get("dataText")));
                        document.add("appName", String.valueOf(fields.get("appName")));
                        document.add("screenshot", String.valueOf(fields.get("screenshot")));
                        document.add("deeplink", String.valueOf(fields.get("deeplink")));
                        document.add("dataCategory", String.valueOf(fields.get("dataCategory")));
                        document.add("sceneName", String.valueOf(fields.get("sceneName")));
                        document.add("sceneType", String.valueOf(fields.get("sceneType")));
                        document.add("labels", String.valueOf(fields.get("labels")));
                        document.add("extraData", String.valueOf(fields.get("extraData")));
                        document.add("subSceneData", String.valueOf(fields.get("subSceneData")));
                        addLongField(document, fields, "createdTime");
                        addLongField(document, fields, "updateTime");
                        addLongField(document, fields, "recycleTime");
                        document.add("notes", String.valueOf(fields.get("notes")));
                        document.add("attachmentsPaths", String.valueOf(fields.get("attachmentsPaths")));
                        document.add("attachmentsTexts", String.valueOf(fields.get("attachmentsTexts")));
                        document.add("entitiesContents", String.valueOf(fields.get("entitiesContents")));
                        document.add("schedulesTimes", String.valueOf(fields.get("schedulesTimes")));
                        document.add("schedulesContents", String.valueOf(fields.get("schedulesContents")));
                        document.add("identification", String.valueOf(fields.get("identification")));
                        addLongField(document, fields, "checksum");
                        documents.add(document);
                    }
                }
            }
            return documents;
        } catch (IOException | SecurityException e) {
            Logger.e(TAG, "Error reading file: " + e.getMessage());
            return null;
        }
    }

    /**
     * Skips absent fields instead of storing "null"; a present value arrives as a Double and is
     * truncated, e.g. 3600000.0 becomes 3600000L.
     */
    private static <T> void addLongField(Document<T> document, LinkedTreeMap fields, String name) {
        Object value = fields.get(name);
        if (value != null) {
            document.add(name, (long) ((Double) value).doubleValue());
        }
    }

    /**
     * Finds or creates a text/plain file named after the resource in the shared Documents folder,
     * then appends the whole list as one JSON line. Failures are only logged, so a caller such as
     * updateDocuments goes on with its send either way.
     */
    public <T> void saveDocments(final List<Document<T>> oemDocuments) {
        Logger.d(TAG, mResource + "save documents: " + oemDocuments.size());
        String fileName = mResource + SUFFIXES_DOCMENTS;
        String relativePath = Environment.DIRECTORY_DOCUMENTS;

        ContentResolver contentResolver = GlobalContext.getContext().getContentResolver();
        Uri uri = findExistingFile(contentResolver, fileName, relativePath);

        // if file not exist, create
        if (uri == null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,
                    relativePath + "/");
            uri = contentResolver.insert(MediaStore.Files.getContentUri("external"),
                    contentValues);

            if (uri == null) {
                Logger.e(TAG, "Failed to create file URI");
                return;
            }
        }

        // Write data
        try (OutputStream outputStream = contentResolver.openOutputStream(uri, "wa")) {
            // A null stream is skipped without logging, so the batch is silently not saved.
            if (outputStream != null) {
                OutputStreamWriter outWriter = new OutputStreamWriter(outputStream);
                String data = GsonHelper.toJson(oemDocuments);
                // The newline ends the batch's line, which lets loadDocments read one batch per
                // readLine.
                outWriter.append(data).append("\n");
                outWriter.flush();
            }
        } catch (IOException | SecurityException e) {
            Logger.e(TAG, "Error writing file: " + e.getMessage());
        }
    }

}
