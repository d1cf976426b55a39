package ru.selvotro.grossbuch.client.gui.wizards.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.ImageIcon;

import com.jgoodies.forms.layout.CellConstraints;

import ru.selvotro.grossbuch.client.gui.ResourceManager;

/**
 * Общие функции мастеров: тексты мастеров, справка, картинки, размещение окон.
 * Нет ключа или ресурса - возвращается сам ключ (путь).
 */
public class Helper {

	private static final String BUNDLE_PREFIX = "ru.selvotro.grossbuch.client.gui.wizards.util.resources.";

	private static Logger gbLogger = Logger.getLogger(Helper.class.getName());

	/** загруженные наборы текстов; null - набора нет */
	private static final Map<String, ResourceBundle> bundles = new HashMap<String, ResourceBundle>();

	private static String getText(String area, String key) {
		ResourceBundle rb;
		synchronized (bundles) {
			if (!bundles.containsKey(area)) {
				try {
					rb = ResourceManager.getInstance().getBundle(BUNDLE_PREFIX + area);
				} catch (MissingResourceException e) {
					gbLogger.severe("no bundle " + area);
					rb = null;
				}
				bundles.put(area, rb);
			}
			rb = bundles.get(area);
		}
		if (rb == null || key == null)
			return key;
		try {
			return rb.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	public static String getAccountTextStringByKey(String key) {
		return getText("accounts", key);
	}

	public static String getBudgetsTextStringByKey(String key) {
		return getText("budgets", key);
	}

	public static String getCatTextStringByKey(String key) {
		return getText("categories", key);
	}

	public static String getFullReportTextStringByKey(String key) {
		return getText("fullrep", key);
	}

	public static String getGBCurrencyTextStringByKey(String key) {
		return getText("gbcurrency", key);
	}

	public static String getGbTextStringByKey(String key) {
		return getText("gbs", key);
	}

	public static String getMobileTextStringByKey(String key) {
		return getText("mobile", key);
	}

	public static String getMHelpTextStringByKey(String key) {
		return getText("mobile", key);
	}

	public static String getOperationsTextStringByKey(String key) {
		return getText("operations", key);
	}

	public static String getProxyTextStringByKey(String key) {
		return getText("proxy", key);
	}

	public static String getPwTextStringByKey(String key) {
		return getText("pw", key);
	}

	public static String getUsersTextStringByKey(String key) {
		return getText("users", key);
	}

	public static String getVersionTextStringByKey(String key) {
		return getText("version", key);
	}

	/** HTML справки из ресурса (UTF-8); нет ресурса - сам путь */
	public static String getHTMLStringByPath(String path) {
		InputStream in = Helper.class.getResourceAsStream(path);
		if (in == null) {
			gbLogger.warning("no help page " + path);
			return path;
		}
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			gbLogger.severe(e.getMessage());
			return path;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				gbLogger.severe(e.getMessage());
			}
		}
	}

	/** картинка из ресурса; нет ресурса - null */
	public static ImageIcon loadImage(String path) {
		URL url = Helper.class.getResource(path);
		if (url == null) {
			gbLogger.warning("no image " + path);
			return null;
		}
		return new ImageIcon(url);
	}

	/** ставит окно в центр экрана */
	public static void locateOnScreenCenter(Component component) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = component.getSize();
		component.setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
	}

	/**
	 * Заполнители 10x10 в первой строке для колонок cols и в первой колонке для строк rows
	 * (FormLayout), чтобы пустые колонки и строки сохраняли размер.
	 */
	public static void addFillComponents(Container panel, int[] cols, int[] rows) {
		Dimension filler = new Dimension(10, 10);
		CellConstraints cc = new CellConstraints();
		boolean cell11 = false;
		for (int col : cols) {
			panel.add(Box.createRigidArea(filler), cc.xy(col, 1));
			if (col == 1)
				cell11 = true;
		}
		for (int row : rows) {
			if (row == 1 && cell11)
				continue;
			panel.add(Box.createRigidArea(filler), cc.xy(1, row));
		}
	}
}
