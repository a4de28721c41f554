/*
 * Serializes one stroke record of a type 1 note as three ints (id, pen color, pen type), then the
 * path floats as raw IEEE bits, 4 bytes each.
 */
package com.nearme.note.data;

import com.nearme.note.util.FileUtil;

class FingerPathDataTuya extends FingerPathData{
	
	private static final long serialVersionUID = 2339133434861997789L;
	
	private int mPenType;
	
	@Override
	public int bytesLength(){
		if(null!=mFingerPath)
			return 12+(mFingerPath.length<<2);
		return 12;
	}
	
	/**
	 * Returns the offset of the last value read, not the next free one, to match the pre-increment
	 * cursor that FingerNoteData.readNoteData keeps; with length 0 that offset is the pen type's.
	 */
	@Override
	public int setWithBytes(byte[] buffer, int pos, int length){
		mId=FileUtil.bytesToInt(buffer, pos);
		mPenColor=FileUtil.bytesToInt(buffer, pos+=4);
		mPenType=FileUtil.bytesToInt(buffer, pos+=4);
		float[] fingerPath=new float[length];
		for(int j=0;j<length;++j)
			fingerPath[j]=Float.intBitsToFloat(FileUtil.bytesToInt(buffer, pos+=4));
		mFingerPath=fingerPath;
		return pos;
	}
	
	@Override
	public int toBytes(byte[] buffer, int pos){
		FileUtil.intToBytes(mId, buffer, pos);
		FileUtil.intToBytes(mPenColor, buffer, pos+=4);
		FileUtil.intToBytes(mPenType, buffer, pos+=4);
		int length=mFingerPath.length;
		for(int i=0;i<length;++i)
			FileUtil.intToBytes(Float.floatToIntBits(mFingerPath[i]), buffer, pos+=4);
		return pos;
	}
	
	public FingerPathDataTuya(){
		super();
	}
}
