/*
 * Defines the proxy setting keys, which EnvEngine also uses to store these values. It builds a new
 * Properties snapshot of the current proxy settings from EnvEngine. Absent settings come out as
 * "false" and empty strings, and changing the snapshot leaves the stored settings untouched.
 */
package ru.selvotro.grossbuch.client.envs;

import java.util.Properties;

/**
 * Настройки прокси для обновления и связи с сервером.
 */
public class ProxyConfHelper {

	public static final String PROXY_EXISTS = "proxy.exists";
	public static final String PROXY_HOST = "proxy.host";
	public static final String PROXY_PORT = "proxy.port";
	public static final String PROXY_USER = "proxy.user";
	public static final String PROXY_PASSWORD = "proxy.password";

	/** proxy.exists ("true"/"false"), proxy.host, proxy.port, proxy.user, proxy.password */
	public static Properties getProxyConfData() {
		EnvEngine env = EnvEngine.getInstance();
		Properties p = new Properties();
		p.setProperty(PROXY_EXISTS, Boolean.toString(env.isProxyExists()));
		p.setProperty(PROXY_HOST, env.getProxyHost());
		p.setProperty(PROXY_PORT, env.getProxyPort());
		p.setProperty(PROXY_USER, env.getProxyUser());
		p.setProperty(PROXY_PASSWORD, env.getProxyPassword());
		return p;
	}
}
