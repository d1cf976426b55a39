package ru.selvotro.grossbuch.client.custom;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Objects;
import java.util.Properties;
import java.util.logging.Logger;

import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.envs.MainConfigSingletone;

/**
 * Параметры отображения (показ новостей и советов и т.п.) в файле custom.properties
 * корня хранилища. Нет ключа - пустая строка.
 */
public class CustomPropertiesEngine {

	public static final String FILE_NAME = "custom.properties";

	private static Logger gbLogger = Logger.getLogger(CustomPropertiesEngine.class.getName());

	private static CustomPropertiesEngine instance;

	private final String storePath;
	private final File file;
	private final Properties props;

	public static synchronized CustomPropertiesEngine getInstance() {
		String path = MainConfigSingletone.getInstance().getPathToStore();
		if (instance == null || !Objects.equals(path, instance.storePath))
			instance = new CustomPropertiesEngine(path);
		return instance;
	}

	private CustomPropertiesEngine(String storePath) {
		this.storePath = storePath;
		Properties defaults = new Properties();
		defaults.setProperty("tips.news.show", "true");
		defaults.setProperty("tips.weekly.show", "true");
		props = new Properties(defaults);
		file = storePath == null ? null : new File(EnvEngine.getInstance().getRootDir(), FILE_NAME);
		if (file != null && file.isFile()) {
			try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				props.load(r);
			} catch (IOException e) {
				gbLogger.severe(e.getMessage());
			}
		}
	}

	public synchronized String get(String key) {
		return props.getProperty(key, "");
	}

	public synchronized void set(String key, String value) {
		props.setProperty(key, value == null ? "" : value);
		if (file == null)
			return;
		file.getParentFile().mkdirs();
		try (Writer w = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			props.store(w, null);
		} catch (IOException e) {
			gbLogger.severe(e.getMessage());
		}
	}
}
