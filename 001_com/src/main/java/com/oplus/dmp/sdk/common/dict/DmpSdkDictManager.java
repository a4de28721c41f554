/*
 * Pushes dictionaries to the remote analyzer service and to the in-process DictManager. Dictionary
 * files are copied or written into the dmp_dict folder under the app's files directory and exposed
 * as FileProvider content URIs. The service's package gets read and write access to those URIs
 * only for the length of the updateAnalyzerDictionary call, and the access is revoked afterwards.
 * Failed names are collected from missing files, failed writes and the lists in the service's
 * reply bundle. The combined updateDict overloads update the remote side first, then hand configs
 * or a word-to-dictionaries map to DictManager, and return remote and local failures as a pair.
 * File work is serialized on the static UPDATE_DICT_LOCK, and the update methods that do the work
 * are also synchronized on the instance.
 */
package com.oplus.dmp.sdk.common.dict;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.content.FileProvider;

import com.oplus.dmp.sdk.GlobalContext;
import com.oplus.dmp.sdk.analyzer.local.dict.manager.DictManager;
import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.common.utils.ExceptionUtil;
import com.oplus.dmp.sdk.connector.MainServiceProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;

/**
 * DMP词典管理
 */
public class DmpSdkDictManager {
    /**
     * 词典provider路径
     */
    public static final String DICT_PROVIDER_PATH = "dmp_dict";
    /**
     * 日志TAG
     */
    private static final String TAG = "DmpSdkDictManager";

    /**
     * 词典更新锁
     */
    public static final Object UPDATE_DICT_LOCK = new Object();

    /**
     * 主进程服务代理
     */
    private final MainServiceProxy mService;

    /**
     * 远端API版本
     */
    private int mApiVersion;

    /**
     * 构造方法
     *
     * @param service    主进程服务代理
     * @param apiVersion 远端api版本号
     * @hide
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public DmpSdkDictManager(MainServiceProxy service, int apiVersion) {
        // An apiVersion of -1 marks the remote service as unavailable. In that case
        // cleanRemoteDict throws, and updateRemoteDict reports every dictionary as failed without
        // touching any files.
        mService = service;
        mApiVersion = apiVersion;
    }

    /**
     * 清理词典Provider文件夹
     */
    private void cleanDictProviderFolder() {
        synchronized (UPDATE_DICT_LOCK) {
            final String dictProviderFolderPath = GlobalContext.getContext().getFilesDir().getAbsolutePath() + File.separator + DICT_PROVIDER_PATH;
            final File provideFolder = new File(dictProviderFolderPath);
            // 不删除文件夹内容
            Logger.d(TAG, "DmpSdkDictManager cleanDictProviderFolder don't delete file");
        }
    }

    /**
     * 获得更新远程词典时出错的词典Name
     *
     * @param updateResult 更新时的返回结果
     * @return 出错的词典名称集合
     */
    @Nullable
    private List<String> getFailedUpdateRemoteDict(Bundle updateResult) {
        // A null reply yields null rather than an empty list, and updateRemoteDict reads that as
        // total failure. An empty list means the service reported no failures.
        if (updateResult == null) {
            return null;
        }

        final ArrayList<String> result = new ArrayList<>();
        // Names from both reply lists are concatenated, update failures before copy failures; a
        // name that is in both lists appears twice.
        final ArrayList<String> failedUpdateDicts = updateResult.getStringArrayList("failedUpdateDicts");
        if (failedUpdateDicts != null) {
            result.addAll(failedUpdateDicts);
        }
        final ArrayList<String> failedCopyDicts = updateResult.getStringArrayList("failedCopyDicts");
        if (failedCopyDicts != null) {
            result.addAll(failedCopyDicts);
        }
        return result;
    }

    /**
     * 将用户词典文件复制到Provider路径，使跨进程可见
     *
     * @param config 词典Config
     * @throws IOException IO异常
     */
    private void moveDictFileToProviderPath(DictConfig config) throws IOException {
        // Requires the config to already carry a non-null folder path.
        String dictFileFolderPath = config.getDictFileFolderPath();
        // Strips one trailing separator and writes the result back, so "/files/dmp_dict/" compares
        // equal to the provider path below and the copy is skipped.
        if (dictFileFolderPath.endsWith(File.separator)) {
            dictFileFolderPath = dictFileFolderPath.substring(0, dictFileFolderPath.length() - File.separator.length());
            config.setDictFileFolderPath(dictFileFolderPath);
        }
        final String dictProviderFolderPath = GlobalContext.getContext().getFilesDir().getAbsolutePath() + File.separator + DICT_PROVIDER_PATH;
        // A file already in the provider folder is used in place, which also keeps Files.copy from
        // copying a file onto itself.
        if (dictProviderFolderPath.equals(dictFileFolderPath)) {
            return;
        }
        synchronized (UPDATE_DICT_LOCK) {
            final File provideFolder = new File(dictProviderFolderPath);
            if (!provideFolder.exists()) {
                provideFolder.mkdirs();
            }
            // A file with the same name in the provider folder is overwritten. An IOException, for
            // example from a missing source, propagates to the caller.
            Files.copy(Paths.get(config.getDictFileFolderPath(), config.getDictFileName()),
                    Paths.get(dictProviderFolderPath, config.getDictFileName()), StandardCopyOption.REPLACE_EXISTING);
        }
        // The caller's config now points at the provider copy, so later path building and the
        // FileProvider lookup use that folder.
        config.setDictFileFolderPath(dictProviderFolderPath);
    }

    /**
     * 将用户词典内容写入provider路径
     *
     * @param dictNames    词典名
     * @param dictContents 对应词典列表
     * @return 词典配置map
     */
    private HashMap<String, DictConfig> putDictsToProviderPath(List<String> dictNames, List<HashSet<String>> dictContents) {
        final String dictProviderFolderPath = GlobalContext.getContext().getFilesDir().getAbsolutePath() + File.separator + DICT_PROVIDER_PATH;
        // 检查目标路径
        File provideFolder = new File(dictProviderFolderPath);
        // A plain file occupying the folder path is deleted so that mkdirs can create the
        // directory in its place.
        if (provideFolder.isFile()) {
            provideFolder.delete();
        }
        if (!provideFolder.exists()) {
            provideFolder.mkdirs();
        }
        // 更新Map
        final int size = dictNames.size();
        final HashMap<String, DictConfig> dictConfigMap = new HashMap<>();
        // Relies on dictContents having an entry at every index of dictNames; the two lists are
        // paired by position.
        for (int i = 0; i < size; i++) {
            final String dictName = dictNames.get(i);
            // 对词典内容进行排序
            List<String> fileContent = dictContents.get(i).stream().sorted().collect(Collectors.toList());
            // 写入文件
            synchronized (UPDATE_DICT_LOCK) {
                // Each dictionary maps to "<name>.ramdict", e.g. "city" to "city.ramdict". A name
                // listed twice rewrites the same file, and its later map entry replaces the
                // earlier one.
                String dictFileName = dictName + ".ramdict";
                File file = new File(dictProviderFolderPath + File.separator + dictFileName);
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // Writes the sorted entries one per line and replaces any earlier content. The
                    // file and its digest therefore depend only on the set's contents, not on its
                    // iteration order.
                    FileUtils.writeLines(file, fileContent);
                } catch (IOException e) {
                    Logger.w(TAG, "write dict to provider dict folder path failed! message = " + e.getMessage());
                    // A failed write leaves this name out of the returned map, and the caller
                    // counts it as a remote failure.
                    continue;
                }
                // 创建Config
                try (FileInputStream inputStream = new FileInputStream(file)) {
                    // Computes the MD5 of the bytes just written as lowercase hex, reading the
                    // file back while still holding the same lock.
                    String md5 = new String(Hex.encodeHex(DigestUtils.md5(inputStream)));
                    final DictConfig dictConfig = new DictConfig.Builder()
                            .setDictName(dictName)
                            .setDictType(DictConfig.DictType.PLAINTEXT_HASH_SET)
                            .setElemType(DictConfig.ElemType.STRING)
                            .setMd5(md5)
                            .setDictFileName(dictFileName)
                            .setDictFileFolderPath(dictProviderFolderPath)
                            .build();
                    dictConfigMap.put(dictName, dictConfig);
                } catch (IOException e) {
                    // Like a write failure, a digest failure leaves no map entry for this name.
                    Logger.w(TAG, "calculate md5 for dict file failed, message = " + e.getMessage());
                }
            }
        }
        // Keyed by dictionary name; it may hold fewer entries than dictNames when writes or
        // digests fail.
        return dictConfigMap;
    }

    /**
     * 清除远程词典
     *
     * @param dictNames 词典名称
     */
    public void cleanRemoteDict(List<String> dictNames) {
        // Waits for the service by default.
        cleanRemoteDict(dictNames, true);
    }

    /**
     * 更新词典内容
     *
     * @param dictNames    词典名称列表
     * @param dictContents 对应词典内容列表
     * @throws IOException IO异常
     */
    public Pair<List<String>, List<String>> updateDict(List<String> dictNames, List<HashSet<String>> dictContents) throws IOException {
        // Removes unspecified content by default; see the three-argument overload.
        return updateDict(dictNames, dictContents, true);
    }

    /**
     * 更新远程词典
     *
     * @param dictConfigs 词典配置集合
     * @return 更新失败的词典列表
     * @throws IOException 打开文件IO异常
     */
    public List<String> updateRemoteDict(List<DictConfig> dictConfigs) throws IOException {
        return updateRemoteDict(dictConfigs, true);
    }

    /**
     * 清除远程词典
     *
     * @param dictNames 词典名称
     * @param isWait    是否等待
     */
    public void cleanRemoteDict(List<String> dictNames, boolean isWait) {
        // Unlike updateRemoteDict, an unavailable service here raises IllegalStateException
        // instead of returning names.
        if (mService == null || mApiVersion <= -1) {
            throw new IllegalStateException("can not update dmp dict while remote service not available");
        }
        mService.clearDmpDict(dictNames, isWait);
    }

    /**
     * 更新本地词典
     *
     * @param dictConfigs 词典配置集合
     * @return 更新失败的词典列表
     */
    public synchronized List<String> updateLocalDict(List<DictConfig> dictConfigs) {
        final List<String> result = new ArrayList<>();
        // Only DictManager is touched: no files are written and the remote service is not called.
        DictManager.getInstance().setUpdateNerDict(dictConfigs);
        // When DictManager is not initialised, the configs are only stored and an empty failure
        // list is returned.
        if (DictManager.getInstance().checkInit()) {
            DictManager.getInstance().dealWithNonTimeNerDict(result);
        }
        return result;
    }


    /**
     * 更新所有词典配置
     *
     * @param dictConfigs 词典配置集合
     * @return 更新失败的词典列表 <RemoteFailed, LocalFailed>
     * @throws IOException 打开文件IO异常
     */
    public Pair<List<String>, List<String>> updateDict(List<DictConfig> dictConfigs) throws IOException {
        return updateDict(dictConfigs, true);
    }

    /**
     * 更新远程词典
     *
     * @param dictConfigs              词典配置集合
     * @param removeUnspecifiedContent 是否移除未指定的内容
     * @return 更新失败的词典列表
     * @throws IOException 打开文件IO异常
     */
    public synchronized List<String> updateRemoteDict(List<DictConfig> dictConfigs, boolean removeUnspecifiedContent) throws IOException {
        // With no service or a version of -1, every requested name is returned as failed, and no
        // file is copied or granted.
        if (mService == null || mApiVersion == -1) {
            return dictConfigs.stream().map(DictConfig::getDictName).collect(Collectors.toList());
        }
        List<Uri> updateFileUriList = new ArrayList<>();
        List<DictConfig> realUpdateDictConfigList = new ArrayList<>();
        List<String> result = new ArrayList<>();
        // The lock spans copying, the service call and revocation, so writers holding the same
        // lock cannot replace a provider file while the service reads it.
        synchronized (UPDATE_DICT_LOCK) {
            for (DictConfig dictConfig : dictConfigs) {
                moveDictFileToProviderPath(dictConfig);
                // The folder has no trailing separator after the move, so joining with one
                // separator gives the path of the provider copy.
                final String filePath = dictConfig.getDictFileFolderPath() + File.separator + dictConfig.getDictFileName();
                final File file = new File(filePath);
                if (file.exists() && file.isFile()) {
                    Context context = GlobalContext.getContext();
                    // The URI authority comes from GlobalContext.getPackageConst, and FileProvider
                    // needs the file to lie within a path that this provider declares.
                    Uri uri = FileProvider.getUriForFile(context, GlobalContext.getPackageConst(".custom.DictProvider"), file);
                    // Read and write access is granted to the service package only until the
                    // revoke loop that follows the service call.
                    context.grantUriPermission("com.oplus.dmp", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    updateFileUriList.add(uri);
                    realUpdateDictConfigList.add(dictConfig);
                } else {
                    Logger.i(TAG, "updateDict wrong: not exist dictionary or provide wrong file,name = [" + dictConfig.getDictName() + "]");
                    // A missing or non-regular file is not sent to the service and is reported as
                    // failed.
                    result.add(dictConfig.getDictName());
                }
            }
            // Configs and URIs are added together, so the i-th URI belongs to the i-th config; the
            // URI list is passed as a new copy.
            final Bundle updateResult = mService.updateAnalyzerDictionary(realUpdateDictConfigList, new ArrayList<>(updateFileUriList), removeUnspecifiedContent);
            for (Uri uri : updateFileUriList) {
                GlobalContext.getContext().revokeUriPermission("com.oplus.dmp", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            List<String> updateFailedDicts = getFailedUpdateRemoteDict(updateResult);
            if (updateFailedDicts != null) {
                // With a reply, the result is the locally skipped names followed by the failed
                // names the service reported.
                result.addAll(updateFailedDicts);
                return result;
            }
        }
        // Reached only when the reply is null: every requested name is reported as failed,
        // including the ones that were sent.
        return dictConfigs.stream().map(DictConfig::getDictName).collect(Collectors.toList());
    }

    /**
     * 更新所有词典配置
     *
     * @param dictConfigs              词典配置集合
     * @param removeUnspecifiedContent 是否移除未指定的内容
     * @return 更新失败的词典列表 <RemoteFailed, LocalFailed>
     * @throws IOException 打开文件IO异常
     */
    public synchronized Pair<List<String>, List<String>> updateDict(List<DictConfig> dictConfigs, boolean removeUnspecifiedContent) throws IOException {
        // The remote update runs first, and an IOException from it ends the call before
        // DictManager is updated.
        final List<String> remoteFailedResult = updateRemoteDict(dictConfigs, removeUnspecifiedContent);
        final List<String> localFailedResult = new ArrayList<>();
        // DictManager receives all configs, including the ones the remote side rejected.
        DictManager.getInstance().setUpdateNerDict(dictConfigs);
        if (DictManager.getInstance().checkInit()) {
            DictManager.getInstance().dealWithNonTimeNerDict(localFailedResult);
        }
        // First holds the remote failures, second the local ones.
        return new Pair<>(remoteFailedResult, localFailedResult);
    }


    /**
     * 更新词典内容
     *
     * @param dictNames                词典名称列表
     * @param dictContents             对应词典内容列表
     * @param removeUnspecifiedContent 是否移除未指定的内容
     * @return 更新失败的词典列表 <RemoteFailed, LocalFailed>
     * @throws IOException 打开文件IO异常
     */
    public synchronized Pair<List<String>, List<String>> updateDict(List<String> dictNames, List<HashSet<String>> dictContents, boolean removeUnspecifiedContent) throws IOException {
        // 检查参数期望词典名称和词典内容数量相同
        ExceptionUtil.assertEqual(dictNames, dictContents, "dictNames and dictContents length is not equal");
        // 将词典内容写入指定位置
        final List<String> remoteFailedResult = new ArrayList<>();
        // Example: names ["a","b"] where writing b fails give a map with only a. b is counted as
        // failed here, and only a is sent to the service.
        final HashMap<String, DictConfig> putDictConfigs = putDictsToProviderPath(dictNames, dictContents);
        for (String dictName : dictNames) {
            if (!putDictConfigs.containsKey(dictName)) {
                remoteFailedResult.add(dictName);
            }
        }
        // 更新远程词典
        remoteFailedResult.addAll(updateRemoteDict(new ArrayList<>(putDictConfigs.values()), removeUnspecifiedContent));
        cleanDictProviderFolder();
        // 更新本地词典
        // 颠倒一下Map，方便查询
        final HashMap<String, List<String>> reversedMap = new HashMap<>();
        // Inverts names and contents into entry to dictionaries: names ["city","poi"] with
        // contents [{"Paris"},{"Paris","Louvre"}] give {"Paris":["city","poi"],"Louvre":["poi"]}.
        // The map is built from the inputs, so dictionaries that failed remotely are still
        // included.
        for (int i = 0; i < dictNames.size(); i++) {
            String dictName = dictNames.get(i);
            final HashSet<String> stringHashSet = dictContents.get(i);
            for (String s : stringHashSet) {
                if (!reversedMap.containsKey(s)) {
                    reversedMap.put(s, new ArrayList<>());
                }
                reversedMap.get(s).add(dictName);
            }
        }
        final List<String> localFailedResult = new ArrayList<>();
        // The local side gets this map through setNerDynamicDict, not the config route used by the
        // other updateDict overload.
        DictManager.getInstance().setNerDynamicDict(reversedMap);
        if (DictManager.getInstance().checkInit()) {
            DictManager.getInstance().dealWithNonTimeNerDict(localFailedResult);
        }
        return new Pair<>(remoteFailedResult, localFailedResult);
    }

}
