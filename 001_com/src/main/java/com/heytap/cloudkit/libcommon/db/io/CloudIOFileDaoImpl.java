/*
 * Lets callers pass a whole CloudIOFile and spreads its fields into the long key argument lists of
 * CloudIOFileDao. Each call fetches the DAO from the CloudDataBase instance for dataType. For
 * delete and the existence lookup, a row whose type equals CloudIOType.UPLOAD uses the URI key and
 * any other type uses the path key. Each of the remaining updates always uses one fixed key.
 */
package com.heytap.cloudkit.libcommon.db.io;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.CloudDataBaseType;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.List;

public final class CloudIOFileDaoImpl {
   /**
    * Picks which CloudDataBase instance every method reads and writes. Because it is final, one
    * object always works against the same database.
    */
   public final CloudDataBaseType dataType;

   public CloudIOFileDaoImpl(CloudDataBaseType cloudDataType) {
      this.dataType = cloudDataType;
   }

   /**
    * Returns the number of rows deleted, 0 when nothing matches. A null argument throws
    * NullPointerException at getType.
    */
   public final int deleteCloudIOFile(CloudIOFile cloudIOFile) {
      if (cloudIOFile.getType() == CloudIOType.UPLOAD.getType()) {
         CloudIOFileDao dao = CloudDataBase.getInstance(this.dataType).getIoDao();
         return dao.deleteByUri(
                 cloudIOFile.getModule(),
                 cloudIOFile.getZone(),
                 cloudIOFile.getFileUri(),
                 cloudIOFile.getMd5(),
                 cloudIOFile.getType(),
                 cloudIOFile.getShareInfo()
         );
      } else {
         CloudIOFileDao dao = CloudDataBase.getInstance(this.dataType).getIoDao();
         return dao.deleteByPath(
                 cloudIOFile.getType(), cloudIOFile.getModule(),
                 cloudIOFile.getZone(),
                 cloudIOFile.getFilePath(),
                 cloudIOFile.getMd5(),
                 cloudIOFile.getCloudId(),
                 cloudIOFile.getCloudThumbInfo(),
                 cloudIOFile.getShareInfo()
         );
      }
   }

   /**
    * Returns the first matching row, or null when there is none. For example, if an upload's URI
    * key matches two rows, an error is logged and list.get(0) is returned, in whatever order
    * SQLite produced.
    */
   public final CloudIOFile queryExistCloudIOFile(CloudIOFile cloudIOFile) {
      List list;
      if (cloudIOFile.getType() == CloudIOType.UPLOAD.getType()) {
         CloudIOFileDao dao = CloudDataBase.getInstance(this.dataType).getIoDao();
         list = dao.queryByUri(
                 cloudIOFile.getModule(),
                 cloudIOFile.getZone(),
                 cloudIOFile.getFileUri(),
                 cloudIOFile.getMd5(),
                 cloudIOFile.getType(),
                 cloudIOFile.getShareInfo()
         );
      } else {
         CloudIOFileDao dao = CloudDataBase.getInstance(this.dataType).getIoDao();
         list = dao.queryExistByPath(
                 cloudIOFile.getType(), cloudIOFile.getModule(),
                 cloudIOFile.getZone(),
                 cloudIOFile.getFilePath(),
                 cloudIOFile.getMd5(),
                 cloudIOFile.getCloudId(),
                 cloudIOFile.getCloudThumbInfo(),
                 cloudIOFile.getShareInfo()
         );
      }

      if (list != null && !list.isEmpty()) {
         // Duplicates are only logged, not removed, and the caller still receives a row.
         if (list.size() > 1) {
            CloudLog.error("CloudIOFileDaoImpl", "queryExistCloudIOFile size > 1 ");
         }
         return (CloudIOFile) list.get(0);
      }

      return null;
   }

   /**
    * Uses the URI key whatever the row's type. Only a row whose stored module, zone, type,
    * file_uri, md5 and share_info equal the passed object's fields is updated; the return value is
    * that count.
    */
   public final int updateCloudIdAndCheckPayload(String cloudId, String checkPayload, CloudIOFile cloudIOFile) {
      CloudIOFileDao dao = CloudDataBase.getInstance(this.dataType).getIoDao();
      return dao.updateCloudIdAndPayloadByUri(cloudIOFile.getType(), cloudId, checkPayload,
              cloudIOFile.getModule(), cloudIOFile.getZone(), cloudIOFile.getFileUri(),
              cloudIOFile.getMd5(), cloudIOFile.getShareInfo());
   }

   /**
    * Stores the slice upload and complete URLs of a large upload, matched by URI.
    */
   public final int updateUrls(CloudIOFile cloudIOFile, String ioUrl, String completeUrl) {
      // Returns the DAO's row count, which is 0 if no row has this URI key.
      return CloudDataBase.getInstance(this.dataType).getIoDao().updateUrlsByUri(cloudIOFile.getType(), ioUrl,
              completeUrl, cloudIOFile.getModule(), cloudIOFile.getZone(), cloudIOFile.getFileUri(),
              cloudIOFile.getMd5(), cloudIOFile.getShareInfo());
   }

   /**
    * Path-keyed. The update count is discarded, so the caller cannot tell whether any row's
    * cache_uri changed.
    */
   public final void updateCacheUri(String setCacheUri, CloudIOFile cloudIOFile) {
      CloudDataBase.getInstance(this.dataType)
              .getIoDao()
              .updateCacheUriByPath(setCacheUri, cloudIOFile.getModule(),
                      cloudIOFile.getZone(), cloudIOFile.getType(),
                      cloudIOFile.getFilePath(), cloudIOFile.getMd5(),
                      cloudIOFile.getCloudId(), cloudIOFile.getCloudThumbInfo(),
                      cloudIOFile.getShareInfo());
   }
}
