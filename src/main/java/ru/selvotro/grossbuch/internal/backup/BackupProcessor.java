package ru.selvotro.grossbuch.internal.backup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.hsqldb.DatabaseManager;

import ru.selvotro.grossbuch.client.envs.EnvEngine;

/**
 * Резервная копия хранилища: закрывает все базы и упаковывает RU_SELVOTRO_GROSSBUCH в
 * <папка данных>/backup/backup.zip (имена внутри - от корня хранилища, например
 * changed/userdb/userdb.script). Основное соединение движок затем открывает заново.
 */
public class BackupProcessor {

	private static Logger gbLogger = Logger.getLogger(BackupProcessor.class.getName());

	/** файл копии хранилища в папке данных store */
	public static File getBackupFile(File store) {
		return new File(new File(store, "backup"), "backup.zip");
	}

	public static void createCurrentBackup() {
		DatabaseManager.closeDatabases(1);
		File root = new File(EnvEngine.getInstance().getRootDir()).getAbsoluteFile();
		File zip = getBackupFile(root.getParentFile());
		File tmp = new File(zip.getPath() + ".tmp");
		zip.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tmp))) {
			add(out, root, "");
		} catch (IOException e) {
			gbLogger.severe(e.getMessage());
			tmp.delete();
			return;
		}
		zip.delete();
		if (!tmp.renameTo(zip))
			gbLogger.severe("backup: " + zip);
	}

	/** метки перезапуска и новой версии в копию не попадают */
	private static void add(ZipOutputStream out, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			String name = prefix + f.getName();
			if (f.isDirectory())
				add(out, f, name + "/");
			else if (!name.equals("reboot.lck") && !name.equals("version.notify")) {
				out.putNextEntry(new ZipEntry(name));
				Files.copy(f.toPath(), out);
				out.closeEntry();
			}
		}
	}
}
