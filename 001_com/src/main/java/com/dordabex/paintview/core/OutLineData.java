/*
 * Holds two float arrays, one for the outer line and one for the inner line, each paired with two
 * int counts. The public fields and the getter/setter pairs read and write the same state.
 */
package com.dordabex.paintview.core;

public class OutLineData {
	/**
	 * Setters store the caller's array reference and getters return it directly, so changes made
	 * through either side are shared. The size fields are independent ints, and nothing here ties
	 * them to the array lengths.
	 */
	public float[] outLineData;
	public float[] innerLineData;
	public int outLineLastSize;
	public int outLineSize;
	public int innerLineLastSize;
	public int innerLineSize;

	public float[] getInnerLineData() {
		return innerLineData;
	}

	public int getInnerLineLastSize() {
		return innerLineLastSize;
	}

	public int getInnerLineSize() {
		return innerLineSize;
	}

	public float[] getOutLineData() {
		return outLineData;
	}

	public int getOutLineLastSize() {
		return outLineLastSize;
	}

	public int getOutLineSize() {
		return outLineSize;
	}

	public void setInnerLineData(float[] innerLineData) {
		this.innerLineData = innerLineData;
	}

	public void setInnerLineLastSize(int innerLineLastSize) {
		this.innerLineLastSize = innerLineLastSize;
	}

	public void setInnerLineSize(int innerLineSize) {
		this.innerLineSize = innerLineSize;
	}

	public void setOutLineData(float[] outLineData) {
		this.outLineData = outLineData;
	}

	public void setOutLineLastSize(int outLineLastSize) {
		this.outLineLastSize = outLineLastSize;
	}

	public void setOutLineSize(int outLineSize) {
		this.outLineSize = outLineSize;
	}
}
