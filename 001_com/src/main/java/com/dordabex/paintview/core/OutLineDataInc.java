/*
 * Holds four float arrays keyed by direction (up, right, down and left), each with its own int
 * size. The public fields and the getter/setter pairs read and write the same values.
 */
package com.dordabex.paintview.core;

public class OutLineDataInc {
	/**
	 * Arrays are stored and returned by reference, so edits made through a returned array change
	 * this object. Each size is set on its own and is never checked against the length of its
	 * matching array.
	 */
	public float[] upData;
	public float[] rightData;
	public float[] downData;
	public float[] leftData;
	public int upSize;
	public int rightSize;
	public int downSize;
	public int leftSize;
	
	public float[] getDownData() {
		return downData;
	}
	public int getDownSize() {
		return downSize;
	}
	public float[] getLeftData() {
		return leftData;
	}
	public int getLeftSize() {
		return leftSize;
	}
	public float[] getRightData() {
		return rightData;
	}
	public int getRightSize() {
		return rightSize;
	}
	public float[] getUpData() {
		return upData;
	}
	public int getUpSize() {
		return upSize;
	}
	public void setDownData(float[] downData) {
		this.downData = downData;
	}
	public void setDownSize(int downSize) {
		this.downSize = downSize;
	}
	public void setLeftData(float[] leftData) {
		this.leftData = leftData;
	}
	public void setLeftSize(int leftSize) {
		this.leftSize = leftSize;
	}
	public void setRightData(float[] rightData) {
		this.rightData = rightData;
	}
	public void setRightSize(int rightSize) {
		this.rightSize = rightSize;
	}
	public void setUpData(float[] upData) {
		this.upData = upData;
	}
	public void setUpSize(int upSize) {
		this.upSize = upSize;
	}
}
