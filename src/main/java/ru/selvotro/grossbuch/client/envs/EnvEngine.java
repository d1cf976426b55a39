/*
 * Holds the program settings in a Properties map persisted to settings.properties under the store
 * root, along with the store paths derived from that root, the machine and user names, and a
 * server clock offset. getInstance() ties the single instance to the path currently set in
 * MainConfigSingletone and builds a new one when that path changes, so the path must be set before
 * settings are read. Every setter writes the whole map to disk; getters read it with a default for
 * absent keys. The map is reached only through methods synchronized on the instance.
 */
package ru.selvotro.grossbuch.client.envs;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Objects;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Окружение программы: настройки (хранятся в папке данных между запусками),
 * пути хранилища, имена компьютера и пользователя, время сервера, признак первого запуска.
 * Экземпляр относится к пути хранилища из MainConfigSingletone: сменился путь - читается новый.
 */
public class EnvEngine {

	/** корень хранилища в папке данных */
	public static final String ROOT_DIR_NAME = "RU_SELVOTRO_GROSSBUCH";
	/** файл настроек в корне хранилища */
	public static final String SETTINGS_FILE_NAME = "settings.properties";
	/** признак первого запуска в корне хранилища */
	public static final String FIRST_START_FILE_NAME = "first.start";

	/** версия структуры базы гроссбуха (TB_VERSIONS) */
	private static final int VERSION_GB_BASE = 1;

	private static final String OFFLINE = "offline";
	/**
	 * Toolbar keys get the item number appended, for example toolbar.item.3.
	 */
	private static final String TOOLBAR_ITEM = "toolbar.item.";
	private static final String HELP_PANEL = "help.panel.visible";
	private static final String HELP_IN_DIALOG = "help.dialog.visible";
	private static final String AUTO_FINALIZE = "auto.finalize";
	private static final String AUTO_CLOSE = "auto.close";
	private static final String AUTO_VERSION_CHECK = "auto.version.check";
	private static final String DIGIT_FORMAT = "digit.format";

	private static Logger gbLogger = Logger.getLogger(EnvEngine.class.getName());

	/**
	 * Replaced rather than updated when the store path changes, so callers holding an older
	 * reference keep that instance's settings.
	 */
	private static EnvEngine instance;

	private final String storePath;
	/** null, если путь хранилища не задан: тогда настройки живут только в памяти */
	private final File rootDir;
	private final Properties props = new Properties();

	/** разница между временем сервера и компьютера, мс */
	private volatile long serverTimeShift = 0;

	private String cmpName;

	public static synchronized EnvEngine getInstance() {
		String path = MainConfigSingletone.getInstance().getPathToStore();
		// Objects.equals also matches two null paths, so an unset path reuses the in-memory
		// instance instead of rebuilding it on every call.
		if (instance == null || !Objects.equals(path, instance.storePath))
			instance = new EnvEngine(path);
		return instance;
	}

	private EnvEngine(String storePath) {
		this.storePath = storePath;
		this.rootDir = storePath == null ? null : new File(storePath, ROOT_DIR_NAME);
		// With no store path nothing is read or written, and the settings start from their
		// defaults.
		if (rootDir == null)
			return;
		File settings = new File(rootDir, SETTINGS_FILE_NAME);
		// An existing settings file means the store was used before. A read error is logged and
		// leaves the defaults in place.
		if (settings.isFile()) {
			try (Reader r = Files.newBufferedReader(settings.toPath(), StandardCharsets.UTF_8)) {
				props.load(r);
			} catch (IOException e) {
				gbLogger.severe(e.getMessage());
			}
		} else {
			// новая папка данных: первый запуск
			rootDir.mkdirs();
			try {
				// The first.start marker is created only when no settings file exists. save() then
				// writes that file, so the next start takes the other branch.
				new File(rootDir, FIRST_START_FILE_NAME).createNewFile();
			} catch (IOException e) {
				gbLogger.severe(e.getMessage());
			}
			save();
		}
	}

	private synchronized void save() {
		if (rootDir == null)
			return;
		// Creating the folders here lets a save succeed even if the root is missing at that
		// moment.
		rootDir.mkdirs();
		try (Writer w = Files.newBufferedWriter(new File(rootDir, SETTINGS_FILE_NAME).toPath(), StandardCharsets.UTF_8)) {
			// The whole map is rewritten each time. A write failure is only logged, and the change
			// stays in memory for this run.
			props.store(w, null);
		} catch (IOException e) {
			gbLogger.severe(e.getMessage());
		}
	}

	private synchronized String get(String key, String def) {
		return props.getProperty(key, def);
	}

	private boolean getBool(String key, boolean def) {
		// The default travels as its string form. Any stored value other than "true" (case
		// ignored) reads as false.
		return Boolean.parseBoolean(get(key, Boolean.toString(def)));
	}

	private synchronized void set(String key, String value) {
		// null is stored as an empty string, which later reads as false for boolean keys.
		props.setProperty(key, value == null ? "" : value);
		save();
	}

	// ---- настройки ----

	public boolean isOffline() {
		return getBool(OFFLINE, false);
	}

	public void setOffline(boolean offline) {
		set(OFFLINE, Boolean.toString(offline));
	}

	/** видимость кнопки панели инструментов 0..24; по умолчанию видна */
	public boolean getToolBarMenuItemVisibility(int item) {
		return getBool(TOOLBAR_ITEM + item, true);
	}

	public void setToolBarMenuItemVisibility(int item, boolean visible) {
		set(TOOLBAR_ITEM + item, Boolean.toString(visible));
	}

	public boolean isHelpPanelVisible() {
		return getBool(HELP_PANEL, true);
	}

	public void setHelpPanelVisible(boolean visible) {
		set(HELP_PANEL, Boolean.toString(visible));
	}

	public boolean isHelpInDialogVisible() {
		return getBool(HELP_IN_DIALOG, true);
	}

	public void setHelpInDialogVisible(boolean visible) {
		set(HELP_IN_DIALOG, Boolean.toString(visible));
	}

	public boolean isAutoFinalize() {
		return getBool(AUTO_FINALIZE, false);
	}

	public void setAutoFinalize(boolean auto) {
		set(AUTO_FINALIZE, Boolean.toString(auto));
	}

	/** закрывать окно ожидания само */
	public boolean isAutoClose() {
		return getBool(AUTO_CLOSE, false);
	}

	public void setAutoClose(boolean auto) {
		set(AUTO_CLOSE, Boolean.toString(auto));
	}

	public boolean isAutoVersionCheck() {
		return getBool(AUTO_VERSION_CHECK, true);
	}

	public void setAutoVersionCheck(boolean check) {
		set(AUTO_VERSION_CHECK, Boolean.toString(check));
	}

	/** знаков после запятой: 0, 1 или 2 */
	public int getDigitFormatValue() {
		try {
			// A stored value that is not an integer, including an empty one, yields 2; a stored
			// number is returned as it is.
			return Integer.parseInt(get(DIGIT_FORMAT, "2").trim());
		} catch (NumberFormatException e) {
			return 2;
		}
	}

	public void setDigitFormatValue(int digits) {
		set(DIGIT_FORMAT, Integer.toString(digits));
	}

	// ---- прокси ----

	public boolean isProxyExists() {
		return getBool(ProxyConfHelper.PROXY_EXISTS, false);
	}

	public String getProxyHost() {
		return get(ProxyConfHelper.PROXY_HOST, "");
	}

	public String getProxyPort() {
		return get(ProxyConfHelper.PROXY_PORT, "");
	}

	public String getProxyUser() {
		return get(ProxyConfHelper.PROXY_USER, "");
	}

	public String getProxyPassword() {
		return get(ProxyConfHelper.PROXY_PASSWORD, "");
	}

	/** exists - "true" или "false" */
	public synchronized void updateProxyData(String exists, String host, String port, String user, String password) {
		// Only "true" (case ignored) stays true; anything else, including null, is stored as
		// "false".
		props.setProperty(ProxyConfHelper.PROXY_EXISTS, Boolean.toString(Boolean.parseBoolean(exists)));
		props.setProperty(ProxyConfHelper.PROXY_HOST, host == null ? "" : host);
		props.setProperty(ProxyConfHelper.PROXY_PORT, port == null ? "" : port);
		props.setProperty(ProxyConfHelper.PROXY_USER, user == null ? "" : user);
		props.setProperty(ProxyConfHelper.PROXY_PASSWORD, password == null ? "" : password);
		// All five keys are written with a single save, unlike the one-key setters.
		save();
	}

	// ---- пути хранилища ----

	/** корень хранилища: <папка данных>/RU_SELVOTRO_GROSSBUCH */
	public String getRootDir() {
		return root().getPath();
	}

	/** папка баз гроссбухов: <корень>/system/gbs (база книги - <uid>/gbdatabase) */
	public String getJDBCgbsPath() {
		return new File(new File(root(), "system"), "gbs").getPath();
	}

	/** база книги: <корень>/system/gbs/<uid>/gbdatabase */
	public String getJDBCgbPath(String gbUID) {
		return new File(new File(getJDBCgbsPath(), gbUID), "gbdatabase").getPath();
	}

	/** база пользователей: <корень>/changed/userdb/userdb */
	public String getJDBCuserdbPath() {
		return new File(new File(new File(root(), "changed"), "userdb"), "userdb").getPath();
	}

	/** база действий: <корень>/changed/actiondb/actiondb */
	public String getJDBCactiondbPath() {
		return new File(new File(new File(root(), "changed"), "actiondb"), "actiondb").getPath();
	}

	private File root() {
		// Without a store path the root is a relative folder, resolved against the working
		// directory.
		return rootDir != null ? rootDir : new File(ROOT_DIR_NAME);
	}

	// ---- первый запуск ----

	public boolean isFirstStartFileExists() {
		// The marker is checked on disk at each call, so removeFirstStartFile() takes effect at
		// once. A failed delete is not reported.
		return new File(root(), FIRST_START_FILE_NAME).exists();
	}

	public void removeFirstStartFile() {
		new File(root(), FIRST_START_FILE_NAME).delete();
	}

	// ---- система ----

	public synchronized String getCmpName() {
		// The name is looked up once and cached: first the COMPUTERNAME environment variable, then
		// the local host name, and "localhost" if resolution fails.
		if (cmpName == null) {
			cmpName = System.getenv("COMPUTERNAME");
			if (cmpName == null)
				try {
					cmpName = InetAddress.getLocalHost().getHostName();
				} catch (IOException e) {
					cmpName = "localhost";
				}
		}
		return cmpName;
	}

	public String getUserName() {
		return System.getProperty("user.name");
	}

	/** кодировка строк для хэшей паролей */
	public String getSysEncoding() {
		return "UTF-8";
	}

	public int getVersionGbBase() {
		return VERSION_GB_BASE;
	}

	/** время сервера, мс; пока оно не получено - время компьютера */
	public long getCurrentServerTime() {
		// Before setCurrentServerTime() runs, the offset is 0.
		return System.currentTimeMillis() + serverTimeShift;
	}

	/** запоминает полученное с сервера время */
	public void setCurrentServerTime(long serverTime) {
		// Only the difference is kept, so server time advances with the local clock. Example:
		// server 10000 at local 9000 gives offset 1000, and at local 9500 getCurrentServerTime()
		// returns 10500.
		serverTimeShift = serverTime - System.currentTimeMillis();
	}
}
