/*
 * Restores the data store from a backup archive in the background. The archive must contain the
 * user database script. Its changed/ and system/ entries are unpacked into a temporary folder
 * inside the store root, then the databases are closed and those two folders are replaced.
 * Afterwards the user is logged off and the internal database is initialised again.
 */
package ru.selvotro.grossbuch2.gui.processor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.hsqldb.DatabaseManager;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.gui.Application;
import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;

/**
 * Восстановление хранилища из файла копии: базы закрываются, папки changed и system заменяются
 * содержимым копии, пользователь выходит, и хранилище открывается заново (экран входа).
 */
public class CommandLoadBackUp extends CommandPrototype {

	private static final String USERDB = "changed/userdb/userdb.script";

	/** корень хранилища (RU_SELVOTRO_GROSSBUCH) */
	private final String holderPath;
	/** файл копии */
	private final String path;

	public CommandLoadBackUp(String holderPath, String path) {
		this.holderPath = holderPath;
		this.path = path;
	}

	/** восстановить из копии (имя - как у вызывающего) */
	public void createBackup() {
		process((Application) Application.getInstance(), true);
	}

	@Override
	protected void processNotGUI() throws HeavyException, LightException {
		ResourceBundle r = ResourceBundle.getBundle("ru.selvotro.grossbuch2.gui.processor.resources.processor");
		notifyStart(r.getString("data.start"));
		File root = new File(holderPath);
		File tmp = null;
		try {
			// без базы пользователей это не копия хранилища
			ZipFile zip = new ZipFile(path);
			boolean valid = zip.getEntry(USERDB) != null;
			zip.close();
			if (!valid)
				throw new LightException(9, "exception.light.convert.error");

			// копия сначала распаковывается во временную папку, текущие данные заменяются только
			// после этого
			tmp = Files.createTempDirectory(root.toPath(), "restore").toFile();
			ZipInputStream in = new ZipInputStream(new FileInputStream(path));
			try {
				ZipEntry e;
				while ((e = in.getNextEntry()) != null) {
					String name = e.getName().replace('\\', '/');
					// Only files under the two data folders are taken; other entries and directory
					// entries are skipped, and backslashes are turned into slashes first.
					if (!e.isDirectory() && (name.startsWith("changed/") || name.startsWith("system/"))) {
						File f = new File(tmp, name);
						// Entries that resolve outside the temp folder, such as "changed/../../x",
						// are refused, and the IOException ends in the generic light error.
						if (!f.getCanonicalPath().startsWith(tmp.getCanonicalPath() + File.separator))
							throw new IOException(name);
						f.getParentFile().mkdirs();
						// Copies only the current entry, since the stream stops at the entry
						// boundary; a repeated entry name fails because the file already exists.
						Files.copy(in, f.toPath());
					}
				}
			} finally {
				in.close();
			}
			// The databases are closed before their files are deleted and replaced. The temp
			// folder sits under the root, so each rename stays within the store's own directory
			// tree.
			DatabaseManager.closeDatabases(1);
			delete(new File(root, "changed"));
			delete(new File(root, "system"));
			new File(tmp, "changed").renameTo(new File(root, "changed"));
			new File(tmp, "system").renameTo(new File(root, "system"));
			delete(tmp);
		} catch (IOException e) {
			if (tmp != null)
				delete(tmp);
			throw new LightException(9, "exception.light.convert.error");
		}
		// Reached only after a successful restore; any failure above has already thrown.
		GBInternalEngine.getInstance().logoffUser();
		GBInternalEngine.getInstance().initInternalDataBase();
		notifyFinish(r.getString("data.finish"));
	}

	private static void delete(File f) {
		// listFiles gives null for a plain file, so the recursion stops there and the file itself
		// is deleted.
		File[] files = f.listFiles();
		if (files != null)
			for (File c : files)
				delete(c);
		f.delete();
	}

	@Override
	protected void preDoGUI() {
		((Application) Application.getInstance()).setMessage2StatusBar("");
	}

	@Override
	protected void normalDoGUI() {
	}

	@Override
	protected void postDoGUI() {
	}
}
