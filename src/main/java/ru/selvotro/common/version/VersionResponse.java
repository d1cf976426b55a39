/*
 * Holds a named payload as raw bytes and as a string. The converted accessors map the string to
 * and from bytes through SerializedItem.
 */
package ru.selvotro.common.version;

import ru.selvotro.common.SerializedItem;

public class VersionResponse extends SerializedItem{
	
	private byte[] data;
	private String newData;
	private String name;
	
	public byte[] getConvertedNewData(){
		return getbyteFromString(newData);
	}

	/**
	 * Overwrites newData only; data and name are untouched.
	 */
	public void setConvertedNewData(byte[] date){
		newData = getStringFrombytes(date);
	}

	public byte[] getData() {
		return data;
	}
	
	public void setData(byte[] data) {
		this.data = data;
	}

	public void setNewData(String newData) {
		this.newData = newData;
	}
	
	public String getNewData() {
		return newData;
	}


	public void setName(String name){
		this.name = name;
	}
	
	public String getName(){
		return name;
	}

}
