/*
 * Command that saves the data store to a user file. On a background thread it refreshes the
 * current backup through BackupProcessor, then copies that backup file to the chosen path,
 * reporting start and finish to the wait dialog.
 */
package ru.selvotro.grossbuch2.gui.processor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ResourceBundle;

import ru.selvotro.grossbuch.gui.Application;
import ru.selvotro.grossbuch.internal.backup.BackupProcessor;
import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;

/**
 * Сохранение хранилища в файл пользователя: свежая текущая копия (BackupProcessor) копируется в
 * указанный файл .gb.
 */
public class CommandCreateBackUp extends CommandPrototype {

	/** корень хранилища (RU_SELVOTRO_GROSSBUCH) */
	private final String holderPath;
	/** файл копии */
	private final String path;

	public CommandCreateBackUp(String holderPath, String path) {
		this.holderPath = holderPath;
		this.path = path;
	}

	public void createBackup() {
		// Runs with the wait dialog shown, and the main frame shows the wait cursor.
		process((Application) Application.getInstance(), true);
	}

	@Override
	protected void processNotGUI() throws HeavyException, LightException {
		ResourceBundle r = ResourceBundle.getBundle("ru.selvotro.grossbuch2.gui.processor.resources.processor");
		notifyStart(r.getString("data.backup.start"));
		BackupProcessor.createCurrentBackup();
		// The backup file is looked up in the parent directory of the absolute holder path.
		File current = BackupProcessor.getBackupFile(new File(holderPath).getAbsoluteFile().getParentFile());
		try {
			Files.copy(current.toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			// Any copy failure becomes a light error, which the wait dialog then shows; an
			// existing target file is overwritten rather than causing a failure.
			throw new LightException(9, "exception.light.convert.error");
		}
		notifyFinish(r.getString("data.backup.finish"));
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
