/*
 * Holds proxy connection settings (host, port, user, password and an on/off flag) as a bindable
 * bean, together with a second, silent set of "old" values that the validators compare against to
 * tell whether anything was edited. Each current-value setter reads the previous value through its
 * getter, stores the new one, and fires a property change under the matching PAR_ constant. Bound
 * fields and validation listeners refresh from that event. The "old" setters fire nothing, so they
 * are filled with the starting values before editing begins.
 */
package ru.selvotro.grossbuch.client.gui.wizards.proxy.models;

import com.jgoodies.binding.beans.Model;

public class MainProxyModel extends Model {
 
	private static final long serialVersionUID = 1L;
	
	/**
	 * Current values start as empty strings rather than null, because BaseValidator calls
	 * equalsIgnoreCase on each of them.
	 */
	private String proxyHost = "";
	private String proxyPort = "";
	private String proxyUser = "";
	private String proxyPassword ="";
	private boolean proxyExists = false;
	
	/**
	 * These names are sent with each change event and must match the accessor names, so that
	 * binding adapters address the same property.
	 */
	public final static String PAR_HOST="proxyHost";
	public final static String PAR_PORT="proxyPort";
	public final static String PAR_USER="proxyUser";
	public final static String PAR_PASSWORD="proxyPassword";
	public final static String PAR_EXISTS="proxyExists";
	
	public void setProxyHost(String proxyHost) {
		String oldValue = getProxyHost();
		this.proxyHost = proxyHost;
        // The bean's change support sends nothing when the old and new values are equal and
        // non-null, so setting the same text again triggers no revalidation.
        firePropertyChange(PAR_HOST, oldValue, proxyHost);		
	}	
	public String getProxyHost() {
		return proxyHost;
	}
	public void setProxyPort(String proxyPort) {
		String oldValue = getProxyPort();
		this.proxyPort = proxyPort;
        firePropertyChange(PAR_PORT, oldValue, proxyPort);		
	}
	public String getProxyPort() {
		return proxyPort;
	}
	public void setProxyUser(String proxyUser) {
		String oldValue = getProxyUser();
		this.proxyUser = proxyUser;
        firePropertyChange(PAR_USER, oldValue, proxyUser);		
	}
	public String getProxyUser() {
		return proxyUser;
	}
	public void setProxyPassword(String proxyPassword) {
		String oldValue = getProxyPassword();		
		this.proxyPassword = proxyPassword;
		firePropertyChange(PAR_PASSWORD, oldValue, proxyPassword);		
	}
	public String getProxyPassword() {
		return proxyPassword;
	}
	public void setProxyExists(boolean proxyExists) {
		// The old flag is boxed here so that it matches the Boolean passed as the new value.
		Boolean oldValue = isProxyExists();		
		this.proxyExists = proxyExists;
        firePropertyChange(PAR_EXISTS, oldValue, Boolean.valueOf(proxyExists));		
	}
	public boolean isProxyExists() {
		return proxyExists;
	}
	
	/**
	 * This baseline stays null until it is set, and while it is null the matching equalsIgnoreCase
	 * comparison in BaseValidator returns false.
	 */
	private String proxyOldHost;
	private String proxyOldPort;
	private String proxyOldUser;
	private String proxyOldPassword;
	private boolean proxyOldExists;
	
	public void setProxyOldHost(String proxyOldHost) {
		this.proxyOldHost = proxyOldHost;
	}
	public String getProxyOldHost() {
		return proxyOldHost;
	}
	public void setProxyOldPort(String proxyOldPort) {
		this.proxyOldPort = proxyOldPort;
	}
	public String getProxyOldPort() {
		return proxyOldPort;
	}
	public void setProxyOldUser(String proxyOldUser) {
		this.proxyOldUser = proxyOldUser;
	}
	public String getProxyOldUser() {
		return proxyOldUser;
	}	
	public void setProxyOldPassword(String proxyOldPassword) {
		this.proxyOldPassword = proxyOldPassword;
	}
	public String getProxyOldPassword() {
		return proxyOldPassword;
	}
	public void setProxyOldExists(boolean proxyOldExists) {
		this.proxyOldExists = proxyOldExists;
	}
	public boolean isProxyOldExists() {
		return proxyOldExists;
	}
}
