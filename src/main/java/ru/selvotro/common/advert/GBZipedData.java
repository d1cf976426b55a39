/*
 * Stores a payload twice: as raw bytes in data and as a string in newData. The converted accessors
 * translate newData to and from bytes through SerializedItem.
 */
package ru.selvotro.common.advert;

import ru.selvotro.common.SerializedItem;

public class GBZipedData extends SerializedItem {
	
	private byte[] data;
	private String newData;
	
	public byte[] getConvertedNewData(){
		return getbyteFromString(newData);
	}

	/**
	 * Only newData changes here, so data and newData can differ.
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


}
