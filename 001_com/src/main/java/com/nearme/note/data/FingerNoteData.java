/*
 * Parses a packed binary note file into path records, each holding stroke floats, text, or both,
 * plus an optional id-to-width table. The type given at construction decides which record class
 * newFingerPathData creates (FingerPathDataTuya for type 1) and whether the width map exists (type
 * 0). readNoteData fills that map, and getTextWidth and getStorageSize consult it. readNoteData
 * shares one read cursor with each record's setWithBytes and clears everything when the layout
 * proves invalid.
 */
package com.nearme.note.data;

import android.annotation.SuppressLint;
import android.util.Log;


import com.nearme.note.util.FileUtil;
import com.oplus.note.logger.NoteLoggers;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

public class FingerNoteData implements Serializable{
		
	private final static String TAG="FingerNoteData";
	private static final long serialVersionUID = 6655471358309518589L;
	
	ArrayList<FingerPathData> mDataList=new ArrayList<FingerPathData>();
	int mBgWidth;
	int mBgHeight;
	private int mType;//普通笔记=0，图涂笔记=1
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Integer> mTextWidths=null; //<id, width>
	
	@SuppressLint("UseSparseArrays")
	public FingerNoteData(int type){
		mType=type;
		if(0 == mType)
			mTextWidths=new HashMap<Integer, Integer>();
	}
	
	private void add(FingerPathData fpc){
		mDataList.add(fpc);
	}
	
	private void clear(){
		mDataList.clear(); 
		if(null != mTextWidths)
			mTextWidths.clear();
	}

	private FingerPathData newFingerPathData(){
		if(1 == mType)
			return new FingerPathDataTuya();
		return new FingerPathData();
	}
	
	public FingerPathData getLast(){
		if(mDataList.size()>0)
			return mDataList.get(mDataList.size() - 1);
		return null;
	}
	
	public int getSize(){
		return mDataList.size();
	}
	
	/**
	 * 12 bytes of header (width, height, count), plus each path, plus a 4-byte count and 8 bytes
	 * (id, width) per stored text width.
	 */
	public int getStorageSize(){
		int size=12;
		if(null != mDataList){
			int j = mDataList.size();
			for(int i = 0; i < j; i++){
				size += mDataList.get(i).getStorageSize();
			}
		}
		if(null != mTextWidths)
			size += 4 + (mTextWidths.size()<<3);
		return size;
	}
		
	public int getTextWidth(int id){
		if(null == mTextWidths) 
			return 0;
		Integer width = mTextWidths.get(id);
		return (width == null)?0:width;
	}

	//Byte(0~3): BgWidth;
	//Byte(4~7): BgHeight;
	//Byte(8~11): Path Count;
	//每条路径：4个字节的路径长度(没有为0)+路径数据，4个字节的文本字节个数(没有为0)+文本
	public boolean readNoteData(String filepath){
		NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "[readNoteData] " + filepath);
		try {
			byte[] buffer = FileUtil.readAsBytes(filepath);
			if(null!=buffer&&buffer.length>0){
				mBgWidth=FileUtil.bytesToInt(buffer, 0);
				mBgHeight = FileUtil.bytesToInt(buffer, 4);
				int count=FileUtil.bytesToInt(buffer, 8);
				// The cursor always points at the 4-byte field last read, and each read
				// pre-increments it, so starting at 8 makes the first path length come from offset
				// 12.
				int pos=8, size;
				FingerPathData fpd;
				for(int i=0;i<count;++i){
					//四个字节：路径长度，没有为0
					size=FileUtil.bytesToInt(buffer, pos+=4);
					fpd=null;
					if(size>0){
						// Rejects a length larger than the number of 4-byte values left after the
						// length field; dividing the remaining bytes by 4 avoids the int overflow
						// that multiplying size by 4 could hit.
						if(size>(buffer.length-pos-4)/4){
							NoteLoggers.untitledLogger.error(TAG, "[readNoteData] invalid path length");
							clear();
							return false;
						}
						fpd=newFingerPathData();
						pos=fpd.setWithBytes(buffer, pos+4, size);
						add(fpd);
					}
					//四个字节：文本的字节个数，没有为0
					size=FileUtil.bytesToInt(buffer, pos+=4);
					if(size>0){
						String text=new String(buffer, pos+=4, size, StandardCharsets.UTF_8);
						// Leaves the cursor 4 bytes before the end of the text so the next pos+=4
						// lands just past it; e.g. 5 text bytes at offset 40 give pos 41, and the
						// next field is read at 45.
						pos+=size-4;
						// Text with no preceding path still gets its own record, one with no
						// stroke data.
						if(null==fpd){
							fpd=newFingerPathData();
							add(fpd);
						}
						
						if(null!=fpd){
							fpd.setText(text);
						}
					}
				}
				
				// The width trailer is optional: it is read only when the map exists and bytes
				// remain after the last record.
				if(null!=mTextWidths&&pos+4<buffer.length){
					count=FileUtil.bytesToInt(buffer, pos+=4);
					for(int i=0;i<count;++i){
						int id=FileUtil.bytesToInt(buffer, pos+=4);
						int width=FileUtil.bytesToInt(buffer, pos+=4);
						mTextWidths.put(id, width);
					}
					NoteLoggers.untitledLogger.log( 3, TAG, "[readNoteData] mTextWidths:" + count);
				}
			}
		}catch(OutOfMemoryError e){
			NoteLoggers.untitledLogger.error(TAG, "[readNoteData] OutOfMemoryError");
			clear();
			return false;
		}catch(IndexOutOfBoundsException e){
			NoteLoggers.untitledLogger.error(TAG, "[readNoteData] IndexOutOfBoundsException");
			clear();
			return false;
		}
		return true;
	}
	
	public void setType(int type){
		mType=type;
	}
}
