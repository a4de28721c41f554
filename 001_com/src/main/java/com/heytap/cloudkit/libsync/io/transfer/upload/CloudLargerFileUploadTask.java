/*
 * Uploads one large file to the cloud in slices, in four steps driven by run(): initUpload fetches
 * and stores the slice upload URL and the complete URL, calculateMd5 hashes the whole file on the
 * slice pool in the background, uploadSlices sends every slice but the last through
 * CloudSliceTaskMgr and then the last one alone, and completeUpload waits for the hash and asks
 * the server to assemble the file. The shared TransferContext carries stop and failure state into
 * every slice task, and checkStop runs between steps so a stop is reported through onFinish. Slice
 * statuses live in the task database so a rerun resumes from what already succeeded. A completion
 * reply that lists missing slices starts one repair pass that runs the whole sequence again.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileEntity;
import com.heytap.cloudkit.libcommon.netrequest.CloudApiManager;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libsync.helper.CloudOifaceBindHelper;
import com.heytap.cloudkit.libsync.io.CloudIOConfig;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.file.CloudFileIOUtil;
import com.heytap.cloudkit.libsync.io.net.CloudIOCommHeader;
import com.heytap.cloudkit.libsync.io.net.CloudIOHttpProxy;
import com.heytap.cloudkit.libsync.io.net.LimitFileProgressHelper;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceHelper;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.ICloudIOTransferTask;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudSliceFileListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudCompleteUploadRequest;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudCompleteUploadRsp;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudInitUploadRsp;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSliceFileResult;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.GetFileMd5Result;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs a single upload on the caller's thread and blocks until it is done; the slice uploads and
 * the md5 job run on a private pool sized by CloudIOConfig.getMaxParallelSliceCount.
 */
public class CloudLargerFileUploadTask implements ICloudIOTransferTask {

  private static final String TAG = "CloudLargerFileUploadTask";

  private final CloudIOFile cloudIOFile;
  private final CloudDataType cloudDataType;
  private final CloudIOTransferListener cloudIOTransferListener;
  /**
   * Shared with every CloudSliceFileUploadTask created here, so a stop or failure recorded on it
   * is seen by the whole upload.
   */
  private final TransferContext transferContext;
  /**
   * Runs both the slice tasks and the md5 job, so while the hash is being computed it holds one of
   * the pool's threads.
   */
  private final ThreadPoolExecutor executorService;
  //大文件上传总任务开始时间
  private long startUploadTs;
  //计算当前文件md5的异步任务
  private Future<GetFileMd5Result> calculateFileMd5Future;
  /**
   * Gathers progress from the slice manager and from the last slice, so the listener sees one
   * running total for the file.
   */
  private final LimitFileProgressHelper limitFileProgressHelper = new LimitFileProgressHelper(TAG);

  //最大尝试修复的次数
  private int maxTryMissingSlicesCount = 1;

  public CloudLargerFileUploadTask(Context context, CloudIOFile cloudIOFile,
      CloudDataType cloudDataType,
      CloudIOTransferListener cloudIOTransferListener) {
    // Wraps the plain Context in a new TransferContext, so a task built this way shares stop state
    // with no other task.
    this(new TransferContext(context), cloudIOFile, cloudDataType, cloudIOTransferListener);
  }

  public CloudLargerFileUploadTask(TransferContext transferContext, CloudIOFile cloudIOFile,
      CloudDataType cloudDataType, CloudIOTransferListener cloudIOTransferListener) {
    this.transferContext = transferContext;
    this.cloudIOFile = cloudIOFile;
    this.cloudDataType = cloudDataType;
    this.cloudIOTransferListener = cloudIOTransferListener;
    int maxSliceTaskCount = CloudIOConfig.getMaxParallelSliceCount(cloudIOFile);
    // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows past
    // maxSliceTaskCount threads and extra work waits in the queue.
    executorService = new CloudThreadPoolUtil.CloudThreadPoolExecutor(maxSliceTaskCount,
        maxSliceTaskCount,
        TimeUnit.SECONDS,
        new LinkedBlockingQueue<>(),
        new CloudThreadPoolUtil.NamedThreadFactory("IOSliceTransfer"),
        new CloudThreadPoolUtil.LoggingRejectHandler());
  }

  /**
   * 提交异步获取大文件md5 任务
   */
  private void calculateMd5() {
    // A repair pass calls run() again; returning here keeps the first job and its result rather
    // than hashing the file twice.
    if (calculateFileMd5Future != null) {
      return;
    }
    ExecutorService executorService = this.executorService;
    boolean isFromOpenSdk = CloudOifaceBindHelper.isOifaceBind(cloudIOFile);
    Callable<GetFileMd5Result> callable = new Callable<GetFileMd5Result>() {
      @Override
      public GetFileMd5Result call() {
        try {
          long startCalculateTs = System.currentTimeMillis();
          Uri uri = Uri.parse(cloudIOFile.getFileUri());
          String md5 = CloudFileIOUtil.getMd5(transferContext.getContext(), uri);
          CloudIOLogger.i(TAG,
              "upload big file calculateMd5 success " + md5 + " cost:"
                  + (System.currentTimeMillis() - startCalculateTs)
                  + " "
                  + getLogMsg());
          // An empty hash with no exception counts as a failure, and it is also written to the
          // shared context so slice tasks can see it.
          if (TextUtils.isEmpty(md5)) {
            CloudKitError
                cloudKitError =
                CloudKitError.createByFormat(CloudKitError.UPLOAD_BIG_FILE_GET_MD5_FAIL,
                    "get md5 is null no Exception");
            transferContext.setFail(cloudKitError);
            return GetFileMd5Result.getErrorResult(cloudKitError);
          }
          return new GetFileMd5Result(md5, CloudKitError.NO_ERROR);
        } catch (InterruptedException e) {
          CloudIOLogger.i(TAG,
              "upload big file cancel calculateMd5 fail getMd5 exception ");
          return GetFileMd5Result.getErrorResult(CloudKitError
              .createByFormat(CloudKitError.UPLOAD_BIG_FILE_GET_MD5_FAIL,
                  "get md5 is null InterruptedException"));
        } catch (Exception e) {
          CloudIOLogger.e(TAG,
              "upload big file calculateMd5 fail getMd5 exception " + e.getMessage()
                  + getLogMsg());
          // Checks whether the file still exists, so that a file deleted during hashing is
          // reported as UPLOAD_NOT_FIND_LOCAL_FILE instead of a generic md5 error.
          boolean isLocalFileExist =
              CloudFileIOUtil.isExist(transferContext.getContext(), cloudIOFile);
          if (!isLocalFileExist) {
            CloudIOLogger.e(TAG,
                "upload slice failed not find local file " + getLogMsg());
            transferContext.setFail(CloudKitError.UPLOAD_NOT_FIND_LOCAL_FILE);
            return GetFileMd5Result.getErrorResult(CloudKitError.UPLOAD_NOT_FIND_LOCAL_FILE);
          } else {
            CloudKitError
                cloudKitError =
                CloudKitError.createByFormat(CloudKitError.UPLOAD_BIG_FILE_GET_MD5_FAIL,
                    e.getMessage());
            transferContext.setFail(cloudKitError);
            return GetFileMd5Result.getErrorResult(cloudKitError);
          }
        }
      }
    };
    // CallableWrapper gets the isFromOpenSdk flag, which is read once on the caller's thread
    // before the job is queued.
    calculateFileMd5Future = executorService
        .submit(new CloudThreadPoolUtil.CallableWrapper<>(callable, isFromOpenSdk));

  }

  /**
   * 用来取消计算md5的异步任务
   */
  private void cancelCalculateMd5() {
    // Runs only after calculateMd5 has set the future; cancel(true) interrupts the hashing thread,
    // which ends the job through the InterruptedException branch.
    if (!calculateFileMd5Future.isDone()) {
      calculateFileMd5Future.cancel(true);
    }
  }

  /**
   * 获取大文件md5的计算结果，needWait为false且计算未完成时直接返回成功
   */
  private GetFileMd5Result checkCalculateFileMd5Fail(boolean needWait) {
    // With needWait false and the hash still running, a success result with no md5 is returned so
    // the caller can go on; only completeUpload, which passes true, reads the md5 itself.
    if (!calculateFileMd5Future.isDone() && !needWait) {
      return new GetFileMd5Result("", CloudKitError.NO_ERROR);
    }
    try {
      // Blocks until the job ends; cancellation, interruption or an exception thrown out of the
      // job all go to the catch and come back as UPLOAD_BIG_FILE_GET_MD5_FAIL results, never as
      // exceptions.
      return calculateFileMd5Future.get();
    } catch (Exception e) {
      CloudIOLogger.e(TAG,
          "checkCalculateFileMd5Fail get exception:" + e.getMessage());
      return GetFileMd5Result.getErrorResult(CloudKitError
          .createByFormat(CloudKitError.UPLOAD_BIG_FILE_GET_MD5_FAIL,
              "get md5 is null calculateFileMd5 get exception:" + e.getMessage()));
    }
  }

  /**
   * 大文件上传任务初始化
   */
  private boolean initUpload() {
    if (checkStop("upload big file initUpload check stop ")) {
      return false;
    }
    //已经存在，说明之前返回过，后续是重试，直接返回成功
    if (!TextUtils.isEmpty(cloudIOFile.getIoUrl())
        && !TextUtils.isEmpty(cloudIOFile.getCompleteUrl())) {
      CloudIOLogger.i(TAG, "initUpload already has url " + getLogMsg()
          + ", ioUrl:" + cloudIOFile.getIoUrl() + ", completeUrl:" + cloudIOFile.getCompleteUrl());
      return true;
    }

    HashMap<String, String> headers = new HashMap<>();
    // The rule id and total size go to the server here, and completeUpload later sends the slice
    // count and sizes worked out from the same rule id and size.
    headers.put("CLOUD-KIT-OOS-RULEID", cloudIOFile.getSliceRuleId());
    headers.put("CLOUD-KIT-OOS-SIZE", String.valueOf(cloudIOFile.getFileSize()));
    CloudIOCommHeader.setUploadHeaderKey(cloudIOFile, headers);
    //增加飞天空间的header
    if (!TextUtils.isEmpty(cloudIOFile.getSpaceId())) {
      headers.put("CLOUD-KIT-SPACE-APPLYID", cloudIOFile.getSpaceId());
    }
    //增加md5的header
    if (!TextUtils.isEmpty(cloudIOFile.getMd5())) {
      headers.put("CLOUD-KIT-OOS-MD5", cloudIOFile.getMd5());
    }
    CloudHostService cloudHostService = (CloudHostService) CloudApiManager.
        createHostService(cloudIOFile);
    CloudBaseResponse<CloudInitUploadRsp> response =
        CloudIOHttpProxy
            .execute(cloudHostService.initLargerUpload(cloudIOFile.getModule(),
                cloudDataType.getType(),
                headers));
    // Checks run from the broadest to the narrowest: transport failure, non-200 code, missing
    // body, then each URL. Each failure reports once through onFinish and returns false, so run()
    // stops before the md5 job is started.
    int errCode = response.code;
    if (errCode == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError()) {
      CloudKitError
          cloudKitError =
          CloudKitError
              .createByFormat(CloudKitError.UPLOAD_BIG_FILE_INIT_NETWORK_ERROR,
                  String.valueOf(errCode),
                  response.errmsg);
      CloudIOLogger.e(TAG,
          "upload big file initUpload fail net error code:"
              + errCode
              + " errMsg:"
              + response.errmsg
              + ", innerCode:"
              + CloudKitError.UPLOAD_BIG_FILE_INIT_NETWORK_ERROR.getInnerErrorCode()
              + ", "
              + getLogMsg());
      onFinish(cloudKitError);
      return false;
    }

    if (response.code != 200) {
      CloudKitError
          cloudKitError =
          CloudKitError
              .createByFormat(CloudKitError.UPLOAD_BIG_FILE_INIT_FAIL, String.valueOf(response.code),
                  response.errmsg);
      CloudIOLogger.e(TAG,
          "upload big file initUpload fail code:"
              + response.code
              + ", errMsg:"
              + response.errmsg
              + " innerCode:"
              + CloudKitError.UPLOAD_BIG_FILE_INIT_FAIL.getInnerErrorCode()
              + ", "
              + getLogMsg());
      // Only the non-200 branch copies the server's response details onto the error; the network
      // branch has no server reply to copy.
      CloudKitError.setServerRspInfo(cloudKitError, response);
      onFinish(cloudKitError);
      return false;
    }

    if (null == response.data || null == response.data.bizResult) {
      CloudIOLogger.e(TAG, "upload big file initUpload fail data or bizResult is null "
          + "innerCode:"
          + CloudKitError.UPLOAD_BIG_FILE_INIT_RSP_EMPTY.getInnerErrorCode()
          + ", "
          + getLogMsg());
      onFinish(CloudKitError.UPLOAD_BIG_FILE_INIT_RSP_EMPTY);
      return false;
    }

    if (TextUtils.isEmpty(response.data.bizResult.uploadPartUrl)) {
      CloudIOLogger.e(TAG, "upload big file initUpload fail uploadPartUrl is null "
          + getLogMsg());
      onFinish(CloudKitError.UPLOAD_BIG_FILE_IO_URL_EMPTY);
      return false;
    }

    if (TextUtils.isEmpty(response.data.bizResult.completeUrl)) {
      CloudIOLogger
          .e(TAG,
              "upload big file initUpload fail complete url is null " + getLogMsg());
      onFinish(CloudKitError.UPLOAD_BIG_FILE_COMPLETE_URL_EMPTY);
      return false;
    }

    // The URLs are stored on the in-memory file first, so a repair pass inside this same task
    // finds them and skips the request.
    cloudIOFile.setIoUrl(response.data.bizResult.uploadPartUrl);
    cloudIOFile.setCompleteUrl(response.data.bizResult.completeUrl);

    //更新io相关的信息到 file表里
    int result = getCloudDataBase().getIoManager()
        .updateUrls(
            cloudIOFile,
            response.data.bizResult.uploadPartUrl,
            response.data.bizResult.completeUrl);

    CloudIOLogger.i(TAG,
        "upload big file initUpload success result:" + result + ", " + getLogMsg() + ", ioUrl:"
            + cloudIOFile.getIoUrl() + ", completeUrl:" + cloudIOFile.getCompleteUrl());

    return true;
  }

  /**
   * 上传最后一个分片文件
   */
  private boolean uploadLastFileSlice(CloudSliceFileEntity sliceFile) {
    if (checkStop("upload big file uploadLastFileSlice check stop ")) {
      return false;
    }
    // On a resumed upload a last slice that already succeeded is not sent again and counts as
    // done.
    if (sliceFile.status == CloudSliceStatus.SUCCESS.getStatus()) {
      CloudIOLogger.i(TAG,
          "upload big file uploadLastFileSlice uploadSlices already success " + getLogMsg() + " "
              + sliceFile);
      return true;
    }
    CloudIOLogger.i(TAG,
        "upload big file uploadLastFileSlice uploadSlices start " + getLogMsg() + " " + sliceFile);
    ExecutorService executorService = this.executorService;
    boolean isFromOpenSdk = CloudOifaceBindHelper.isOifaceBind(cloudIOFile);
    // The listener forwards only progress; its onFinish is empty because the result is read from
    // the future below.
    CloudSliceFileUploadTask task =
        new CloudSliceFileUploadTask(
            transferContext.getContext(),
            transferContext,
            sliceFile,
            cloudIOFile,
            cloudDataType,
            new CloudSliceFileListener() {
              @Override
              public void onProgress(CloudIOFile cloudIOFile,
                  CloudSliceFileEntity sliceFile,
                  long progress,
                  long max) {
                limitFileProgressHelper
                    .onLargeFileTotalProcess(cloudIOFile, cloudDataType, progress,
                        cloudIOTransferListener);
              }

              @Override
              public void onFinish(CloudIOFile cloudIOFile,
                  CloudSliceFileEntity sliceFile,
                  CloudKitError cloudKitError) {

              }
            });
    Future<CloudSliceFileResult> future =
        executorService.submit(new CloudThreadPoolUtil.CallableWrapper<>(task, isFromOpenSdk));
    try {
      // Blocks until this one slice is done, so the last slice always starts after all the others
      // have finished.
      CloudSliceFileResult result = future.get();
      // A stop requested while the slice was uploading is reported ahead of the slice's own
      // result, even if that result was a success.
      if (checkStop("upload big file uploadLastFileSlice get check stop ")) {
        return false;
      }
      // Writing FAIL and the error to the slice row lets the next uploadSlices call reset it to
      // INIT and send it again.
      if (result.cloudSliceFile.errorCode != CloudKitError.NO_ERROR.getInnerErrorCode()) {
        int resultCount = getCloudDataBase().getTaskDao()
            .updateSliceStatusAndError(
                CloudSliceStatus.FAIL.getStatus(),
                result.cloudSliceFile.errorCode,
                result.cloudSliceFile.sliceNumber,
                result.cloudSliceFile.fileTaskId, result.cloudSliceFile.errorMsg
            );
        CloudIOLogger.d(TAG,
            "upload big file uploadLastFileSlice uploadSlices fail updateStatusSliceResult:"
                + resultCount
                + " cloudSliceFile:" + result.cloudSliceFile
                + " "
                + getLogMsg());
        onFinish(result.getCloudSyncError());
        return false;
      }
      CloudIOLogger.i(TAG,
          "upload big file uploadLastFileSlice uploadSlices success cloudSliceFile:"
              + result.cloudSliceFile
              + " "
              + getLogMsg());
      return true;
    } catch (Exception e) {
      CloudIOLogger
          .e(TAG,
              "upload big file uploadLastFileSlice uploadSlices fail exception :" + e.getMessage());
      onFinish(CloudKitError.UPLOAD_BIG_FILE_LAST_SLICE_FUTURE_FAIL);
      return false;
    }
  }

  /**
   * 上传分片文件
   */
  private boolean uploadSlices() {
    if (checkStop("upload big file uploadSlices check stop ")) {
      return false;
    }
    long fileSize = cloudIOFile.getFileSize();
    // The slice size comes from the rule id and file size; zero or a negative value means no
    // usable rule, and the upload ends before any slice is sent.
    long sliceSize =
        CloudSliceRuleController.getSliceSize(cloudIOFile.getSliceRuleId(), fileSize);

    if (sliceSize <= 0) {
      CloudIOLogger.e(TAG,
          "upload big file uploadSlices fail get slice size fail " + getLogMsg());
      onFinish(CloudKitError.UPLOAD_BIG_FILE_SLICE_SIZE_FAIL);
      return false;
    }
    int sliceCount = CloudSliceRuleController.getSliceCount(fileSize, sliceSize);

    //其中操作之前，需要把上次返回失败的分片重新打开
    int resetFailSliceResultCount =
        getCloudDataBase().getTaskDao().updateStatusIfFailedOrRunning(
            CloudSliceStatus.INIT.getStatus(),
            cloudIOFile.getId(),
            CloudSliceStatus.FAIL.getStatus(),
            CloudSliceStatus.RUNNING.getStatus()
        );
    List<CloudSliceFileEntity> allCloudSliceFileList =
        CloudSliceHelper.getAllCloudSliceFileList(fileSize, sliceSize, sliceCount, cloudIOFile,
            cloudDataType);
    List<CloudSliceFileUploadTask> taskList = new ArrayList<>();
    CloudIOLogger.i(TAG,
        "upload big file uploadSlices "
            + ",allCloudSliceFileList.size:"
            + allCloudSliceFileList.size()
            + ",sliceCount:"
            + sliceCount
            + ",fileSize:"
            + fileSize
            + ",sliceSize:"
            + sliceSize
            + ",resetFailSliceResultCount:" + resetFailSliceResultCount
            + getLogMsg());
    //后续会有远端返回成功的分片需要处理，需要把分片文件状态预先变成成功
    List<Integer> resumeList = new ArrayList<>();
    List<Integer> successList = new ArrayList<>();
    // Ends as the zero-based index of the last slice in an unbroken run of successes from the
    // first slice. For example, with slices numbered 1, 2 and 4 marked successful and visited in
    // that order, curIndex goes 0, 1, 3; the value moves to 0 and then 1, skips 3 because 3 - 1 is
    // 2, and ends at 1.
    int accumulatedSuccessMaxSliceIndex = -1;
    long byteSuccessCount = 0;
    //最后一个分片需要单独处理
    for (int index = 0; index < allCloudSliceFileList.size() - 1; index++) {
      CloudSliceFileEntity cloudSliceFileEntity = allCloudSliceFileList.get(index);
      CloudSliceFileUploadTask task =
          new CloudSliceFileUploadTask(transferContext.getContext(), transferContext,
              cloudSliceFileEntity, cloudIOFile, cloudDataType);
      if (cloudSliceFileEntity.status != CloudSliceStatus.SUCCESS.getStatus()) {
        //非成功状态的加入到重续记录
        resumeList.add(index);
      } else {
        //成功状态,记录成功个数
        int curIndex = cloudSliceFileEntity.sliceNumber - 1;
        if (curIndex - accumulatedSuccessMaxSliceIndex == 1) {
          accumulatedSuccessMaxSliceIndex = curIndex;
        }
        // Only slices that succeeded before the last one are counted; the sum is passed to
        // resumePreProgress so progress starts from the bytes already on the server.
        byteSuccessCount += cloudSliceFileEntity.chunkSize;
        // Slices that already succeeded stay in taskList but carry a success result, so the
        // manager receives the full ordered list and not just the pending ones.
        task.setSliceSuccessResult();
        successList.add(index);
      }
      taskList.add(task);
    }

    CloudIOLogger.i(TAG, "upload big file uploadSlices exclude last "
        + "alreadySuccessSliceCount:" + successList.size() + ","
        + "resumeSliceCount:" + resumeList.size() + ",accumulatedSuccessMaxSliceIndex:"
        + accumulatedSuccessMaxSliceIndex + ","
        + "successSliceIndexList:" + successList
        + ", resumeSliceIndexList:" + resumeList
        + ", byteSuccessCount:" + byteSuccessCount
        + ", CloudSliceTaskMgr"
        + getLogMsg());
    limitFileProgressHelper.resumePreProgress(
        cloudIOFile, cloudDataType, byteSuccessCount,
        cloudIOTransferListener);
    CloudSliceTaskMgr taskMgr =
        new CloudSliceTaskMgr(
            cloudIOFile,
            cloudDataType,
            executorService,
            accumulatedSuccessMaxSliceIndex,
            taskList,
            limitFileProgressHelper,
            cloudIOTransferListener);
    taskMgr.executeSliceTask();
    CloudSliceFileResult result = null;
    try {
      // Blocks until the manager has finished all slices but the last; a successful result is
      // turned into null, so from here on a non-null result means a slice failed.
      result = taskMgr.get();
      if (result.cloudSyncError.isSuccess()) {
        result = null;
      }
    } catch (Exception e) {
      CloudIOLogger.e(TAG,
          "upload big file uploadSlices fail exclude get exception e:" + e.getMessage()
              + getLogMsg());
      result = new CloudSliceFileResult(CloudKitError.UPLOAD_BIG_FILE_SLICE_FUTURE_FAIL);
    }

    CloudIOLogger.i(TAG,
        "upload big file uploadSlices exclude last success cost:"
            + (System.currentTimeMillis() - startUploadTs)
            + " size:" + cloudIOFile.getFileSize()
            + getLogMsg());

    if (checkStop("upload big file uploadSlices check stop ")) {
      return false;
    }

    //在上传最后一个分片的时候，开始验证md5的获取是否成功,这里不等待，统一在后续complete的时候等待后面md5的获取
    GetFileMd5Result getMd5Result = checkCalculateFileMd5Fail(false);
    if (!getMd5Result.cloudKitError.isSuccess()) {
      //获取不到
      onFinish(getMd5Result.cloudKitError);
      return false;
    }

    // Each failure path in this method has already called onFinish before returning false, so
    // run() only cancels the hash and returns.
    if (result != null) {
      CloudIOLogger
          .e(TAG, "upload big file fail slice fail " + getLogMsg());
      //前面的分片任务失败了
      onFinish(result.getCloudSyncError());
      return false;
    }
    CloudSliceFileEntity lastSliceFile =
        allCloudSliceFileList.get(allCloudSliceFileList.size() - 1);
    //上传最后一个分片文件
    boolean uploadLastFileSliceResult =
        uploadLastFileSlice(lastSliceFile);
    if (!uploadLastFileSliceResult) {
      return false;
    }

    return true;
  }

  /**
   * 上传完成
   */
  private void completeUpload() {
    if (checkStop("upload big file completeUpload check stop ")) {
      return;
    }
    //等待异步获取大文件md5的结果
    GetFileMd5Result getFileMd5Result = checkCalculateFileMd5Fail(true);
    if (!getFileMd5Result.cloudKitError.isSuccess()) {
      CloudIOLogger.e(TAG,
          "upload big file get file md5 fail " + getLogMsg());
      onFinish(getFileMd5Result.cloudKitError);
      return;
    }
    String md5 = getFileMd5Result.md5;
    long fileSize = cloudIOFile.getFileSize();
    // Slice size, count and last-slice size are worked out again from the same rule id and file
    // size uploadSlices used, so the server checks the slices against the same layout.
    long sliceSize = CloudSliceRuleController.getSliceSize(cloudIOFile.getSliceRuleId(), fileSize);
    int sliceCount = CloudSliceRuleController.getSliceCount(fileSize, sliceSize);
    long lastSliceSize =
        CloudSliceRuleController.getChunkSize(true, sliceSize, sliceCount, fileSize);

    CloudIOLogger.i(TAG,
        "upload big file completeUpload start lastSliceSize:" + lastSliceSize
            + " sliceSize:" + sliceSize
            + " sliceCount:" + sliceCount
            + ", calculateFileMd5:" + md5
            + " " + getLogMsg()
            + ", serverExtra:" + cloudIOFile.getServerExtra());

    HashMap<String, String> headers = new HashMap<>();
    headers.put("CLOUD-KIT-OOS-RULEID", cloudIOFile.getSliceRuleId());
    CloudIOCommHeader.setUploadHeaderKey(cloudIOFile, headers);

    // The request holds slice sizes as int, so the long values are narrowed here.
    CloudCompleteUploadRequest request =
        new CloudCompleteUploadRequest(fileSize, sliceCount, (int) sliceSize, (int) lastSliceSize,
            md5, cloudIOFile.getSpaceId());
    CloudHostService cloudHostService =
        (CloudHostService) CloudApiManager.createHostService(cloudIOFile);

    CloudBaseResponse<CloudCompleteUploadRsp> completeUploadResponse =
        CloudIOHttpProxy.execute(
            cloudHostService.completeLargerUpload(
                cloudIOFile.getCompleteUrl(),
                headers,
                request));

    // A true result means an error was already reported or a repair pass has already run to its
    // end, so nothing more is done here.
    if (isRspCompleteError(completeUploadResponse, fileSize, sliceSize, sliceCount)) {
      return;
    }
    //返回成功结果
    CloudCompleteUploadRsp.SuccessResult successResult =
        completeUploadResponse.data
            .bizResult.successResult;
    String priravelId = successResult.priravelId;
    String checkPayload = successResult.checkPayload;
    cloudIOFile.setCloudId(priravelId);
    cloudIOFile.setCheckPayload(checkPayload);
    // An empty checkPayload is only logged; the cloud id is still saved and the upload still
    // counts as done.
    if (TextUtils.isEmpty(checkPayload)) {
      CloudIOLogger.e(TAG,
          "upload big file completeUpload rsp checkPayload is empty");
    } else {
      CloudIOLogger.e(TAG, "upload big file completeUpload priravelId:"
          + priravelId + ", checkPayload:" + checkPayload);
    }
    //修改数据库改状态：进行数据库的cloudId 操作
    int updateCloudId = getCloudDataBase().getIoManager()
        .updateCloudIdAndCheckPayload(cloudIOFile.getCloudId(), cloudIOFile.getCheckPayload(), cloudIOFile);
    if (checkStop("upload big file completeUpload check stop2 ")) {
      return;
    }
    //删除分片信息
    int deleteSliceResultCount =
        getCloudDataBase().getTaskDao().deleteByTaskId(cloudIOFile.getId());
    CloudIOLogger.i(TAG,
        "upload big file completeUpload success uploadCost:" + (System.currentTimeMillis()
            - startUploadTs)
            + " fileSize:" + fileSize
            + " updateCloudId result:" + updateCloudId + ", "
            + "deleteSliceResultCount:" + deleteSliceResultCount
            + " taskId:" + cloudIOFile.getId()
            + " " + getLogMsg());
    // Success goes through the same onFinish as the failures, which writes NO_ERROR's code and
    // message onto the file.
    onFinish(CloudKitError.NO_ERROR);
  }

  /**
   * Returns true when the response has already been handled, by reporting an error or by running
   * the repair pass, and false only when a 200 reply carries a priravelId the caller can use.
   */
  private boolean isRspCompleteError(
      CloudBaseResponse<CloudCompleteUploadRsp> completeUploadResponse, long fileSize,
      long sliceSize, int sliceCount) {
    if (completeUploadResponse.code
        == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError()) {
      CloudKitError cloudKitError =
          CloudKitError
              .createByFormat(
                  CloudKitError.UPLOAD_BIG_FILE_COMPLETE_NETWORK_ERROR,
                  String.valueOf(
                      completeUploadResponse.code), completeUploadResponse.errmsg);
      CloudIOLogger.e(TAG,
          "upload big file completeUpload failed code:"
              + completeUploadResponse.code
              + ", errMsg:"
              + completeUploadResponse.errmsg
              + " innerCode:"
              + CloudKitError.UPLOAD_BIG_FILE_COMPLETE_NETWORK_ERROR.getInnerErrorCode()
              + ", "
              + getLogMsg());
      onFinish(cloudKitError);
      return true;
    }
    if (completeUploadResponse.code != 200) {
      //错误码为 9549的时候进入修复逻辑否则走上传失败的逻辑
      if (completeUploadResponse.code == 9549 &&
          doMissingSlicesError(completeUploadResponse.data.bizResult, fileSize, sliceSize,
              sliceCount)) {
        return true;
      }
      CloudKitError cloudKitError =
          CloudKitError
              .createByFormat(
                  CloudKitError.UPLOAD_BIG_FILE_COMPLETE_FAIL,
                  String.valueOf(
                      completeUploadResponse.code), completeUploadResponse.errmsg);

      CloudKitError.setServerRspInfo(cloudKitError, completeUploadResponse);
      CloudIOLogger.e(TAG,
          "upload big file completeUpload failed " + cloudKitError.getErrorMsg()
              + " "
              + getLogMsg());
      onFinish(cloudKitError);
      return true;
    }

    // A 200 reply without an priravelId still counts as a failed completion.
    if (null == completeUploadResponse.data
        || null == completeUploadResponse.data.bizResult
        || null == completeUploadResponse.data.bizResult.successResult
        || TextUtils.isEmpty(completeUploadResponse.data.bizResult.successResult.priravelId)) {
      CloudIOLogger.e(TAG,
          "upload big file completeUpload failed "
              + CloudKitError.UPLOAD_BIG_FILE_COMPLETE_RSP_NULL.getErrorMsg() + " "
              + getLogMsg());
      onFinish(CloudKitError.UPLOAD_BIG_FILE_COMPLETE_FAIL);
      return true;
    }
    return false;
  }

  /**
   * Returns true only after it has started and finished a full repair run(), which reports its own
   * outcome; false hands the reply back for normal failure handling.
   */
  private boolean doMissingSlicesError(CloudCompleteUploadRsp.BizResult bizResult,
      long fileSize,
      long sliceSize, int sliceCount) {
    if (maxTryMissingSlicesCount <= 0) {
      CloudIOLogger
          .e(TAG,
              "doMissingSlicesError maxTryMissingSlicesCount <= 0 , " + maxTryMissingSlicesCount);
      return false;
    }
    if (bizResult == null
        || null == bizResult.missingPartsResult
        ||
        null == bizResult.missingPartsResult.missingParts
        || bizResult.missingPartsResult.missingParts.isEmpty()) {
      CloudIOLogger
          .e(TAG, "doMissingSlicesError missingPartsResult is null");
      return false;
    }
    // The counter is lowered before run() is called, so a second 9549 inside the nested
    // completeUpload is refused and reported as a failure.
    maxTryMissingSlicesCount--;
    CloudIOLogger
        .w(TAG, "doMissingSlicesError "
            + "try uploadSlices missingParts:" + bizResult.missingPartsResult.missingParts);
    //开始执行把相关的分片变成失败,然后开始重新拉起上传
    CloudSliceHelper.updateCloudSliceFileList(bizResult.missingPartsResult.missingParts, cloudIOFile,
        fileSize,
        sliceSize, sliceCount, cloudDataType);
    //清空需要停止的标记
    transferContext.reset();
    //开始尝试修复分片，
    run();
    return true;
  }

  /**
   * 检查当前上传Task运行状态
   */
  private boolean checkStop(String checkStopFrom) {
    // When a stop is seen, the stop error is reported here through onFinish, so callers only need
    // to return.
    if (transferContext.isStop()) {
      CloudIOLogger.i(TAG, "upload big file stop success " + checkStopFrom
          + " stopType:" + transferContext.getStopType()
          + " limitCode:" + transferContext.getLimitErrorCode() + getLogMsg());
      onFinish(CloudIOUploadTask.
          getUploadStopError(cloudIOFile, transferContext.getStopType(),
              transferContext.getLimitErrorCode()));
      return true;
    }
    return false;
  }

  private CloudDataBase getCloudDataBase() {
    return CloudDataBase.getInstance(cloudDataType);
  }

  /**
   * The error code and message are written onto the file before the listener is called, so the
   * listener sees the final state on the file it receives.
   */
  private void onFinish(CloudKitError cloudKitError) {
    String errorMsg = cloudKitError.getErrorMsg();
    cloudIOFile.setErrorCode(cloudKitError.getInnerErrorCode());
    cloudIOFile.setErrorMsg(errorMsg);
    cloudIOTransferListener.onFinish(cloudIOFile, cloudDataType, cloudKitError);
  }

  private String getLogMsg() {
    return " fileTaskId:" + cloudIOFile.getId() + CloudIOLogger.getPrintLog(cloudDataType,
        cloudIOFile);
  }

  @Override
  public CloudIOFile getCloudIOFile() {
    return cloudIOFile;
  }

  @Override
  public CloudDataType getCloudDataType() {
    return cloudDataType;
  }

  /**
   * Only sets the flag on the shared context; this task acts on it at its next checkStop, and the
   * slice tasks can see it through the same context.
   */
  @Override
  public void stop(int taskStopType, int limitErrorCode) {
    transferContext.stop(taskStopType, limitErrorCode);
  }

  @Override
  public boolean isAbortOtherTask() {
    return false;
  }

  @Override
  public void abort(CloudIOFile abortIOFile, CloudKitError abortError) {

  }

  /**
   * Steps run in order and each stops the chain on failure. The md5 job is queued only after init
   * succeeds, so a failed init never hashes the file.
   */
  @Override
  public void run() {
    startUploadTs = System.currentTimeMillis();
    //获取上传的host
    if (!initUpload()) {
      return;
    }

    //异步获取大文件md5
    calculateMd5();

    //分片上传文件
    if (!uploadSlices()) {
      // The hash is no longer needed once slices fail, so the job is cancelled to free its pool
      // thread.
      cancelCalculateMd5();
      return;
    }
    //完成文件的上传
    completeUpload();
  }

}
