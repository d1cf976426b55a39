/*
 * Runs before the databases open: given the data folder, it acts on marker files in the store
 * root. A leftover restart lock causes the databases to be restored from the backup archive, after
 * which an error description built from the ErrorHolder template is shown. A version marker only
 * records a notification, which callers query with hasNotification() after process().
 */
package ru.selvotro.grossbuch.client.fstructure.validation;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;

import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.fstructure.errorprc.IerrorPrcData;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.internal.backup.BackupProcessor;

/**
 * Проверка хранилища при старте, до открытия баз. reboot.lck (прошлый запуск не удался):
 * данные восстанавливаются из резервной копии (ошибка типа 3 с датой копии), а без копии или с
 * испорченной копией - ошибка типа 2; метка удаляется, пользователю показывается описание ошибки. version.notify
 * даёт уведомление "notify.newversion".
 */
public class DataCheckProcessor {

	private static Logger gbLogger = Logger.getLogger(DataCheckProcessor.class.getName());

	private final File store;
	/**
	 * Filled by process() and empty until it runs.
	 */
	private final List<String> notifications = new ArrayList<String>();

	public DataCheckProcessor(File store) {
		this.store = store;
	}

	public void process() {
		File root = new File(store, EnvEngine.ROOT_DIR_NAME);
		File lck = new File(root, "reboot.lck");
		if (lck.exists()) {
			File zip = BackupProcessor.getBackupFile(store);
			// A restore is attempted only when the backup path is an existing file.
			boolean restored = zip.isFile() && restore(zip, root);
			// The lock is removed whatever the outcome, so the next start does not repeat the
			// restore.
			lck.delete();
			IerrorPrcData err = ErrorHolder.newDataDescrObject();
			// If no template is registered in ErrorHolder, there is no description and no dialog.
			if (err != null) {
				err.setErrType(restored ? 3 : 2);
				if (restored)
					err.setBUDate(zip.lastModified());
				// In a headless environment the dialog is skipped, because JOptionPane cannot be
				// shown there.
				if (!GraphicsEnvironment.isHeadless())
					JOptionPane.showMessageDialog(null, err.getWarningString(),
							ResourceManager.getInstance().getTextString("dialog.error.system.title"), JOptionPane.WARNING_MESSAGE);
			}
		}
		if (new File(root, "version.notify").exists())
			notifications.add("notify.newversion");
	}

	public boolean hasNotification(String key) {
		return notifications.contains(key);
	}

	/** заменяет базы хранилища содержимым копии */
	private static boolean restore(File zip, File root) {
		try (ZipInputStream check = new ZipInputStream(new FileInputStream(zip))) {
			// This first pass only checks the archive. Opening it as a ZipFile reads its central
			// directory, and reading every entry to its end lets ZipInputStream verify sizes and
			// checksums, so a damaged copy fails here.
			new ZipFile(zip).close();
			byte[] buf = new byte[8192];
			while (check.getNextEntry() != null)
				while (check.read(buf) != -1)
					;
		} catch (IOException ex) {
			gbLogger.severe(ex.getMessage());
			return false;
		}
		// Existing data is deleted only after the whole archive has passed the check.
		deleteTree(new File(root, "changed"));
		deleteTree(new File(root, "system"));
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			ZipEntry e;
			while ((e = in.getNextEntry()) != null) {
				// Entry names are resolved relative to the store root, so an entry system/gbs/x
				// lands in the root's system folder.
				File f = new File(root, e.getName());
				f.getParentFile().mkdirs();
				Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			return true;
		} catch (IOException ex) {
			gbLogger.severe(ex.getMessage());
			return false;
		}
	}

	private static void deleteTree(File f) {
		File[] files = f.listFiles();
		// listFiles() returns null for plain files and missing paths, which stops the recursion;
		// delete() then removes the entry, and failures are not reported.
		if (files != null)
			for (File c : files)
				deleteTree(c);
		f.delete();
	}
}
