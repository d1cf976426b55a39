package ru.selvotro.grossbuch.client.custom.log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.logging.Logger;

import ru.selvotro.grossbuch.client.custom.CustomPropertiesEngine;
import ru.selvotro.grossbuch.client.envs.EnvEngine;

/**
 * Версия программы, новости (news.html) и совет (tip.html) из корня хранилища; без своего
 * tip.html - совет, поставляемый с программой.
 * Изменения были, если версия отличается от виденной в прошлый запуск или день другой.
 */
public class LogProducer {

	public static final String NEWS_FILE_NAME = "news.html";
	public static final String TIP_FILE_NAME = "tip.html";
	private static final String SEEN_VERSION = "log.version";
	private static final String SEEN_DAY = "log.day";
	private static final String BUNDLED_TIP = "/ru/selvotro/grossbuch/client/custom/log/tip.html";

	private static Logger gbLogger = Logger.getLogger(LogProducer.class.getName());

	private static LogProducer instance;

	private final String versionName;
	private final boolean changes;
	private byte[] userLog;

	public static synchronized LogProducer getInstance() {
		if (instance == null)
			instance = new LogProducer();
		return instance;
	}

	private LogProducer() {
		String v = "";
		try (InputStream in = LogProducer.class.getResourceAsStream("/version.properties")) {
			if (in != null) {
				Properties p = new Properties();
				p.load(in);
				v = p.getProperty("curent.version", "");
			}
		} catch (IOException e) {
			gbLogger.severe(e.getMessage());
		}
		versionName = v;
		CustomPropertiesEngine cpe = CustomPropertiesEngine.getInstance();
		String day = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
		changes = !versionName.equals(cpe.get(SEEN_VERSION)) || !day.equals(cpe.get(SEEN_DAY));
		if (changes) {
			cpe.set(SEEN_VERSION, versionName);
			cpe.set(SEEN_DAY, day);
		}
	}

	public String getVersionName() {
		return versionName;
	}

	public boolean wereChanges() {
		return changes;
	}

	public boolean isNews() {
		return file(NEWS_FILE_NAME).isFile();
	}

	public boolean isTips() {
		return file(TIP_FILE_NAME).isFile() || LogProducer.class.getResource(BUNDLED_TIP) != null;
	}

	/** новости; needReload - перечитать файл */
	public synchronized byte[] getUserLog(boolean needReload) {
		if (userLog == null || needReload)
			userLog = read(NEWS_FILE_NAME);
		return userLog;
	}

	public byte[] getTip() {
		if (file(TIP_FILE_NAME).isFile())
			return read(TIP_FILE_NAME);
		return bundled(BUNDLED_TIP);
	}

	private static byte[] bundled(String path) {
		try (InputStream in = LogProducer.class.getResourceAsStream(path)) {
			return in == null ? new byte[0] : in.readAllBytes();
		} catch (IOException e) {
			return new byte[0];
		}
	}

	private static File file(String name) {
		return new File(EnvEngine.getInstance().getRootDir(), name);
	}

	private static byte[] read(String name) {
		try {
			return Files.readAllBytes(file(name).toPath());
		} catch (IOException e) {
			return new byte[0];
		}
	}
}
