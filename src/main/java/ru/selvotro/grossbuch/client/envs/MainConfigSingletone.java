/*
 * Holds the store folder path that EnvEngine.getInstance() reads on every call, and offers static
 * helpers for finding that path: reading a config file, default data folders per platform, and the
 * program's own folder. The path is set from outside with setPathToStore() and is null until then.
 */
package ru.selvotro.grossbuch.client.envs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Logger;

/**
 * Путь к папке данных (хранилищу) и места по умолчанию.
 */
public class MainConfigSingletone {

	/** папка данных по умолчанию, если её нет рядом с программой */
	private static final String DEFAULT_DIR_NAME = "gbdata";

	private static Logger gbLogger = Logger.getLogger(MainConfigSingletone.class.getName());

	private static final MainConfigSingletone instance = new MainConfigSingletone();

	/**
	 * volatile, so a path set on one thread is seen by threads that read it later.
	 */
	private volatile String pathToStore;

	private MainConfigSingletone() {
	}

	public static MainConfigSingletone getInstance() {
		return instance;
	}

	public String getPathToStore() {
		return pathToStore;
	}

	public void setPathToStore(String pathToStore) {
		this.pathToStore = pathToStore;
	}

	/**
	 * Читает путь к хранилищу из conf/conf.data: первая непустая строка (UTF-8).
	 * null, если файл не прочитан или пуст.
	 */
	public static String fileConfigReader(File confFile) {
		try (BufferedReader r = Files.newBufferedReader(confFile.toPath(), StandardCharsets.UTF_8)) {
			String line;
			while ((line = r.readLine()) != null) {
				// Lines are trimmed, so whitespace-only lines are skipped and spaces around the
				// path are dropped.
				line = line.trim();
				if (line.length() > 0)
					return line;
			}
		} catch (IOException e) {
			gbLogger.severe(e.getMessage());
		}
		// Reached for a file with no non-blank line or after a read error.
		return null;
	}

	/** папка данных Windows по умолчанию, если она уже есть; иначе null */
	public static File getDefaultFileWin() {
		File f = getDefaultFileNewWin();
		return f.isDirectory() ? f : null;
	}

	/** где создать папку данных в Windows: %APPDATA%\gbdata */
	public static File getDefaultFileNewWin() {
		String appData = System.getenv("APPDATA");
		// Without APPDATA the folder is placed in the user's home folder.
		return new File(appData != null ? appData : System.getProperty("user.home"), DEFAULT_DIR_NAME);
	}

	/** где создать папку данных в прочих системах: ~/.gbdata */
	public static File getDefaultFileNewUnix() {
		return new File(System.getProperty("user.home"), "." + DEFAULT_DIR_NAME);
	}

	/** папка программы: папка jar-файла или классов; иначе текущая */
	public static File getGBAppPath() {
		try {
			File f = new File(MainConfigSingletone.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			// When running from a jar, the location is the jar file and its folder is returned;
			// when running from a class folder, that folder itself is returned.
			return f.isFile() ? f.getParentFile() : f;
		} catch (URISyntaxException | RuntimeException e) {
			gbLogger.severe(e.getMessage());
			return new File(System.getProperty("user.dir"));
		}
	}
}
