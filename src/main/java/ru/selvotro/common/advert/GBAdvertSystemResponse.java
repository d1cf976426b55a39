/*
 * Holds an advert system reply: the configuration as raw bytes and a list of adverts, with no
 * conversion logic of its own.
 */
package ru.selvotro.common.advert;

import java.util.Vector;

public class GBAdvertSystemResponse {
	
	private byte[] advertSystemConfiguration;
	/**
	 * Raw Vector, so the compiler does not check the element type.
	 */
	private Vector advertList;
	
	public byte[] getAdvertSystemConfiguration() {
		return advertSystemConfiguration;
	}
	
	public void setAdvertSystemConfiguration(byte[] advertSystemConfiguration) {
		this.advertSystemConfiguration = advertSystemConfiguration;
	}
	
	public Vector getAdvertList() {
		return advertList;
	}
	
	public void setAdvertList(Vector advertList) {
		this.advertList = advertList;
	}
}
