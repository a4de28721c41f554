/*
 * Streams one slice of a local or content URI file into an OkHttp request. writeTo opens a reader
 * for the URI and then takes one of two paths. In head mode it sends writeHeadLength bytes from
 * fileOffsetStart in a single read. Otherwise it sends fileTransferChunkSize bytes from
 * fileOffsetStart in pieces of the configured transfer size, then appends the hex MD5 of those
 * bytes and keeps that value for getCalculateMd5. Progress is reported through CountingSink, which
 * wraps the sink only on the slice path.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.bean.ICloudRequestBody;
import com.heytap.cloudkit.libcommon.netrequest.bean.ProgressHandler;
import com.heytap.cloudkit.libcommon.utils.MD5Utils2;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.file.CloudFileIOUtil;
import com.heytap.cloudkit.libsync.io.file.ContentFileReadSlice;
import com.heytap.cloudkit.libsync.io.file.FileReadSlice;
import com.heytap.cloudkit.libsync.io.file.IReadFileSlice;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.http2.ConnectionShutdownException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class CloudTransferRequestBody extends RequestBody implements ICloudRequestBody {
    private static final String TAG = "CloudTransferRequestBody";
    private final ProgressHandler mProgress;
    private final CloudIOFile cloudIOFile;
    /**
     * Head mode and its byte count are set through the ICloudRequestBody setters before writeTo
     * runs.
     */
    private boolean isWriteForHead = false;
    private int writeHeadLength = 0;
    private final int fileTransferChunkSize;
    /**
     * Set on the first counted write to the value contentLength() returns.
     */
    public long mTotalBytesCount = 0;
    private final long fileOffsetStart;
    private String calculateMd5;
    /**
     * Opened fresh on every writeTo call and closed at its end.
     */
    private IReadFileSlice readFileSlice;

    public CloudTransferRequestBody(CloudIOFile cloudIOFile, long fileOffsetStart,
                                    int fileTransferChunkSize, ProgressHandler progress) {
        this.cloudIOFile = cloudIOFile;
        this.fileOffsetStart = fileOffsetStart;
        this.fileTransferChunkSize = fileTransferChunkSize;
        this.mProgress = progress;
    }

    @Override
    public long contentLength() {
        // Returns -1, so OkHttp treats the length as unknown and the body is streamed without a
        // fixed length.
        return -1;
    }

    @Override
    public MediaType contentType() {
        return MediaType.get("text/plain");
    }


    /**
     * Reads realTransNum bytes starting at fileOffsetStart into one array and writes them as is,
     * without an MD5 suffix, so calculateMd5 is not set on this path.
     */
    private void writeChunkToHead(BufferedSink sink, int realTransNum) throws IOException {

        byte[] fileSys = new byte[realTransNum];
        try {
            readFileSlice.readFileSlice(fileOffsetStart, fileSys);
            sink.write(fileSys);
        } catch (IOException e) {
            CloudIOLogger.e(TAG, "writeChunkToHead " + e + " " + e.getMessage());
            throw e;
        }

    }

    /**
     * Sends the slice piece by piece, updating the MD5 with each piece, so the whole slice never
     * has to sit in memory.
     */
    private void writeSliceChunkTo(BufferedSink sink) throws IOException, ConnectionShutdownException {
        int chunkSize = CloudFileIOUtil.getUploadTransferSize();
        int splitCount = CloudSliceRuleController.getSliceCount(fileTransferChunkSize, chunkSize);
        boolean lastBlock;
        long currentOffset = fileOffsetStart;

        long realChunkSize;
        byte[] fileChunk = new byte[chunkSize];

        byte[] b;
        MessageDigest md5Instance;
        try {
            md5Instance = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            CloudIOLogger.e(TAG, "writeSliceTo " + e + " " + e.getMessage());
            // A missing MD5 algorithm is reported to the caller as a ConnectionShutdownException.
            throw new ConnectionShutdownException();
        }

        for (int currentChunkCount = 1; currentChunkCount <= splitCount; currentChunkCount++) {
            lastBlock = (currentChunkCount == splitCount);
            // Every piece but the last is chunkSize bytes, and CloudSliceRuleController gives the
            // size of the last one.
            realChunkSize = CloudSliceRuleController.getChunkSize(lastBlock, chunkSize, splitCount, fileTransferChunkSize);
            // A new buffer of the exact size is allocated, because the read, the write and the
            // digest all use the full array length.
            if (realChunkSize != chunkSize) {
                fileChunk = new byte[(int) realChunkSize];
            }
            readFileSlice.readFileSlice(currentOffset, fileChunk);
            sink.write(fileChunk);
            // Advances by the size of the piece just written, so the next read continues right
            // after it.
            currentOffset += fileChunk.length;

            md5Instance.update(fileChunk, 0, fileChunk.length);

        }
        // The digest covers every slice byte written. Its hex text is then written after the data,
        // so the server receives the slice followed by its MD5.
        calculateMd5 = MD5Utils2.toHexString(md5Instance.digest());
        CloudIOLogger.i(TAG, "writeSliceChunkTo md5:" + calculateMd5
                + ",chunkSize:" + chunkSize);
        b = calculateMd5.getBytes();
        sink.write(b);
    }

    /**
     * Stays null until a slice-path writeTo has finished the loop.
     */
    public String getCalculateMd5() {
        return calculateMd5;
    }

    @Override
    public void setWriteForHead(boolean isWriteForHead) {
        this.isWriteForHead = isWriteForHead;

    }

    @Override
    public void setWriteLengthForHead(int length) {
        writeHeadLength = length;
    }


    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {
        // File URIs are read through RandomAccessFile and every other scheme through the content
        // resolver.
        Uri contentUri = Uri.parse(cloudIOFile.getFileUri());
        Context context = CloudAppContext.appContext;
        if (ContentResolver.SCHEME_FILE.equals(contentUri.getScheme())) {
            File path = new File(contentUri.getPath());
            readFileSlice = new FileReadSlice(new RandomAccessFile(path, "r"));
        } else {
            AssetFileDescriptor assetFileDescriptor = context.getContentResolver().openAssetFileDescriptor(contentUri, "r", null);
            readFileSlice = new ContentFileReadSlice(assetFileDescriptor);
        }
        try {
            // Head mode runs only when the flag is set and the length is positive. Any other
            // combination sends the full slice with its MD5.
            if (!isWriteForHead || writeHeadLength <= 0) {

                BufferedSink uploadCurrentChunkCountSink = Okio.buffer(new CountingSink(bufferedSink));
                writeSliceChunkTo(uploadCurrentChunkCountSink);
                // The flush is needed because the Okio buffer holds bytes that have not yet
                // reached CountingSink and the underlying sink.
                uploadCurrentChunkCountSink.flush();
            } else {
                writeChunkToHead(bufferedSink, writeHeadLength);
                bufferedSink.flush();
            }
        } finally {
            // Closes the reader even when a read or write throws.
            readFileSlice.close();
        }
    }

    /**
     * Forwards every write to the wrapped sink first and then reports the byte count to mProgress.
     */
    public final class CountingSink extends ForwardingSink {

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // Because contentLength() returns -1, this sets the total to -1, and -1 is the total
            // passed to onProgress after that.
            if (mTotalBytesCount == 0) {
                mTotalBytesCount = contentLength();
            }
            if (mProgress != null && mTotalBytesCount != 0) {
                mProgress.onProgress(byteCount, mTotalBytesCount);
            }
            if (mTotalBytesCount == 0) {
                CloudLog.error(TAG, "mTotalBytesCount is empty");
            }

        }
    }
}
