/*
 * Opens a link in the desktop browser when the platform supports browsing; otherwise it writes the
 * link to the log.
 */
package ru.selvotro.grossbuch.client.gui;

import java.awt.Desktop;
import java.net.URI;
import java.util.logging.Logger;

/**
 * Открывает адрес в системном браузере; где браузера нет - пишет адрес в журнал.
 */
public class WebHelper {

	private static Logger gbLogger = Logger.getLogger(WebHelper.class.getName());

	public static void gotoRemoteLocation(String address) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(address.trim()));
				return;
			}
		} catch (Exception e) {
			gbLogger.severe(e.getMessage());
		}
		// Reached only when browsing is unsupported or fails.
		gbLogger.info("open in a browser: " + address);
	}
}
