/*
 * A singleton that runs a one-time background check of a local analyzer and a remote service, then
 * hands out search clients, analyzers and dictionary managers once that check has ended. init
 * stores the supported versions and queues initInBackground on a worker thread. The worker
 * initializes the local analyzer, asks the service proxy for a matching API version, moves
 * mCheckFlag from idle through doing to done, and wakes any waiting threads. Public getters block
 * in checkWaitService for up to three seconds on that flag before they read mApiVersion.
 * Dictionary updates write or copy files into the app's dmp_dict folder and share them with the
 * service through FileProvider URIs that carry temporary grants. They then feed the word lists to
 * the local dictionary manager.
 */
package com.oplus.dmp.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.oplus.dmp.sdk.analyzer.IAnalyzer;
import com.oplus.dmp.sdk.analyzer.local.LocalAnalyzer;
import com.oplus.dmp.sdk.analyzer.local.dict.manager.DictManager;
import com.oplus.dmp.sdk.appsearch.DmpDatabase;
import com.oplus.dmp.sdk.appsearch.DmpDatabaseManager;
import com.oplus.dmp.sdk.appsearch.DmpSchema;
import com.oplus.dmp.sdk.client.AnalyzerFactory;
import com.oplus.dmp.sdk.client.SearchClient;
import com.oplus.dmp.sdk.client.SearchClientFactory;
import com.oplus.dmp.sdk.common.dict.DictConfig;
import com.oplus.dmp.sdk.common.dict.DmpSdkDictManager;
import com.oplus.dmp.sdk.common.exception.ParseException;
import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.common.thread.ThreadUtils;
import com.oplus.dmp.sdk.common.utils.ExceptionUtil;
import com.oplus.dmp.sdk.connector.MainServiceProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;

/**
 * 用于外部资源的预处理和查询。
 */
@Keep
public class SearchManager {
    private static final String TAG = SearchManager.class.getSimpleName();

    /**
     * These are the states of mCheckFlag: idle before init or after destroy, doing while the check
     * runs, done once it finished, and timeout once a waiter gave up. checkWaitService compares
     * them with > and <, so their numeric order matters.
     */
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_DOING = 1;
    private static final int STATUS_DONE = 2;
    private static final int STATUS_TIMEOUT = 3;
    /**
     * Init analyzes this text once to prove the analyzer works; the result is checked only for
     * being non-null.
     */
    private static final String TEST_TEXT = "这是一个测试字符串";

    private static final int WAITING_TIME_OUT = 3000;
    /**
     * This is the number of milliseconds checkWaitService waits on mCheckFlag for the background
     * check, that is, three seconds.
     */
    private static final int INITIALIZE_WAITING_TIME_OUT = 3000;

    private static final SearchManager INSTANCE = new SearchManager();
    /**
     * Group 1 is the package, group 2 the database, group 3 the schema, and an optional trailing
     * part starts at '-'. For example, "pkg#notes_main-v2" gives "pkg", "notes" and "main".
     * Because the groups are lazy, "pkg#my_db_s" gives database "my" and schema "db_s".
     */
    private static final Pattern RESOURCE_PATTERN = Pattern.compile("^(.*?)#(.*?)_(.*?)(-.*)?$");

    /**
     * Both fields are volatile so the double-checked locking in their getters publishes the built
     * objects to other threads.
     */
    private volatile DmpSdkDictManager mDmpSdkDictManager;
    private volatile IAnalyzer mAnalyzer;
    /**
     * The value -1 means no version matched or the check has not run. Remote operations test this
     * field before they use the service.
     */
    private int mApiVersion = -1;
    private boolean mLocalQueryParserInitSuccess = false;
    private boolean mTryAnalyzeSuccess = false;

    /**
     * These versions come from InitConfig and are passed to checkApiVersion. The field is written
     * under the mCheckFlag lock, which the worker also holds when it reads the field.
     */
    private int[] mSupportVersions;

    /**
     * Clients are cached by resource name alone, so a later call with a different token gets the
     * first cached client.
     */
    private final HashMap<String, SearchClient> mSearchClients = new HashMap<>();
    private final AnalyzerFactory mAnalyzerFactory = new AnalyzerFactory();
    private final SearchClientFactory mClientFactory = new SearchClientFactory();
    private final MainServiceProxy mService = new MainServiceProxy();

    /**
     * This holds the check state and also serves as the monitor for wait and notifyAll between the
     * worker and the threads that call checkWaitService.
     */
    private final AtomicInteger mCheckFlag = new AtomicInteger(0);

    private SearchManager() {
    }

    /**
     * 获取搜索管理器的单例实例。
     */
    public static SearchManager getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化服务。
     * </p>
     *
     * @see InitConfig
     */
    public void init(Context context, InitConfig initConfig) {
        init(context, initConfig, null);
    }

    /**
     * 初始化服务。
     *
     * @param context           应用程序上下文。
     * @param initConfig:       服务所需的初始化配置。
     * @param initializeCallback: a callback for report the progress of service
     *                          initialization
     */
    public void init(Context context, InitConfig initConfig,
                     IInitCallback initializeCallback) {
        // The context is stored first because the dictionary folder path and the default client
        // token are read back from GlobalContext.
        GlobalContext.setContext(context);
        if (initConfig.getLogger() != null) {
            Logger.init(initConfig.getLogger());
        } else {
            Logger.init(false);
        }
        synchronized (mCheckFlag) {
            this.mSupportVersions = initConfig.getSupportVersions();
        }
        // init returns at once, and both callback methods are invoked from the worker thread.
        ThreadUtils.execute(() -> initInBackground(initConfig, initializeCallback));
    }

    /**
     * 同步初始化服务。
     * </p>
     * 启动初始化，并等待到超时、失败或服务初始化结束。
     *
     * @return 如果在超时之前服务初始化成功，则此方法返回 true，否则初始化失败返回 false
     * @see SearchManager#init(Context, InitConfig)
     */
    public boolean initSync(Context context, InitConfig initConfig) {
        init(context, initConfig);
        // This blocks for up to the three-second timeout. It returns false if the check is still
        // running, and it throws IllegalStateException if the queued task has not started by then.
        return checkWaitService();
    }

    /**
     * 检查服务是否可用。
     *
     * @return 表示服务状态是否可用，本地分析器和外部远程服务都可用。
     */
    public boolean isServiceAvailable() {
        return checkWaitService() && mLocalQueryParserInitSuccess && mApiVersion > -1;
    }

    /**
     * 检查分析器服务是否可用。
     *
     * @return 表示分析器是否可用
     */
    public boolean isAnalyzerAvailable() {
        // The call waits for the check but ignores its result, so the local flag is reported even
        // after a timeout.
        checkWaitService();
        return mLocalQueryParserInitSuccess;
    }

    /**
     * 检查服务是否可用。
     *
     * @return 外部服务是否可用
     */
    public boolean isRemoteServiceAvailable() {
        return checkWaitService() && mApiVersion > -1;
    }

    /**
     * 获取外部服务中某个资源名称的检索客户端，该资源名称必须是已知的并且由外部数据源提供。
     *
     * @param resourceName 资源名称
     * @return 该资源的客户端
     */
    @Nullable
    public SearchClient getClient(String resourceName) {
        return getClient(resourceName, GlobalContext.getPackageName());
    }

    /**
     * 获取外部服务中某个资源名称的检索客户端，该资源名称必须是已知的并且由外部数据源提供。
     *
     * @param resourceName      资源名称
     * @param searchClientToken 客户端标识，默认为应用包名
     * @return 该资源的客户端
     */
    @Nullable
    public SearchClient getClient(String resourceName, String searchClientToken) {
        // A null or empty name returns null before any waiting.
        if (TextUtils.isEmpty(resourceName)) {
            Logger.i(TAG, "getClient failed: invalid resource name");
            return null;
        }
        if (!checkWaitService()) {
            Logger.i(TAG, "getClient failed: service not support");
            return null;
        }
        SearchClient client = mSearchClients.get(resourceName);
        if (client == null) {
            Logger.d(TAG, "create client for %s, and version: %d", resourceName, mApiVersion);
            // The factory may return null. A null is not cached, so the next call tries to create
            // the client again.
            client = mClientFactory.create(searchClientToken, resourceName, mApiVersion);
            if (client != null) {
                mSearchClients.put(resourceName, client);
            }
        }
        return client;
    }

    /**
     * 获取分析器的查询分析器实例。
     *
     * @return 查询分析器，如果服务未初始化或为空，则该实例可能为空
     * @see IAnalyzer
     */
    public IAnalyzer getAnalyzer() {
        // The analyzer is created lazily with the matched API version. The second null test inside
        // the class lock stops two threads from both creating it.
        if (mAnalyzer == null && checkWaitService()) {
            synchronized (IAnalyzer.class) {
                if (mAnalyzer == null) {
                    Logger.i(TAG, "getAnalyzer create");
                    mAnalyzer = mAnalyzerFactory.create(mApiVersion);
                }
            }
        }
        return mAnalyzer;
    }

    public DmpSdkDictManager getDmpDictManager() {
        // The same double-checked pattern builds the dictionary manager from the service proxy and
        // version. destroy nulls this field, so the next call rebuilds it.
        if (mDmpSdkDictManager == null && checkWaitService()) {
            synchronized (DmpSdkDictManager.class) {
                if (mDmpSdkDictManager == null) {
                    Logger.i(TAG, "start create DmpDictManager");
                    // 词库管理
                    mDmpSdkDictManager = new DmpSdkDictManager(mService, mApiVersion);
                }
            }
        }
        return mDmpSdkDictManager;
    }

    /**
     * 更新分析器词库中的动态词典，以便更好地进行中文分词。
     *
     * @param dictConfigs 要更新的词典配置列表
     * @return 更新失败的词典名称。
     * result.first: 表示远程字典的状态
     * result.second: 表示本地字典的状态
     * @deprecated 使用 {@link SearchManager#getDmpDictManager()}
     */
    @Deprecated
    public synchronized Pair<List<String>, List<String>> updateDict(List<DictConfig> dictConfigs)
            throws IOException {
        //update remote dict
        List<String> dictFailList = updateRemoteDict(dictConfigs);

        // The remote update runs first. The local NER pass runs only if DictManager reports it is
        // initialized; otherwise this list stays empty in the result.
        List<String> nerDynamicFailList = new ArrayList<>();
        //update local dict
        DictManager.getInstance().setUpdateNerDict(dictConfigs);
        if (DictManager.getInstance().checkInit()) {
            DictManager.getInstance().dealWithNonTimeNerDict(nerDynamicFailList);
        }
        return new Pair<>(dictFailList, nerDynamicFailList);
    }

    /**
     * 获取指定的查询分析器的新本地实例。
     * <p>
     * <p>
     * 它将在本地更新或添加由 {@link SearchManager#updateDict(List)} 设置的动态词典.
     *
     * @return 本地查询分析器
     * @see SearchManager#updateDict(List)
     */
    public IAnalyzer getLocalAnalyzer() {
        // Each call returns a new LocalAnalyzer, or null while DictManager is not initialized.
        if (DictManager.getInstance().checkInit()) {
            return new LocalAnalyzer();
        } else {
            return null;
        }
    }

    /**
     * 清除外部资源客户端、词库管理器和初始化状态。
     * <p>
     * 清理后需重新初始化。
     */
    public void destroy() {
        // This resets the check to idle under the same lock that the worker and the waiters use.
        // mAnalyzer and mApiVersion keep their values. Calls that wait on the check throw
        // IllegalStateException after their wait until init runs again.
        synchronized (mCheckFlag) {
            mCheckFlag.set(0);
            mSearchClients.clear();
            mLocalQueryParserInitSuccess = false;
            mTryAnalyzeSuccess = false;
            mSupportVersions = null;
            mDmpSdkDictManager = null;
        }
    }

    /**
     * 查询外部数据源中的数据库资源
     *
     * @see DmpDatabaseManager
     */
    public void queryDmpExternalResources(String externalDataSourceName) {
        // An API version of -1 means the service check did not match. In that case nothing is
        // queried and the database manager is left unchanged.
        if (mService != null && mApiVersion != -1) {
            Bundle bundle = mService.queryDmpExternalResources(externalDataSourceName);
            if (bundle == null) {
                Logger.i(TAG, "queryDmpExternalResources: result is null");
                return;
            }
            List<String> externalResources = bundle.getStringArrayList("externalResources");
            getDmpDatabases(externalResources);
        } else {
            Logger.i(TAG, "queryDmpExternalResources: service is null or apiVersion is invalid");
        }
    }

    /**
     * 以词典内容更新词典，内容会先写入文件。
     *
     * @param dictFilePathList 词典的名称
     * @param dictContentList  词典的内容
     * @return 与 {@link SearchManager#updateDict(List)} 相同
     * @see SearchManager#updateDict(List)
     * @deprecated 使用 {@link SearchManager#getDmpDictManager()}
     */
    @Deprecated
    public synchronized Pair<List<String>, List<String>> updateDict(List<String> dictFilePathList,
                                                                    List<HashSet<String>> dictContentList)
            throws IOException {
        ExceptionUtil.assertEqual(dictFilePathList, dictContentList, "dictNames and dictContents length is not equal");

        // Any name that is missing from the returned map failed to be written or hashed, so it is
        // reported as failed before the remote step runs.
        List<String> dictFailList = new ArrayList<>();
        HashMap<String, DictConfig> dictConfigMap =
                putDictsToProviderPath(dictFilePathList, dictContentList);
        for (String dictName : dictFilePathList) {
            if (!dictConfigMap.containsKey(dictName)) {
                dictFailList.add(dictName);
            }
        }
        // Only the files that were written successfully go to the service. Names the service
        // rejects are appended after the local failures.
        List<String> remoteDictFailList =
                updateRemoteDict(new ArrayList<>(dictConfigMap.values()));
        dictFailList.addAll(remoteDictFailList);
        cleanDictProviderFolder();

        // This inverts the dictionary-to-words lists into a map from word to dictionary names. For
        // example, "a" with {x,y} and "b" with {y} gives x→[a] and y→[a,b].
        HashMap<String, List<String>> dictWordsMap = new HashMap<>();
        for (int i = 0; i < dictFilePathList.size(); ++i) {
            String dictName = dictFilePathList.get(i);
            HashSet<String> dictWords = dictContentList.get(i);
            for (String word : dictWords) {
                if (!dictWordsMap.containsKey(word)) {
                    dictWordsMap.put(word, new ArrayList<>());
                }
                List<String> dictList = dictWordsMap.get(word);
                dictList.add(dictName);
            }
        }

        List<String> nerDynamicFailList = new ArrayList<>();
        DictManager.getInstance().setNerDynamicDict(dictWordsMap);
        if (DictManager.getInstance().checkInit()) {
            DictManager.getInstance().dealWithNonTimeNerDict(nerDynamicFailList);
        }
        return new Pair<>(dictFailList, nerDynamicFailList);
    }

    /** The background step of init, as the task init hands to its worker thread runs it. */
    public static void dispatchInit(SearchManager manager, InitConfig initConfig, IInitCallback initializeCallback) {
        // This runs the check on the calling thread and blocks it until the local init, the
        // version check and the test analysis have finished.
        manager.initInBackground(initConfig, initializeCallback);
    }

    private void initInBackground(InitConfig initConfig,
                                  IInitCallback initializeCallback) {
        checkServiceStateAsync(initConfig, initializeCallback);
    }

    private void checkServiceStateAsync(InitConfig initConfig,
                                        IInitCallback initializeCallback) {
        // A finished check is not repeated. Later init calls return here without touching the
        // analyzer or the service.
        int valueNow = mCheckFlag.get();
        if (valueNow == STATUS_DONE) {
            Logger.i(TAG, "check done");
            return;
        }
        synchronized (mCheckFlag) {
            // The lock is held across the local init and the version check. A thread entering
            // checkWaitService meanwhile blocks on the lock itself, so its timed wait only starts
            // after this block exits, when the state is already done.
            mCheckFlag.compareAndSet(STATUS_IDLE, STATUS_DOING);
            // init local query parser
            mLocalQueryParserInitSuccess =
                    LocalAnalyzer.init(initConfig.getLocalAnalyzerConfigure());
            if (initializeCallback != null) {
                initializeCallback.onLocalAnalyzerInitEnd(mLocalQueryParserInitSuccess);
            }

            // connect to remote service and get api version
            mApiVersion = mService.checkApiVersion(mSupportVersions);
            Logger.i(TAG, "init client for versions%s and matched:%d",
                    Arrays.toString(mSupportVersions), mApiVersion);

            mCheckFlag.compareAndSet(STATUS_DOING, STATUS_DONE);
            // notifyAll must be called while holding the monitor. It wakes the threads parked in
            // checkWaitService so they see the done state.
            mCheckFlag.notifyAll();
        }
        // The state is already done here, so getAnalyzer's checkWaitService call returns at once
        // and the analyzer can be built with the new version.
        checkAnalyzer();
        if (initializeCallback != null) {
            // The remote callback reports true just when a version matched and the test analysis
            // returned a non-null result.
            initializeCallback.onRemoteServiceInitEnd(
                    isRemoteServiceAvailable() && mTryAnalyzeSuccess);
        }
    }

    private void checkAnalyzer() {
        IAnalyzer analyzer = getAnalyzer();
        if (analyzer == null) {
            mTryAnalyzeSuccess = false;
            return;
        }
        try {
            // Only ParseException and NullPointerException are turned into false. Other runtime
            // exceptions propagate to the worker thread.
            mTryAnalyzeSuccess = analyzer.analyze(TEST_TEXT) != null;
        } catch (ParseException | NullPointerException e) {
            Log.e(TAG, "Analyzer threw exception", e);
            mTryAnalyzeSuccess = false;
        }
    }

    private boolean checkWaitService() {
        int valueNow = mCheckFlag.get();
        // Done and timeout are answered without the lock. After a timeout, every later call
        // returns false at once instead of waiting again.
        if (valueNow > STATUS_DOING) {
            return mCheckFlag.get() == STATUS_DONE;
        }
        synchronized (mCheckFlag) {
            // The thread waits only if the check has not finished. Whether it was woken or timed
            // out, it falls through to read the state again.
            if (mCheckFlag.get() < STATUS_DONE) {
                try {
                    mCheckFlag.wait(INITIALIZE_WAITING_TIME_OUT);
                } catch (InterruptedException e) {
                    Log.w(TAG, "waiting initialize interrupted!");
                }
            }
            valueNow = mCheckFlag.get();
            // Still idle after the wait means init was never called, or destroy ran, so the caller
            // gets an exception rather than false.
            if (valueNow == STATUS_IDLE) {
                Log.e(TAG, "Check still not be started, please init first.");
                throw new IllegalStateException("Check still not be started");
            } else if (valueNow == STATUS_DONE) {
                return true;
            } else {
                Log.e(TAG, "service check is still not finish, please check.");
                // Marking the timeout lets later calls fail fast through the lock-free branch
                // above.
                mCheckFlag.compareAndSet(STATUS_DOING, STATUS_TIMEOUT);
                return false;
            }
        }
    }

    private HashMap<String, DictConfig> putDictsToProviderPath(
            List<String> dictNames, List<HashSet<String>> dictContents) {
        String folderPath = GlobalContext.getContext().getFilesDir().getAbsolutePath()
                + File.separator + "dmp_dict";
        File folderFile = new File(folderPath);
        // A plain file that has the folder's name is removed so that mkdirs can create the
        // directory in its place.
        if (folderFile.isFile()) {
            folderFile.delete();
        }
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }

        int size = dictNames.size();
        HashMap<String, DictConfig> dictConfigMap = new HashMap<>();

        for (int i = 0; i < size; ++i) {
            String dictName = dictNames.get(i);
            // Sorting makes the same word set always produce the same file bytes, and therefore
            // the same MD5. HashSet iteration order alone would not guarantee that.
            List<String> dictContentList = dictContents.get(i).stream().sorted().collect(
                    Collectors.toList());
            // This lock is shared with DmpSdkDictManager and updateRemoteDict, so writing a file
            // and hashing it do not interleave with other dictionary file work.
            synchronized (DmpSdkDictManager.UPDATE_DICT_LOCK) {
                String dictFileName = dictName + ".ramdict";
                File file =
                        new File(folderPath + File.separator + dictFileName);
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // writeLines replaces any earlier content with one word per line.
                    FileUtils.writeLines(file, dictContentList);
                } catch (IOException e) {
                    Logger.w(TAG, "write dict to provider dict folder path failed! message = " + e.getMessage());
                    // A dictionary that fails to write is left out of the map, and the caller then
                    // reports it as failed.
                    continue;
                }
                String md5;
                try (FileInputStream inputStream = new FileInputStream(file)) {
                    // The hex MD5 of the written bytes goes into the config that the service
                    // receives with the file.
                    md5 = new String(Hex.encodeHex(DigestUtils.md5(inputStream)));
                } catch (IOException e) {
                    Logger.w(TAG, "calculate md5 for dict file failed, message = " + e.getMessage());
                    continue;
                }
                DictConfig.Builder dictConfigBuilder =
                        new DictConfig.Builder().setDictName(dictName).setDictType(DictConfig.DictType.PLAINTEXT_HASH_SET)
                                .setElemType(DictConfig.ElemType.STRING).setMd5(md5);
                dictConfigBuilder.setDictFileName(dictFileName).setDictFileFolderPath(folderPath);
                dictConfigMap.put(dictName, dictConfigBuilder.build());
            }
        }
        return dictConfigMap;
    }

    private void cleanDictProviderFolder() {
        synchronized (DmpSdkDictManager.UPDATE_DICT_LOCK) {
            String path = GlobalContext.getContext().getFilesDir().getAbsolutePath()
                    + File.separator + "dmp_dict";
            File folderFile = new File(path);
            Logger.d(TAG, "SearchManager cleanDictProviderFolder don't delete file");
        }
    }

    private void getDmpDatabases(List<String> externalResources) {
        // A null list leaves the existing databases in place. Any non-null list, even an empty
        // one, clears them first.
        if (externalResources == null) {
            Logger.i(TAG, "getDmpDatabases: externalResources is null");
            return;
        }

        //重新设置，先清空
        DmpDatabaseManager.getInstance().clear();
        //根据externalResource 信息构建schema & database
        for (String externalResource : externalResources) {
            Matcher matcher = RESOURCE_PATTERN.matcher(externalResource);
            // Because the pattern is anchored with ^ and $, find acts as a full match. Entries
            // that do not match are skipped silently.
            if (matcher.find()) {
                String packageName = matcher.group(1);
                String dbName = matcher.group(2);
                String schemaName = matcher.group(3);

                Logger.i(TAG, "getDmpDatabases: packageName = [" + packageName + "],"
                        + "databaseName = [" + dbName + "]," + "schemaName = [" + schemaName + "]");

                // An entry such as "#notes_main" has an empty package and is skipped.
                if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(dbName)
                        || TextUtils.isEmpty(schemaName)) {
                    continue;
                }

                //保存在内存中
                DmpDatabaseManager dmpDatabaseManager = DmpDatabaseManager.getInstance();
                // Entries that share a package and database collect their schemas in one
                // DmpDatabase instead of replacing it.
                DmpDatabase dmpDatabase = dmpDatabaseManager.getDatabase(packageName, dbName);

                if (dmpDatabase == null) {
                    Logger.i(TAG, "getDmpDatabases: create dmpDatabase & dmpSchema");
                    dmpDatabase = new DmpDatabase(packageName, dbName);
                    DmpSchema dmpSchema = new DmpSchema(dbName, schemaName);
                    dmpDatabase.addSchema(dmpSchema);
                    dmpDatabaseManager.updateDatabase(dmpDatabase);
                } else {
                    Logger.i(TAG, "getDmpDatabases: add DmpSchema");
                    DmpSchema dmpSchema = new DmpSchema(dbName, schemaName);
                    dmpDatabase.addSchema(dmpSchema);
                }
            }
        }
    }

    @Deprecated
    public List<String> updateRemoteDict(List<DictConfig> dictConfigs) throws IOException {
        // With no matched service version, every requested name is returned as failed and no files
        // are touched.
        if (mService == null || mApiVersion == -1) {
            return dictConfigs.stream().map(DictConfig::getDictName).collect(
                    Collectors.toList());
        }
        ArrayList<Uri> uriList = new ArrayList<>();
        ArrayList<DictConfig> dictConfigList = new ArrayList<>();
        List<String> failDictNames = new ArrayList<>();

        // The lock covers copying, URI creation, the service call and revoking, so no other
        // dictionary file work can change these files mid-update.
        synchronized (DmpSdkDictManager.UPDATE_DICT_LOCK) {
            //读写文件，包括复制到自定义路径和生成Uri需要加安全锁
            for (DictConfig dictConfig : dictConfigs) {
                //update remote dict
                //get ready to update
                moveDictFileToProviderPath(dictConfig);

                String path =
                        dictConfig.getDictFileFolderPath() + File.separator + dictConfig.getDictFileName();
                File file = new File(path);
                // A missing path, or a path that is a directory, counts as a failure for that
                // name, and the loop moves on to the next config.
                if (!file.exists() || !file.isFile()) {
                    Logger.i(TAG, "updateDict wrong: not exist dictionary or provide wrong file,name = ["
                            + dictConfig.getDictName() + "]");
                    failDictNames.add(dictConfig.getDictName());
                    continue;
                }
                Context context = GlobalContext.getContext();
                Uri contentUri =
                        FileProvider.getUriForFile(context, GlobalContext.getPackageConst(".custom.DictProvider"), file);
                // Read and write access is granted to the service's package for each URI before
                // the update call.
                context.grantUriPermission("com.oplus.dmp", contentUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                uriList.add(contentUri);
                dictConfigList.add(dictConfig);
            }

            Bundle bundle =
                    mService.updateAnalyzerDictionary(dictConfigList, uriList, true);
            // The grants are revoked as soon as the service call returns, so the service can reach
            // the files only during the update.
            for (Uri uri : uriList) {
                GlobalContext.getContext().revokeUriPermission("com.oplus.dmp", uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            //只添加更新失败的词典名
            List<String> failedUpdateDicts = getFailedUpdateRemoteDict(bundle);
            // With a bundle, the result is the local missing-file failures plus the failures the
            // service reported. With no bundle, every requested name counts as failed.
            if (failedUpdateDicts != null) {
                failDictNames.addAll(failedUpdateDicts);
                return failDictNames;
            }
            // 没有返回结果时，所有词典均视为更新失败
            return dictConfigs.stream().map(DictConfig::getDictName).collect(
                    Collectors.toList());
        }
    }


    private void moveDictFileToProviderPath(DictConfig dictConfig) throws IOException {
        String oriDictFolderPath = dictConfig.getDictFileFolderPath();
        // One trailing separator is removed so the equality test below matches. For example,
        // ".../files/dmp_dict/" becomes ".../files/dmp_dict", and no copy is made.
        if (oriDictFolderPath.endsWith(File.separator)) {
            oriDictFolderPath = oriDictFolderPath.substring(0,
                    oriDictFolderPath.length() - File.separator.length());
            dictConfig.setDictFileFolderPath(oriDictFolderPath);
        }

        String newDictFolderPath = GlobalContext.getContext().getFilesDir().getAbsolutePath()
                + File.separator + "dmp_dict";
        if (newDictFolderPath.equals(oriDictFolderPath)) {
            return;
        }

        synchronized (DmpSdkDictManager.UPDATE_DICT_LOCK) {
            File folderFile = new File(newDictFolderPath);
            if (!folderFile.exists()) {
                folderFile.mkdirs();
            }
            // The source file is kept, and an existing copy with the same name is overwritten.
            Files.copy(
                    Paths.get(dictConfig.getDictFileFolderPath(), dictConfig.getDictFileName()),
                    Paths.get(newDictFolderPath, dictConfig.getDictFileName()),
                    StandardCopyOption.REPLACE_EXISTING);
        }

        // The caller's DictConfig is changed in place to point at the copied file.
        dictConfig.setDictFileFolderPath(newDictFolderPath);
    }

    /**
     * Both failure lists from the bundle are merged into one. Null is returned only when there is
     * no bundle, which the caller treats differently from an empty list that means no failures.
     */
    private List<String> getFailedUpdateRemoteDict(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        List<String> failedUpdateDicts = new ArrayList<>();
        ArrayList<String> failedUpdateRemoteModels =
                bundle.getStringArrayList("failedUpdateDicts");
        ArrayList<String> failedCopyRemoteModels =
                bundle.getStringArrayList("failedCopyDicts");
        if (failedUpdateRemoteModels != null) {
            failedUpdateDicts.addAll(failedUpdateRemoteModels);
        }
        if (failedCopyRemoteModels != null) {
            failedUpdateDicts.addAll(failedCopyRemoteModels);
        }
        return failedUpdateDicts;
    }

}
