/*
 * Lazily created singleton that loads two resource bundles, one of texts and one of icon paths,
 * and serves lookups that never throw. Missing bundles, keys or images are logged or replaced by a
 * fallback value.
 */
package ru.selvotro.grossbuch.client.gui;

import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import ru.selvotro.common.resources.BaseResourceManager;

/**
 * Тексты и иконки главного окна. Нет ключа - возвращается сам ключ.
 */
public class ResourceManager extends BaseResourceManager {

	private static final String TEXT_BUNDLE = "ru.selvotro.grossbuch.client.gui.resources.text";
	private static final String ICON_BUNDLE = "ru.selvotro.grossbuch.client.gui.resources.icons";

	private static Logger gbLogger = Logger.getLogger(ResourceManager.class.getName());

	private static ResourceManager instance;

	private ResourceBundle texts;
	private ResourceBundle icons;

	private ResourceManager() {
		super();
	}

	public static synchronized ResourceManager getInstance() {
		if (instance == null)
			instance = new ResourceManager();
		return instance;
	}

	@Override
	protected void init() {
		// A bundle that fails to load stays null, and every later lookup in it returns the
		// fallback.
		texts = load(TEXT_BUNDLE);
		icons = load(ICON_BUNDLE);
	}

	private ResourceBundle load(String name) {
		try {
			return getBundle(name);
		} catch (MissingResourceException e) {
			gbLogger.severe("no bundle " + name);
			return null;
		}
	}

	private static String find(ResourceBundle rb, String key) {
		// A null bundle, a null key and a missing key all give null, which leaves the choice of
		// fallback to the caller.
		if (rb == null || key == null)
			return null;
		try {
			return rb.getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/** текст по ключу или сам ключ */
	public String getTextString(String key) {
		String s = find(texts, key);
		// An untranslated key therefore appears on screen as the key itself.
		return s == null ? key : s;
	}

	/** иконка по ключу; нет ключа или картинки - null */
	public ImageIcon getIcon(String key) {
		String path = find(icons, key);
		if (path == null) {
			gbLogger.warning("no icon key " + key);
			return null;
		}
		// путь от корня classpath
		String p = path.trim().startsWith("/") ? path.trim() : "/" + path.trim();
		URL url = ResourceManager.class.getResource(p);
		// A key that is present but whose image file is absent also gives null.
		if (url == null) {
			gbLogger.warning("no icon " + p);
			return null;
		}
		return new ImageIcon(url);
	}
}
