/*
 * Looks up report texts in one resource bundle that is loaded on first use. When the bundle or a
 * key is missing, the key itself is returned, so a non-null key always gives a non-null string.
 */
package ru.selvotro.grossbuch2.reports.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import ru.selvotro.grossbuch.client.gui.ResourceManager;

/**
 * Тексты отчётов. Нет ключа - возвращается сам ключ.
 */
public class ReportHelper {

	private static final String BUNDLE = "ru.selvotro.grossbuch2.reports.utils.resources.reports";

	private static Logger gbLogger = Logger.getLogger(ReportHelper.class.getName());

	private static ResourceBundle rb;
	private static boolean loaded;

	public static String getStringByKey(String key) {
		// The flag is set before the load attempt, so a missing bundle is tried and logged only
		// once, and every later call falls back to returning keys.
		synchronized (ReportHelper.class) {
			if (!loaded) {
				loaded = true;
				try {
					rb = ResourceManager.getInstance().getBundle(BUNDLE);
				} catch (MissingResourceException e) {
					gbLogger.severe("no bundle " + BUNDLE);
				}
			}
		}
		// A null key returns null.
		if (rb == null || key == null)
			return key;
		try {
			return rb.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
