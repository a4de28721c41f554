/*
 * Room DAO for the CloudIOFile table, where each row tracks one file transfer. Most methods find
 * rows by one of two composite keys. The URI key is module, zone, type, file_uri, md5 and
 * share_info. The path key uses file_path in place of file_uri and also needs cloud_id and
 * thumb_info. Updates and deletes return the number of rows changed, so 0 means no row matched.
 * Room generates the implementation and runs each @Transaction method inside one transaction.
 * CloudIOFileDaoImpl picks the key for a row from its type.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Every key column is compared with "=", and in SQL NULL = NULL is not true. So if a key field on
 * the caller's object is null, no row matches: reads return an empty list and updates and deletes
 * return 0.
 */
@Dao
public interface CloudIOFileDao {

    /**
     * 查询对应状态的所有数据
     *
     * @param successStatus 成功的状态
     * @param uploadType    上传的类型
     * @return 返回未完成的所有数据
     */
    @Transaction
    @Query("select * from CloudIOFile where status !=:successStatus and type=:uploadType and space_id !=:emptySpaceId")
    ArrayList queryUnfinished(int successStatus, int uploadType);

    /**
     * A row counts as unfinished whenever its status is anything other than successStatus. Every
     * in-progress or failed status is returned, not just one of them.
     */
    @Transaction
    @Query("select * from CloudIOFile where module=:module and status !=:successStatus and type=:uploadType and space_id !=:emptySpaceId")
    ArrayList queryUnfinishedByModule(int successStatus, int uploadType, String module);

    /**
     * URI-key lookup, used for upload rows. The Java parameter list puts type after md5 even
     * though the SQL names type before file_uri, so callers must follow the Java order. All
     * matching rows come back; CloudIOFileDaoImpl logs when there is more than one and keeps the
     * first.
     */
    @Query("select * from CloudIOFile where module=:module and zone=:zone and type=:type and file_uri=:fileUri and md5=:md5 and share_info=:shareInfo")
    @Transaction
    ArrayList queryByUri(String module, String zone, String fileUri, String md5, int type, String shareInfo);

    /**
     * Path-key lookup. cloud_id and thumb_info must both match exactly, so two rows for the same
     * file path with different thumb_info are separate entries. Here type is the first argument,
     * unlike queryByUri.
     */
    @Query("select * from CloudIOFile where module=:module and zone=:zone and type=:type and file_path=:filePath and md5=:md5 and cloud_id=:cloudId and thumb_info=:thumbInfo and share_info=:shareInfo")
    @Transaction
    ArrayList queryExistByPath(int type, String module, String zone, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo);

    /**
     * Returns every row of the module across all zones, types and statuses.
     */
    @Transaction
    @Query("select * from CloudIOFile where module=:module")
    ArrayList queryByModule(String module);

    /**
     * Returns at most limitSize rows of the module. There is no ORDER BY, so which rows come back
     * is up to SQLite; for example, limitSize 50 on a module with 120 rows returns some 50 of
     * them. A limit of 0 returns nothing, and SQLite treats a negative LIMIT as no limit.
     */
    @Transaction
    @Query("SELECT * FROM CloudIOFile WHERE module =:module limit :limitSize")
    ArrayList queryByModuleWithLimit(int limitSize, String module);

    @Transaction
    @Query("select * from CloudIOFile where module=:module and zone=:zone")
    ArrayList queryByModuleAndZone(String module, String zone);

    @Query("select * from CloudIOFile where module=:module and zone=:zone and status !=:successStatus and type=:uploadType and space_id !=:emptySpaceId")
    @Transaction
    ArrayList queryUnfinishedByModuleAndZone(int successStatus, int uploadType, String module, String zone);

    /**
     * Counts every row in the table, across all modules and zones, finished or not.
     */
    @Query("select count(*) from CloudIOFile")
    @Transaction
    int count2();

    /**
     * Pages by key: only rows whose _id is greater than lastBatchMaxId qualify. The caller passes
     * the largest _id of the previous batch to continue after it.
     */
    @Transaction
    @Query("select * from CloudIOFile where status !=:successStatus and type=:uploadType and space_id !=:emptySpaceId and _id > (:lastBatchMaxId) LIMIT (:batchSize)")
    ArrayList queryPendingBatch(int successStatus, int uploadType, int emptySpaceId, long lastBatchMaxId);

    //===========================delete
    @Transaction
    @Query("DELETE from cloudIOFile WHERE module=:module AND zone=:zone AND type=:type AND file_path=:filePath AND md5=:md5 AND cloud_id =:cloudId AND thumb_info=:thumbInfo AND share_info=:shareInfo")
    int deleteByPath(int type, String module, String zone, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo);

    /**
     * The SQL writes the table as cloudIOFile, but SQLite table names are case-insensitive. It is
     * the same CloudIOFile table the selects read.
     */
    @Transaction
    @Query("DELETE from cloudIOFile WHERE module=:module AND zone=:zone  AND type=:type AND file_uri=:fileUri AND md5=:md5 AND share_info=:shareInfo")
    int deleteByUri(String module, String zone, String fileUri, String md5, int type, String shareInfo);

    /**
     * Removes every row of the module in all zones and returns how many were removed.
     */
    @Transaction
    @Query("DELETE from cloudIOFile WHERE module=:module")
    int deleteByModule(String module);

    @Transaction
    @Query("DELETE from cloudIOFile WHERE module=:module and zone=:zone")
    int deleteByModuleAndZone(String module, String zone);

    /**
     * Empties the table for every module at once; returns 0 when the table was already empty.
     */
    @Transaction
    @Query("DELETE from cloudIOFile")
    int deleteAll();

    //======================= update
    @Transaction
    @Query("UPDATE cloudIOFile SET status=:status, error_code=:setErrorCode, sub_error_code=:setSubErrorCode, error_msg=:setErrorMsg, update_time=:setUpdateTime, priority=:setPriority, extra=:setExtra, record_id=:setRecordId, space_id=:setSpaceId, limit_type=:setLimitType, ignore_space_logic=:setIgnoreSpaceLogic WHERE module=:module AND zone=:zone AND type=:type AND file_uri=:fileUri AND md5=:md5 AND share_info=:shareInfo")
    int updateStatusAndSpaceByUri(int status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime, int setPriority, String setExtra, String setRecordId, String setSpaceId, int setLimitType, int setIgnoreSpaceLogic, String module, String zone, int type, String fileUri, String md5, String shareInfo);

    /**
     * Writes only status, the three error columns and update_time. Unlike
     * updateStatusAndSpaceByUri above, it leaves priority, extra, record_id, space_id, limit_type
     * and ignore_space_logic as stored.
     */
    @Transaction
    @Query("UPDATE cloudIOFile SET status=:status, error_code=:setErrorCode, sub_error_code=:setSubErrorCode, error_msg=:setErrorMsg, update_time=:setUpdateTime  WHERE module=:module AND zone=:zone AND type=:type AND file_uri=:fileUri AND md5=:md5 AND share_info=:shareInfo")
    int updateStatusByUri(int status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime, String module, String zone, int type, String fileUri, String md5, String shareInfo);

    /**
     * Path-key status write that also sets priority, extra, record_id and limit_type. file_size
     * keeps its stored value; file_size is the only column updateStatusWithFileSize writes in
     * addition.
     */
    @Transaction
    @Query("UPDATE cloudIOFile SET status=:status, error_code=:setErrorCode, sub_error_code=:setSubErrorCode, error_msg=:setErrorMsg, update_time=:setUpdateTime, priority=:setPriority, extra=:setExtra, record_id=:setRecordId, limit_type=:setLimitType WHERE module=:module AND zone=:zone AND type=:type AND file_path=:filePath AND md5=:md5 AND cloud_id =:cloudId AND thumb_info=:thumbInfo AND share_info=:shareInfo")
    int updateStatusWithLimitType(int status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime, int setPriority, String setExtra, String setRecordId, int setLimitType, String module, String zone, int type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo);

    /**
     * setFileSize sits between setLimitType and module in the argument list. Callers moving from
     * updateStatusWithLimitType must insert it there.
     */
    @Transaction
    @Query("UPDATE cloudIOFile SET status=:status, error_code=:setErrorCode, sub_error_code=:setSubErrorCode, error_msg=:setErrorMsg, update_time=:setUpdateTime, priority=:setPriority, extra=:setExtra, record_id=:setRecordId, limit_type=:setLimitType, file_size=:setFileSize WHERE module=:module AND zone=:zone AND type=:type AND file_path=:filePath AND md5=:md5 AND cloud_id =:cloudId AND thumb_info=:thumbInfo AND share_info=:shareInfo")
    int updateStatusWithFileSize(int status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime, int setPriority, String setExtra, String setRecordId, int setLimitType, long setFileSize, String module, String zone, int type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo);

    @Transaction
    @Query("UPDATE cloudIOFile SET status=:status, error_code=:setErrorCode, sub_error_code=:setSubErrorCode, error_msg=:setErrorMsg, update_time=:setUpdateTime WHERE module=:module AND zone=:zone AND type=:type AND file_path=:filePath AND md5=:md5 AND cloud_id =:cloudId AND thumb_info=:thumbInfo AND share_info=:shareInfo")
    int updateStatusByPath(int status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime, String module, String zone, int type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo);

    @Transaction
    @Query("UPDATE cloudIOFile SET space_id=:setEmptySpaceId WHERE space_id in (:spaceIds)")
    int resetSpaceIds(List spaceIds);

    @Transaction
    @Query("UPDATE cloudIOFile SET space_id=:setSpaceId, server_extra=:serverExtra WHERE module=:module AND zone=:zone AND type=:type AND file_uri=:fileUri AND md5=:md5 AND share_info=:shareInfo")
    int updateSpaceAndServerExtra(int type, String setSpaceId, String serverExtra, String module, String zone, String fileUri, String md5, String shareInfo);

    @Transaction
    @Query("UPDATE cloudIOFile SET io_url=:setIoUrl, file_size=:setSize WHERE module=:module AND zone=:zone AND type=:type AND file_path=:filePath AND md5=:md5 AND cloud_id =:cloudId AND thumb_info=:thumbInfo AND share_info=:shareInfo")
    int updateUrlAndSizeByPath(String setIoUrl, long setSize, String module, String zone, int type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo);

    @Transaction
    @Query("UPDATE cloudIOFile SET io_url=:ioUrl, complete_url=:completeUrl WHERE module=:module AND zone=:zone AND type=:type AND file_uri=:fileUri AND md5=:md5 AND share_info=:shareInfo")
    int updateUrlsByUri(int type, String ioUrl, String completeUrl, String module, String zone, String fileUri, String md5, String shareInfo);

    @Transaction
    @Query("UPDATE cloudIOFile SET cache_uri=:setCacheUri WHERE module=:module AND zone=:zone  AND type=:type AND file_path=:filePath AND md5=:md5 AND cloud_id =:cloudId AND thumb_info=:thumbInfo AND share_info=:shareInfo")
    int updateCacheUriByPath(String setCacheUri, String module, String zone, int type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo);

    /**
     * Matches by URI key. cloud_id is not part of the URI key, so changing it does not affect
     * later URI lookups. It is part of the path key, so path lookups for the same row must use the
     * new cloud_id.
     */
    @Transaction
    @Query("UPDATE cloudIOFile SET cloud_id=:setCloudId, check_payload=:setCheckPayload WHERE module=:module AND zone=:zone AND type=:type AND file_uri=:fileUri AND md5=:md5 AND share_info=:shareInfo")
    int updateCloudIdAndPayloadByUri(int type, String setCloudId, String setCheckPayload, String module, String zone, String fileUri, String md5, String shareInfo);

    /**
     * Writes eight columns in one statement, so they change together rather than through several
     * separate updates. A null argument stores NULL in its column.
     */
    @Transaction
    @Query("UPDATE cloudIOFile SET space_id=:spaceId, cloud_id=:cloudId, check_payload=:checkPayload, io_url=:ioUrl, complete_url=:completeUrl, user_route=:userRoute, server_extra=:serverExtra, slice_rule_id=:sliceRuleId WHERE module=:module AND zone=:zone AND type=:type AND file_uri=:fileUri AND md5=:md5 AND share_info=:shareInfo")
    int updateUploadInfo(String spaceId, String cloudId, String checkPayload, String ioUrl, String completeUrl, String userRoute, String serverExtra, String sliceRuleId, String module, String zone, int type, String fileUri, String md5, String shareInfo);

    @Transaction
    @Query("UPDATE cloudIOFile SET slice_rule_id=:setSliceRuleId, user_route=:userRoute WHERE module=:module AND zone=:zone AND type=:type AND file_uri=:fileUri AND md5=:md5 AND share_info=:shareInfo")
    int updateSliceRuleAndRoute(int type, String setSliceRuleId, String userRoute, String module, String zone, String fileUri, String md5, String shareInfo);

    @Transaction
    @Query("UPDATE cloudIOFile SET file_size=:setSize WHERE module=:module AND zone=:zone  AND type=:type AND file_uri=:fileUri AND md5=:md5 AND share_info=:shareInfo")
    int updateFileSize(long setSize, String module, String zone, int type, String fileUri, String md5, String shareInfo);

    /**
     * Path-keyed. updateSliceRuleAndRoute instead matches by URI key and also writes user_route.
     */
    @Transaction
    @Query("UPDATE cloudIOFile SET slice_rule_id=:setSliceRuleId WHERE module=:module AND zone=:zone  AND type=:type AND file_path=:filePath AND md5=:md5 AND cloud_id =:cloudId AND thumb_info=:thumbInfo AND share_info=:shareInfo")
    int updateSliceRuleId(String setSliceRuleId, String module, String zone, int type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo);

    //=============== insert
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertCloudIOFile(CloudIOFile cloudIOFile);

    /**
     * The comparison is strict: with ts = 1000, a row whose update_time is 999 is returned but one
     * at 1000 is not. Module, status and type are not filtered.
     */
    @Transaction
    @Query("SELECT * FROM CloudIOFile WHERE update_time < :ts")
    ArrayList queryExpiredBefore(long ts);
}
