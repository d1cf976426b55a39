/*
 * Carries the advert system configuration and statistics as two text fields. It also makes the
 * inherited SerializedItem string-to-byte conversions public, so holders of a request can convert
 * payloads both ways.
 */
package ru.selvotro.common.advert;

import ru.selvotro.common.SerializedItem;

public class GBAdvertSystemRequest extends SerializedItem {
	
	private String advertSystemConfiguration;
	private String advertSystemStatistics;
	
	public String getAdvertSystemConfiguration() {
		return advertSystemConfiguration;
	}
	
	public void setAdvertSystemConfiguration(String advertSystemConfiguration) {
		this.advertSystemConfiguration = advertSystemConfiguration;
	}
	
	public void setAdvertSystemStatistics(String advertSystemStatistics) {
		this.advertSystemStatistics = advertSystemStatistics;
	}
	
	public String getAdvertSystemStatistics() {
		return advertSystemStatistics;
	}

	/**
	 * Delegates to the inherited helper, so the byte form matches what SerializedItem produces.
	 */
	public byte[] getByteArrayFromString(String data){
		return getbyteFromString(data);
	}
	
	public String getStringFromByteArray(byte[] data){
		return getStringFrombytes(data);
	}
	
}
