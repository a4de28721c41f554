/*
 * Reads and writes a binary notebook document made of a 12-byte text tag, a total-length int, a
 * public header block, a file region and a page region. Each region is a header holding an offset
 * table, followed by one record per entry. Each block and record after the length int starts with
 * a big-endian int giving its own size, those 4 bytes included. Every offset in the tables counts
 * from the start of the file. readPageEnt walks the file forward once and fills a PageEntInfo, and
 * savePageEnt writes zero placeholders in one pass and then reopens the finished file to patch
 * sizes and offsets in place.
 */
package com.galnolia.penengine.sdk.pageent.version3;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds no fields, so both methods work only on their arguments and local streams, and one
 * instance can serve any number of calls.
 */
public class PageEntFormatHelper {
    /**
     * The 11 characters of this tag go into a 12-byte field whose last byte stays zero; the reader
     * trims that padding before comparing.
     */
    public static final String FORMAT_HEAD = "ENTPAGEINFO";
    public static final int FORMAT_HEAD_SIZE = 12;
    /**
     * Width of the int written right after the tag; it holds the byte count of everything that
     * follows the tag.
     */
    public static final int FORMAT_FILE_LENGTH_SIZE = 4;

    /**
     * Returns the length unchanged when min <= length <= max and otherwise throws an IOException
     * naming the field, so callers can validate and assign in one expression.
     */
    private static int checkLength(int length, int min, long max, String name) throws IOException {
        if(length < min || length > max){
            throw new IOException("read " + name + " length error");
        }
        return length;
    }


    /**
     * Parses the whole file into a new PageEntInfo or throws IOException on the first structural
     * mismatch. When inkDataCacheDir is empty, each page's data stays in memory as bytes;
     * otherwise it is written to a new file in that directory and only its path is kept.
     */
    public PageEntInfo readPageEnt(String filePath,String inkDataCacheDir) throws IOException
    {
        File file = new File(filePath);
        // An empty path, a missing file or a zero-length file are all rejected before any stream
        // is opened.
        if(TextUtils.isEmpty(filePath) || !file.exists() ||file.length() == 0){
            throw new IOException("read inputBytes error, filePath:"+filePath);
        }
        // The cache directory is optional, but when one is given it must already exist as a
        // directory.
        if(!TextUtils.isEmpty(inkDataCacheDir)){
            File cacheDir = new File(inkDataCacheDir);
            if(cacheDir.isDirectory() == false){
                throw new IOException("inkDataCacheDir is not file directory error");
            }
        }

        // dataId is the absolute file offset just past the last whole block read from the main
        // stream; the record loops compare it with table offsets to decide how far to skip.
        int dataId = 0;
        int fileLength = 0;
        int dataReadLength = 0;
        int dataBytesReadLength = 0;
        FileInputStream inputStream = new FileInputStream(filePath);
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        DataInputStream dataInputStream = new DataInputStream(bufferedInputStream);

        //文件头
        byte[] headBytes = new byte[FORMAT_HEAD_SIZE];
        // A short read means the file ends inside the tag, so it is treated the same as a wrong
        // tag.
        dataReadLength = dataInputStream.read(headBytes);
        if(dataReadLength !=  FORMAT_HEAD_SIZE){
            throw new IOException("read format head error");
        }
        // trim() removes the trailing zero byte the writer pads with, leaving the 11-character
        // tag.
        String head = new String(headBytes, StandardCharsets.UTF_8).trim();
        if(TextUtils.equals(head,FORMAT_HEAD) == false){
            throw new IOException("read format head error");
        }
        //文件信息
        fileLength = dataInputStream.readInt();
        // The stored length counts the bytes after the tag, so a file longer than 12 plus that
        // length fails; a shorter file passes this check.
        if(FORMAT_HEAD_SIZE + fileLength  < file.length()){
            throw new IOException("file length verify error");
        }

        //公共头
        int pubHeadSize = checkLength(dataInputStream.readInt(), 4, file.length(), "public head");
        byte[] pubHeadBytes = new byte[pubHeadSize -4 ];
        dataReadLength = dataInputStream.read(pubHeadBytes);
        if(dataReadLength != pubHeadBytes.length){
            throw new IOException("read public head error");
        }
        // Offset of the file region header: for a 48-byte public header, 12 + 4 + 48 = 64.
        dataId = FORMAT_HEAD_SIZE + FORMAT_FILE_LENGTH_SIZE + pubHeadSize;

        // The body is parsed from its own buffer, so unknown trailing bytes in a larger public
        // header are dropped without disturbing the main stream.
        DataInputStream pubHeadDis = new DataInputStream(new ByteArrayInputStream(pubHeadBytes));
        PageEntInfo headInfo = new PageEntInfo();
        // Starts at 4 to cover the size prefix already consumed.
        dataReadLength = 4;

        headInfo.setDataVersion(pubHeadDis.readInt());
        headInfo.setLastModifyTime(pubHeadDis.readLong());

        // 16 bytes = version int 4 + modify-time long 8 + title-length int 4.
        dataReadLength += 16;
        int titleLength = pubHeadDis.readInt();
        // A zero or negative title length leaves the title null.
        if(titleLength > 0){
            checkLength(titleLength, 0, pubHeadBytes.length, "title");
            byte[] titleBytes = new byte[titleLength];
            pubHeadDis.read(titleBytes);
            headInfo.setTitle(new String(titleBytes, StandardCharsets.UTF_8));
            dataReadLength += titleLength;
        }
        headInfo.setCreateTime(pubHeadDis.readLong());
        headInfo.setPageFilletRadius(pubHeadDis.readFloat());
        headInfo.setPageOrientation(pubHeadDis.readShort());
        headInfo.setWidth(pubHeadDis.readInt());
        headInfo.setHeight(pubHeadDis.readInt());
        headInfo.setCoverIndex(pubHeadDis.readShort());

        // 28 bytes = create-time long 8 + radius float 4 + orientation short 2 + width and height
        // ints 8 + cover short 2 + ext-length int 4.
        dataReadLength += 28;
        int extInfoLength = pubHeadDis.readInt();
        if(extInfoLength > 0){
            checkLength(extInfoLength, 0, pubHeadBytes.length, "ext info");
            byte[] ExtInfoBytes = new byte[extInfoLength];
            pubHeadDis.read(ExtInfoBytes);
            headInfo.setExtInfo(new String(ExtInfoBytes,StandardCharsets.UTF_8));
            dataReadLength += extInfoLength;
        }
        if(headInfo.getDataVersion() < 1){

        }
        pubHeadDis.close();
        // The declared size must cover every byte parsed; with an empty title and ext info that is
        // 4 + 16 + 28 = 48.
        if(pubHeadSize < dataReadLength){
            throw new IOException("publicHeadSize < publicReadLength error");
        }

        //文件区域头
        fileLength = checkLength(dataInputStream.readInt(), 4, file.length(), "file head");
        byte[] fileHeadBytes = new byte[fileLength -4 ];
        dataReadLength = dataInputStream.read(fileHeadBytes);
        if(dataReadLength != fileHeadBytes.length){
            throw new IOException("read file head error");
        }
        dataId += fileLength;

        DataInputStream fileHeadDis = new DataInputStream(new ByteArrayInputStream(fileHeadBytes));
        // Each offset takes 4 bytes, so a count above body length / 4 cannot fit and is rejected.
        int fileIndexCount = checkLength(fileHeadDis.readInt(), 0, fileHeadBytes.length / 4, "file index count");
        // 8 bytes = size prefix 4 + count int 4, plus 4 more per offset below.
        dataBytesReadLength = 8;
        List<Integer> fileIndexList = new ArrayList<>(fileIndexCount);
        for(int i=0; i< fileIndexCount; ++i){
            fileIndexList.add(fileHeadDis.readInt());
            dataBytesReadLength += 4;
        }
        fileHeadDis.close();
        if(fileLength < dataBytesReadLength){
            throw new IOException("fileHeadSize < fileIndexReadLength error");
        }


        List<PageEntInfo.FileInfo> fileInfoList = new ArrayList<>(fileIndexCount);
        //文件索引区域
        for(int i=0; i< fileIndexCount; ++i){
            // Table entries are absolute offsets. The stream only ever skips forward, so an offset
            // at or before dataId is not sought and the record is read from the current position.
            int pageId = fileIndexList.get(i);
            if(pageId > dataId){
                dataInputStream.skipBytes(pageId - dataId);
                dataId = pageId;
            }

            // Each file record is read whole into a buffer, so dataId can advance by its declared
            // size.
            int itemSize = checkLength(dataInputStream.readInt(), 4, file.length(), "file item");
            byte[] itemBytes = new byte[itemSize -4 ];
            dataReadLength = dataInputStream.read(itemBytes);
            if(dataReadLength != itemBytes.length){
                throw new IOException("read file item error");
            }
            dataId += itemSize;

            DataInputStream itemBytesDis = new DataInputStream(new ByteArrayInputStream(itemBytes));
            PageEntInfo.FileInfo currentFile = new PageEntInfo.FileInfo();
            // 4 for the size prefix, then 4 for the two shorts and 4 for the path-length int.
            dataBytesReadLength = 4;

            currentFile.setFileType(itemBytesDis.readShort());
            currentFile.setFiltUse(itemBytesDis.readShort());
            dataBytesReadLength += 4;

            int titleSize = itemBytesDis.readInt();
            dataBytesReadLength += 4;
            // A zero or negative path length leaves the file path null.
            if(titleSize > 0){
                checkLength(titleSize, 0, itemBytes.length, "file path");
                byte[] titleBytes = new byte[titleSize];
                itemBytesDis.read(titleBytes);
                currentFile.setFilePath(new String(titleBytes, StandardCharsets.UTF_8));
                dataBytesReadLength += titleSize;
            }
            itemBytesDis.close();
            if(itemSize < dataBytesReadLength){
                throw new IOException("itemSize < pageDataReadLength error");
            }

            fileInfoList.add(currentFile);
        }

        // The records replace the contents of the list already held by headInfo rather than
        // swapping in a new list.
        headInfo.getFileInfoList().clear();
        headInfo.getFileInfoList().addAll(fileInfoList);
        fileInfoList.clear();


        //页区域头
        fileLength = checkLength(dataInputStream.readInt(), 4, file.length(), "page head");
        byte[] pageHeadBytes = new byte[fileLength -4 ];
        dataReadLength = dataInputStream.read(pageHeadBytes);
        if(dataReadLength != pageHeadBytes.length){
            throw new IOException("read page head error");
        }
        dataId += fileLength;

        DataInputStream pageHeadDis = new DataInputStream(new ByteArrayInputStream(pageHeadBytes));
        int pageIndexCount = checkLength(pageHeadDis.readInt(), 0, pageHeadBytes.length / 4, "page index count");
        dataBytesReadLength = 8;
        List<Integer> pageIndexList = new ArrayList<>(pageIndexCount);
        for(int i=0; i< pageIndexCount; ++i){
            pageIndexList.add(pageHeadDis.readInt());
            dataBytesReadLength += 4;
        }
        pageHeadDis.close();
        if(fileLength < dataBytesReadLength){
            throw new IOException("pageHeadSize < pageIndexReadLength error");
        }


        List<PageEntInfo.InkEnt> inkEntList = new ArrayList<>(pageIndexCount);
        //页索引区域
        for(int i=0; i< pageIndexCount; ++i){
            // The same forward-only skip rule as for file records applies to each page offset.
            int pageId = pageIndexList.get(i);
            if(pageId > dataId){
                dataInputStream.skipBytes(pageId - dataId);
                dataId = pageId;
            }

            PageEntInfo.InkEnt currentInkEnt = new PageEntInfo.InkEnt();

            // The page record is read field by field from the main stream; its size is only
            // compared against the parsed byte count at the end of the record.
            int itemSize = dataInputStream.readInt();
            dataId += itemSize;
            // A fixed 8-byte type field, zero-padded by the writer and trimmed before lookup.
            byte[] pageTypeBytes = new byte[8];
            dataInputStream.read(pageTypeBytes);
            currentInkEnt.setPageType(
                    PageType.getPageType(new String(pageTypeBytes, StandardCharsets.UTF_8).trim()));
            currentInkEnt.setWidth(dataInputStream.readShort());
            currentInkEnt.setHeight(dataInputStream.readShort());
            // 20 bytes = size 4 + type 8 + width 2 + height 2 + data-length int 4.
            dataBytesReadLength = 20;

            int entDataLength = dataInputStream.readInt();
            // A zero length leaves both dataBytes and dataCachePath unset on the page.
            if(entDataLength > 0){
                checkLength(entDataLength, 0, file.length(), "page data");
                if(TextUtils.isEmpty(inkDataCacheDir) == true) {
                    byte[] dataBytes = new byte[entDataLength];
                    dataInputStream.read(dataBytes);
                    currentInkEnt.setDataBytes(dataBytes);
                }
                else{
                    //直接存到文件里
                    if(entDataLength > 8*1024){
                        byte[] readBytes = new byte[8*1024];
                        int dataCopySize = 0;
                        int dataCopyLength = 0;
                        File cacheDir = new File(inkDataCacheDir);
                        if(cacheDir.exists() == false && cacheDir.isDirectory()){
                            cacheDir.mkdirs();
                        }
                        // A random UUID plus ".ent" gives each cached page its own file inside the
                        // cache directory.
                        File saveFile =new File(new StringBuilder(inkDataCacheDir)
                                .append(File.separator)
                                .append(UUID.randomUUID().toString())
                                .append(".ent").toString());
                        FileOutputStream fileOutputStream = new FileOutputStream(saveFile);
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                        while (entDataLength - dataCopyLength > 8*1024){
                            dataInputStream.readFully(readBytes);
                            dataCopySize = readBytes.length;
                            dataCopyLength += dataCopySize;
                            bufferedOutputStream.write(readBytes);
                        }
                        if(entDataLength - dataCopyLength > 0){
                            readBytes = new byte[entDataLength - dataCopyLength];
                            dataInputStream.readFully(readBytes);
                            dataCopySize = readBytes.length;
                            dataCopyLength += dataCopySize;
                            bufferedOutputStream.write(readBytes);
                        }
                        bufferedOutputStream.close();
                        fileOutputStream.close();
                        currentInkEnt.setDataCachePath(saveFile.getAbsolutePath());
                    }
                    else{
                        // Data of at most 8 KiB is read into one array and written to its cache
                        // file in a single call.
                        byte[] dataBytes = new byte[entDataLength];
                        dataInputStream.read(dataBytes);
                        String cacheFileName = new StringBuilder(UUID.randomUUID().toString())
                                .append(".ent")
                                .toString();
                        File cacheFile = new File(inkDataCacheDir);
                        if(cacheFile.exists() == false && cacheFile.isDirectory()){
                            cacheFile.mkdirs();
                        }
                        File saveFile =new File(inkDataCacheDir + File.separator + cacheFileName);
                        FileOutputStream fileOutputStream  = new FileOutputStream(saveFile);
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                        bufferedOutputStream.write(dataBytes);
                        bufferedOutputStream.close();
                        fileOutputStream.close();
                        currentInkEnt.setDataCachePath(saveFile.getAbsolutePath());
                    }
                }
                dataBytesReadLength += entDataLength;
            }

            // The PDF id is stored as a length-prefixed UTF-8 string; a length of zero leaves the
            // id null.
            int pdfFileIdLength = dataInputStream.readInt();
            dataBytesReadLength += 4;
            if(pdfFileIdLength > 0 ) {
                checkLength(pdfFileIdLength, 0, file.length(), "pdf file id");
                byte[] uuidBytes = new byte[pdfFileIdLength];
                dataInputStream.read(uuidBytes);
                dataBytesReadLength += pdfFileIdLength;
                currentInkEnt.setPdfFileId(new String(uuidBytes, StandardCharsets.UTF_8));
            }
            currentInkEnt.setPdfPageIndex(dataInputStream.readInt());
            currentInkEnt.setBackgroundColor(dataInputStream.readInt());
            currentInkEnt.setBgTextureIndex(dataInputStream.readShort());
            // 10 bytes = PDF page index int 4 + background colour int 4 + texture index short 2.
            dataBytesReadLength+=10;

            if(itemSize < dataBytesReadLength){
                throw new IOException("itemSize < pageDataReadLength error");
            }
            inkEntList.add(currentInkEnt);
        }

        // As with the file list, headInfo's existing page list is cleared and refilled.
        headInfo.getList().clear();
        headInfo.getList().addAll(inkEntList);
        inkEntList.clear();

        dataInputStream.close();
        return headInfo;
    }

    /**
     * 格式内容 HEAD + 公共头 + 文件区域头 + 文件索引区域 + 页区域头 + 页索引区域
     */
    public boolean savePageEnt(String filePath, PageEntInfo pageEntInfo) throws IOException{
        // Returns false without creating the file when the path is empty or the info is null.
        // Otherwise it overwrites the file and returns true, and any I/O failure surfaces as an
        // IOException.
        if(TextUtils.isEmpty(filePath)|| pageEntInfo == null) {
            return false;
        }
        // fileSize is a running byte count of the tag and header blocks only; record bytes are
        // summed separately in fileNewAllItemLength and pageNewAllItemLength.
        int fileSize = 0;
        FileOutputStream outputStream = new FileOutputStream(filePath);
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
        {
            ByteArrayOutputStream headArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream headDataOutputStream = new DataOutputStream(headArrayOutputStream);

            //文件头 12
            {
                // Only the tag's characters are copied, which equals its byte count for this ASCII
                // text; the twelfth byte stays zero.
                byte[] fileHeadByte = new byte[FORMAT_HEAD_SIZE];
                System.arraycopy(
                        FORMAT_HEAD.getBytes(StandardCharsets.UTF_8),
                        0,
                        fileHeadByte,
                        0,
                        FORMAT_HEAD.length());
                headDataOutputStream.write(fileHeadByte);
                // Placeholder for the total length, patched at offset 12 once the whole file is
                // written.
                headDataOutputStream.writeInt(0);
            }
            fileSize = headDataOutputStream.size();
            headArrayOutputStream.writeTo(dataOutputStream);
            headDataOutputStream.close();
        }
        //公共头
        {
            ByteArrayOutputStream publicHeadBodyOutputStream = new ByteArrayOutputStream();
            DataOutputStream publicArrayDataOutputStream = new DataOutputStream(publicHeadBodyOutputStream);

            ByteArrayOutputStream publicHeadOutputStream = new ByteArrayOutputStream();
            DataOutputStream publicHeadDataOutputStream = new DataOutputStream(publicHeadOutputStream);

            // The version is always written as 1, whatever getDataVersion holds.
            publicArrayDataOutputStream.writeInt(1);
            publicArrayDataOutputStream.writeLong(pageEntInfo.getLastModifyTime());

            if(TextUtils.isEmpty(pageEntInfo.getTitle())){
                publicArrayDataOutputStream.writeInt(0);
            }
            else{
                byte[] titleBytes = pageEntInfo.getTitle().getBytes(StandardCharsets.UTF_8);
                publicArrayDataOutputStream.writeInt(titleBytes.length);
                publicArrayDataOutputStream.write(titleBytes);
            }
            publicArrayDataOutputStream.writeLong(pageEntInfo.getCreateTime());
            publicArrayDataOutputStream.writeFloat(pageEntInfo.getPageFilletRadius());
            publicArrayDataOutputStream.writeShort(pageEntInfo.getPageOrientation());
            publicArrayDataOutputStream.writeInt(pageEntInfo.getWidth());
            publicArrayDataOutputStream.writeInt(pageEntInfo.getHeight());
            publicArrayDataOutputStream.writeShort(pageEntInfo.getCoverIndex());
            if(TextUtils.isEmpty(pageEntInfo.getExtInfo())){
                publicArrayDataOutputStream.writeInt(0);
            }
            else{
                byte[] getExtInfoBytes = pageEntInfo.getExtInfo().getBytes(StandardCharsets.UTF_8);
                publicArrayDataOutputStream.writeInt(getExtInfoBytes.length);
                publicArrayDataOutputStream.write(getExtInfoBytes);
            }

            // The size prefix counts itself: an empty title and ext info give a 44-byte body and a
            // stored size of 48.
            publicHeadDataOutputStream.writeInt(publicArrayDataOutputStream.size() + 4);
            publicHeadBodyOutputStream.writeTo(publicHeadDataOutputStream);
            publicArrayDataOutputStream.close();
            fileSize += publicHeadDataOutputStream.size();
            publicHeadOutputStream.writeTo(dataOutputStream);
            publicHeadDataOutputStream.close();
        }


        //新增文件索引
        {
            ByteArrayOutputStream fileRegionHeadOutputStream = new ByteArrayOutputStream();
            DataOutputStream fileRegionHeadDataOutputStream = new DataOutputStream(fileRegionHeadOutputStream);
            // 8 bytes for size and count plus 4 per offset slot, e.g. 12 for a single file entry.
            int fileRegionHeadLength = 8;
             //文件区域头 固定大小
            for(int i=0; i< pageEntInfo.getFileInfoList().size(); ++i){
                fileRegionHeadLength += 4;
            }

            fileRegionHeadDataOutputStream.writeInt(fileRegionHeadLength);
            fileRegionHeadDataOutputStream.writeInt(pageEntInfo.getFileInfoList().size());
            for(int i=0; i< pageEntInfo.getFileInfoList().size(); ++i){
                // Zero offset slots, overwritten with real record offsets after the stream is
                // closed.
                fileRegionHeadDataOutputStream.writeInt(0);
            }
            // Taken before fileSize grows, so this is the region start plus 8, the first offset
            // slot. With a 48-byte public header, that is 64 + 8 = 72.
            int fileHeadStartLocation = fileSize + 8;

            fileSize += fileRegionHeadDataOutputStream.size();
            fileRegionHeadOutputStream.writeTo(dataOutputStream);
            fileRegionHeadDataOutputStream.close();


            //文件索引区域
            int[] newFileItemLocation = new int[pageEntInfo.getFileInfoList().size()];
            int fileItemLocation = 0;
            int fileNewAllItemLength = 0;
            // 区域头起始位置 + 区域头大小
            int fileItemStartLocation = fileHeadStartLocation - 8 + fileRegionHeadLength;
            for(int i=0; i< pageEntInfo.getFileInfoList().size(); ++i){
                ByteArrayOutputStream fileItemBodyOutputStream = new ByteArrayOutputStream();
                DataOutputStream fileItemArrayDataOutputStream = new DataOutputStream(fileItemBodyOutputStream);

                ByteArrayOutputStream fileItemOutputStream = new ByteArrayOutputStream();
                DataOutputStream fileItemDataOutputStream = new DataOutputStream(fileItemOutputStream);
                PageEntInfo.FileInfo fileItem = pageEntInfo.getFileInfoList().get(i);

                fileItemArrayDataOutputStream.writeShort(fileItem.getFileType());
                fileItemArrayDataOutputStream.writeShort(fileItem.getFiltUse());
                if(TextUtils.isEmpty(fileItem.getFilePath())){
                    fileItemArrayDataOutputStream.writeInt(0);
                }
                else {
                    byte[] filePathBytes = fileItem.getFilePath().getBytes(StandardCharsets.UTF_8);
                    fileItemArrayDataOutputStream.writeInt(filePathBytes.length);
                    fileItemArrayDataOutputStream.write(filePathBytes);
                }

                fileItemDataOutputStream.writeInt(fileItemArrayDataOutputStream.size()+4);
                fileItemBodyOutputStream.writeTo(fileItemDataOutputStream);
                fileItemArrayDataOutputStream.close();


                // Absolute offset of this record, saved for patching into its table slot later.
                newFileItemLocation[i] = fileItemStartLocation+fileItemLocation;

                fileItemLocation += fileItemDataOutputStream.size();
                fileNewAllItemLength += fileItemDataOutputStream.size();

                fileItemOutputStream.writeTo(dataOutputStream);
                fileItemDataOutputStream.close();
            }

            /*
             * 页区域
             */
            ByteArrayOutputStream pageRegionHeadOutputStream = new ByteArrayOutputStream();
            DataOutputStream pageRegionHeadDataOutputStream = new DataOutputStream(pageRegionHeadOutputStream);
            int pageRegionHeadLength = 8;
            //页区域头 固定大小
            for(int i=0; i< pageEntInfo.getList().size(); ++i){
                pageRegionHeadLength += 4;
            }
            pageRegionHeadDataOutputStream.writeInt(pageRegionHeadLength);
            pageRegionHeadDataOutputStream.writeInt(pageEntInfo.getList().size());
            for(int i=0; i< pageEntInfo.getList().size(); ++i){
                pageRegionHeadDataOutputStream.writeInt(0);
            }
            // The first page offset slot: region header size and all file records added to the
            // file region's slot offset. With no files, that is 72 + 8 + 0 = 80.
            int pageHeadStartLocation = fileHeadStartLocation+fileRegionHeadDataOutputStream.size()+fileNewAllItemLength;

            fileSize += pageRegionHeadDataOutputStream.size();
            pageRegionHeadOutputStream.writeTo(dataOutputStream);
            pageRegionHeadDataOutputStream.close();


            //页索引区域
            int[] newInkEntLocation = new int[pageEntInfo.getList().size()];
            int[] newItemLocation = new int[pageEntInfo.getList().size()];
            int[] newItemIndexLocation = new int[pageEntInfo.getList().size()];
            int[] newDataLocation = new int[pageEntInfo.getList().size()];
            int[] newDataIndexLocation = new int[pageEntInfo.getList().size()];

            int itemIndexLocation = 0;
            int pageNewAllItemLength = 0;
            // Advanced exactly once per page in every branch, so it always equals i.
            int dataIndex = 0;
            // 区域头起始位置 + 区域头大小
            int pageItemStartLocation = pageHeadStartLocation - 8 + pageRegionHeadLength;
            for(int i=0; i< pageEntInfo.getList().size(); ++i){
                // Counts the fixed fields up to and including the data-length int, matching the
                // reader's 20; later fields add to it.
                int itemSize = 20;
                boolean hasData = false;
                PageEntInfo.InkEnt inkEnt = pageEntInfo.getList().get(i);

                // Placeholder for this record's size, patched at the record's start after closing.
                dataOutputStream.writeInt(0);
                // The type value is copied into a zero-padded 8-byte field, using its character
                // count as the copy length.
                byte[] klassNameBytes = new byte[8];
                System.arraycopy(
                        inkEnt.getPageType().getValue().getBytes(StandardCharsets.UTF_8),
                        0,
                        klassNameBytes,
                        0,
                        inkEnt.getPageType().getValue().length());
                dataOutputStream.write(klassNameBytes);
                dataOutputStream.writeShort(inkEnt.getWidth());
                dataOutputStream.writeShort(inkEnt.getHeight());
                // A non-empty cache path takes priority and dataBytes is then ignored; if that
                // file does not exist, the page is written with a data length of 0.
                if(TextUtils.isEmpty(inkEnt.getDataCachePath()) == false){
                    File dataFile = new File(inkEnt.getDataCachePath());
                    if(dataFile.exists()){
                        // The data-length int sits 16 bytes into the record (size 4 + type 8 +
                        // width 2 + height 2).
                        newDataLocation[dataIndex] = pageItemStartLocation+itemIndexLocation+16;

                        hasData = true;
                        dataOutputStream.writeInt(0);
                        byte[] dataBytes = new byte[8*1024];
                        FileInputStream dataFileInputStream = new FileInputStream(dataFile);
                        int readSize = 0;
                        int length = 0;
                        // The cache file is streamed in 8 KiB pieces, and its total byte count is
                        // taken as the data length.
                        while((readSize = dataFileInputStream.read(dataBytes)) != -1){
                            dataOutputStream.write(dataBytes,0,readSize);
                            itemSize += readSize;
                            length += readSize;
                        }
                        dataFileInputStream.close();
                        newDataIndexLocation[dataIndex] = length;
                        dataIndex++;
                    }
                }
                else if(inkEnt.getDataBytes() != null && inkEnt.getDataBytes().length > 0){
                    // The length is known up front and written inline, so a location of 0 marks
                    // that no patch is needed.
                    newDataLocation[dataIndex] = 0;
                    hasData = true;
                    dataOutputStream.writeInt(inkEnt.getDataBytes().length);
                    dataOutputStream.write(inkEnt.getDataBytes());
                    itemSize += inkEnt.getDataBytes().length;
                    newDataIndexLocation[dataIndex] = inkEnt.getDataBytes().length;

                    dataIndex++;
                }
                // With no data, the data-length int is 0 and no patch is recorded.
                if(hasData == false){
                    newDataLocation[dataIndex] = 0;
                    newDataIndexLocation[dataIndex] = 0;
                    dataIndex++;
                    dataOutputStream.writeInt(0);
                }

                if(TextUtils.isEmpty(inkEnt.getPdfFileId())){
                    dataOutputStream.writeInt(0);
                    itemSize += 4;
                }
                else{
                    byte[] pdfFileIdBytes = inkEnt.getPdfFileId().getBytes(StandardCharsets.UTF_8);
                    dataOutputStream.writeInt(pdfFileIdBytes.length);
                    itemSize += 4;

                    dataOutputStream.write(pdfFileIdBytes);
                    itemSize += pdfFileIdBytes.length;
                }
                dataOutputStream.writeInt(inkEnt.getPdfPageIndex());
                dataOutputStream.writeInt(inkEnt.getBackgroundColor());
                dataOutputStream.writeShort(inkEnt.getBgTextureIndex());
                itemSize+=10;

                // Absolute offset of this page record; the table slot and the record's size prefix
                // both point here.
                newInkEntLocation[i] = pageItemStartLocation + itemIndexLocation;

                newItemLocation[i] = newInkEntLocation[i];
                newItemIndexLocation[i] = itemSize;

                itemIndexLocation += itemSize;
                pageNewAllItemLength += itemSize;
            }

            /*
             * 关闭文件流
             */
            dataOutputStream.close();

            /*
             * 更新文件大小
             */
            fileSize -= FORMAT_HEAD_SIZE;
            // Reopened only after the output stream is closed, so every placeholder being patched
            // is already on disk.
            RandomAccessFile randomAccessFile = new RandomAccessFile(filePath, "rw");
            randomAccessFile.seek(FORMAT_HEAD_SIZE);
            // The stored value is the file length minus 12. With no files, no pages and empty
            // strings: 80 bytes total, so 68 is written.
            randomAccessFile.writeInt(fileSize + fileNewAllItemLength + pageNewAllItemLength);

            /*
             * 更新文件索引
             */
            if(newFileItemLocation.length > 0){
                // Offset slots are contiguous, so one seek followed by sequential writes fills the
                // file table.
                randomAccessFile.seek(fileHeadStartLocation);
                for(int i=0; i< newFileItemLocation.length; ++i){
                    randomAccessFile.writeInt(newFileItemLocation[i]);
                }
            }

            /*
             * 更新页索引
             */
            {
                if(newInkEntLocation.length > 0){
                    randomAccessFile.seek(pageHeadStartLocation);
                    for(int i=0; i< newInkEntLocation.length; ++i){
                        randomAccessFile.writeInt(newInkEntLocation[i]);
                    }
                }
                // Each record's size goes into the 4 bytes at the record's start.
                if(newItemLocation.length > 0){
                    for(int i=0; i< newItemLocation.length; ++i){
                        randomAccessFile.seek(newItemLocation[i]);
                        randomAccessFile.writeInt(newItemIndexLocation[i]);
                    }
                }
                if(newDataLocation.length > 0){
                    for(int i=0; i< newDataLocation.length; ++i){
                        // Only data copied from cache files has a nonzero location; inline data
                        // lengths were already correct.
                        if(newDataLocation[i] > 0){
                            randomAccessFile.seek(newDataLocation[i]);
                            randomAccessFile.writeInt(newDataIndexLocation[i]);
                        }
                    }
                }
            }
            /*
             * 关闭文件
             */
            randomAccessFile.close();
        }
        return true;
    }
}
