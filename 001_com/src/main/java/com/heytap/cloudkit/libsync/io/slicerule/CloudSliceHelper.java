/*
 * Builds and stores the per-slice records that let a file task resume after a failed transfer.
 * getAllCloudSliceFileList reuses the stored slice rows for the task when their count still
 * matches sliceCount. Otherwise it deletes them and inserts a fresh set sized by
 * CloudSliceRuleController.getChunkSize. updateCloudSliceFileList inserts rows only for the
 * 1-based slice numbers it is given. Both reach the task DAO of the database selected by the data
 * type.
 */
package com.heytap.cloudkit.libsync.io.slicerule;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceFileEntity;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 切片帮助
 */
public class CloudSliceHelper {

    private static final String TAG = "CloudSliceHelper";


    /**
     * Holds static helpers only, so no instance is ever created.
     */
    private CloudSliceHelper() {

    }

    /**
     * 这里是为了记录断点续传，失败后重试只需访问数据库的这些记录，避免下次重新计算切片大小
     * 检查之前是否有断点续传记录，如果有且切片个数不同，则删除原有记录
     */
    public static List<CloudSliceFileEntity> getAllCloudSliceFileList(long fileSize, long littleSliceSize, int sliceCount, CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        CloudDataBase db = CloudDataBase.getInstance(cloudDataType);
        List<CloudSliceFileEntity> resumeCloudSliceFileList = db.getTaskDao().getSlicesByTaskId(cloudIOFile.getId());
        // A different slice count means the stored rows were cut for another size or rule, so they
        // are dropped and rebuilt rather than mixed with the new layout.
        if (!resumeCloudSliceFileList.isEmpty() && resumeCloudSliceFileList.size() != sliceCount) {
            resumeCloudSliceFileList.clear();
            int deleteResult = db.getTaskDao().deleteByTaskId(cloudIOFile.getId());
            CloudIOLogger.e(TAG, "getAllCloudSliceFileList resume not same file resumeCloudSliceFileListSize:" + resumeCloudSliceFileList.size()
                    + " != sliceCount:" + sliceCount + ", deleteResult:" + deleteResult);

        }

        if (resumeCloudSliceFileList.isEmpty()) {
            for (int i = 0; i < sliceCount; i++) {
                // Slices are numbered from 1 (i + 1), and only the last one gets the remainder: a
                // 10 MiB file with 4 MiB slices and a count of 3 gives 4, 4 and 2 MiB.
                boolean isLastChunk = (i == sliceCount - 1);
                long currentChunkSize = CloudSliceRuleController.getChunkSize(isLastChunk, littleSliceSize, sliceCount, fileSize);
                CloudSliceFileEntity cloudSliceFileEntity = new CloudSliceFileEntity(i + 1, cloudIOFile.getId(),
                        littleSliceSize, currentChunkSize);
                resumeCloudSliceFileList.add(cloudSliceFileEntity);
            }

            // Only a freshly built list is inserted; reused rows are returned exactly as they were
            // read.
            db.getTaskDao().insertSlices(resumeCloudSliceFileList);
        }
        return resumeCloudSliceFileList;
    }

    /**
     * 保存指定序号的切片记录
     */
    public static void updateCloudSliceFileList(List<Integer> transferSuccessOrder, CloudIOFile cloudIOFile, long fileSize, long littleSliceSize, int sliceCount, CloudDataType cloudDataType) {
        List<CloudSliceFileEntity> cloudSliceFileList = new ArrayList<>();
        for (Integer integer : transferSuccessOrder) {
            // Order numbers here are 1-based, so the last slice matches sliceCount itself. A null
            // element would fail when it is unboxed for this comparison.
            boolean isLastChunk = (integer == sliceCount);
            long currentChunkSize = CloudSliceRuleController.getChunkSize(isLastChunk, littleSliceSize, sliceCount, fileSize);
            CloudSliceFileEntity cloudSliceFileEntity = new CloudSliceFileEntity(integer,
                    cloudIOFile.getId(), littleSliceSize, currentChunkSize);
            cloudSliceFileList.add(cloudSliceFileEntity);
        }
        // All rows go through a single insertSlices call after the loop.
        CloudDataBase.getInstance(cloudDataType).getTaskDao().insertSlices(cloudSliceFileList);
    }


}
